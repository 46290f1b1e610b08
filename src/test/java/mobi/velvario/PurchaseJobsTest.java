/*
 * Robolectric tests of how a new account gets access to topics. They cover choosing the free topic
 * at first login or later from the drawer, buying one topic or a subject's remaining topics with
 * airtime, and redeeming a voucher after a social login. Most tests sign up a fresh account and
 * walk the screens through AppHost and the shared Steps helpers. A topic row counts as locked when
 * its background is a ColorDrawable, which grey tests. Paid billing and forced request failures
 * are each switched off again in finally, so that state does not leak into later tests.
 */
package mobi.velvario;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;

import com.facebook.login.LoginManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import host.AppHost;
import mobi.velvario.activity.BuyActivity;
import mobi.velvario.activity.BuySubjectActivity;
import mobi.velvario.activity.ChooseActivity;
import mobi.velvario.activity_main.MainActivity;
import mobi.velvario.activity_quizzes.QuizActivity;
import mobi.velvario.activity_quizzes.TopicsActivity;
import mobi.velvario.helper.MyHttpURLConnection;
import mobi.velvario.objects.HelperObject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PurchaseJobsTest {

    /** Signs up a fresh grade 10 account through the login screen's sign-up link. */
    private static AppHost signUp() {
        return Steps.signUp("u" + System.nanoTime(), "Lee", "Ndlovu");
    }

    private static void pick(AppHost host, int spinner, int position) {
        // settle after setSelection lets the selection listener run, for example refilling the
        // topic spinner, before the next step.
        host.<Spinner>view(spinner).setSelection(position);
        host.settle();
    }

    /** The topic row showing name in the activity in front. */
    private static View row(AppHost host, String name) {
        // Finds the text_card_title view showing name under the front window's decor view; the row
        // is its parent.
        View v = Steps.find(host.top().getWindow().getDecorView(), name, R.id.text_card_title);
        // The error carries the whole screen text, so a missing row shows what was there instead.
        if (v == null) throw new AssertionError("no row " + name + ": " + host.screenText());
        return (View) v.getParent();
    }

    private static boolean grey(View row) {
        // A locked topic row is expected to have a plain colour background; an unlocked one has
        // some other drawable or none.
        return row.getBackground() instanceof ColorDrawable;
    }

    @Test
    public void chooseTheFreeTopicAfterTheFirstLogin() throws Exception {
        AppHost host = signUp();
        host.top(ChooseActivity.class);
        pick(host, R.id.spinner2, 2); // Physical Sciences
        // With a subject chosen but no topic, the confirm button stays disabled.
        assertFalse(host.<Button>view(R.id.choose_now).isEnabled());
        pick(host, R.id.spinner3, 2); // Charge
        host.click(R.id.choose_now);
        // Confirming starts the chosen topic's quiz at once.
        host.top(QuizActivity.class);
        assertTrue(host.screenText().contains("How much charge passes"));
        host.back();
        // Leaving the quiz asks for confirmation, which Steps.ok gives.
        Steps.ok(host);
        host.top(MainActivity.class);
        // Dashboard row 2 is the subject just chosen: its free topic is unlocked and another of
        // its topics stays grey.
        Steps.tapRow(host, host.view(R.id.home_recycle), 2);
        assertFalse(grey(row(host, "Charge")));
        assertTrue(grey(row(host, "Speed")));
        host.back();
        Steps.drawerRow(host, "Purchased topics");
        // The purchased list labels the chosen topic as the free one.
        assertTrue(host.screenText().contains("Charge\nFree Topic:"));
    }

    @Test
    public void chooseTheFreeTopicLaterFromTheDrawer() {
        AppHost host = signUp();
        Steps.later(host);
        host.top(MainActivity.class);
        Steps.drawerRow(host, "Choose free topic");
        assertTrue(host.screenText().contains("Choose your free topic"));
        pick(host, R.id.spinner2, 2); // Physical Sciences
        pick(host, R.id.spinner3, 2); // Charge
        pick(host, R.id.spinner2, 1); // Mathematics
        // Changing the subject drops the topic already picked, so the button is disabled again
        // until a topic of the new subject is chosen.
        assertFalse(host.<Button>view(R.id.choose_now).isEnabled());
        pick(host, R.id.spinner3, 3); // Subtraction
        host.click(R.id.choose_now);
        host.top(QuizActivity.class);
        assertTrue(host.screenText().contains("Calculate"));
        host.back();
        Steps.ok(host);
        host.top(MainActivity.class);
        // Once a free topic is chosen, the drawer no longer offers to choose one.
        assertFalse(host.screenText().contains("Choose free topic"));
        Steps.tapRow(host, host.view(R.id.home_recycle), 1);
        assertFalse(grey(row(host, "Subtraction")));
    }

    @Test
    public void buyATopicWithAirtime() throws Exception {
        AppHost host = signUp();
        host.back(); // no free topic now
        Steps.tapRow(host, host.view(R.id.home_recycle), 1);
        row(host, "Large addition").performClick();
        host.settle();
        host.top(BuyActivity.class);
        host.click(R.id.btn_mobile);
        // With the contact field empty, tapping buy only shows a toast.
        assertEquals("Fill in your email or phone number", ShadowToast.getTextOfLatestToast());
        host.type(R.id.mobile, "0821234567");
        // With the purchase request forced to fail, the dialog shows the heading with no server
        // reason; the reset is in finally.
        Steps.failing("user/purchase");
        try {
            host.click(R.id.btn_mobile);
        } finally {
            Steps.failing(null);
        }
        assertTrue(host.screenText().contains("Purchase failed"));
        Steps.ok(host);
        // Now the request goes through, but with billing unpaid the server's reason appears under
        // the heading.
        host.click(R.id.btn_mobile);
        assertTrue(host.screenText().contains("Purchase failed\nAirtime billing is not available"));
        Steps.ok(host);
        host.top(BuyActivity.class);
        try {
            // Only with billing set to paid does the purchase succeed. finally restores unpaid
            // even if the assertion fails.
            Steps.billing("paid");
            host.click(R.id.btn_mobile);
            assertTrue(host.screenText().contains("Purchase successful"));
            Steps.ok(host);
        } finally {
            Steps.billing("unpaid");
        }
        // After the success dialog the topic list is in front, with the bought topic unlocked and
        // its neighbour still locked.
        host.top(TopicsActivity.class);
        assertFalse(grey(row(host, "Large addition")));
        assertTrue(grey(row(host, "Large subtraction")));
    }

    @Test
    public void buyASubjectsRemainingTopics() throws Exception {
        AppHost host = signUp();
        host.back();
        Steps.tapRow(host, host.view(R.id.home_recycle), 2);
        row(host, "All topics: exam practice").performClick();
        host.settle();
        host.top(BuySubjectActivity.class);
        host.click(R.id.btn_buy_subject);
        assertEquals("Fill in your email or phone number", ShadowToast.getTextOfLatestToast());
        host.type(R.id.buy_subject_mobile, "0821234567").click(R.id.btn_buy_subject);
        assertTrue(host.screenText().contains("Purchase failed\nAirtime billing is not available"));
        Steps.ok(host);
        host.top(BuySubjectActivity.class);
        try {
            Steps.billing("paid");
            host.click(R.id.btn_buy_subject);
            assertTrue(host.screenText().contains("Purchase successful"));
            Steps.ok(host);
        } finally {
            Steps.billing("unpaid");
        }
        host.top(TopicsActivity.class);
        // Buying the subject unlocks every topic listed here, exam practice included.
        for (String topic : new String[]{"Speed", "Charge", "Resistance", "All topics: exam practice"}) {
            assertFalse(topic, grey(row(host, topic)));
        }
    }

    @After
    public void tearDown() {
        LoginManager.getInstance().logOut(); // the Facebook stand-in keeps its token for the JVM
        // Clears the identity so that a later test does not log in as this one.
        System.clearProperty("facebook.user");
    }

    @Test
    public void redeemAVoucher() throws Exception {
        String id = "" + System.nanoTime();
        // nanoTime makes the id and email unique, so each run logs in as a new social account.
        System.setProperty("facebook.user", id + ",,,p" + id + "@example.com"); // no names: details needed
        AppHost host = AppHost.launch();
        // The social login, then the grade confirmation, then deferring the free topic, brings up
        // the dashboard.
        host.click(R.id.login_button);
        host.click(R.id.btn_grade_selector);
        Steps.later(host);
        // Dashboard row 0 opens the voucher form for this account.
        Steps.tapRow(host, host.view(R.id.home_recycle), 0);
        host.type(R.id.voucher_code_redeem, "ABCD1234");
        // A code alone is not enough while the name and mobile fields are shown, so redeem stays
        // disabled.
        assertFalse(host.<Button>view(R.id.redeem_button).isEnabled());
        host.type(R.id.first_name_redeem, "Zola").type(R.id.last_name_redeem, "Dube")
                .type(R.id.mobile_redeem, "0821234567").click(R.id.redeem_button);
        assertTrue(host.screenText().contains("Voucher redeemed failed\nThat voucher is not valid"));
        // Even though the voucher is refused, the mobile number typed on the form is already
        // stored on the server.
        assertEquals("0821234567", new JSONObject(MyHttpURLConnection.getData(
                "https://service.example/api/user?token=" + new HelperObject(host.top()).getToken())).getString("mobile"));
        Steps.ok(host);
        host.top(MainActivity.class); // the dashboard again, and no free-topic question: "later" was recorded
        assertTrue(host.screenText().contains("SUBJECTS"));
        Steps.drawerRow(host, "Redeem voucher");
        // On the second visit the form asks only for the code: the code hint is shown, but the
        // first-name one is not.
        assertTrue(host.texts().contains("(Voucher code)") && !host.texts().contains("(First name)"));
        host.type(R.id.voucher_code_redeem, "WXYZ9876").click(R.id.redeem_button);
        assertTrue(host.screenText().contains("That voucher is not valid"));
        Steps.ok(host);
        host.top(MainActivity.class);
        Steps.drawerRow(host, "Redeem voucher");
        host.type(R.id.voucher_code_redeem, "WXYZ9876");
        // Forcing the redeem request to fail gives the heading with no reason; finally clears the
        // failure.
        Steps.failing("user/redeem");
        try {
            host.click(R.id.redeem_button);
        } finally {
            Steps.failing(null);
        }
        assertTrue(host.screenText().contains("Voucher redeemed failed"));
        Steps.ok(host);
        host.top(MainActivity.class);
    }
}
