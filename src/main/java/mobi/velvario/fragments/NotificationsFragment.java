/*
 * Shows stored notifications from UserData.db, or an empty-state layout when there are none.
 * onCreateView picks the layout from getNotificationCount. notifyDataSetChanged tells the host
 * MainActivity to refresh and rebuilds this fragment's view once the count reaches zero.
 */
package mobi.velvario.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import mobi.velvario.R;
import mobi.velvario.activity_main.MainActivity;
import mobi.velvario.adapters.NotificationsAdapter;
import mobi.velvario.helper.UserData;

public class NotificationsFragment extends Fragment {

    public NotificationsFragment() {

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        int count = UserData.db.getNotificationCount();

        View rootView;

        if(count == 0) {
            // The empty state reuses the purchases layout and only replaces its message text.
            rootView = inflater.inflate(R.layout.fragment_purchased_non, container, false);
            TextView no_history = (TextView)rootView.findViewById(R.id.no_purchases);
            no_history.setText("No Notifications");
        }
        else
        {
            rootView = inflater.inflate(R.layout.fragment_notifications, container, false);
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(("Notifications"));

            RecyclerView recList = (RecyclerView) rootView.findViewById(R.id.notify_recycle);
            recList.setHasFixedSize(true);
            LinearLayoutManager llm = new LinearLayoutManager(getContext());
            llm.setOrientation(LinearLayoutManager.VERTICAL);
            recList.setLayoutManager(llm);

            // The adapter receives the fragment itself rather than a context, and the notification
            // list is read once here.
            NotificationsAdapter ca = new NotificationsAdapter(this, UserData.db.getAllNotifications());
            recList.setAdapter(ca);
        }



        return rootView;
    }

    public void notifyDataSetChanged(){
        int count = UserData.db.getNotificationCount();

        ((MainActivity) getActivity()).notificationDataSetChanged();

        // Rebuild the view so the empty layout is shown
        if(count == 0) {
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            // Detaching then attaching tears down and recreates the view, so onCreateView runs
            // again and rechecks the count.
            ft.detach(this).attach(this).commit();
        }

    }

}
