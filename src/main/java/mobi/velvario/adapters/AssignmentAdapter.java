/*
 * Binds one card per AssignmentsInfo. The subject it points to is fetched from UserData.db for its
 * name, grade and colour, and all assignments are fetched again to count how many for that subject
 * are not completed. The name is drawn into the holder's LinearLayout as new TextViews on each
 * bind, split onto two lines for the four language subjects. getItemViewType returns the position,
 * so every position is its own view type and a holder is reused only for the position it was made
 * for.
 */
package mobi.velvario.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import mobi.velvario.R;
import mobi.velvario.helper.UserData;
import mobi.velvario.info.AssignmentsInfo;
import mobi.velvario.info.SubjectsInfo;

/*
Creates the list of subject cards with the number of assignments due
 */
public class AssignmentAdapter extends
        RecyclerView.Adapter<AssignmentAdapter.AssignmentViewHolder> {
    private List<AssignmentsInfo> contactList;
    private Context mContext;

    public AssignmentAdapter(Context context,List<AssignmentsInfo> contactList) {
        mContext = context;
        this.contactList = contactList;
    }

    @Override
    public int getItemCount() {
        return contactList.size();
    }

    @Override
    public void onBindViewHolder(AssignmentViewHolder contactViewHolder, int i) {
        // Each bind makes two database reads, one for this subject and one for every assignment.
        AssignmentsInfo ci = contactList.get(i);
        SubjectsInfo sub = UserData.db.getSubject(ci.getSubjectId());
        String grade = "Grade "+String.valueOf(sub.getGrade());
        String colour = sub.getColour();

        // Splits on single spaces: "English Home Language" gives "English" on top and "Home
        // Language " below, each later word followed by a space; a one-word name leaves the lower
        // line empty.
        final String[] words =  sub.getName().split(" ");
        String subject_name = words[0];
        String subject_name_below ="";
        int count = 0;
        for (String ss : words)
        {
            if(count>0) {
                subject_name_below += (ss + " ");
            }
            count++;

        }

        AssignmentViewHolderOne mholder = (AssignmentViewHolderOne) contactViewHolder;
        // Clears the TextViews from an earlier bind of this holder; without it each rebind would
        // stack another copy of the name.
        mholder.vLinearLayout.removeAllViews();

        int paddingPixelBot= 15;
        float density = mContext.getResources().getDisplayMetrics().density;
        // Converts 15 dp to pixels, rounded to nearest: density 1.5 gives 22.5 + 0.5 = 23 px, and
        // density 2 gives 30.5, truncated to 30.
        int dpBot = (int) (paddingPixelBot * density + 0.5f);
        // Language subjects show their first word large and the rest on a second line
        if(subject_name.equals("Afrikaans") || subject_name.equals("English") || subject_name.equals("isiXhosa") || subject_name.equals("isiZulu")){
            ViewGroup.LayoutParams lparams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            TextView tv;
            tv = new TextView(mContext);
            tv.setLayoutParams(lparams);
            tv.setPadding(0,dpBot,0,0);
            tv.setText(subject_name);
            tv.setTextSize(25);
            tv.setTypeface(null, Typeface.BOLD);
            tv.setGravity(Gravity.CENTER);
            tv.setTextColor(mContext.getResources().getColor(R.color.white));

            TextView tv_below;
            tv_below = new TextView(mContext);
            tv_below.setLayoutParams(lparams);
            tv_below.setPadding(0,0,0,dpBot);
            tv_below.setText(subject_name_below);
            tv_below.setTextSize(18);
            tv_below.setTypeface(null, Typeface.BOLD);
            tv_below.setGravity(Gravity.CENTER);
            tv_below.setTextColor(mContext.getResources().getColor(R.color.white));
            mholder.vLinearLayout.addView(tv);
            mholder.vLinearLayout.addView(tv_below);
        }else{
            // Other subjects get a single line filling the block, with the full name centred.
            ViewGroup.LayoutParams lparams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            TextView tv;
            tv = new TextView(mContext);
            tv.setLayoutParams(lparams);
            tv.setText(sub.getName());
            tv.setTextSize(25);
            tv.setTypeface(null, Typeface.BOLD);
            tv.setGravity(Gravity.CENTER);
            tv.setTextColor(mContext.getResources().getColor(R.color.white));
            mholder.vLinearLayout.addView(tv);
        }

        // Counts incomplete assignments for this card's subject across the whole table, not just
        // the adapter's list, so two entries with the same subject show the same number; three
        // rows for the subject with one completed gives 2.
        List<AssignmentsInfo> assign=  UserData.db.getAllAssignments();
        int num_assigns = 0;
        for (AssignmentsInfo ass : assign) {
            if(ci.getSubjectId() == ass.getSubjectId()){
                if(!ass.getHasCompleted()) {
                    num_assigns++;
                }
            }
        }
        String num_assigns_string = num_assigns+"";
        String assign_due_single = " assignment due";
        String assign_due_plural = " assignments due";
        String sourceStringAssign;

        // Only exactly 1 takes the singular, so 0 reads "0 assignments due"; the count is wrapped
        // in b tags and rendered bold by Html.fromHtml.
        if(num_assigns == 1) {
            sourceStringAssign = "<b>" + num_assigns_string + "</b> "+assign_due_single;
        }else{
            sourceStringAssign = "<b>" + num_assigns_string + "</b> "+assign_due_plural;
        }
        mholder.vDue.setText(Html.fromHtml(sourceStringAssign));

        mholder.vTitle.setText(grade);
        // A null colour falls back to #000000 for both the grade label and the name block; any
        // other value goes to Color.parseColor, which throws IllegalArgumentException for a form
        // it does not accept.
        if(colour == null) {
            mholder.vTitle.setBackgroundColor(Color.parseColor("#000000"));
            mholder.vLinearLayout.setBackgroundColor(Color.parseColor("#000000"));
        }else{
            mholder.vTitle.setBackgroundColor(Color.parseColor(colour));
            mholder.vLinearLayout.setBackgroundColor(Color.parseColor(colour));
        }
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public AssignmentViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Inflated with the parent so its layout params apply, but not attached; RecyclerView
        // attaches it.
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.assignment_row, viewGroup, false);

        return new AssignmentViewHolderOne(itemView);
    }

    public class AssignmentViewHolderOne extends AssignmentViewHolder {
        protected TextView vTitle;
        protected TextView vDue;
        protected LinearLayout vLinearLayout;

        public AssignmentViewHolderOne(View v) {
            super(v);
            vTitle = (TextView) v.findViewById(R.id.assignment_grade);
            vDue = (TextView)  v.findViewById(R.id.assign_num);
            vLinearLayout = (LinearLayout)  v.findViewById(R.id.assign_linear);
        }
    }

    public class AssignmentViewHolder extends RecyclerView.ViewHolder {
        public AssignmentViewHolder(View v) {
            super(v);
        }
    }
}
