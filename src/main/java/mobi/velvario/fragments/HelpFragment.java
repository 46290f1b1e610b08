/*
 * Downloads FAQ entries from a JSON endpoint and shows them in a vertical list. GetHelp shows a
 * loader dialog, fills the parallel question and answer lists in the background, then hands
 * createList's single AnswerInfo to HelpAdapter and dismisses the dialog. Both lists are emptied
 * in onCreateView before each fetch starts.
 */
package mobi.velvario.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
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
import mobi.velvario.adapters.HelpAdapter;
import mobi.velvario.helper.MyHttpURLConnection;
import mobi.velvario.info.AnswerInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HelpFragment extends Fragment {

    private  static String url_string = "https://app.example/api/faq";
    Context mContext;
    /**
     * Shown in onPreExecute and dismissed in onPostExecute of the same task.
     */
    private ProgressDialog pDialog;
    RecyclerView recList;
    /**
     * Filled side by side in doInBackground, so index j in questions_array pairs with index j in
     * answers_array.
     */
    final ArrayList<String> questions_array = new ArrayList<>();
    final ArrayList<String> answers_array = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_help, container, false);

        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Help");
        recList = (RecyclerView) rootView.findViewById(R.id.help_recycle);
        recList.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(getContext());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        recList.setLayoutManager(llm);

        // Coming back from the back stack fetches again, so the pairs from before are dropped.
        questions_array.clear();
        answers_array.clear();
        new GetHelp().execute();

        return rootView;
    }

    private List<AnswerInfo> createList(int size) {

        List<AnswerInfo> result = new ArrayList<>();

        // With size 1 the outer loop runs once, producing one AnswerInfo that carries every pair.
        // Example: three FAQ entries give setQuestion and setAnswer at indexes 0, 1 and 2, and
        // mLen 3.
        for (int i=1; i <= size; i++) {

            AnswerInfo ci = new AnswerInfo();

            for(int j=0; j<questions_array.size();j++){

                //get question name to add to list
                String question = questions_array.get(j);
                String answer = answers_array.get(j);
                ci.setType(i);
                ci.setQuestion(question, j);
                ci.setAnswer(answer, j);
                ci.mLen = questions_array.size();

            }

            result.add(ci);

        }

        return result;
    }

    //Fetches the help questions and answers
    private class GetHelp extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            pDialog = ProgressDialog.show(getActivity(), null, null);
            pDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // The dialog's own window is made transparent and its content replaced by the loader
            // layout.
            pDialog.setContentView(R.layout.loader);

        }

        @Override
        protected String doInBackground(String... args) {

            String content;
            StringBuilder sb = new StringBuilder();

            content  = MyHttpURLConnection.getData(url_string);

            try {

                // Expects an object whose "faq" array holds objects with "question" and "answer"
                // strings; a missing key or malformed text ends in the catch.
                JSONObject myJson = new JSONObject(content);
                JSONArray faq_array = myJson.getJSONArray("faq");

                for (int i=0; i<faq_array.length(); i++) {

                    JSONObject faq = faq_array.getJSONObject(i);
                    questions_array.add(faq.getString("question"));
                    answers_array.add(faq.getString("answer"));

                }

                return sb.toString();

            } catch (JSONException e) {
                e.printStackTrace();
                // On a JSON error null is returned, but onPostExecute ignores its argument and
                // still builds the list from whatever pairs were added.
                return null;
            }
        }
        protected void onPostExecute(String result) {

            // Runs on the UI thread after doInBackground returns, so the pairs are read only once
            // the fetch has finished.
            HelpAdapter ca = new HelpAdapter(getActivity(), createList(1));
            recList.setAdapter(ca);
            pDialog.dismiss();

        }
    }

}
