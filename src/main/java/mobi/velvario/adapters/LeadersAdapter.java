/*
 * Shows one tile per subject with the user's overall rank, using the same name layout as the home
 * tiles. onBindViewHolder turns the stored rank into display text, builds the name views by code,
 * and tints a circle behind the rank with the subject's colour. Network state is checked twice:
 * once when a row is created, to dim it, and again on each bind, to show "No connection" in place
 * of the rank. getItemViewType returns the position, so every position has its own view type.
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
import mobi.velvario.info.SubjectsInfo;
import mobi.velvario.objects.HelperObject;

public class LeadersAdapter extends RecyclerView.Adapter<LeadersAdapter.LeadersViewHolder> {
    private Context mContext;
    private List<SubjectsInfo> contactList;
    /**
     * Reassigned on every bind to the holder being filled, so it carries nothing from one bind to
     * the next.
     */
    private LeadersViewHolderOne mholder;

    String subject_name;

    public LeadersAdapter(Context context, List<SubjectsInfo> contactList) {
        this.mContext = context;
        this.contactList = contactList;
    }

    @Override
    public int getItemCount() {
        return contactList.size();
    }

    @Override
    public void onBindViewHolder(LeadersViewHolder contactViewHolder, int i) {
        SubjectsInfo ci = contactList.get(i);

        String position = String.valueOf(ci.getUserPosition());

        HelperObject helperObject = new HelperObject(mContext);

        // A stored rank of 0 means the user has no rank yet. Being offline overrides both that and
        // a real rank, so an offline rank of 3 shows "No connection".
        if(position.equals("0"))
            position = "Not ranked";

        if(!helperObject.isNetworkAvailable())
            position = "No connection";

        mholder = (LeadersViewHolderOne) contactViewHolder;
        // The name views are added by code on each bind, so old ones are removed first.
        mholder.vLinearLayout.removeAllViews();

        String name = ci.getName();
        // As on the home tiles, the first word is the title and the rest forms the line below. For
        // example, "isiZulu Home Language" gives "isiZulu" and "Home Language ".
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

        // At density 3.0, 15 dp becomes 15 * 3.0 + 0.5 = 45.5, which is truncated to 45 px.
        int paddingPixelBot = 15;

//get the screen's density scale
        final float scale = mContext.getResources().getDisplayMetrics().density;
//convert the dp to pixels, based on density scale
        int pixelBot = (int) (paddingPixelBot * scale + 0.5f);


        // Only these four language names get the two-line layout; any other name fills the tile on
        // one line.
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
        mholder.vLabel.setText("Overall rank:");
        mholder.vValue.setText(position);
        String color = ci.getColour();
        // A null colour falls back to a fixed colour, both here and for the circle below.
        if(color == null)
            mholder.vLinearLayout.setBackgroundColor(Color.parseColor("#000000"));
        else
            mholder.vLinearLayout.setBackgroundColor(Color.parseColor(color));
        // The circle is shown only when there is a real rank, and the rank is drawn in white on
        // the subject colour. The cast requires R.drawable.circle to inflate to a
        // GradientDrawable.
        if(!position.equals("Not ranked") && !position.equals("No connection")) {
            mholder.vValue.setBackgroundResource(R.drawable.circle);
            mholder.vValue.setTextColor(mContext.getResources().getColor(R.color.white));
            GradientDrawable bgShape = (GradientDrawable) mholder.vValue.getBackground();
            bgShape.setColor(Color.parseColor(color == null ? "#000000" : color));
        }
        else{
            // Without a circle, the status text is drawn in black.
            mholder.vValue.setTextColor(mContext.getResources().getColor(R.color.black));
        }
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public LeadersViewHolder onCreateViewHolder(ViewGroup viewGroup, final int viewType) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.leaders_row, viewGroup, false);
        HelperObject helperObject = new HelperObject(mContext);
        // The row is dimmed and disabled only if it is offline when the row is created. A row
        // created while online stays bright if the connection later drops, though its bound text
        // still changes.
        if(!helperObject.isNetworkAvailable()) {
            itemView.setEnabled(false);
            itemView.setAlpha((float) 0.7);
        }
        else {
            itemView.setEnabled(true);
            itemView.setAlpha((float) 1);
        }

        return new LeadersViewHolderOne(itemView);
    }

    public class LeadersViewHolderOne extends LeadersViewHolder {
        protected TextView vLabel;
        protected TextView vValue;
        protected LinearLayout vLinearLayout;

        public LeadersViewHolderOne(View v) {
            super(v);
            vLabel = (TextView) v.findViewById(R.id.leader_rank);
            vValue = (TextView) v.findViewById(R.id.leader_points);
            vLinearLayout = (LinearLayout) v.findViewById(R.id.leader_linear);
        }
    }

    public class LeadersViewHolder extends RecyclerView.ViewHolder {
        public LeadersViewHolder(View v) {
            super(v);
        }
    }
}
