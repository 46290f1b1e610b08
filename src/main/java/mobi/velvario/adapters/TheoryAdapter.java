/*
 * Shows a topic's theory list as RecyclerView rows built in code. Each row is a vertical layout
 * with a grade label, a bold "Theory" label and a card that holds one clickable row per theory of
 * the topic, read from UserData.db. Clicking a row opens TheoryRowActivity with the topic id, that
 * row's index and the number of theories. Binding only casts the holder, since all content is
 * built when the holder is created.
 */
package mobi.velvario.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import mobi.velvario.R;
import mobi.velvario.activity_quizzes.TheoryRowActivity;
import mobi.velvario.helper.UserData;
import mobi.velvario.info.ContactInfo;
import mobi.velvario.info.SubjectsInfo;
import mobi.velvario.info.TheoriesInfo;

public class TheoryAdapter extends RecyclerView.Adapter<TheoryAdapter.TheoryViewHolder>  {
    private List<ContactInfo> contactList;
    private Context mContext;
    private int topic_id;
    private int subject_id;

    /**
     * mContext is used to start TheoryRowActivity and to resolve the divider colour.
     */
    public TheoryAdapter(Context context, List<ContactInfo> contactList, int topic_id, int subject_id) {
        this.mContext = context;
        this.contactList = contactList;
        this.topic_id = topic_id;
        this.subject_id = subject_id;
    }

    @Override
    public int getItemCount() {
        return contactList.size();
    }

    @Override
    public void onBindViewHolder(TheoryViewHolder contactViewHolder, int position) {

        // All content is filled in buildTheoryCard, so nothing is set per position here.
        final TheoryViewHolderOne mholder = (TheoryViewHolderOne) contactViewHolder;
    }

    @Override
    public int getItemViewType(int position) {
        ContactInfo vo = contactList.get(position);
        return vo.getType();
    }

    /**
     * Builds the whole row. The labels and card are stacked vertically, and the card gets one
     * theory_row view per stored theory of topic_id.
     */
    public LinearLayout buildTheoryCard(ViewGroup viewGroup, final int viewType)
    {

        LinearLayout itemView = new LinearLayout(viewGroup.getContext());
        LinearLayout.LayoutParams lp_itemView = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        final List<TheoriesInfo> theories = UserData.db.getAllTheoryFromTopicID(topic_id);

        // Padding sizes in dp, turned into pixels below.
        int paddingPixelLeft = 5;
        int paddingPixelTop = 15;
        int paddingPixelRight = 15;
        int paddingPixelBot = 15;


        // Converts dp to pixels and rounds by adding 0.5 before truncating. At density 2.0, 15
        // becomes 30 px and 5 becomes 10 px.
        float density = viewGroup.getContext().getResources().getDisplayMetrics().density;
        int dpLeft = (int) (paddingPixelLeft * density + 0.5f);
        int dpTop = (int) (paddingPixelTop * density + 0.5f);
        int dpRight = (int) (paddingPixelRight * density + 0.5f);
        int dpBot = (int) (paddingPixelBot * density + 0.5f);

        SubjectsInfo subject = UserData.db.getSubject(subject_id);
        // The grade is taken from the subject record and shown as "Grade " followed by its value.
        String grade_string = "" + subject.getGrade();
        TextView grade = new TextView(viewGroup.getContext());
        LinearLayout.LayoutParams lp_grade = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        grade.setText("Grade " + grade_string);
        grade.setTextColor(viewGroup.getResources().getColor(R.color.black));
        grade.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        grade.setPadding(dpLeft, dpTop, 0, 0);
        grade.setLayoutParams(lp_grade);
        itemView.addView(grade);

        TextView theoryLabel = new TextView(viewGroup.getContext());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        theoryLabel.setText("Theory");
        theoryLabel.setTypeface(null, Typeface.BOLD);
        theoryLabel.setTextColor(viewGroup.getResources().getColor(R.color.black));
        theoryLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        theoryLabel.setPadding(dpLeft, 0, 0, dpBot);
        theoryLabel.setLayoutParams(lp);
        itemView.addView(theoryLabel);

        CardView card = new CardView(viewGroup.getContext());

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        // setMargins takes raw pixels, so these 5s are not scaled by density.
        layoutParams.setMargins(5, 5, 5, 5);

        card.setLayoutParams(layoutParams);
        card.setPreventCornerOverlap(false);
        card.setUseCompatPadding(true);

        LinearLayout cardInner = new LinearLayout(viewGroup.getContext());
        LinearLayout.LayoutParams lp_card = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        cardInner.setLayoutParams(lp_card);
        cardInner.setOrientation(LinearLayout.VERTICAL);
        int count = 0;
        // Ends up equal to theories.size(); it is used to find the last row.
        int total_theory = 0;
        for(final TheoriesInfo info : theories){
            total_theory++;
        }
        // An empty theory list leaves the card with no rows.
        for(final TheoriesInfo th : theories){
            View linear_view = View.inflate(viewGroup.getContext(), R.layout.theory_row, null);

            TextView cardTitle = (TextView) linear_view.findViewById(R.id.theory_card_title);
            cardTitle.setText(th.getName());
            // hide the divider under the last row
            if(count == total_theory-1){
                // With 3 theories, only the row with count 2 gets here, and its divider is
                // coloured white.
                View dividerView = linear_view.findViewById(R.id.divider_theory);
                dividerView.setBackgroundColor(mContext.getResources().getColor(R.color.white));
            }
            // Post-increment gives this row its own 0-based index for the click handler.
            final int position = count++;
            linear_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, TheoryRowActivity.class);
                    // FLAG_ACTIVITY_NO_HISTORY keeps TheoryRowActivity out of the back stack once
                    // the user leaves it.
                    intent.setFlags(intent.getFlags() | Intent.FLAG_ACTIVITY_NO_HISTORY);
                    intent.putExtra("topic_id", topic_id);
                    intent.putExtra("position", position);
                    intent.putExtra("length", theories.size());
                    mContext.startActivity(intent);

                }
            });

            cardInner.addView(linear_view);
        }

        card.addView(cardInner);
        itemView.addView(card);
        itemView.setOrientation(LinearLayout.VERTICAL);
        return itemView;
    }

    @Override
    public TheoryViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Every view type gets the same built layout and a TheoryViewHolderOne.
        LinearLayout itemView = buildTheoryCard(viewGroup,viewType);

        return new TheoryViewHolderOne(itemView);
    }


    public class TheoryViewHolder extends RecyclerView.ViewHolder {

        public TheoryViewHolder(View v) {
            super(v);
        }
    }

    /**
     * Looks up its views by id in whatever layout it is given.
     */
    public class TheoryViewHolderOne extends TheoryViewHolder {
        protected TextView vName;
        protected TextView vTitle;
        protected ImageView vNotCompleted;
        protected ImageView vCompleted;

        public TheoryViewHolderOne(View v) {
            super(v);
            vName =  (TextView) v.findViewById(R.id.txtName);
            vTitle = (TextView) v.findViewById(R.id.title);
            vNotCompleted = (ImageView) v.findViewById(R.id.not_completed);
            vCompleted = (ImageView) v.findViewById(R.id.completed);
        }
    }

}
