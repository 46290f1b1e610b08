/*
 * Builds the dashboard list: the subjects of the current grade, read from UserData.db using the
 * grade HelperObject reports, plus one extra row in front that opens LoadRedeemActivity.
 * onCreateView creates the HelperObject first, then the RecyclerView, then the subject list, and
 * only then the HomeAdapter, because each step uses what the one before set up. A tap on row 0
 * checks the network and starts the load screen with the profile's name, email and mobile. Any
 * other row opens TopicsActivity for the matching subject.
 */
package mobi.velvario.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import mobi.velvario.R;
import mobi.velvario.activity_helper.LoadRedeemActivity;
import mobi.velvario.activity_main.MainActivity;
import mobi.velvario.activity_quizzes.TopicsActivity;
import mobi.velvario.adapters.HomeAdapter;
import mobi.velvario.helper.RecyclerItemClickListner;
import mobi.velvario.helper.UserData;
import mobi.velvario.info.ProfileInfo;
import mobi.velvario.info.SubjectsInfo;
import mobi.velvario.objects.HelperObject;

public class HomeFragment extends Fragment {

    private  int grade;
    private View rootView;
    private RecyclerView recList;
    /**
     * Holds the grade's subjects followed by one placeholder entry, so its size is the subject
     * count plus one, which matches the rows the click handler expects.
     */
    private List<SubjectsInfo> subject_info;
    private  HelperObject helperObject;



    public HomeFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_home, container, false);

        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(("Dashboard"));



        // Must exist before setVariables, which asks it for the current grade, and before any tap,
        // which asks it whether the network is available.
        helperObject = new HelperObject(getContext());

        //Setting up the recycler view
        setRecyclerView();

        //Get subjects
        setVariables();
        //Adding the subjects to the adapter
        HomeAdapter ca = new HomeAdapter(getContext(), subject_info);
        recList.setAdapter(ca);

        recList.addOnItemTouchListener(new RecyclerItemClickListner(getContext(),
                new RecyclerItemClickListner.OnItemClickListener() {
                    public void onItemClick(View view, int position) {

                        // Row 0 is the load entry, not a subject, and it returns early so position
                        // 0 is never used as an index into subject_info.
                        if(position == 0) {
                            if (helperObject.isNetworkAvailable()) {
                                // The profile is read only when the network is available, and its
                                // values go along as plain string extras with is_redeem set to
                                // false.
                                ProfileInfo profile = UserData.db.getProfile();
                                String firstName = profile.getFirstname();
                                String lastName = profile.getLastname();
                                String email = profile.getEmail();
                                String mobile = profile.getMobile();

                                Intent intent_load = new Intent(getActivity(), LoadRedeemActivity.class);
                                intent_load.putExtra("is_redeem", false);
                                intent_load.putExtra("firstName", firstName);
                                intent_load.putExtra("lastName", lastName);
                                intent_load.putExtra("email", email);
                                intent_load.putExtra("mobile", mobile);
                                // Started through the activity, so the result for REQUEST_CODE_F
                                // reaches the activity's onActivityResult, not this fragment's.
                                getActivity().startActivityForResult(intent_load, MainActivity.REQUEST_CODE_F);
                            }
                            else {
                                // Dislpay not connected alert
                                AlertDialog.Builder alertProfile = new AlertDialog.Builder(getContext());
                                alertProfile.setTitle("Problem connecting to X-kit");
                                alertProfile.setMessage("Unfortunately the app could not connect to X-kit at this time. Please check your internet connection or airtime and try again.");
                                // A null listener means the button only dismisses the dialog;
                                // nothing is retried.
                                alertProfile.setPositiveButton("Yes", null);
                                alertProfile.setCancelable(true);
                                alertProfile.create().show();
                            }

                            return;
                        }
                        //Get subject details
                        int subject_id = subject_info.get(position-1).getID();
                        Intent intent = new Intent(getActivity().getApplicationContext(), TopicsActivity.class);
                        intent.putExtra("subject_id",  subject_id);
                        startActivity(intent);
                    }
                }));

        return rootView;
    }



    private void setVariables(){
        grade = helperObject.getCurrentGrade();
        // Placeholder with id 0 and empty strings; it only pads the list so that there is one item
        // per row, including the load row.
        SubjectsInfo redeem_fake = new SubjectsInfo(0, "",0,0,0,0,0, "");
        subject_info = UserData.db.getSubjectsFromGrade(grade);
        // Appended after the database query, so it always sits last; it is added to the very list
        // the database call returned.
        subject_info.add(redeem_fake);



    }



    private void setRecyclerView(){
        recList = (RecyclerView) rootView.findViewById(R.id.home_recycle);
        recList.setHasFixedSize(true);
        //setup the linear layout manager
        LinearLayoutManager llm = new LinearLayoutManager(getContext());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        recList.setLayoutManager(llm);
    }
}
