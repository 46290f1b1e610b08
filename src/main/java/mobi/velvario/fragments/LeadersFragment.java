/*
 * Lists the current grade's subjects for the leaderboard and opens LeadersActivity for the tapped
 * one. onCreateView builds the HelperObject, the RecyclerView and the subject list in that order
 * and attaches the tap handler. onResume attaches a fresh LeadersAdapter each time the fragment
 * returns to the foreground. The subject list is queried once per view creation, so a new adapter
 * on resume shows the same data unless the view is recreated.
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
import mobi.velvario.activity.LeadersActivity;
import mobi.velvario.adapters.LeadersAdapter;
import mobi.velvario.helper.RecyclerItemClickListner;
import mobi.velvario.helper.UserData;
import mobi.velvario.info.SubjectsInfo;
import mobi.velvario.objects.HelperObject;

public class LeadersFragment extends Fragment {

    private  int grade;
    private View rootView;
    private RecyclerView recList;
    /**
     * Filled by setVariable in onCreateView and read by both onResume and the tap handler; here
     * row positions map to it one to one, with no extra leading row.
     */
    private List<SubjectsInfo> subject_info;
    private HelperObject helperObject;



    public LeadersFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_leaders, container, false);



        helperObject = new HelperObject(getContext());

        //Setting up the recycler view
        setRecyclerView();

        //Setup variables for adapters and loops
        setVariable();


        recList.addOnItemTouchListener(new RecyclerItemClickListner(getContext(),
                new RecyclerItemClickListner.OnItemClickListener() {
                    public void onItemClick(View view, int position) {
                        // The network check comes first, so an offline tap shows the alert and
                        // never starts LeadersActivity.
                        if (helperObject.isNetworkAvailable())
                        {

                            // Position indexes the list directly: tapping row 2 opens the subject
                            // at index 2.
                            int subject_id = subject_info.get(position).getID();
                            Intent intent = new Intent(getActivity(), LeadersActivity.class);
                            intent.putExtra("subject_id",  subject_id);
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
        // onResume runs after onCreateView, so recList and subject_info are already set when the
        // adapter is built.
        super.onResume();

        //Adding the subjects to the adapter
        LeadersAdapter ca = new LeadersAdapter(getContext(), subject_info);
        recList.setAdapter(ca);

    }

    private void setRecyclerView(){
        recList = (RecyclerView) rootView.findViewById(R.id.leader_recycle);
        recList.setHasFixedSize(true);
        //setup the linear layout manager
        LinearLayoutManager llm = new LinearLayoutManager(getContext());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        recList.setLayoutManager(llm);
    }

    private void setVariable(){

        // The grade is captured when the view is created; a later grade change shows here only
        // when onCreateView runs again.
        grade = helperObject.getCurrentGrade();
        //Get subjects from the database
        subject_info = UserData.db.getSubjectsFromGrade(grade);
    }
}
