package mobi.velvario;

import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.facebook.login.LoginManager;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import host.AppHost;
import mobi.velvario.activity.BuyActivity;
import mobi.velvario.activity.BuySubjectActivity;
import mobi.velvario.activity.ChooseActivity;
import mobi.velvario.activity_main.MainActivity;
import mobi.velvario.activity_quizzes.QuizActivity;
import mobi.velvario.activity_quizzes.TopicsActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PurchaseJobsTest {

    /** Signs up a fresh grade 10 account through the login screen's sign-up link. */
    private static AppHost signUp() {
        AppHost host = AppHost.launch();
        host.click(R.id.link_signup);
        String name = "u" + System.nanoTime();
        host.type(R.id.register_username, name).type(R.id.register_password, "pass1234")
                .type(R.id.register_firstname, "Lee").type(R.id.register_lastname, "Ndlovu")
                .type(R.id.register_email, name + "@mail.example");
        host.<Spinner>view(R.id.register_grade).setSelection(2);
        return host.click(R.id.btn_register);
    }

    private static void pick(AppHost host, int spinner, int position) {
        host.<Spinner>view(spinner).setSelection(position);
        host.settle();
    }

    private static void ok(AppHost host) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.settle();
    }

    private static void tap(AppHost host, int list, int row) {
        RecyclerView rv = host.view(list);
        View child = rv.getChildAt(row);
        float x = child.getLeft() + child.getWidth() / 2f, y = child.getTop() + child.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        host.settle();
    }

    private static void drawerRow(AppHost host, String title) {
        RecyclerView list = host.view(R.id.RecyclerView);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        host.settle();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i).findViewById(R.id.rowText);
            if (row instanceof TextView && title.equals(((TextView) row).getText().toString())) {
                row.performClick();
                host.settle();
                return;
            }
        }
        throw new AssertionError("no drawer row " + title);
    }

    /** The billing switch of the stand-in server: tests only. */
    private static void billing(String state) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("https://127.0.0.1/stub/billing").openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(("{\"billing\":\"" + state + "\"}").getBytes("UTF-8"));
        c.getInputStream().close();
    }

    /** The topic row showing name in the activity in front. */
    private static View row(AppHost host, String name) {
        ArrayList<View> found = new ArrayList<>();
        host.top().getWindow().getDecorView().findViewsWithText(found, name, View.FIND_VIEWS_WITH_TEXT);
        for (View v : found) {
            if (v.getId() == R.id.text_card_title && ((TextView) v).getText().toString().equals(name)) return (View) v.getParent();
        }
        throw new AssertionError("no row " + name + ": " + host.screenText());
    }

    private static boolean grey(View row) {
        return row.getBackground() instanceof ColorDrawable;
    }

    @Test
    public void chooseTheFreeTopicAfterTheFirstLogin() throws Exception {
        AppHost host = signUp();
        host.top(ChooseActivity.class);
        pick(host, R.id.spinner2, 2); // Physical Sciences
        assertFalse(host.<Button>view(R.id.choose_now).isEnabled());
        pick(host, R.id.spinner3, 2); // Charge
        host.click(R.id.choose_now);
        host.top(QuizActivity.class);
        assertTrue(host.screenText().contains("How much charge passes"));
        host.back();
        ok(host);
        host.top(MainActivity.class);
        tap(host, R.id.home_recycle, 2);
        assertFalse(grey(row(host, "Charge")));
        assertTrue(grey(row(host, "Speed")));
        host.back();
        drawerRow(host, "Purchased topics");
        assertTrue(host.screenText().contains("Charge\nFree Topic:"));
    }

    @Test
    public void chooseTheFreeTopicLaterFromTheDrawer() {
        AppHost host = signUp();
        host.click(R.id.choose_later);
        ok(host);
        host.top(MainActivity.class);
        drawerRow(host, "Choose free topic");
        assertTrue(host.screenText().contains("Choose your free topic"));
        pick(host, R.id.spinner2, 1); // Mathematics
        assertFalse(host.<Button>view(R.id.choose_now).isEnabled());
        pick(host, R.id.spinner3, 3); // Subtraction
        host.click(R.id.choose_now);
        host.top(QuizActivity.class);
        assertTrue(host.screenText().contains("Calculate"));
        host.back();
        ok(host);
        host.top(MainActivity.class);
        assertFalse(host.screenText().contains("Choose free topic"));
        tap(host, R.id.home_recycle, 1);
        assertFalse(grey(row(host, "Subtraction")));
    }

    @Test
    public void buyATopicWithAirtime() throws Exception {
        AppHost host = signUp();
        host.back(); // no free topic now
        tap(host, R.id.home_recycle, 1);
        row(host, "Large addition").performClick();
        host.settle();
        host.top(BuyActivity.class);
        host.click(R.id.btn_mobile);
        assertEquals("Fill in your email or phone number", ShadowToast.getTextOfLatestToast());
        host.type(R.id.mobile, "0821234567").click(R.id.btn_mobile);
        assertTrue(host.screenText().contains("Purchase failed\nAirtime billing is not available"));
        ok(host);
        host.top(BuyActivity.class);
        try {
            billing("paid");
            host.click(R.id.btn_mobile);
            assertTrue(host.screenText().contains("Purchase successful"));
            ok(host);
        } finally {
            billing("unpaid");
        }
        host.top(TopicsActivity.class);
        assertFalse(grey(row(host, "Large addition")));
        assertTrue(grey(row(host, "Large subtraction")));
    }

    @Test
    public void buyASubjectsRemainingTopics() throws Exception {
        AppHost host = signUp();
        host.back();
        tap(host, R.id.home_recycle, 2);
        row(host, "All topics: exam practice").performClick();
        host.settle();
        host.top(BuySubjectActivity.class);
        host.click(R.id.btn_buy_subject);
        assertEquals("Fill in your email or phone number", ShadowToast.getTextOfLatestToast());
        host.type(R.id.buy_subject_mobile, "0821234567").click(R.id.btn_buy_subject);
        assertTrue(host.screenText().contains("Purchase failed\nAirtime billing is not available"));
        ok(host);
        host.top(BuySubjectActivity.class);
        try {
            billing("paid");
            host.click(R.id.btn_buy_subject);
            assertTrue(host.screenText().contains("Purchase successful"));
            ok(host);
        } finally {
            billing("unpaid");
        }
        host.top(TopicsActivity.class);
        for (String topic : new String[]{"Speed", "Charge", "Resistance", "All topics: exam practice"}) {
            assertFalse(topic, grey(row(host, topic)));
        }
    }

    @After
    public void tearDown() {
        LoginManager.getInstance().logOut(); // the Facebook stand-in keeps its token for the JVM
        System.clearProperty("facebook.user");
    }

    @Test
    public void redeemAVoucher() throws Exception {
        String id = "" + System.nanoTime();
        System.setProperty("facebook.user", id + ",,,p" + id + "@example.com"); // no names: details needed
        AppHost host = AppHost.launch();
        host.click(R.id.login_button);
        host.click(R.id.btn_grade_selector);
        host.click(R.id.choose_later);
        ok(host);
        tap(host, R.id.home_recycle, 0);
        host.type(R.id.voucher_code_redeem, "ABCD1234").type(R.id.first_name_redeem, "Zola")
                .type(R.id.last_name_redeem, "Dube").click(R.id.redeem_button);
        assertTrue(host.screenText().contains("Voucher redeemed failed\nThat voucher is not valid"));
        ok(host);
        host.top(MainActivity.class); // the dashboard again, and no free-topic question: "later" was recorded
        assertTrue(host.screenText().contains("SUBJECTS"));
        drawerRow(host, "Redeem voucher");
        assertTrue(host.texts().contains("(Voucher code)") && !host.texts().contains("(First name)"));
        host.type(R.id.voucher_code_redeem, "WXYZ9876").click(R.id.redeem_button);
        assertTrue(host.screenText().contains("That voucher is not valid"));
        ok(host);
        host.top(MainActivity.class);
    }
}
