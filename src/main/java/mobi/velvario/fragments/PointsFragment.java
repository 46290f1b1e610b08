/*
 * Lists the current grade's subjects and opens PointsActivity for the tapped one when the network
 * is up; otherwise it shows a connection alert. It reuses the leaderboard layout and its
 * leader_recycle list. The subject list is loaded once in onCreateView, after the HelperObject
 * exists. onResume sets a new PointsAdapter over that same list each time the fragment resumes.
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
import mobi.velvario.activity.PointsActivity;
import mobi.velvario.adapters.PointsAdapter;
import mobi.velvario.helper.RecyclerItemClickListner;
import mobi.velvario.helper.UserData;
import mobi.velvario.info.SubjectsInfo;
import mobi.velvario.objects.HelperObject;

public class PointsFragment extends Fragment {
    private  int grade;
    private View rootView;
    private RecyclerView recList;
    private List<SubjectsInfo> subject_info;
    private HelperObject helperObject;



    public PointsFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflates the same layout as the leaders list; setRecyclerView depends on this layout
        // containing leader_recycle.
        rootView = inflater.inflate(R.layout.fragment_leaders, container, false);


        helperObject = new HelperObject(getContext());
        //Setting up the recycler view
        setRecyclerView();

        //Set the variable
        setVariables();

        recList.addOnItemTouchListener(new RecyclerItemClickListner(getContext(),
                new RecyclerItemClickListner.OnItemClickListener() {
                    public void onItemClick(View view, int position) {
                        if(helperObject.isNetworkAvailable()) {
                            // A tap at position p resolves to subject_info.get(p), so row 0 is the
                            // first subject and there is no leading extra row.
                            int subject_id = subject_info.get(position).getID();
                            Intent intent = new Intent(getActivity(), PointsActivity.class);
                            intent.putExtra("subject_id", subject_id);
                            startActivity(intent);
                        }
                        else
                        {
                            // Dislpay not connected alert
                            AlertDialog.Builder alertProfile = new AlertDialog.Builder(getContext());
                            alertProfile.setTitle("Problem connecting to X-kit");
                            alertProfile.setMessage("Unfortunately the app could not connect to X-kit at this time. Please check your internet connection or airtime and try again.");
                            alertProfile.setPositiveButton("Yes", null);
                            alertProfile.setCancelable(true);
                            alertProfile.create().show();
                        }
                    }
                }));

        return rootView;
    }

    @Override
    public void onResume(){
        // Built here rather than in onCreateView, so each return to the screen binds a new
        // adapter. subject_info is not queried again, so the rows show the data from view
        // creation.
        super.onResume();

        //Adding the subjects to the adapter
        PointsAdapter ca = new PointsAdapter(getContext(), subject_info);
        recList.setAdapter(ca);

    }


    private void setVariables(){
        // Requires helperObject, which onCreateView creates just before calling this.
        grade = helperObject.getCurrentGrade();
        subject_info = UserData.db.getSubjectsFromGrade(grade);


    }

    private void setRecyclerView(){
        recList = (RecyclerView) rootView.findViewById(R.id.leader_recycle);
        recList.setHasFixedSize(true);
        //setup the linear layout manager
        LinearLayoutManager llm = new LinearLayoutManager(getContext());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        recList.setLayoutManager(llm);
    }
}
