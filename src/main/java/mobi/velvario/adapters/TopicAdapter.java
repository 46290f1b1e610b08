/*
 * Feeds a RecyclerView whose rows are built by two content helpers. Each ContactInfo in the list
 * supplies its row type, and onCreateViewHolder turns type 1 into a topic row and every other type
 * into an assignment row. Rows are filled while they are created, by AssignmentElements or
 * TopicElements working on a fresh LinearLayout with the subject id and token held here, so
 * onBindViewHolder has nothing to add. The holders only look up child views by id inside the
 * layout they wrap.
 */
package mobi.velvario.adapters;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import mobi.velvario.R;
import mobi.velvario.info.ContactInfo;
import mobi.velvario.objects.AssignmentElements;
import mobi.velvario.objects.TopicElements;

/**
 * This class adapts all the assignments and topics to the view
 *
 */
public class TopicAdapter extends RecyclerView.Adapter<TopicAdapter.ContactViewHolder> {
    /**
     * Only its size and each element's type are read here; the elements' other fields play no part
     * in this adapter.
     */
    private List<ContactInfo> contactList;
    private String mToken;
    private int subject_id;
    private Activity mContext;

    /**
     * Topic adapter and other variables
     * @param context
     * @param contactList
     * @param subject_id
     * @param token
     */
    public TopicAdapter(Activity context, List<ContactInfo> contactList, int subject_id, String token) {
        this.contactList = contactList;
        this.subject_id = subject_id;
        this.mContext = context;
        this.mToken = token;
    }

    @Override
    public int getItemCount() {
        return contactList.size();
    }

    /**
     * Left empty because rows get their content when onCreateViewHolder builds them, not when a
     * holder is bound to a position.
     */
    @Override
    public void onBindViewHolder(ContactViewHolder contactViewHolder, int i) {
    }

    @Override
    public int getItemViewType(int position) {
        // The value returned here is the viewType later passed to onCreateViewHolder, so a
        // ContactInfo of type 0 yields an assignment row and type 1 a topic row.
        ContactInfo vo = contactList.get(position);
        return vo.getType();
    }

    /**
     * Builds a new assignment container for the given parent; DynamicLayout runs before
     * GetAssignment, and the container handed to AssignmentElements is the one returned.
     */
    public LinearLayout Assignments(ViewGroup viewGroup){
        LinearLayout assignmentLin = new LinearLayout(viewGroup.getContext());
        AssignmentElements assignmentElements = new AssignmentElements(mContext, viewGroup, subject_id, mToken, assignmentLin);

        //set up the assignment dynamic layout
        assignmentElements.DynamicLayout();
        assignmentElements.GetAssignment();

        return assignmentLin;
    }

    public LinearLayout BuyTopics(ViewGroup viewGroup){

        // The helper is given this container to work on, and the same instance is returned for the
        // holder to wrap.
        LinearLayout topicLin = new LinearLayout(viewGroup.getContext());
        TopicElements topicElements = new TopicElements(mContext, subject_id, mToken, viewGroup, topicLin);

        //make sure all the views are displayed correctly
        topicElements.DynamicLayout();
        // These run in this order after DynamicLayout, and the returned layout holds whatever they
        // place in topicLin.
        topicElements.DoTopic();
        topicElements.DownloadTopic();
        topicElements.BuyTopic();
        topicElements.AllTopics();

        return topicLin;

    }

    @Override
    public ContactViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        ContactViewHolder contactViewHolder = null;
        // Both containers are built on every call, whatever the view type; the switch below keeps
        // only one of them.
        LinearLayout assLin = Assignments(viewGroup);
        LinearLayout topLin = BuyTopics(viewGroup);

        switch (viewType) {
            case 0:
                contactViewHolder = new ContactViewHolderOne(assLin, viewType);
                break;
            case 1:
                contactViewHolder = new ContactViewHolderTwo(topLin);
                break;
            default:
                contactViewHolder = new ContactViewHolderOne(assLin, viewType);
                break;
        }

        return contactViewHolder;
    }

    /**
     * Main class for the assignments and topic views
     */
    public class ContactViewHolder extends RecyclerView.ViewHolder {

        public ContactViewHolder(View v) {
            super(v);

        }
    }

    /**
     * Views for the Assignment
     */
    public class ContactViewHolderOne extends ContactViewHolder{
        protected ImageView vNotCompleted;
        protected ImageView vCompleted;
        protected TextView vName;
        protected TextView vTitle;

        public ContactViewHolderOne(View v, int mType) {
            super(v);

            vName =  (TextView) v.findViewById(R.id.txtName);
            vTitle =  (TextView) v.findViewById(R.id.title);

            vNotCompleted = (ImageView) v.findViewById(R.id.not_completed);
            vCompleted = (ImageView) v.findViewById(R.id.completed);
        }

    }

    /**
     * Views all the topics
     */
    public class ContactViewHolderTwo extends ContactViewHolder{

        protected TextView vName;
        protected TextView vTitle;
        protected TextView vTopic;

        public ContactViewHolderTwo( View v) {
            super(v);
            vTopic = (TextView)  v.findViewById(R.id.topic_3);
            vName = (TextView)  v.findViewById(R.id.txtName_2);
            vTitle = (TextView)  v.findViewById(R.id.title_2);
        }

    }


}
