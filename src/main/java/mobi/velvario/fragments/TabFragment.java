/*
 * Hosts the dashboard: a ViewPager of four child fragments under a TabLayout strip, plus an
 * options menu that picks a grade and shows a notification badge. onCreateView inflates the layout
 * and reads the current grade from HelperObject. onResume builds fresh child fragments and a new
 * adapter each time, and the inner adapter hands those fields out by position. Picking a different
 * grade saves it and replaces this fragment with a new TabFragment, so the whole dashboard is
 * rebuilt. Tapping the badge opens NotificationsFragment in its place.
 */
package mobi.velvario.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import mobi.velvario.R;
import mobi.velvario.helper.UserData;
import mobi.velvario.objects.HelperObject;

public class TabFragment extends Fragment {

    /**
     * Set from this fragment's own views on each onResume.
     */
    public TabLayout tabLayout;
    public ViewPager viewPager;
    /**
     * Page count the adapter reports; getItem and getPageTitle handle only positions 0 to 3, so
     * this must stay at 4 unless those switches grow too.
     */
    public static int int_items = 4 ;

    private BadgesFragment badgesFragment;
    private PointsFragment pointsFragment;
    private LeadersFragment leadersFragment;
    private HomeFragment homeFragment;
    private View rootView;
    /**
     * Read in onCreateView and used in onCreateOptionsMenu to check the current grade's item.
     */
    private int grade_choosen;
    private TextView toolbarNotificationBadge;
    private MenuItem notificationBadgeItem;
    private HelperObject helperObject;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.tab_layout, null);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Dashboard");
        helperObject = new HelperObject(getContext());
        // Without this, the options menu callbacks below are not called for this fragment.
        setHasOptionsMenu(true);
        grade_choosen = helperObject.getCurrentGrade();

        return rootView;

    }

    @Override
    public void onResume() {
        super.onResume();
        // New instances on each resume for the adapter's getItem to return, though
        // FragmentPagerAdapter calls getItem only for positions whose fragment the child manager
        // does not already hold.
        homeFragment = new HomeFragment();
        leadersFragment = new LeadersFragment();
        pointsFragment = new PointsFragment();
        badgesFragment = new BadgesFragment();
        // Initializing the TabLayout
        tabLayout = (TabLayout) rootView.findViewById(R.id.tabs);
        viewPager = (ViewPager) rootView.findViewById(R.id.viewpager);
        // Uses the child fragment manager, so the pages belong to this fragment rather than to the
        // activity.
        viewPager.setAdapter(new MyAdapter(getChildFragmentManager()));
        // Keeps one page on each side of the visible one alive.
        viewPager.setOffscreenPageLimit(1);
        // Posted, so the tabs are linked to the pager on a later pass of the UI thread, after
        // onResume returns.
        tabLayout.post(new Runnable() {

            @Override
            public void run() {
                tabLayout.setupWithViewPager(viewPager);
                tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

            }
        });


    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_main, menu);
        // Maps a grade to menu index grade minus 7: grade 8 checks item 1 and grade 12 checks item
        // 5, so the item order in menu_main must follow this.
        menu.getItem(grade_choosen - 7).setChecked(true);

        notificationBadgeItem = menu.findItem(R.id.notification_badge);
        View view = notificationBadgeItem.getActionView();
        toolbarNotificationBadge = (TextView) view.findViewById(R.id.notification_badge_text);
        // Runs only after both badge fields are assigned, since getNotificationCount writes to
        // them.
        getNotificationCount();

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NotificationsFragment notificationsFragment = new NotificationsFragment();
                FragmentManager mFragmentManager = getActivity().getSupportFragmentManager();
                helperObject.replaceFragment(notificationsFragment, mFragmentManager);
            }
        });
    }


    private void getNotificationCount(){

        // A positive count shows the number, so 3 shows "3"; zero or less hides both the badge
        // text and the whole menu item.
        int count = UserData.db.getNotificationCount();

        if (count > 0) {
            toolbarNotificationBadge.setText(count+"");
            toolbarNotificationBadge.setVisibility(View.VISIBLE);
            notificationBadgeItem.setVisible(true);

        } else {
            toolbarNotificationBadge.setText("");
            toolbarNotificationBadge.setVisibility(View.INVISIBLE);
            notificationBadgeItem.setVisible(false);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {


        switch (item.getItemId()) {
            case R.id.grade_8:
                gradeSelected(8, item);
                break;
            case R.id.grade_9:
                gradeSelected(9, item);
                break;
            case R.id.grade_10:
                gradeSelected(10, item);
                break;
            case R.id.grade_11:
                gradeSelected(11, item);
                break;
            case R.id.grade_12:
                gradeSelected(12, item);
                break;

            default:
                // If we got here, the user's action was not recognized.
                // Invoke the superclass to handle it.
                return super.onOptionsItemSelected(item);

        }
        // Returning true marks the grade items as handled here.
        return true;
    }

    /**
     * Tapping the checked item only unchecks it. Otherwise the item is checked, the grade is saved
     * through HelperObject, this fragment is swapped for a new TabFragment that reads the new
     * grade, and a toast such as "Welcome to Grade 10" is shown.
     */
    private void gradeSelected(int grade, MenuItem item) {
        if (item.isChecked()) {
            item.setChecked(false);
        } else {
            item.setChecked(true);
            helperObject.changeGrade(grade);
            TabFragment tabFragment = new TabFragment();
            FragmentManager mFragmentManager = getActivity().getSupportFragmentManager();
            helperObject.replaceFragment(tabFragment, mFragmentManager);
            Toast.makeText(getContext(), "Welcome to Grade " + grade
                    , Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Inner class, so it reads the four page fields of the enclosing TabFragment; any position
     * outside 0 to 3 yields null.
     */
    class MyAdapter extends FragmentPagerAdapter {

        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return homeFragment;
                case 1:
                    return leadersFragment;
                case 2:
                    return pointsFragment;
                case 3:
                    return badgesFragment;
            }
            return null;
        }

        @Override
        public int getCount() {

            return int_items;

        }


        @Override
        public CharSequence getPageTitle(int position) {

            switch (position) {
                case 0:
                    return "SUBJECTS";
                case 1:
                    return "LEADERBOARD";
                case 2:
                    return "POINTS";
                case 3:
                    return "BADGES";

            }
            return null;
        }
    }
}
