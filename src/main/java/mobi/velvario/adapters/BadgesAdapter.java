/*
 * Binds one card per SubjectsInfo showing that subject's badge count, derived from the scores of
 * its topics in UserData.db. Network state is checked in two places: onCreateViewHolder fades and
 * disables the row when offline, and onBindViewHolder replaces the count with "No connection". The
 * subject name is drawn as TextViews added on each bind, split onto two lines for the four
 * language subjects. The name block and the count circle both take the subject's colour.
 */
package mobi.velvario.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import mobi.velvario.R;
import mobi.velvario.helper.UserData;
import mobi.velvario.info.SubjectsInfo;
import mobi.velvario.info.TopicsInfo;
import mobi.velvario.objects.HelperObject;

/*
Creates the list of subject cards with the number of badges earned
 */
public class BadgesAdapter extends
        RecyclerView.Adapter<BadgesAdapter.BadgesViewHolder> {
    private List<SubjectsInfo> contactList;
    /**
     * Overwritten on every bind, first with the full name and then with its first word; it carries
     * nothing from one bind to the next.
     */
    String subject_name;
    /**
     * Refers to the holder of the most recent bind only; it is reassigned at each bind before use.
     */
    private BadgesViewHolderOne mholder;
    private Context mContext;

    public BadgesAdapter(Context context,List<SubjectsInfo> contactList) {
        mContext = context;
        this.contactList = contactList;
    }

    @Override
    public int getItemCount() {
        return contactList.size();
    }

    @Override
    public void onBindViewHolder(BadgesViewHolder contactViewHolder, int i) {
        SubjectsInfo ci = contactList.get(i);

        subject_name = ci.getName();
        // A badge is counted for every level scored above 7
        int num_badges = 0;
        // A topic with basic 9, apply 7 and master 8 adds 2, since 7 itself does not count; each
        // topic adds at most 3.
        List<TopicsInfo> topics =  UserData.db.getTopicsFromSubject(ci.getID());
        for (TopicsInfo tp : topics) {
            if(tp.getBasic()>7){
                num_badges++;
            }if(tp.getApply()>7){
                num_badges++;
            }if(tp.getMaster()>7){
                num_badges++;
            }
        }

        String  score = String.valueOf(num_badges);
        String desc = "Badges: ";

        //check if connected
        HelperObject helperObject = new HelperObject(mContext);
        // The count is worked out even when offline and then replaced by the label, and that label
        // later decides whether the circle is drawn.
        if(helperObject.isNetworkAvailable()){
        }else{
            score = "No connection";
        }
        mholder = (BadgesViewHolderOne) contactViewHolder;
        // Clears the name views from an earlier bind of this holder; without it they would stack
        // up on each rebind.
        mholder.vLinearLayout.removeAllViews();
        // "isiZulu Home Language" gives "isiZulu" above and "Home Language " below; a one-word
        // name leaves the lower line empty.
        final String[] words=  ci.getName().split(" ");
        subject_name = words[0];
        String subject_name_below ="";
        int count = 0;
        for (String ss : words)
        {
            if(count>0) {
                subject_name_below += (ss + " ");
            }
            count++;

        }
        int paddingPixelBot= 15;
        float density = mContext.getResources().getDisplayMetrics().density;
        // 15 dp converted to pixels, rounded to nearest: density 1.5 gives 22.5 + 0.5 = 23 px.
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
            ViewGroup.LayoutParams lparams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            TextView tv;
            tv = new TextView(mContext);
            tv.setLayoutParams(lparams);
            tv.setText(ci.getName());
            tv.setTextSize(25);
            tv.setTypeface(null, Typeface.BOLD);
            tv.setGravity(Gravity.CENTER);
            tv.setTextColor(mContext.getResources().getColor(R.color.white));
            mholder.vLinearLayout.addView(tv);
        }

        String color = ci.getColour();
        mholder.vLabel.setText(desc);
        mholder.vValue.setText(score);

        if(color == null) {
            mholder.vLinearLayout.setBackgroundColor(Color.parseColor("#000000"));
        }else{
            mholder.vLinearLayout.setBackgroundColor(Color.parseColor(color));
        }
        // Online, the value sits on the circle drawable, which getBackground returns as a
        // GradientDrawable filled with the subject colour, or #000000 when none is set. The cast
        // holds only while R.drawable.circle is a shape drawable.
        if(!score.equals("No connection")) {
            mholder.vValue.setBackgroundResource(R.drawable.circle);
            mholder.vValue.setTextColor(mContext.getResources().getColor(R.color.white));
            GradientDrawable bgShape = (GradientDrawable) mholder.vValue.getBackground();
            bgShape.setColor(Color.parseColor(color == null ? "#000000" : color));
        }else{
            // Offline, the text turns black and no circle is set here.
            mholder.vValue.setTextColor(mContext.getResources().getColor(R.color.black));

        }
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position makes every row its own view type, so a holder is reused only at
        // the position it was created for.
        return position;
    }

    @Override
    public BadgesViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.leaders_row, viewGroup, false);

        HelperObject helperObject = new HelperObject(mContext);
        // The enabled state and alpha are fixed when the holder is made, while the label is
        // rechecked at each bind, so the two can disagree once the connection changes.
        if(helperObject.isNetworkAvailable()){
            itemView.setEnabled(true);
            itemView.setAlpha((float) 1);
        }else{
            itemView.setEnabled(false);
            itemView.setAlpha((float) 0.7);
        }
        return new BadgesViewHolderOne(itemView);
    }

    public class BadgesViewHolderOne extends BadgesViewHolder {
        protected TextView vLabel;
        protected TextView vValue;
        protected LinearLayout vLinearLayout;
        public BadgesViewHolderOne(View v) {
            super(v);
            vLabel = (TextView) v.findViewById(R.id.leader_rank);
            vValue = (TextView)  v.findViewById(R.id.leader_points);
            vLinearLayout = (LinearLayout)  v.findViewById(R.id.leader_linear);
        }
    }

    /**
     * Base holder used as the adapter's type parameter; BadgesViewHolderOne is the subclass
     * actually created.
     */
    public class BadgesViewHolder extends RecyclerView.ViewHolder {
        public BadgesViewHolder(View v) {
            super(v);
        }
    }
}
