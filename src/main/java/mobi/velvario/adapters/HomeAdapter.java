/*
 * Lists the user's subjects as coloured tiles below a header button, and each tile shows the
 * subject name, how many of its assignments are still open and how many quizzes are completed.
 * Adapter position 0 is the header, and position i shows subject i - 1. getItemViewType returns
 * the position itself, so onCreateViewHolder can tell the header (type 0) from a row, and
 * RecyclerView reuses a holder only at the position it was made for. This keeps the cast in
 * onBindViewHolder valid. Open-assignment counts are read from the shared database in UserData
 * each time a tile is bound.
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
import mobi.velvario.info.HomeInfo;
import mobi.velvario.info.SubjectsInfo;
import mobi.velvario.objects.HelperObject;

public class HomeAdapter extends RecyclerView.Adapter<HomeAdapter.HomeViewHolder> {
    private Context mContext;
    private List<SubjectsInfo> contactList;

    /**
     * Each bind overwrites this with the first word of the subject name, and it is only read
     * within that same bind.
     */
    String subject_name;

    public HomeAdapter(Context context, List<SubjectsInfo> contactList) {
        this.mContext = context;
        this.contactList = contactList;
    }

    @Override
    public int getItemCount() {
        return contactList.size();
    }

    @Override
    public void onBindViewHolder(HomeViewHolder contactViewHolder, int i) {

        // Position 0 is the header and needs no binding.
        if (i != 0) {
        SubjectsInfo ci = contactList.get(i - 1);

        HomeViewHolderOne mholder = (HomeViewHolderOne) contactViewHolder;
        // The name views are added by code on each bind, so the layout is cleared first; otherwise
        // a rebound tile would stack old and new names.
        mholder.vLinearLayout.removeAllViews();

        int subject_id = ci.getID();
            String color = ci.getColour();
            String name = ci.getName();
            // The first word becomes the large title and the remaining words join into a smaller
            // line. For example, "English Home Language" gives "English" and "Home Language " with
            // a trailing space.
            String[] words= name.split(" ");

            subject_name = words[0];
            String subject_name_below = "";
            int count = 0;

            for(String ss : words){
                if (count > 0){
                    subject_name_below = subject_name_below + ss + " ";

                }
                count++;
            }

            // 15 dp is converted to pixels with rounding. At density 2.0 it gives 15 * 2.0 + 0.5 =
            // 30.5, truncated to 30 px, which becomes the title's top padding and the second
            // line's bottom padding.
            int paddingPixelBot = 15;

//get the screen's density scale
            final float scale = mContext.getResources().getDisplayMetrics().density;
//convert the dp to pixels, based on density scale
            int pixelBot = (int) (paddingPixelBot * scale + 0.5f);


            // These four language names get the two-line layout. Any other subject shows its full
            // name on one line that fills the tile.
            if (subject_name.equals("Afrikaans") || subject_name.equals("English") || subject_name.equals("isiXhosa") || subject_name.equals("isiZulu")) {
                ViewGroup.LayoutParams lparams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                TextView tv = new TextView(mContext);
                tv.setLayoutParams(lparams);
                tv.setPadding(0, pixelBot, 0, 0);
                tv.setText(subject_name);
                tv.setTextSize(25);
                tv.setTypeface(null, Typeface.BOLD);
                tv.setGravity(Gravity.CENTER);
                tv.setTextColor(mContext.getResources().getColor(R.color.white));

                lparams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                TextView tv_below = new TextView(mContext);
                tv_below.setLayoutParams(lparams);
                tv_below.setPadding(0, 0, 0, pixelBot);
                tv_below.setText(subject_name_below);
                tv_below.setTextSize(18);
                tv_below.setTypeface(null, Typeface.BOLD);
                tv_below.setGravity(Gravity.CENTER);
                tv_below.setTextColor(mContext.getResources().getColor(R.color.white));

                mholder.vLinearLayout.addView(tv);
                mholder.vLinearLayout.addView(tv_below);
            } else {
                ViewGroup.LayoutParams lparams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                TextView tv = new TextView(mContext);
                tv.setLayoutParams(lparams);
                tv.setText(ci.getName());
                tv.setTextSize(25);
                tv.setTypeface(null, Typeface.BOLD);
                tv.setGravity(Gravity.CENTER);
                tv.setTextColor(mContext.getResources().getColor(R.color.white));

                mholder.vLinearLayout.addView(tv);
            }


            // Counts the assignments that belong to this subject and are not yet completed. Every
            // bind reads the whole assignment list again.
            List<AssignmentsInfo> assign = UserData.db.getAllAssignments();

            int num_assigns = 0;

            for (AssignmentsInfo ass : assign) {
                if (subject_id == ass.getSubjectId())
                    if (!ass.getHasCompleted())
                        num_assigns++;
            }
            String num_assigns_string = "" + num_assigns;
            String num_quizzes_string = "" + ci.getCompletion();
            String assign_due_single = " assignment due";
            String assign_due_plural = " assignments due";
            String quizzes_due_single = " quiz completed";
            String quizzes_due_plural = " quizzes completed";

        String sourceStringAssign = "";
        String sourceStringQuiz = "";

            // Only a count of exactly 1 takes the singular label, so 0 and 2 both read as plural,
            // for example "0 assignments due". The quiz label below follows the same rule.
            if (num_assigns == 1) {
                sourceStringAssign = "<b>" + num_assigns_string + "</b> " + assign_due_single;
            } else {
                sourceStringAssign = "<b>" + num_assigns_string + "</b> " + assign_due_plural;
            }

            if (ci.getCompletion() == 1) {
                sourceStringQuiz = "<b>" + num_quizzes_string + "</b> " + quizzes_due_single;
            } else {
                sourceStringQuiz = "<b>" + num_quizzes_string + "</b> " + quizzes_due_plural;
            }

            // Html.fromHtml renders the count in bold in front of its label.
            mholder.vAssign.setText(Html.fromHtml(sourceStringAssign));
            mholder.vQuizes.setText(Html.fromHtml(sourceStringQuiz));

            // A null colour falls back to a fixed colour. A non-null string must be one that
            // Color.parseColor accepts, or the call throws.
            if(color != null)
            mholder.vLinearLayout.setBackgroundColor(Color.parseColor(color));
                else{
                mholder.vLinearLayout.setBackgroundColor(Color.parseColor("#000000"));
                }
        }
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public HomeViewHolder onCreateViewHolder(ViewGroup viewGroup, final int viewType) {
        // Both layouts are inflated on every call, and only the one chosen by viewType is kept.
        View headerView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.redeem_button, viewGroup, false);
        View rowView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.home_row, viewGroup, false);
        HelperObject helperObject = new HelperObject(mContext);
        // When there is no network, the header is disabled and dimmed to 0.7 alpha. This is
        // decided once, when the holder is created, and is not rechecked on each bind.
        if(!helperObject.isNetworkAvailable()) {
            headerView.setEnabled(false);
            headerView.setAlpha((float) 0.7);
        }
        else {
            headerView.setEnabled(true);
            headerView.setAlpha((float) 1);
        }

        return viewType == 0 ? new VHHeader(headerView) : new HomeViewHolderOne(rowView);


    }

    public interface OnItemClickListener {
        void onItemClick(HomeInfo item);
    }

    public class HomeViewHolderOne extends HomeViewHolder {
        protected TextView vAssign;
        protected TextView vQuizes;
        protected LinearLayout vLinearLayout;

        public HomeViewHolderOne(View v) {
            super(v);
            vAssign = (TextView) v.findViewById(R.id.assign);
            vQuizes = (TextView) v.findViewById(R.id.quizzes);
            vLinearLayout = (LinearLayout) v.findViewById(R.id.home_linear);
        }
    }

    /**
     * Holds the header inflated from redeem_button and marks it clickable.
     */
    public class VHHeader extends HomeViewHolder {
        TextView txtTitle;

        public VHHeader(View v) {
            super(v);

            v.setClickable(true);

        }
    }

    public interface ItemClickListener {
        public void onClick(View view, int position, boolean isExpanded);
    }

    /**
     * Common base type, so the header and the subject rows can share one adapter.
     */
    public class HomeViewHolder extends RecyclerView.ViewHolder {

        private ItemClickListener clickListener;

        public HomeViewHolder(View v) {
            super(v);

        }
    }

}
