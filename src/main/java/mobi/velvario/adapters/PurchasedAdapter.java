/*
 * Lists the user's purchased or redeemed topics, each row showing subject with grade, topic, how
 * it was obtained, and the date. For each row it looks up the topic by the purchase's topic id,
 * then the subject by that topic's subject id, through the shared database. Both title views are
 * coloured with the subject's colour.
 */
package mobi.velvario.adapters;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import mobi.velvario.R;
import mobi.velvario.helper.UserData;
import mobi.velvario.info.PurchasesInfo;
import mobi.velvario.info.SubjectsInfo;
import mobi.velvario.info.TopicsInfo;

public class PurchasedAdapter extends RecyclerView.Adapter<PurchasedAdapter.PurchasedViewHolder> {
    private Context mContext;

    private List<PurchasesInfo> contactList;

    public PurchasedAdapter(Context activity, List<PurchasesInfo> contactList) {
        this.mContext = activity;
        this.contactList = contactList;
    }

    @Override
    public int getItemCount() {
        return contactList.size();
    }

    @Override
    public void onBindViewHolder(PurchasedViewHolder contactViewHolder, int position) {

        PurchasesInfo ci = contactList.get(position);

        // Two database reads per bind: the purchase holds only a topic id, and the topic holds the
        // subject id needed for the name, grade and colour.
        TopicsInfo topic = UserData.db.getTopic(ci.getTopicId());
        SubjectsInfo subject = UserData.db.getSubject(topic.getSubID());

        String grade                = ""+subject.getGrade();
        String subject_name         = subject.getName();
        String topic_name           = topic.getName();
        String type                 = ci.getType();

        PurchasedViewHolderOne mholder = (PurchasedViewHolderOne) contactViewHolder;

        // The purchase time is in seconds since the epoch. Multiplying by 1000L in long arithmetic
        // gives milliseconds without int overflow; for example, 1000 seconds becomes 1000000 ms.
        Date date = new Date(ci.getPurchasedTime() * 1000L);
        Calendar cal = new GregorianCalendar();
        cal.setTime(date);
        // Day, full month name and four-digit year are formatted separately in the default locale
        // and time zone, then joined with single spaces.
        String day = new SimpleDateFormat("dd").format(cal.getTime());
        String month = new SimpleDateFormat("MMMM").format(cal.getTime());
        String year = new SimpleDateFormat("yyyy").format(cal.getTime());

        String color = subject.getColour();
        // Color.parseColor throws on null or an unreadable string, so every subject shown here
        // needs a parseable colour.
        mholder.vNameSubject.setBackgroundColor(Color.parseColor(color));
        mholder.vNameTopic.setBackgroundColor(Color.parseColor(color));

        mholder.vNameSubject.setText(subject_name + " Grade " + grade);
        mholder.vNameTopic.setText(topic_name);
        // The type string from the purchase is shown as is, with no mapping.
        mholder.vBoughtorRedeemed.setText(type);
        mholder.vDate.setText(day + " " + month + " " + year);
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position gives each row its own view type, so holders are never shared
        // between positions.
        return position;
    }
    @Override
    public PurchasedViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.purchased_row, viewGroup, false);
        return new PurchasedViewHolderOne(itemView);
    }

    public class PurchasedViewHolderOne extends PurchasedViewHolder {
        protected TextView vNameSubject;
        protected TextView vNameTopic;
        protected TextView vBoughtorRedeemed;
        protected TextView vDate;

        public PurchasedViewHolderOne(View v) {
            super(v);
            vNameSubject = (TextView) v.findViewById(R.id.purchased_subject);
            vNameTopic = (TextView) v.findViewById(R.id.purchased_topic);
            vBoughtorRedeemed = (TextView) v.findViewById(R.id.purchased_bought);
            vDate = (TextView) v.findViewById(R.id.purchased_date);
        }
    }

    public class PurchasedViewHolder extends RecyclerView.ViewHolder {
        public PurchasedViewHolder(View v) {
            super(v);
        }
    }
}
