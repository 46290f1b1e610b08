/*
 * Shows one card, built in code, holding three rows inflated from help_card; tapping a row starts
 * the about, terms or contact activity from the host Activity. contactList is used only for the
 * item count and, through ContactInfo.getType, for each position's view type. onCreateViewHolder
 * builds the card afresh for each holder and wraps it in AboutViewHolderOne, the only holder it
 * creates.
 */
package mobi.velvario.adapters;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import mobi.velvario.R;
import mobi.velvario.activity.AboutXkitActivity;
import mobi.velvario.activity.ContactActivity;
import mobi.velvario.activity.TermsActivity;
import mobi.velvario.info.ContactInfo;

/*
Creates the about menu card with links to about, terms and contact screens
 */
public class AboutAdapter extends
        RecyclerView.Adapter<AboutAdapter.AboutViewHolder> {
    private List<ContactInfo> contactList;
    /**
     * The Activity hosting the list; each row's click handler calls startActivity on it, and the
     * divider colour is read from its resources.
     */
    Activity context;

    public AboutAdapter(Activity context,List<ContactInfo> contactList) {
        this.contactList = contactList;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return contactList.size();
    }

    /**
     * Nothing to bind: each card's texts and click targets are fixed when buildAboutCard builds it.
     */
    @Override
    public void onBindViewHolder(AboutViewHolder contactViewHolder, int i) {
    }

    @Override
    public int getItemViewType(int position) {
        // The type comes from the entry at this position, and onCreateViewHolder returns a holder
        // only for type 1.
        ContactInfo vo = contactList.get(position);

        return vo.getType();
    }
    /**
     * Wraps the card in a vertical LinearLayout, MATCH_PARENT wide and WRAP_CONTENT high, so it
     * spans the list width and its height follows its three rows.
     */
    public LinearLayout buildAboutCard(ViewGroup viewGroup, int viewType)
    {
        LinearLayout linear_main=new LinearLayout(viewGroup.getContext());
        LinearLayout.LayoutParams lp_card = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        linear_main.setLayoutParams(lp_card);
        linear_main.setOrientation(LinearLayout.VERTICAL);

        CardView card = new CardView(viewGroup.getContext());
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        // setMargins takes raw pixels, so the gap is 5 px on each side at every screen density.
        layoutParams.setMargins(5, 5, 5, 5);
        card.setLayoutParams(layoutParams);
        // Compat padding reserves room for the shadow inside the card on all API levels; turning
        // off corner-overlap prevention keeps the rows from being padded away from the rounded
        // corners on older API levels.
        card.setPreventCornerOverlap(false);
        card.setUseCompatPadding(true);

        LinearLayout cardInner = new LinearLayout(viewGroup.getContext());
        LinearLayout.LayoutParams lp_card_linear = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        cardInner.setLayoutParams(lp_card_linear);
        cardInner.setOrientation(LinearLayout.VERTICAL);

        //About
        View aboutEntry = View.inflate(viewGroup.getContext(), R.layout.help_card, null);
        TextView aboutTitle = (TextView)aboutEntry.findViewById(R.id.help_text_card_title);
        aboutTitle.setText("About X-Kit Achieve Mobile");
        aboutEntry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, AboutXkitActivity.class);
                context.startActivity(intent);
            }
        });

        //Terms
        View termsEntry = View.inflate(viewGroup.getContext(), R.layout.help_card, null);
        TextView termsTitle = (TextView)termsEntry.findViewById(R.id.help_text_card_title);
        termsTitle.setText("Term and conditions");
        termsEntry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, TermsActivity.class);
                context.startActivity(intent);
            }
        });

        //Contact
        View contactEntry = View.inflate(viewGroup.getContext(), R.layout.help_card, null);
        TextView contactTitle = (TextView)contactEntry.findViewById(R.id.help_text_card_title);
        contactTitle.setText("Contact Us");
        contactEntry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, ContactActivity.class);
                context.startActivity(intent);
            }
        });
        // Only the last row's divider is recoloured, to white; the other two keep the colour from
        // help_card.
        View divider = contactEntry.findViewById(R.id.divider_help);
        divider.setBackgroundColor(context.getResources().getColor(R.color.white));



        // Added in this order, so the rows read top to bottom as about, terms, contact.
        cardInner.addView(aboutEntry);
        cardInner.addView(termsEntry);
        cardInner.addView(contactEntry);

        card.addView(cardInner);
        linear_main.addView(card);
        linear_main.setOrientation(LinearLayout.VERTICAL);

        return linear_main;
    }
    @Override
    public AboutViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        LinearLayout itemView = buildAboutCard(viewGroup,viewType);
        AboutViewHolder viewHolder = null;
        // Any viewType other than 1 falls through this switch and null is returned.
        switch (viewType) {
            case 1 :
                viewHolder = new AboutViewHolderOne(itemView);
                break;
        }
        return viewHolder;
    }

    public class AboutViewHolderOne extends AboutViewHolder {

        protected TextView vName;
        protected TextView vTitle;
        protected ImageView vNotCompleted;
        protected ImageView vCompleted;

        public AboutViewHolderOne(View v) {
            super(v);
            vName = (TextView) v.findViewById(R.id.txtName);
            vTitle = (TextView) v.findViewById(R.id.title);
            vNotCompleted = (ImageView)  v.findViewById(R.id.not_completed);
            vCompleted = (ImageView)  v.findViewById(R.id.completed);
        }
    }

    /**
     * Base holder used as the adapter's type parameter; AboutViewHolderOne is the subclass
     * actually created.
     */
    public class AboutViewHolder extends RecyclerView.ViewHolder {
        public AboutViewHolder(View v) {
            super(v);
        }
    }
}
