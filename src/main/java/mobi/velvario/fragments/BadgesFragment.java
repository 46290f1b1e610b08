/*
 * Lists the subjects of the current grade and opens BadgesActivity for a tapped subject when the
 * network is available, showing a connection alert otherwise. The subject list is loaded once in
 * onCreateView, while onResume attaches a new BadgesAdapter over it each time the fragment
 * resumes.
 */
package mobi.velvario.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import mobi.velvario.R;
import mobi.velvario.activity.BadgesActivity;
import mobi.velvario.adapters.BadgesAdapter;
import mobi.velvario.helper.RecyclerItemClickListner;
import mobi.velvario.helper.UserData;
import mobi.velvario.info.SubjectsInfo;
import mobi.velvario.objects.HelperObject;

public class BadgesFragment extends Fragment {

    private View rootView;
    private RecyclerView recList;
    private HelperObject helperObject;
    private int grade;
    /**
     * Loaded once per view creation; both the adapter and the click handler read it, so a tapped
     * position maps to the subject shown in that row.
     */
    private List<SubjectsInfo> subject_info;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_badges, container, false);
        helperObject = new HelperObject(getContext());

        // setRecyclerView must come first, because recList is used by the touch listener below and
        // by onResume.
        setRecyclerView();
        setVariables();

        recList.addOnItemTouchListener(
                new RecyclerItemClickListner(getContext(), new RecyclerItemClickListner.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {

                        // Without a connection no activity starts; the dialog's only button has no
                        // listener and just closes it.
                        if(helperObject.isNetworkAvailable()) {
                            int subject_id = subject_info.get(position).getID();
                            Intent intent = new Intent(getActivity(), BadgesActivity.class);
                            intent.putExtra("subject_id", subject_id);
                            startActivity(intent);
                        }else{

                            //tell them there is a connection problem
                            AlertDialog.Builder alertProfile = new AlertDialog.Builder(getContext());
                            alertProfile.setTitle("Problem connecting to X-kit");
                            alertProfile.setMessage("Unfortunately the app could not connect to X-kit at this time. Please check your internet connection or airtime and try again.");
                            alertProfile.setPositiveButton("Yes", null);
                            alertProfile.setCancelable(true);
                            alertProfile.create().show();
                        }

                    }
                })
        );

        return rootView;
    }

    @Override
    public void onResume(){
        super.onResume();

        // onResume runs after onCreateView, so subject_info is already loaded when the adapter is
        // built.
        BadgesAdapter ca = new BadgesAdapter(getContext(), subject_info);
        recList.setAdapter(ca);

    }

    private void setVariables(){
        // The subjects shown depend on the grade HelperObject reports as current when the view is
        // created.
        grade = helperObject.getCurrentGrade();
        subject_info = UserData.db.getSubjectsFromGrade(grade);
    }

    private void setRecyclerView(){
        recList = (RecyclerView) rootView.findViewById(R.id.badges_recycle);
        recList.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(getContext());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        recList.setLayoutManager(llm);
    }

}
