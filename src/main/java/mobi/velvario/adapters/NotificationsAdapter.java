/*
 * Shows each notification as a card with its message and a type label, plus a due date for
 * reminders, and lets the user dismiss it. Binding reads the item at the row's position from the
 * shared list. The dismiss button removes that same item from the list and the database, then
 * refreshes both this adapter and the owning fragment.
 */
package mobi.velvario.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.util.List;

import mobi.velvario.R;
import mobi.velvario.fragments.NotificationsFragment;
import mobi.velvario.helper.UserData;
import mobi.velvario.info.NotificationInfo;

public class NotificationsAdapter extends RecyclerView.Adapter<NotificationsAdapter.NotifyViewHolder> {
    /**
     * Holds the caller's list itself, not a copy, so a dismissal removes the item from the
     * caller's list too.
     */
    private List<NotificationInfo> notifications;
    private NotificationsFragment fragment;

    public interface OnItemClickListener {

        void onItemClick(NotificationInfo item);
    }

    public interface ItemClickListener {
        public void onClick(View view, int position, boolean isLongClick);
    }

    public NotificationsAdapter(NotificationsFragment fragment, List<NotificationInfo> notifications) {
        this.notifications = notifications;
        this.fragment = fragment;
    }

    @Override
    public int getItemCount() {
        return notifications.size();
    }

    @Override
    public void onBindViewHolder(NotifyViewHolder contactViewHolder, int position) {

            // onCreateViewHolder only ever builds NotifyViewHolderOne, so this cast holds.
            NotifyViewHolderOne mholder = (NotifyViewHolderOne) contactViewHolder;
            final NotificationInfo notification = notifications.get(position);



            mholder.messageText.setText(notification.getText());
            // The type is lowercased before comparing, so "Reminder" and "REMINDER" both match.
            // Any other type shows as a plain notification with the date cleared, which also wipes
            // a due date left over from a recycled reminder row.
            if(notification.getType().toLowerCase().equals("reminder")){
                mholder.typeText.setText("Reminder");
                mholder.dateText.setText("Due date: "+notification.getDisplayDueDate());
            }
            else{
                mholder.typeText.setText("Notification");
                mholder.dateText.setText("");
            }
            mholder.dismissButton.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    // Removes by object, not by position, because earlier dismissals may have
                    // shifted positions. notifyDataSetChanged then redraws every row rather than
                    // animating a single removal.
                    notifications.remove(notification);
                    UserData.db.dismissNotification(notification.getId());
                    notifyDataSetChanged();
                    fragment.notifyDataSetChanged();

                }
            });

    }

    @Override
    public NotifyViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.notify_card, viewGroup, false);

        // Every card gets the same bar colour, set once when the view is created rather than on
        // each bind.
        View colorBar = itemView.findViewById(R.id.notify_row_1_color);
        colorBar.setBackgroundColor(viewGroup.getResources().getColor(R.color.math));

        return new NotifyViewHolderOne(itemView);

    }


    public class NotifyViewHolderOne extends NotifyViewHolder{
        protected TextView  typeText;

        protected Button    dismissButton;
        protected TextView  messageText, dateText;



        public NotifyViewHolderOne(View v) {
            super(v);
            typeText          =  (TextView) v.findViewById(R.id.reminder);
            messageText     =  (TextView) v.findViewById(R.id.reminder_message);
            dateText   =  (TextView) v.findViewById(R.id.reminder_date);
            dismissButton       =  (Button) v.findViewById(R.id.notify_button_1);

        }
    }

    public class NotifyViewHolder extends RecyclerView.ViewHolder {
        private ItemClickListener clickListener;
        public NotifyViewHolder(View v) {
            super(v);

        }
    }
}
