/*
 * Drives a navigation drawer list in which position 0 is a profile header and positions 1 to n
 * show the entries of mNavTitles and mIcons at index position - 1. A row click goes to the
 * listener given to the constructor, together with the row's adapter position. The header opens
 * the profile screen when online. Rows read their badge counts from UserData.db on each bind and
 * are greyed out when offline. The divider flag decides which rows show a separator line.
 * helperObject is created in onCreateViewHolder and reused by onBindViewHolder for network checks.
 */
package mobi.velvario.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import mobi.velvario.R;
import mobi.velvario.activity.ProfileActivity;
import mobi.velvario.activity_main.MainActivity;
import mobi.velvario.helper.UserData;
import mobi.velvario.objects.HelperObject;

public class NavDrawerAdapter extends RecyclerView.Adapter<NavDrawerAdapter.ViewHolder> {

    /**
     * These are the view types returned by getItemViewType. ViewHolder also compares against
     * TYPE_ITEM to decide which views to look up.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;

    private OnItemClickListener mListener;

    private Context mContext;

    /**
     * Parallel arrays in which index k holds the title and icon for adapter position k + 1, so
     * both arrays need at least as many entries as there are rows.
     */
    private String[] mNavTitles;
    private int[] mIcons;

    /**
     * Set from the constructor's divider argument. A value of 1 puts separators under positions 5
     * and 8, and any other value puts them under 5 and 7.
     */
    private int redeem;

    private String nickname;
    private String name;
    private String grade;
    private Drawable profile;
    /**
     * Replaced on each onCreateViewHolder call. Binding depends on it, which works because
     * RecyclerView always creates a holder before binding it.
     */
    private HelperObject helperObject;

    public interface OnItemClickListener {
        void onClick(View view, int position);
    }

    /**
     * Titles must be non-null, because getItemCount and every row bind index into it; Icons is
     * indexed the same way.
     */
    public NavDrawerAdapter(Context context, String Titles[], int Icons[], String Nickname, String Name, String Grade, Drawable Profile, int divider, OnItemClickListener listener) {
        mContext = context;
        mNavTitles = Titles;
        mIcons = Icons;
        nickname = Nickname;
        name = Name;
        grade = Grade;
        profile = Profile;
        mListener = listener;
        redeem = divider;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        helperObject = new HelperObject(mContext);

        ViewHolder holder = null;
        View v;
        if(viewType == TYPE_ITEM) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_row,parent,false); //Inflating the layout

            holder = new ViewHolder(v,viewType); //Creating ViewHolder and passing the object of type view

        } else if(viewType == TYPE_HEADER) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.header,parent,false); //Inflating the layout

            holder = new ViewHolder(v,viewType); //Creating ViewHolder and passing the object of type view

            // Opening the profile needs a connection; offline, a dialog explains instead. Online,
            // it starts ProfileActivity with REQUEST_CODE_C and finishes the current activity, so
            // mContext must be a MainActivity or the cast throws.
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(helperObject.isNetworkAvailable()) {
                        Intent intent_edit = new Intent(mContext, ProfileActivity.class);
                        ((MainActivity) mContext).startActivityForResult(intent_edit, MainActivity.REQUEST_CODE_C);
                        ((MainActivity) mContext).finish();
                    }
                    else{
                        AlertDialog.Builder dlgAlert  = new AlertDialog.Builder(mContext);
                        dlgAlert.setTitle("Problem connecting to X-kit");
                        dlgAlert.setMessage("Unfortunately the app could not connect to X-kit at this time. Please check your internet connection or airtime and try again.");
                        dlgAlert.setPositiveButton("Ok",null);
                        dlgAlert.setCancelable(true);
                        dlgAlert.create().show();
                    }
                }
            });

        }

        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        // Holderid 1 marks a row holder, and 0 marks the header.
        if(holder.Holderid ==1) {
            // position is captured when the row is bound, so the listener reports the position
            // this row had at its last bind.
            holder.textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mListener.onClick(view, position);
                }
            });
            // Only the "Notifications" and "Assignments" rows show a count badge, matched by exact
            // title. A count of 0 hides the badge with INVISIBLE, which still keeps its space in
            // the row.
            if (mNavTitles[position - 1].equals("Notifications")) {
                int notificationCount = UserData.db.getNotificationCount();
                if (notificationCount == 0) {
                    holder.badgeText.setVisibility(View.INVISIBLE);
                } else {
                    holder.badgeText.setVisibility(View.VISIBLE);
                    holder.badgeText.setText("" + notificationCount);
                }
            }else if (mNavTitles[position - 1].equals("Assignments")) {
                int notificationCount = UserData.db.getAssignmentCount();
                if (notificationCount == 0) {
                    holder.badgeText.setVisibility(View.INVISIBLE);
                } else {
                    holder.badgeText.setVisibility(View.VISIBLE);
                    holder.badgeText.setText("" + notificationCount);
                }
            }  else {
                // Every other row hides the badge, because a recycled holder may still be showing
                // one from an earlier bind.
                holder.badgeText.setVisibility(View.INVISIBLE);
            }

            // A recycled row may still be greyed from an offline bind, so each bind starts plain.
            holder.textView.setTextColor(mContext.getResources().getColor(R.color.black));
            holder.textView.setEnabled(true);
            holder.imageView.clearColorFilter();
            holder.imageView.setEnabled(true);

            // With the flag at 1, separators appear under positions 5 and 8, for example under the
            // fifth title at array index 4.
            if (redeem == 1) {
                if (position == 5 || position == 8){
                    holder.div.setVisibility(View.VISIBLE);
                }else {
                    holder.div.setVisibility(View.GONE);
                }
                if(helperObject.isNetworkAvailable()) {
                    holder.textView.setText(mNavTitles[position - 1]);
                    holder.imageView.setImageResource(mIcons[position - 1]);
                }
                else {
                    // Offline, position 1 stays normal and every later row is greyed. In this
                    // branch the views stay enabled, while the branch below also disables them.
                    if (position > 1) {
                        holder.textView.setText(mNavTitles[position - 1]);
                        holder.textView.setTextColor(mContext.getResources().getColor(R.color.dark_grey));
                        holder.imageView.setImageResource(mIcons[position - 1]);
                        holder.imageView.setColorFilter(mContext.getResources().getColor(R.color.dark_grey));
                    } else {
                        holder.textView.setText(mNavTitles[position - 1]);
                        holder.imageView.setImageResource(mIcons[position - 1]);
                    }
                }
            } else {
                // Without the flag, separators appear under positions 5 and 7.
                if (position == 5 || position == 7){
                    holder.div.setVisibility(View.VISIBLE);
                }
                else{
                    holder.div.setVisibility(View.GONE);
                }
                if(helperObject.isNetworkAvailable()) {
                    holder.textView.setText(mNavTitles[position - 1]);
                    holder.imageView.setImageResource(mIcons[position - 1]);
                }
                else{
                    // Offline, every row after the first is greyed and its text and icon are
                    // disabled.
                    if (position > 1) {
                        holder.textView.setText(mNavTitles[position - 1]);
                        holder.textView.setTextColor(mContext.getResources().getColor(R.color.dark_grey));
                        holder.textView.setEnabled(false);
                        holder.imageView.setImageResource(mIcons[position - 1]);
                        holder.imageView.setColorFilter(mContext.getResources().getColor(R.color.dark_grey));
                        holder.imageView.setEnabled(false);
                    } else {
                        holder.textView.setText(mNavTitles[position - 1]);
                        holder.imageView.setImageResource(mIcons[position - 1]);
                    }
                }
            }


        } else {
            // The header shows the values given to the constructor; apart from the avatar check
            // below, nothing is re-read from the database here.
            holder.profile.setImageDrawable(profile);
            holder.nickname.setText(nickname);
            holder.name.setText(name);
            holder.grade.setText(grade);

            // A non-zero avatar id adds a circular background behind the profile image. With 0,
            // the background is left unchanged.
            int avatarId = UserData.db.getProfile().getAvatarId();

            if (avatarId != 0) {
                holder.profile.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.circular_background));
            }
        }
    }


    @Override
    public int getItemCount() {
        // The extra slot is for the header at position 0.
        return mNavTitles.length+1;
    }

    @Override
    public int getItemViewType(int position) {
        if(isPositionHeader(position))
            return TYPE_HEADER;
        return TYPE_ITEM;

    }

    private boolean isPositionHeader(int position) {
        return position == 0;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView textView;
        ImageView imageView;
        TextView badgeText;

        TextView nickname;
        TextView name,grade;
        ImageView profile;

        int Holderid;
        View div;
        /**
         * Looks up either the row views or the header views depending on ViewType, so the fields
         * of the other kind stay null.
         */
        public ViewHolder(View itemView,int ViewType) {
            super(itemView);

            if(ViewType == TYPE_ITEM) {
                textView = (TextView) itemView.findViewById(R.id.rowText);
                imageView = (ImageView) itemView.findViewById(R.id.rowIcon);
                badgeText = (TextView) itemView.findViewById(R.id.badgeText);

                Holderid = 1;
                div = itemView.findViewById(R.id.divider_2);
            }
            else{
                nickname = (TextView) itemView.findViewById(R.id.nickname);
                name = (TextView) itemView.findViewById(R.id.name);
                grade = (TextView) itemView.findViewById(R.id.grade);
                profile = (ImageView) itemView.findViewById(R.id.circleView);

                Holderid = 0;
            }
        }
    }
}
