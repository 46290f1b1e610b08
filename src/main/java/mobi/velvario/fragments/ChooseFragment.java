/*
 * Lets the user pick a free topic: a subject spinner filled with the profile grade's subjects
 * drives a topic spinner, and two buttons pass the picks to FreeTopicSend. subject_id and topic_id
 * are shared between the spinner listeners and the buttons; choosing a subject sets subject_id and
 * clears topic_id, and choosing one of its topics sets topic_id. The "now" button stays disabled
 * and half transparent until a topic is picked, while "later" is always enabled and sends with
 * isSkip true. Both buttons pass isFragment true.
 */
package mobi.velvario.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.List;

import mobi.velvario.R;
import mobi.velvario.adapters.NothingSelectedSpinnerAdapter;
import mobi.velvario.helper.UserData;
import mobi.velvario.info.ProfileInfo;
import mobi.velvario.info.SubjectsInfo;
import mobi.velvario.info.TopicsInfo;
import mobi.velvario.sendtoserver.FreeTopicSend;

public class ChooseFragment extends Fragment {

    private Button btn_now;
    private Button btn_later;
    private int grade;
    /**
     * Zero means no topic has been picked for the current subject; the "later" button can send it
     * as zero.
     */
    private int topic_id = 0;
    /**
     * Zero until a subject is picked; set by the subject spinner and used by the topic spinner to
     * look up its topics.
     */
    private int subject_id = 0;
    private Spinner spinner1;
    private Spinner spinner2;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_choose, container, false);

        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Choose your free topic");
        ProfileInfo profile = UserData.db.getProfile();
        // grade must be set before addItemsOnSpinner, which reads it to choose the subjects.
        grade = profile.getGrade();

        addItemsOnSpinner(rootView);
        addListenerOnSpinnerItemSelectionOne(rootView);
        addListenerOnSpinnerItemSelectionTwo(rootView);

        btn_later = (Button) rootView.findViewById(R.id.choose_later);
        btn_later.setEnabled(true);

        btn_now = (Button) rootView.findViewById(R.id.choose_now);
        btn_now.setEnabled(false);
        btn_now.setAlpha((float) 0.5);

        btn_later.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                // Sends whatever subject_id and topic_id hold at the moment, including zero for
                // either if nothing was picked.
                Boolean isSkip = true;
                Boolean isFragment = true;
                FreeTopicSend freeTopicSend = new FreeTopicSend(getActivity(), isSkip, subject_id, topic_id, isFragment);
                freeTopicSend.ChooseSend();
            }
        });

        btn_now.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                // Only reachable after the topic listener enables btn_now, so topic_id holds the
                // id of a topic matched by name within the current subject.
                Boolean isSkip = false;
                Boolean isFragment = true;
                FreeTopicSend freeTopicSend = new FreeTopicSend(getActivity(), isSkip, subject_id, topic_id, isFragment);
                freeTopicSend.ChooseSend();
            }
        });

        return rootView;
    }

    public void addItemsOnSpinner(View v) {

        Spinner spinner_1 = (Spinner) v.findViewById(R.id.spinner2);
        Spinner spinner_2 = (Spinner) v.findViewById(R.id.spinner3);

        List<String> subject_list = new ArrayList<>();
        List<String> topics_list = new ArrayList<>();

        //Populate the spinner
        List<SubjectsInfo> subj = UserData.db.getSubjectsFromGrade(grade);
        for(SubjectsInfo sb: subj){
            subject_list.add(sb.getName());
        }

        // The topic spinner starts with a single blank entry until a subject is picked.
        topics_list.add("");

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(getContext(),
                android.R.layout.simple_spinner_item, subject_list);

        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spinner_1.setAdapter(new NothingSelectedSpinnerAdapter(
                dataAdapter,
                R.layout.contact_spinner_subject_nothing_selected,
                getContext()));

        ArrayAdapter<String> topicsAdapter = new ArrayAdapter<>(getContext(),
                android.R.layout.simple_spinner_item, topics_list);
        topicsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spinner_2.setAdapter(new NothingSelectedSpinnerAdapter(
                topicsAdapter,
                R.layout.contact_spinner_topic_nothing_selected,
                getContext()));



    }

    public void addListenerOnSpinnerItemSelectionOne(View v) {
        //Subject spinner listener
        spinner1 = (Spinner) v.findViewById(R.id.spinner2);
        spinner2 = (Spinner) v.findViewById(R.id.spinner3);

        spinner1.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent,
                                       View view, int position, long id)
            {
                if(parent.getSelectedItem()!=null) {
                    String selectedValue = parent.getSelectedItem().toString();
                    List<String> topics_list = new ArrayList<>();

                    //Populate the spinner
                    List<SubjectsInfo> subj_new = UserData.db.getSubjectsFromGrade(grade);
                    for (SubjectsInfo sb : subj_new) {

                        if (selectedValue.equalsIgnoreCase(sb.getName())) {
                            subject_id = sb.getID();

                            List<TopicsInfo> topics = UserData.db.getTopicsFromSubject(subject_id);
                            for (TopicsInfo tp : topics) {
                                topics_list.add(tp.getName());
                            }
                        }
                    }

                    ArrayAdapter<String> topicsAdapter = new ArrayAdapter<>(getContext(),
                            android.R.layout.simple_spinner_item, topics_list);
                    topicsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                    // A new subject drops the earlier topic pick until a topic of its own is picked.
                    topic_id = 0;
                    btn_now.setEnabled(false);
                    btn_now.setAlpha((float) 0.5);
                    // The topic spinner gets a new adapter on every subject pick, so the previous
                    // subject's topics are no longer offered.
                    spinner2.setAdapter(new NothingSelectedSpinnerAdapter(
                            topicsAdapter,
                            R.layout.contact_spinner_topic_nothing_selected,
                            getContext()));
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });

    }

    public void addListenerOnSpinnerItemSelectionTwo(View v) {
        //Topic spinner listener
        spinner2 = (Spinner) v.findViewById(R.id.spinner3);

        spinner2.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent,
                                       View view, int position, long id)
            {
                if(parent.getSelectedItem()!=null) {
                    String selectedValue = parent.getSelectedItem().toString();

                    // Topics are looked up for the subject_id set by the subject spinner, then
                    // matched by name ignoring case; with equal names the last match wins.
                    List<TopicsInfo> topics = UserData.db.getTopicsFromSubject(subject_id);
                    for (TopicsInfo tp : topics) {

                        if (selectedValue.equalsIgnoreCase(tp.getName())) {
                            topic_id = tp.getID();

                            // The topic id is also stored as a string tag on btn_now, while the
                            // click handler itself reads topic_id.
                            btn_now.setTag(tp.getID() + "");
                            btn_now.setEnabled(true);
                            btn_now.setAlpha((float) 1.0);
                        }
                    }
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });

    }

}
