/*
 * Robolectric tests that drive the app's screens as a user would: signing in or registering,
 * opening a subject's leaderboard, points or badges page from a dashboard tab, editing the profile
 * and choosing an avatar. Each test starts from AppHost and reaches the dashboard through signIn
 * or register, both of which end in dashboard. It then acts through the private step helpers at
 * the bottom. Results are checked on screen and, for profile changes, against the user record read
 * back from the server with the session token. Registered names carry System.nanoTime so each run
 * makes a new account.
 */
package mobi.velvario;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;


import host.AppHost;
import mobi.velvario.activity.BadgesActivity;
import mobi.velvario.activity.LeadersActivity;
import mobi.velvario.activity.PointsActivity;
import mobi.velvario.activity.ProfileActivity;
import mobi.velvario.activity_helper.AvatarActivity;
import mobi.velvario.activity_main.MainActivity;
import mobi.velvario.fragments.BadgesFragment;
import mobi.velvario.fragments.LeadersFragment;
import mobi.velvario.fragments.PointsFragment;
import mobi.velvario.helper.MyHttpURLConnection;
import mobi.velvario.objects.HelperObject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest {

    @Test
    public void leaderboardShowsTheOverallSchoolAndClassTables() throws Exception {
        AppHost host = signIn("thandi", "thandi123");
        // Dashboard tab 1 lists subjects through LeadersFragment; tapping its first row opens
        // LeadersActivity for that subject.
        openSubject(host, 1, LeadersFragment.class, R.id.leader_recycle);
        LeadersActivity leaders = host.top(LeadersActivity.class);
        TabLayout tabs = leaders.findViewById(R.id.tabs_leaders);
        assertEquals("OVERALL|YOUR SCHOOL|YOUR CLASS", titles(tabs));
        assertTrue(host.screenText().contains("Grade 10 | Mathematics"));
        StringBuilder seen = new StringBuilder();
        // Each tab is selected and settled before reading, because page reads the HTML last loaded
        // into that tab's WebView. Each piece gets a trailing bar, so three tables give "A|B|C|".
        for (int i = 0; i < 3; i++) {
            tabs.getTabAt(i).select();
            host.settle();
            seen.append(page(leaders, i)).append("|");
        }
        // Other tests' users may join the overall table below the seeded ones.
        String mine = "1 thandi 42 2 aisha 18";
        // The overall table must start with positions 1 and 2 fixed and hold the third seeded user
        // further on under any position number. The school and class tables must each equal mine
        // exactly.
        assertTrue(seen.toString(), seen.toString().matches("1 thandi 42 2 pieter 30 .*\\d+ aisha 18.*\\|" + mine + "\\|" + mine + "\\|"));
    }

    @Test
    public void leaderboardLeavesOutTheEmptySchoolAndClassTables() {
        AppHost host = register("l" + System.nanoTime()); // registered without a school
        openSubject(host, 1, LeadersFragment.class, R.id.leader_recycle);
        // With no school, the school and class tabs are left out, so one title remains.
        assertEquals("OVERALL", titles(host.top(LeadersActivity.class).findViewById(R.id.tabs_leaders)));
        host.back();
        // The reset sits in finally so that a throwing tap cannot leave the failing request
        // switched on for later steps or tests.
        Steps.failing("leaderboard");
        try {
            openSubject(host, 1, LeadersFragment.class, R.id.leader_recycle);
        } finally {
            Steps.failing(null);
        }
        // After the failed fetch the tab row still holds only OVERALL, and the test expects no
        // dialog to be left showing.
        assertEquals("OVERALL", titles(host.top(LeadersActivity.class).findViewById(R.id.tabs_leaders)));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void pointsPageOfASubject() throws Exception {
        AppHost host = signIn("aisha", "aisha123");
        openSubject(host, 2, PointsFragment.class, R.id.leader_recycle);
        host.top(PointsActivity.class);
        // (?s) lets .* span the line breaks in the screen text. The position is matched as any
        // number because users made by other tests can shift the ranking.
        assertTrue(host.screenText().matches("(?s).*Mathematics Points: 18 Position: \\d+ Quizzes completed: 0.*"));
    }

    @Test
    public void badgesPageOfASubject() {
        AppHost host = signIn("aisha", "aisha123");
        openSubject(host, 3, BadgesFragment.class, R.id.badges_recycle);
        host.top(BadgesActivity.class);
        // The badge table is read as flat text: the Addition row shows a dash under each of Basic,
        // Apply and Master for a user with no medals.
        assertTrue(host.screenText().contains("Mathematics Medals: 0 Topic Basic Apply Master Addition - - -"));
    }

    @Test
    public void editTheProfile() throws Exception {
        String name = "p" + System.nanoTime();
        AppHost host = register(name);
        Steps.drawerRow(host, "Profile");
        host.top(ProfileActivity.class);
        // The form starts filled from the account: the first name and grade given at sign-up.
        assertEquals("Lerato", text(host, R.id.edit_firstname));
        assertEquals("10", text(host, R.id.edit_grade));
        host.type(R.id.edit_firstname, "Zanele").type(R.id.edit_school, "Hillview High").type(R.id.edit_password, "newpass1");
        // pick chooses by list row, so row 2 of the province list is expected to be Gauteng and
        // row 3 of the grade list grade 11, as the server check below confirms.
        pick(host, R.id.edit_province, 2);
        pick(host, R.id.edit_grade, 3);
        save(host);
        assertTrue(host.screenText().contains("Changes saved"));
        // After saving, dashboard asserts that MainActivity is in front again before the drawer is
        // opened.
        dashboard(host);
        Steps.openDrawer(host);
        assertEquals("Zanele Dube", text(host, R.id.name));
        assertEquals("Grade 11", text(host, R.id.grade));
        // The saved values are read back from the server using the token HelperObject gives for
        // the activity in front, so the check covers more than the form's own copy.
        JSONObject kept = new JSONObject(MyHttpURLConnection.getData(
                "https://service.example/api/user?token=" + new HelperObject(host.top()).getToken()));
        assertEquals("Zanele|Hillview High|Gauteng|11", kept.getString("firstName") + "|" + kept.getString("school")
                + "|" + kept.getString("province") + "|" + kept.getInt("grade"));
        // A login with the new password must report success, which shows the password change
        // reached the server.
        assertTrue(Steps.post("https://learnhub.example/api/user/login",
                "{\"username\":\"" + name + "\",\"password\":\"newpass1\"}").getBoolean("success"));
    }

    @Test
    public void aTakenUsernameShowsTheServersReason() {
        AppHost host = register("t" + System.nanoTime());
        Steps.drawerRow(host, "Profile");
        // A seeded user already holds this username, so the save must fail.
        host.type(R.id.edit_username, "thandi");
        save(host);
        host.top(ProfileActivity.class);
        // The form stays in front, and the dialog shows the server's reason under the app's
        // heading.
        assertTrue(host.screenText().contains("Profile updated failed\nThat username is already taken"));
    }

    @Test
    public void chooseAnAvatar() throws Exception {
        AppHost host = register("a" + System.nanoTime());
        Steps.drawerRow(host, "Profile");
        host.click(R.id.image_avatar_edit);
        GridView grid = host.top(AvatarActivity.class).findViewById(R.id.gridView);
        // The grid offers six avatars. Position 3 is clicked with id 3 and is expected to set
        // person_3.png.
        assertEquals(6, grid.getCount());
        grid.performItemClick(grid.getChildAt(3), 3, 3);
        host.settle();
        // Pictures are compared by their centre pixel only: centre reads the view's bitmap, and
        // avatar decodes the asset file.
        assertEquals(avatar("person_3.png"), centre(host.<ImageView>view(R.id.image_avatar_edit)));
        save(host);
        dashboard(host);
        Steps.openDrawer(host);
        assertEquals(avatar("person_3.png"), centre(host.<ImageView>view(R.id.circleView)));
        // The server keeps the chosen grid position as avatarId, here 3.
        assertEquals(3, new JSONObject(MyHttpURLConnection.getData("https://service.example/api/user?token="
                + new HelperObject(host.top()).getToken())).getInt("avatarId"));
    }

    // ---- the user's steps ----

    private static AppHost signIn(String user, String password) {
        AppHost host = AppHost.launch();
        host.type(R.id.login_username, user).type(R.id.login_password, password).click(R.id.btn_login);
        // dashboard then requires MainActivity in front, so a failed login fails the test here.
        return dashboard(host);
    }

    private static AppHost register(String name) {
        return dashboard(Steps.signUp(name, "Lerato", "Dube"));
    }

    /** Leaves the free-topic question unanswered (Back) and lands on the dashboard. */
    private static AppHost dashboard(AppHost host) {
        // The check lets dashboard also serve accounts that already answered the question, where
        // no choose_later view exists.
        if (host.top().findViewById(R.id.choose_later) != null) host.back();
        host.top(MainActivity.class);
        return host;
    }

    /** Back on the profile form, then Yes to "Save changes". */
    private static void save(AppHost host) {
        host.back();
        Steps.ok(host);
    }

    /** Taps a drop-down field, then a row of the list that opens. */
    private static void pick(AppHost host, int id, int row) {
        AutoCompleteTextView field = host.view(id);
        // The tap at 5,5 inside the field opens its drop-down. settle lets the popup appear before
        // the application's latest ListPopupWindow is clicked at row.
        Steps.tap(field, 5, 5);
        host.settle();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestListPopupWindow().performItemClick(row);
    }

    /** Taps a dashboard tab, then the first subject of that tab's list. */
    private static void openSubject(AppHost host, int tab, Class<? extends Fragment> list, int id) {
        // Assumes the dashboard is in front. After the tab settles, every child fragment of class
        // list has row 0 of its RecyclerView tapped; if no child matches, nothing opens.
        FragmentActivity main = (FragmentActivity) host.top();
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(tab).select();
        host.settle();
        Fragment tabs = main.getSupportFragmentManager().findFragmentById(R.id.containerView);
        for (Fragment f : tabs.getChildFragmentManager().getFragments()) {
            if (list.isInstance(f)) {
                Steps.tapRow(host, f.getView().<RecyclerView>findViewById(id), 0);
            }
        }
    }

    // ---- what is on screen and on the server ----

    private static String text(AppHost host, int id) {
        return host.<TextView>view(id).getText().toString();
    }

    private static String titles(TabLayout tabs) {
        StringBuilder s = new StringBuilder();
        // Titles are joined with bars only between them, so three tabs give "A|B|C".
        for (int i = 0; i < tabs.getTabCount(); i++) s.append(i > 0 ? "|" : "").append(tabs.getTabAt(i).getText());
        return s.toString();
    }

    /** The table on the leaderboard tab in front, as text. */
    private static String page(LeadersActivity leaders, int tab) {
        ViewPager pager = leaders.findViewById(R.id.viewpager_leaders);
        // Gets the fragment at tab from the pager's adapter and reads its webview_overall view;
        // the same id is used on every tab.
        WebView web = ((Fragment) pager.getAdapter().instantiateItem(pager, tab)).getView().findViewById(R.id.webview_overall);
        // The loaded HTML is reduced to text and the header row is cut off, leaving, for example,
        // "1 name 42 2 name 18".
        return Jsoup.parse(Shadows.shadowOf(web).getLastLoadDataWithBaseURL().data).text().replace("Position Name Points ", "");
    }

    private static int centre(ImageView image) {
        Bitmap b = ((BitmapDrawable) image.getDrawable()).getBitmap();
        // Centre pixel as a packed colour int, the value avatar computes for an asset, so the two
        // can be compared with assertEquals.
        return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
    }

    private static int avatar(String file) throws Exception {
        // Decodes the avatar straight from the app's assets/avatars folder, independent of any
        // view.
        Bitmap b = BitmapFactory.decodeStream(RuntimeEnvironment.getApplication().getAssets().open("avatars/" + file));
        return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
    }
}
