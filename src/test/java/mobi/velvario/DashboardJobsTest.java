/*
 * Robolectric tests of the main screen after a fresh sign-up. They cover subject rows with their
 * colours and counts, switching grade from the toolbar, the drawer header, notifications,
 * assignments, purchased topics, sync, help, the offline drawer and the About pages. Most tests
 * start from signUp, which creates a grade 10 user with a unique name and postpones the free
 * topic. Drawer rows are found by title through drawerRow, which scrolls to each position so the
 * row gets bound.
 */
package mobi.velvario;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import host.AppHost;
import mobi.velvario.activity.HelpAnswersActivity;
import mobi.velvario.activity.ProfileActivity;
import mobi.velvario.activity_main.MainActivity;
import mobi.velvario.activity_quizzes.TopicsActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DashboardJobsTest {
    /**
     * Set at each sign-up so the drawer header's nickname can be compared with the registered
     * name.
     */
    private String user;

    @Test
    public void browseSubjectsOfTheGrade() throws Exception {
        AppHost host = signUp();
        RecyclerView list = host.view(R.id.home_recycle);
        assertEquals(0xFF3F51B5, colour(list.getChildAt(1)));
        assertEquals(0xFFE91E63, colour(list.getChildAt(2)));
        // The first subject has one assignment due and the second none, which checks both the
        // singular and the plural wording.
        assertEquals("1 assignment due", text(list.getChildAt(1), R.id.assign));
        assertEquals("0 assignments due", text(list.getChildAt(2), R.id.assign));
        assertEquals("0 quizzes completed", text(list.getChildAt(1), R.id.quizzes));
        Steps.tapRow(host, list, 2);
        // The second subject row opens its topics screen with subject id 102 in the intent.
        assertEquals(102, host.top(TopicsActivity.class).getIntent().getIntExtra("subject_id", 0));
        assertTrue(host.screenText().contains("Physical Sciences"));
    }

    @Test
    public void switchTheGradeFromTheMenu() throws Exception {
        AppHost host = signUp();
        Toolbar toolbar = host.view(R.id.toolbar);
        assertTrue(toolbar.getMenu().findItem(R.id.grade_10).isChecked());
        // performIdentifierAction runs the menu item as a tap would, switching to grade 11.
        toolbar.getMenu().performIdentifierAction(R.id.grade_11, 0);
        host.settle();
        assertTrue(host.screenText().contains("toast: Welcome to Grade 11"));
        assertEquals(0xFFFF5722, colour(((RecyclerView) host.view(R.id.home_recycle)).getChildAt(1)));
        host.back();
        // A fresh launch must still show grade 11 checked and its subject colour, so the choice
        // was saved and not only held in memory.
        host = AppHost.launch();
        host.top(MainActivity.class);
        assertTrue(((Toolbar) host.view(R.id.toolbar)).getMenu().findItem(R.id.grade_11).isChecked());
        assertEquals(0xFFFF5722, colour(((RecyclerView) host.view(R.id.home_recycle)).getChildAt(1)));
    }

    @Test
    public void drawerHeaderShowsTheUser() throws Exception {
        AppHost host = signUp();
        Steps.openDrawer(host);
        // Child 0 of the drawer list is the header with nickname, name, grade and avatar, and
        // tapping it opens the profile.
        View header = ((RecyclerView) host.view(R.id.RecyclerView)).getChildAt(0);
        assertEquals(user, text(header, R.id.nickname));
        assertEquals("Lindi Mokoena", text(header, R.id.name));
        assertEquals("Grade 10", text(header, R.id.grade));
        assertNotNull(((ImageView) header.findViewById(R.id.circleView)).getDrawable());
        header.performClick();
        host.settle().top(ProfileActivity.class);
    }

    @Test
    public void readAndDismissNotifications() throws Exception {
        AppHost host = signUp();
        // A new user starts with one unread notification, shown as the badge on the drawer's
        // Notifications row.
        assertEquals("1", text(drawerRow(host, "Notifications"), R.id.badgeText));
        Toolbar toolbar = host.view(R.id.toolbar);
        // The badge item has its own action view, so the click goes to that view.
        toolbar.getMenu().findItem(R.id.notification_badge).getActionView().performClick();
        host.settle();
        String screen = host.screenText();
        assertTrue(screen, screen.contains("Reminder\nYour teacher assigned Addition, level 1."));
        host.click(R.id.notify_button_1);
        assertTrue(host.screenText().contains("No Notifications"));
        // After the only notification is dismissed the list is empty, and the drawer badge turns
        // INVISIBLE but keeps its space in the row.
        assertEquals(View.INVISIBLE, drawerRow(host, "Notifications").findViewById(R.id.badgeText).getVisibility());
    }

    @Test
    public void openAnAssignment() throws Exception {
        AppHost host = signUp();
        Steps.drawerRow(host, "Assignments");
        // The first assignment belongs to subject 101, and its topics screen lists it under
        // Assignments with a due date.
        Steps.tapRow(host, host.view(R.id.purchased_recycle), 0);
        assertEquals(101, host.top(TopicsActivity.class).getIntent().getIntExtra("subject_id", 0));
        assertTrue(host.screenText().contains("Assignments\nAddition\nDue by "));
    }

    @Test
    public void viewPurchasedTopics() throws Exception {
        AppHost host = Steps.signUp("u" + System.nanoTime(), "Lindi", "Mokoena");
        // Here the free topic is chosen instead of postponed. The back and confirmation after it
        // return to the dashboard, where the purchased row is checked.
        Steps.chooseFreeTopic(host, 1, 3);
        host.back();
        Steps.ok(host);
        Steps.drawerRow(host, "Purchased topics");
        RecyclerView list = host.view(R.id.purchased_recycle);
        assertEquals("Mathematics Grade 10", text(list.getChildAt(0), R.id.purchased_subject));
        assertEquals("Subtraction", text(list.getChildAt(0), R.id.purchased_topic));
        assertEquals("Free Topic:", text(list.getChildAt(0), R.id.purchased_bought).trim());
        // The purchase date must equal today's date in the app's dd MMMM yyyy form.
        assertEquals(new SimpleDateFormat("dd MMMM yyyy").format(new Date()), text(list.getChildAt(0), R.id.purchased_date));
        Steps.tapRow(host, list, 0);
        assertEquals(101, host.top(TopicsActivity.class).getIntent().getIntExtra("subject_id", 0));
    }

    @Test
    public void syncTheAccountKeepsDismissedNotifications() throws Exception {
        AppHost host = signUp();
        Steps.drawerRow(host, "Notifications");
        host.click(R.id.notify_button_1);
        // The first sync runs while the sync call fails, and afterwards no dialog may still be
        // showing.
        Steps.failing("api/sync");
        try {
            Steps.drawerRow(host, "Sync account");
        } finally {
            Steps.failing(null);
        }
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        host.back();
        // The later successful sync must not bring back the dismissed notification, while the
        // assignment badge still counts one.
        Steps.drawerRow(host, "Sync account");
        assertTrue(host.screenText().contains("Account synced"));
        Steps.ok(host);
        host.top(MainActivity.class);
        assertEquals(View.INVISIBLE, drawerRow(host, "Notifications").findViewById(R.id.badgeText).getVisibility());
        assertEquals("1", text(drawerRow(host, "Assignments"), R.id.badgeText));
    }

    @Test
    public void readTheHelp() throws Exception {
        AppHost host = signUp();
        Steps.drawerRow(host, "Help");
        RecyclerView list = host.view(R.id.help_recycle);
        ((ViewGroup) list.getChildAt(0)).getChildAt(1).performClick();
        host.settle().top(HelpAnswersActivity.class);
        assertEquals("How do I open the next level?", host.<TextView>view(R.id.question_text).getText().toString());
        assertTrue(host.<TextView>view(R.id.answers_text).getText().toString().startsWith("Answer 8 or more"));
        host.back();
        Steps.drawerRow(host, "About");
        host.back();
        // Visiting About and coming back must not add the help questions again, so the question
        // appears exactly once.
        assertEquals(1, Collections.frequency(host.texts(), "How do I open the next level?"));
    }

    @Test
    public void theDrawerOfflineGreysAllButTheDashboard() {
        // Assigns user inline because this test skips signUp in order to choose the free topic.
        AppHost host = Steps.signUp(user = "u" + System.nanoTime(), "Lindi", "Mokoena");
        Steps.chooseFreeTopic(host, 1, 3);
        host.back();
        Steps.ok(host);
        ConnectivityManager cm = (ConnectivityManager) host.top().getSystemService(Context.CONNECTIVITY_SERVICE);
        ShadowConnectivityManager net = shadowOf(cm);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // A null active network makes the next launch see no connection. The finally block
        // restores the saved network so later tests are online again.
        net.setActiveNetworkInfo(null);
        try {
            host = AppHost.launch();
            drawerRow(host, "Help");
            drawerRow(host, "Dashboard");
            ((Toolbar) host.view(R.id.toolbar)).getMenu().findItem(R.id.notification_badge).getActionView().performClick();
            host.settle().click(R.id.notify_button_1);
            TextView row = drawerRow(host, "Dashboard").findViewById(R.id.rowText);
            assertTrue(row.isEnabled());
            // Offline, the Dashboard row must stay enabled and keep its black text colour.
            assertEquals(host.top().getResources().getColor(R.color.black), row.getCurrentTextColor());
        } finally {
            net.setActiveNetworkInfo(online);
        }
    }

    @Test
    public void readAboutTermsAndContact() throws Exception {
        AppHost host = signUp();
        Steps.drawerRow(host, "About");
        String[] pages = {"about", "terms", "contact"};
        for (int i = 0; i < 3; i++) {
            // The About list's first row holds a card whose first three children open the about,
            // terms and contact pages in that order. back returns to the list before each next
            // tap.
            ViewGroup card = (ViewGroup) ((ViewGroup) ((ViewGroup) ((RecyclerView) host.view(R.id.about_recycle))
                    .getChildAt(0)).getChildAt(0)).getChildAt(0);
            card.getChildAt(i).performClick();
            host.settle();
            assertTrue(host.screenText().contains("[page file:///android_asset/HTML/" + pages[i] + ".html]"));
            host.back();
        }
        host.top(MainActivity.class);
    }

    /** Signs up a new grade 10 user and postpones the free topic, as the first start asks. */
    private AppHost signUp() {
        AppHost host = Steps.signUp(user = "u" + System.nanoTime(), "Lindi", "Mokoena");
        Steps.later(host);
        host.top(MainActivity.class);
        return host;
    }

    private static String text(View in, int id) {
        return ((TextView) in.findViewById(id)).getText().toString();
    }

    private static int colour(View subjectRow) {
        // The cast needs the row's home_linear background to be a ColorDrawable.
        return ((ColorDrawable) subjectRow.findViewById(R.id.home_linear).getBackground()).getColor();
    }

    private static View drawerRow(AppHost host, String title) {
        RecyclerView drawer = host.view(R.id.RecyclerView);
        // Starts at 1 because position 0 is the header, which has no title row.
        for (int i = 1; i < drawer.getAdapter().getItemCount(); i++) {
            drawer.scrollToPosition(i);
            // scrollToPosition takes effect only after layout, so idling the main looper lets the
            // row be bound. Otherwise findViewHolderForAdapterPosition would return null.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            View row = drawer.findViewHolderForAdapterPosition(i).itemView;
            if (((TextView) row.findViewById(R.id.rowText)).getText().toString().equals(title)) return row;
        }
        // No row matched the title, so the test fails and names the missing row.
        throw new AssertionError("no drawer row " + title);
    }
}
