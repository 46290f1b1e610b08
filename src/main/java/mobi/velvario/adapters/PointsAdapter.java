/*
 * Lists subjects with the user's points, each row showing the subject name in white on the
 * subject's colour and the points inside a circle of that colour. When the network is unavailable,
 * rows are dimmed and disabled at creation and the points read "No connection" instead. Names
 * starting with one of four language words are split into a large first word and a smaller second
 * line; other names appear whole on one line. The name views are built in code and re-added on
 * every bind.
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

public class PointsAdapter extends RecyclerView.Adapter<PointsAdapter.PointsViewHolder> {
    private Context mContext;

    private List<SubjectsInfo> contactList;
    /**
     * The holder currently being bound. It is reassigned on each bind, so it refers to the right
     * row only during onBindViewHolder.
     */
    private PointsViewHolderOne mholder;
    String subject_name;

    public PointsAdapter(Context context, List<SubjectsInfo> contactList) {
        this.mContext = context;
        this.contactList = contactList;
    }

    @Override
    public int getItemCount() {
        return contactList.size();
    }

    @Override
    public void onBindViewHolder(PointsViewHolder contactViewHolder, int position) {
        SubjectsInfo ci = contactList.get(position);
        // Overwritten below with only the first word of the name before it is used.
        subject_name = ci.getName();
        String points = String.valueOf(ci.getUserPoints());
        String desc = "Points: ";

        HelperObject helperObject = new HelperObject(mContext);
        if (!helperObject.isNetworkAvailable()) {
            points = "No connection";
        }

        mholder = (PointsViewHolderOne) contactViewHolder;
        // Clears name views added by an earlier bind of this holder; without this, each rebind
        // would stack more TextViews.
        mholder.vLinearLayout.removeAllViews();

        // Example: "English Home Language" gives {"English","Home","Language"}. The loop below
        // skips the first word and builds "Home Language " with a trailing space.
        String[] words=ci.getName().split(" ");//splits the name on spaces

        subject_name = words[0];
        String subject_name_below = "";

        // every word after the first goes on the second line
        int count = 0;
        for(String ss: words){
            if (count > 0) {
                subject_name_below += ss + " ";
            }
            count++;
        }

        int paddingPixelBot = 15;
        float density = mContext.getResources().getDisplayMetrics().density;
        // Converts 15 dp to pixels, rounding to the nearest: at density 2.0, 15 * 2.0 + 0.5 =
        // 30.5, cast to 30.
        int dpBot = (int) (paddingPixelBot * density + 0.5f);

                // Only these four first words get the two-line layout with padding above and
                // below. Every other subject shows its full name in one view that fills the row.
                if(subject_name.equals("Afrikaans") || subject_name.equals("English") || subject_name.equals("isiXhosa") || subject_name.equals("isiZulu")) {
                    ViewGroup.LayoutParams lparams = new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                    TextView tv = new TextView(mContext);
                    tv.setLayoutParams(lparams);
                    tv.setPadding(0, dpBot, 0, 0);
                    tv.setText(subject_name);
                    tv.setTextSize(25);
                    tv.setTypeface(null, Typeface.BOLD);
                    tv.setGravity(Gravity.CENTER);
                    tv.setTextColor(mContext.getResources().getColor(R.color.white));

                    TextView tv_below = new TextView(mContext);
                    tv_below.setLayoutParams(lparams);
                    tv_below.setPadding(0, 0, 0, dpBot);
                    tv_below.setText(subject_name_below);
                    tv_below.setTextSize(18);
                    tv_below.setTypeface(null, Typeface.BOLD);
                    tv_below.setGravity(Gravity.CENTER);
                    tv_below.setTextColor(mContext.getResources().getColor(R.color.white));

                    mholder.vLinearLayout.addView(tv);
                    mholder.vLinearLayout.addView(tv_below);
                }
                else {
                    ViewGroup.LayoutParams lparams = new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

                    TextView tv = new TextView(mContext);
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
        mholder.vValue.setText(points);


        // A missing colour falls back to black. A non-null string that Color.parseColor cannot
        // read throws instead.
        if (color == null) {
            mholder.vLinearLayout.setBackgroundColor(Color.parseColor("#000000"));
        } else {
            mholder.vLinearLayout.setBackgroundColor(Color.parseColor(color));

        }

        // The circle is applied only when a number is shown. In the offline case the value keeps
        // its layout background and gets black text.
        if (!points.equals("No connection")) {
            mholder.vValue.setBackgroundResource(R.drawable.circle);
            mholder.vValue.setTextColor(mContext.getResources().getColor(R.color.white));

            // The circle drawable is cast to GradientDrawable so its fill can be recoloured to the
            // row colour, with black as the fallback again.
            GradientDrawable bgShape = (GradientDrawable) mholder.vValue.getBackground();
            bgShape.setColor(Color.parseColor(color == null ? "#000000" : color));
        } else {
            mholder.vValue.setTextColor(mContext.getResources().getColor(R.color.black));
        }
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public PointsViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.leaders_row, viewGroup, false);

        HelperObject helperObject = new HelperObject(mContext);
            // Network state is read only here, at creation. A holder keeps its dimmed or enabled
            // look for as long as it is reused, even if the connection changes.
            if (!helperObject.isNetworkAvailable()) {
                itemView.setEnabled(false);
                itemView.setAlpha(0.7f);
            } else {
                itemView.setEnabled(true);
                itemView.setAlpha(1.0f);
            }

        return new PointsViewHolderOne(itemView);
    }

    public class PointsViewHolderOne extends PointsViewHolder {
        protected TextView vLabel;
        protected TextView vValue;
        protected LinearLayout vLinearLayout;

        public PointsViewHolderOne(View v) {
            super(v);
            vLabel = (TextView) v.findViewById(R.id.leader_rank);
            vValue = (TextView) v.findViewById(R.id.leader_points);
            vLinearLayout = (LinearLayout) v.findViewById(R.id.leader_linear);
        }
    }

    public class PointsViewHolder extends RecyclerView.ViewHolder {
        public PointsViewHolder(View v) {
            super(v);
        }
    }

}
