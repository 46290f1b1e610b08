/*
 * Lists the first uncompleted assignment of each subject from the local database, or shows a "No
 * assignments" message when there are none. Tapping a row looks up that assignment's subject,
 * passes the subject's grade to HelperObject.changeGrade, and opens TopicsActivity with the
 * subject id. assign_uncompleted is both the adapter's data and the list the click handler indexes
 * by position.
 */
package mobi.velvario.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import mobi.velvario.R;
import mobi.velvario.activity_quizzes.TopicsActivity;
import mobi.velvario.adapters.AssignmentAdapter;
import mobi.velvario.helper.RecyclerItemClickListner;
import mobi.velvario.helper.UserData;
import mobi.velvario.info.AssignmentsInfo;
import mobi.velvario.info.SubjectsInfo;
import mobi.velvario.objects.HelperObject;

public class AssignmentFragment extends Fragment {

    private RecyclerView recList;
    private View rootView;
    private List<AssignmentsInfo>  assignments;
    /**
     * Holds at most one uncompleted assignment per subject id, in the order they appear in the
     * database list.
     */
    private List<AssignmentsInfo> assign_uncompleted;
    TextView NoAssignView;


    /**
     * This fragment shows the user the assignments that have not been completed yet,
     * one per subject.
     *
     * If there is no assignment, the view will change
     *
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        assignments = UserData.db.getAllAssignments();

        assign_uncompleted = new ArrayList<>();
        int  assign_count=0;

        //Users assignments
        if( assignments.size() > 0 ){

            for(AssignmentsInfo ass: assignments){

                Boolean not_duplicate = true;

                // assign_count only becomes 1 after the first uncompleted assignment is kept, so
                // completed ones before it are skipped without a duplicate check. Example:
                // [subject 3 done, subject 3 open, subject 3 open, subject 5 open] keeps the first
                // open subject-3 entry and the subject-5 one.
                if (assign_count == 0) {
                    if (ass.getHasCompleted() == false) {
                        assign_uncompleted.add(ass);
                        assign_count = assign_count + 1;
                    }
                }else{

                    // Any kept assignment with the same subject id marks this one as a duplicate,
                    // so later entries for that subject are never added.
                    for( int i = 0; i < assign_uncompleted.size(); i++){
                        if( ass.getSubjectId() == assign_uncompleted.get(i).getSubjectId() ){
                            not_duplicate = false;
                        }
                    }

                    if( ass.getHasCompleted() == false && not_duplicate ){
                        assign_uncompleted.add(ass);
                    }

                }

            }

        }

        //no assignments
       if(assign_uncompleted.size() ==0){

            // The empty case reuses the purchases layout and only rewrites its message text.
            rootView = inflater.inflate(R.layout.fragment_purchased_non, container, false);

            NoAssignView = (TextView)  rootView.findViewById(R.id.no_purchases);
            NoAssignView.setText("No assignments");

        }else{ //have some assignments to show

            rootView = inflater.inflate(R.layout.fragment_purchased, container, false);

            // Must run after rootView is inflated, since it finds the RecyclerView inside it.
            addRecyclerView();
            AssignmentAdapter ca = new AssignmentAdapter(getContext(), assign_uncompleted);
            recList.setAdapter(ca);

            recList.addOnItemTouchListener(
                    new RecyclerItemClickListner(getContext(), new RecyclerItemClickListner.OnItemClickListener() {
                        @Override public void onItemClick(View view, int position) {

                            //get data from the recycler view and change the grade, put in the id that changes
                            int subject_id = assign_uncompleted.get(position).getSubjectId();
                            SubjectsInfo subjectsInfo = UserData.db.getSubject(subject_id);
                            int grade =  subjectsInfo.getGrade();
                            HelperObject helperObject = new HelperObject(getContext());
                            // Called before startActivity, so whatever changeGrade does for this
                            // grade is done before TopicsActivity opens.
                            helperObject.changeGrade(grade);

                            // Send the subject to the Topic activity
                            Intent intent = new Intent(getActivity().getApplicationContext(), TopicsActivity.class);
                            intent.putExtra("subject_id", subject_id);
                            startActivity(intent);


                        }
                    })
            );

        }

        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Assignments");

        return rootView;
    }

    private void addRecyclerView(){
        recList = (RecyclerView) rootView.findViewById(R.id.purchased_recycle);
        recList.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(getContext());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        recList.setLayoutManager(llm);
    }

}
