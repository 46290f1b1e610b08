/*
 * Builds a vertical RecyclerView whose adapter gets a one-element list: createList packs the names
 * of every grade-12 subject found in the local database into a single ContactInfo.
 */
package mobi.velvario.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import mobi.velvario.R;
import mobi.velvario.adapters.AboutAdapter;
import mobi.velvario.helper.UserData;
import mobi.velvario.info.ContactInfo;
import mobi.velvario.info.GradesInfo;
import mobi.velvario.info.SubjectsInfo;

public class AboutFragment extends Fragment {

    /**
     *This fragment shows the user a small description about the app
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_about, container, false);

        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("About");
        RecyclerView recList = (RecyclerView) rootView.findViewById(R.id.about_recycle);
        recList.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(getContext());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        recList.setLayoutManager(llm);

        // With size 1 the loop in createList runs once, so the adapter always gets exactly one
        // ContactInfo.
        AboutAdapter ca = new AboutAdapter(getActivity(), createList(1));
        recList.setAdapter(ca);

        return rootView;
    }

    private List<ContactInfo> createList(int size) {

        List<ContactInfo> result = new ArrayList<>();
        List<SubjectsInfo> subj = UserData.db.getAllSubjects();
        List<GradesInfo> grad = UserData.db.getAllGrades();
        // grp_pos stays 0, so once a grade-12 entry has matched any subject, grp_count moves past
        // it and every later grade entry is skipped, including a repeated grade 12.
        int grp_count = 0;
        int grp_pos = 0;

        for (int i=1; i <= size; i++) {
            ContactInfo ci = new ContactInfo();
            if(i==1){
                int sub_pos = 0;
                for(GradesInfo gn : grad){
                    if (grp_count == grp_pos) {
                        int sub_count = 0;
                        int grade = gn.getGrade();
                        if(grade==12) {
                            for (SubjectsInfo sn : subj) {
                                if (gn.getGrade() == sn.getGrade()) {
                                    // sub_pos and sub_count advance together on each match, so
                                    // every subject of that grade matches in list order. Example:
                                    // grade-12 subjects Maths, Physics, Biology give
                                    // setName(Maths,1), setName(Physics,2), setName(Biology,3),
                                    // mLen 3 and grp_count 3.
                                    if (sub_count == sub_pos) {
                                        ci.name = sn.getName();
                                        // Both fields are overwritten on each match, so they end
                                        // up holding the last matched subject's name.
                                        ci.surname = sn.getName();
                                        sub_pos = sub_pos + 1;
                                        ci.setType(i);
                                        ci.setName(sn.getName(),sub_pos);
                                        ci.mLen = sub_pos;
                                        grp_count = grp_count + 1;
                                    }
                                    sub_count = sub_count + 1;
                                }
                            }
                        }
                    }
                }


            }
            // If no grade-12 subject exists, the ContactInfo is added without its type or names
            // being set.
            result.add(ci);
        }

        return result;
    }

}
