/*
 * Shows the user's purchased topics from UserData.db, or a no-purchases message when there are
 * none. A tap resolves the purchase to its topic and the topic to its subject. It then switches
 * the current grade to that subject's grade and opens TopicsActivity for the subject. The action
 * bar title is set after either branch, so both layouts get it.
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

import java.util.List;

import mobi.velvario.R;
import mobi.velvario.activity_quizzes.TopicsActivity;
import mobi.velvario.adapters.PurchasedAdapter;
import mobi.velvario.helper.RecyclerItemClickListner;
import mobi.velvario.helper.UserData;
import mobi.velvario.info.PurchasesInfo;
import mobi.velvario.info.SubjectsInfo;
import mobi.velvario.info.TopicsInfo;
import mobi.velvario.objects.HelperObject;

public class PurchasedFragment extends Fragment {

    private View rootView;
    private RecyclerView recList;
    private TextView NoPurchaseView;
    /**
     * Read once per view creation and kept so that the tap handler can map a row position to its
     * purchase.
     */
    private List<PurchasesInfo> purchases;

    public PurchasedFragment() {
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Get a list of all the purchases
        purchases = UserData.db.getAllPurchases();

        // recList exists only in the non-empty branch; the empty layout has no list.
        if(purchases.size() == 0)
        {
            rootView = inflater.inflate(R.layout.fragment_purchased_non, container, false);
            //Acessing the views to apply the no purchases message
            NoPurchaseView = (TextView)rootView.findViewById(R.id.no_purchases);
            NoPurchaseView.setText("No purchases");

        }
        else
        {
            rootView = inflater.inflate(R.layout.fragment_purchased, container, false);
            // Runs after fragment_purchased is inflated, because it looks up purchased_recycle
            // inside rootView.
            addRecyclerView();
            PurchasedAdapter ca = new PurchasedAdapter(getContext(), purchases);
            recList.setAdapter(ca);

            recList.addOnItemTouchListener(new RecyclerItemClickListner(getContext(),
                    new RecyclerItemClickListner.OnItemClickListener() {
                        public void onItemClick(View view, int position) {
                            //Get the topic
                            PurchasesInfo purchasesInfo = purchases.get(position);
                            TopicsInfo topic = UserData.db.getTopic(purchasesInfo.getTopicId());

                            //Get the subject
                            SubjectsInfo subject = UserData.db.getSubject(topic.getSubID());

                            int subject_id = subject.getID();
                            int grade      = subject.getGrade();

                            HelperObject helperObject = new HelperObject(getContext());
                            // Called before TopicsActivity starts, so the grade is already changed
                            // when the topics screen opens. A purchase from grade 10 tapped while
                            // grade 11 is selected switches the current grade to 10.
                            helperObject.changeGrade(grade);
                            //Opening the topics activity
                            Intent intent = new Intent(getActivity().getApplicationContext(), TopicsActivity.class);
                            intent.putExtra("subject_id",  subject_id);
                            startActivity(intent);
                        }
                    }));
        }
        //Apply the title of views
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(("Purchased topics"));

        return rootView;
    }

    private void addRecyclerView(){
        //Creating the recylcer view
        recList = (RecyclerView) rootView.findViewById(R.id.purchased_recycle);
        recList.setHasFixedSize(true);

        //setup the linear layout manager
        LinearLayoutManager llm = new LinearLayoutManager(getContext());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        recList.setLayoutManager(llm);
    }

}
