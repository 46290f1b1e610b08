/*
 * Robolectric tests that drive the account screens through AppHost and Steps: password and
 * Facebook login, registration, grade choice, password reset, contacting support, resuming a
 * session and logging out. Most tests end by opening the dashboard drawer and looking for the
 * expected grade, name and username. Server calls are captured by installing a CookieHandler, and
 * account state is checked through the userId, token and randomhash files in the app's files
 * directory.
 */
package mobi.velvario;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.facebook.login.LoginManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.net.CookieHandler;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import host.AppHost;
import mobi.velvario.activity.ContactActivity;
import mobi.velvario.activity.GradeSelectorActivity;
import mobi.velvario.activity.ProfileActivity;
import mobi.velvario.activity_main.ForgotPasswordActivity;
import mobi.velvario.activity_main.LoginActivity;
import mobi.velvario.activity_main.MainActivity;
import mobi.velvario.activity_main.RegisterActivity;
import mobi.velvario.helper.UserData;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    /**
     * The default CookieHandler and system properties are shared by the whole JVM, so they are
     * reset after each test. Otherwise one test's call recording or Facebook account would leak
     * into the next test.
     */
    @After
    public void tearDown() {
        CookieHandler.setDefault(null);
        LoginManager.getInstance().logOut(); // the Facebook stand-in keeps its token for the JVM
        System.clearProperty("facebook.user");
    }

    @Test
    public void logInWithUsernameAndPassword() throws Exception {
        AppHost host = AppHost.launch();
        host.type(R.id.login_username, "demo").type(R.id.login_password, "dem");
        assertFalse(host.<Button>view(R.id.btn_login).isEnabled());
        // Recording starts only here, so the list holds just the calls that the login tap
        // triggers.
        List<String> calls = recordCalls();
        host.type(R.id.login_password, "demo1234").click(R.id.btn_login);
        File files = host.top().getFilesDir();
        // read returns the whole file with nothing trimmed, so the file must hold exactly "1".
        assertEquals("1", read(new File(files, "userId")));
        assertTrue(new File(files, "token").length() > 0 && new File(files, "randomhash").exists());
        // containsAll ignores order and extra calls. The assertion message prints the full list
        // when one of the login, subjects, user or sync calls is missing.
        assertTrue(calls.toString(), calls.containsAll(Arrays.asList("learnhub.example/api/user/login",
                "learning.example/api/subjects", "service.example/api/user", "service.example/api/sync")));
        // Postpones the free topic offered at first start, which leaves the dashboard on top.
        Steps.later(host);
        assertDashboard(host, "Grade 10", "Demo Learner", "demo");
    }

    @Test
    public void wrongPasswordShowsTheServersReason() {
        AppHost host = AppHost.launch();
        host.type(R.id.login_username, "demo").type(R.id.login_password, "wrong1").click(R.id.btn_login);
        host.top(LoginActivity.class);
        assertTrue(host.screenText().contains("Invalid username or password"));
    }

    @Test
    public void registerFromTheSignUpLink() throws Exception {
        // The nanoTime suffix gives each run a fresh username, so registration never collides with
        // an account made by an earlier run.
        String name = "u" + System.nanoTime();
        AppHost host = AppHost.launch();
        host.type(R.id.login_username, name).type(R.id.login_password, "secret1").click(R.id.link_signup);
        host.top(RegisterActivity.class);
        // The sign-up link copies the username and password typed on the login screen into the
        // registration form.
        assertEquals(name, host.<TextView>view(R.id.register_username).getText().toString());
        assertEquals("secret1", host.<TextView>view(R.id.register_password).getText().toString());
        host.type(R.id.register_firstname, "Lerato").type(R.id.register_lastname, "Dube")
                .type(R.id.register_email, name + "@example.com");
        // Index 3 gives grade 11 here. Index 1 at the grade selector gives grade 9, and its
        // untouched default gives grade 8.
        host.<Spinner>view(R.id.register_grade).setSelection(3); // grade 11
        host.click(R.id.btn_register);
        Steps.later(host);
        assertDashboard(host, "Grade 11", "Lerato Dube", name);
        // ShadowDialog keeps every dialog shown during the test, so a progress dialog that was
        // never dismissed fails this loop.
        for (Dialog d : ShadowDialog.getShownDialogs()) assertFalse("a loader stays over the dashboard", d.isShowing());
    }

    @Test
    public void registerWhileTheSubjectListFailsToLoad() {
        // The subject list fails only during sign-up, because the finally block resets failing to
        // null. The dashboard must still open afterwards.
        Steps.failing("api/subjects");
        AppHost host;
        try {
            host = Steps.signUp("s" + System.nanoTime(), "Sam", "Dlamini");
        } finally {
            Steps.failing(null);
        }
        Steps.later(host);
        host.top(MainActivity.class);
    }

    @Test
    public void registerWithATakenUsernameStaysOnTheForm() {
        AppHost host = AppHost.launch();
        host.click(R.id.link_signup);
        host.type(R.id.register_username, "thandi").type(R.id.register_password, "secret1")
                .type(R.id.register_firstname, "T").type(R.id.register_lastname, "M").type(R.id.register_email, "t@example.com");
        host.click(R.id.btn_register);
        host.top(RegisterActivity.class);
        assertTrue(host.screenText().contains("That username is already taken"));
    }

    @Test
    public void pickAGradeAtTheFirstLogin() throws Exception {
        AppHost host = AppHost.launch();
        // This account has no grade yet, so login goes to the grade selector instead of the
        // dashboard.
        host.type(R.id.login_username, "newbie").type(R.id.login_password, "newbie123").click(R.id.btn_login);
        host.top(GradeSelectorActivity.class);
        host.back(); // not now: the login screen is usable again
        host.top(LoginActivity.class);
        for (Dialog d : ShadowDialog.getShownDialogs()) assertFalse("a loader covers the login screen", d.isShowing());
        // The login fields still hold the typed credentials, so a second tap logs in again and
        // returns to the selector.
        host.click(R.id.btn_login);
        host.top(GradeSelectorActivity.class);
        host.<Spinner>view(R.id.grade_selector_spinner).setSelection(1); // grade 9
        host.click(R.id.btn_grade_selector);
        Steps.later(host);
        assertDashboard(host, "Grade 9", "New Learner", "newbie");
    }

    @Test
    public void logInWithFacebookTwiceReachesTheSameAccount() throws Exception {
        // A fresh id per run creates a new Facebook account every time. The property carries id,
        // first name, last name and email, separated by commas, and the username becomes "fb" plus
        // the id.
        String id = "" + System.nanoTime();
        System.setProperty("facebook.user", id + ",Sipho,Nkosi,sipho" + id + "@example.com");
        List<String> calls = recordCalls();
        AppHost host = AppHost.launch();
        host.click(R.id.login_button);
        assertTrue(calls.toString(), calls.contains("learnhub.example/api/user/facebook/login"));
        host.top(GradeSelectorActivity.class); // a new Facebook account has no grade yet
        host.click(R.id.btn_grade_selector);
        Steps.later(host);
        assertDashboard(host, "Grade 8", "Sipho Nkosi", "fb" + id);
        // The second Facebook login skips the grade selector and must end with the same user id,
        // which shows the existing account was found and not created again.
        String userId = read(new File(host.top().getFilesDir(), "userId"));
        logOut(host);
        host.click(R.id.login_button);
        assertDashboard(host, "Grade 8", "Sipho Nkosi", "fb" + id);
        assertEquals(userId, read(new File(host.top().getFilesDir(), "userId")));
    }

    @Test
    public void resetAPassword() throws Exception {
        List<String> calls = recordCalls();
        AppHost host = AppHost.launch();
        tapLink(host, R.id.forgot_password);
        host.top(ForgotPasswordActivity.class);
        // An address without a domain suffix keeps the reset button disabled.
        host.type(R.id.recover_email, "demo@example");
        assertFalse(host.<Button>view(R.id.btn_reset_password).isEnabled());
        host.type(R.id.recover_email, "nobody@example.com").click(R.id.btn_reset_password);
        assertTrue(host.screenText().contains("Password reset failed"));
        // The failure message is confirmed before the form is used again with a known address.
        Steps.ok(host);
        host.type(R.id.recover_email, "demo@example.com").click(R.id.btn_reset_password);
        assertTrue(calls.toString(), calls.contains("learnapp.example/api/user/password/forgot"));
        assertTrue(host.screenText().contains("Please check your email for instructions to reset your password."));
    }

    @Test
    public void contactSupportFromForgotPasswordAndAbout() throws Exception {
        AppHost host = AppHost.launch();
        tapLink(host, R.id.forgot_password);
        tapLink(host, R.id.no_email);
        assertContactPage(host);
        // The Up action is delivered straight to the activity's menu handler. settle lets that
        // screen change finish before back returns to the login screen.
        host.top().onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        host.settle().back();
        host.type(R.id.login_username, "thandi").type(R.id.login_password, "thandi123").click(R.id.btn_login);
        Steps.later(host);
        // After login the same contact page is reached a second way, from the drawer's About page.
        Steps.drawerRow(host, "About");
        Steps.tap(host, "Contact Us", 0);
        assertContactPage(host);
    }

    @Test
    public void resumeASession() throws Exception {
        AppHost host = AppHost.launch();
        host.type(R.id.login_username, "aisha").type(R.id.login_password, "aisha123").click(R.id.btn_login);
        Steps.later(host);
        SharedPreferences sync = host.top().getSharedPreferences("xkit.sync", 0); // last synced 10 minutes ago
        // commit writes synchronously, so the backdated timestamp is stored before the next launch
        // reads it.
        sync.edit().putLong("sync.timestamp", sync.getLong("sync.timestamp", 0) - 600).commit();
        List<String> calls = recordCalls();
        AppHost again = AppHost.launch();
        // A launch with the stored token must not fall back to the login screen. The validate and
        // sync calls show the session was checked and refreshed.
        assertFalse(again.log().toString(), again.log().contains("start LoginActivity"));
        assertTrue(calls.toString(), calls.containsAll(Arrays.asList("server.example/api/user/token/validate", "service.example/api/sync")));
        assertDashboard(again, "Grade 10", "Aisha Patel", "aisha");
        // Once the token is invalidated on the server, the next launch must end on the login
        // screen.
        Steps.logOutElsewhere(read(new File(host.top().getFilesDir(), "token")));
        AppHost.launch().top(LoginActivity.class);
    }

    @Test
    public void logOutFromTheProfileMenu() throws Exception {
        AppHost host = AppHost.launch();
        host.type(R.id.login_username, "pieter").type(R.id.login_password, "pieter123").click(R.id.btn_login);
        Steps.later(host);
        File files = host.top().getFilesDir();
        String token = read(new File(files, "token"));
        // The token is checked directly against the server, apart from the app. It is valid before
        // logout and rejected after, while the token file is gone and UserData.db is null.
        assertTrue(validate(token));
        logOut(host);
        assertFalse(new File(files, "token").exists());
        assertEquals(null, UserData.db);
        assertFalse(validate(token));
    }

    // ---- helpers

    private static void assertDashboard(AppHost host, String... texts) {
        // Each text must appear somewhere in the screen text with the drawer open, and a failure
        // message includes the whole screen.
        host.top(MainActivity.class);
        Steps.openDrawer(host);
        String screen = host.screenText();
        assertTrue(screen, screen.contains("SUBJECTS"));
        for (String t : texts) assertTrue(t + " in " + screen, screen.contains(t));
    }

    private static void logOut(AppHost host) {
        // Logs out from the Profile screen's menu, confirms the prompt with Steps.ok and requires
        // the login screen on top.
        Steps.drawerRow(host, "Profile");
        host.top(ProfileActivity.class).onOptionsItemSelected(new RoboMenuItem(R.id.logout));
        Steps.ok(host);
        host.top(LoginActivity.class);
    }

    private static void assertContactPage(AppHost host) {
        WebView page = host.top(ContactActivity.class).findViewById(R.id.contact_webview);
        // The contact screen must have loaded the bundled HTML asset, checked through the WebView
        // shadow's last loaded URL.
        assertEquals("file:///android_asset/HTML/contact.html", shadowOf(page).getLastLoadedUrl());
        assertTrue(host.screenText().contains("Contact Us"));
    }

    private static void tapLink(AppHost host, int id) {
        // Calls onClick on the first ClickableSpan in the view's text. The text must be Spanned
        // and hold at least one such span, otherwise the cast or the array index throws.
        TextView v = host.view(id);
        ((Spanned) v.getText()).getSpans(0, v.length(), ClickableSpan.class)[0].onClick(v);
        host.settle();
    }

    private static String read(File f) throws IOException {
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
    }

    private static boolean validate(String token) throws Exception {
        // Posts a JSON body with the token and returns the answer's success flag.
        return Steps.post("https://server.example/api/user/token/validate", new JSONObject().put("token", token).toString())
                .getBoolean("success");
    }

    /** The host + path of every call the app makes that gets an answer. */
    private static List<String> recordCalls() {
        // A synchronized list, because requests made on background threads add to it while the
        // test thread reads it.
        final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
        // HttpURLConnection hands each response's headers to the default handler's put, so put
        // runs once per answered request and records host plus path without the query. get returns
        // no cookies, so requests go out unchanged.
        CookieHandler.setDefault(new CookieHandler() {
            public Map<String, List<String>> get(URI uri, Map<String, List<String>> headers) {
                return Collections.emptyMap();
            }

            public void put(URI uri, Map<String, List<String>> headers) {
                calls.add(uri.getHost() + uri.getPath());
            }
        });
        return calls;
    }
}
