/*
 * Shows help questions as a column of tappable cards, and a tap opens a detail screen with that
 * card's question and answer. The whole item view is built in onCreateViewHolder through
 * buildHelpCards, which reads the questions and answers of the first AnswerInfo in the list, so
 * onBindViewHolder has nothing left to set. getItemViewType passes each entry's own type through,
 * and type 1 is the case onCreateViewHolder wraps in a HelpViewHolderOne.
 */
package mobi.velvario.adapters;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import mobi.velvario.R;
import mobi.velvario.activity.HelpAnswersActivity;
import mobi.velvario.info.AnswerInfo;

public class HelpAdapter extends RecyclerView.Adapter<HelpAdapter.HelpViewHolder> {
    private List<AnswerInfo> contactList;
    /**
     * This must be an Activity, because the card click handlers start HelpAnswersActivity from it
     * and read colours from its resources.
     */
    Activity context;

    public HelpAdapter(Activity context, List<AnswerInfo> contactList) {
        this.contactList = contactList;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return contactList.size();
    }

    @Override
    public void onBindViewHolder(HelpViewHolder contactViewHolder, int i) {
    }

    @Override
    public int getItemViewType(int position) {
        AnswerInfo vo = contactList.get(position);
        return vo.getType();
    }

    /**
     * Builds one vertical LinearLayout holding a help_card for each question/answer pair of the
     * first list entry, whatever viewType is given. With mLen 3 it adds three cards, indexed 0 to
     * 2.
     */
    public LinearLayout buildHelpCards(ViewGroup viewGroup, int viewType) {
        LinearLayout itemView = new LinearLayout(viewGroup.getContext());

        AnswerInfo ci = contactList.get(0);

        int count = 0;
        // This loop only counts up to mLen, so total_answers ends equal to mLen. For mLen 3 it is
        // 3, and the card at count 2 is the last one.
        int total_answers = 0;
        for (int i = 0; i < ci.mLen; i++) {
            total_answers++;
        }

        for (int i = 0; i < ci.mLen; i++) {
            final String question = ci.getQuestion(i);
            final String answer = ci.getAnswer(i);

            View questionCard = View.inflate(viewGroup.getContext(), R.layout.help_card, null);
            TextView cardTitle = (TextView) questionCard.findViewById(R.id.help_text_card_title);

            cardTitle.setText(question);

            if (count == total_answers - 1) { //if last in list for the card
                View dividerView = questionCard.findViewById(R.id.divider_help);
                dividerView.setBackgroundColor(context.getResources().getColor(R.color.white));
            }

            // question and answer are final locals, so each card's listener keeps its own pair.
            // The detail screen receives them as the "answer" and "question" extras.
            questionCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    Intent intent = new Intent(context, HelpAnswersActivity.class);
                    intent.putExtra("answer", answer);
                    intent.putExtra("question", question);
                    context.startActivity(intent);
                }
            });
            itemView.addView(questionCard);
            count++;
        }
        itemView.setOrientation(LinearLayout.VERTICAL);
        return itemView;
    }

    @Override
    public HelpViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        LinearLayout itemView = buildHelpCards(viewGroup, viewType);

        HelpViewHolderOne vh = null;
        switch (viewType) {
            case 1:
                vh = new HelpViewHolderOne(itemView);
                break;
            default:
                break;
        }

        return vh;
    }

    /**
     * Looks up txtName, title, not_completed and completed inside the card container; this adapter
     * sets none of them.
     */
    public class HelpViewHolderOne extends HelpViewHolder {
        protected TextView vName;

        protected TextView vTitle;
        protected ImageView vNotCompleted;
        protected ImageView vCompleted;

        public HelpViewHolderOne(View v) {
            super(v);
            vName = (TextView) v.findViewById(R.id.txtName);

            vTitle = (TextView) v.findViewById(R.id.title);
            vNotCompleted = (ImageView) v.findViewById(R.id.not_completed);
            vCompleted = (ImageView) v.findViewById(R.id.completed);
        }
    }

    public class HelpViewHolder extends RecyclerView.ViewHolder {
        public HelpViewHolder(View v) {
            super(v);
        }
    }
}
