package mobi.velvario;

import android.content.DialogInterface;
import android.os.SystemClock;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.net.CookieHandler;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import host.AppHost;
import mobi.velvario.activity.ChooseActivity;

/** The user's steps the job tests share, and the tests' own calls to the stand-in server. */
final class Steps {

    /** Signs up a new grade 10 account through the login screen's sign-up link; the free-topic choice comes up. */
    static AppHost signUp(String name, String first, String last) {
        AppHost host = AppHost.launch();
        host.type(R.id.login_username, name).type(R.id.login_password, "pass1234").click(R.id.link_signup);
        host.type(R.id.register_firstname, first).type(R.id.register_lastname, last).type(R.id.register_email, name + "@example.com");
        host.<Spinner>view(R.id.register_grade).setSelection(2);
        return host.click(R.id.btn_register);
    }

    /** Puts off the free-topic choice that a first login brings up over the dashboard. */
    static void later(AppHost host) {
        host.top(ChooseActivity.class);
        host.click(R.id.choose_later);
        ok(host);
    }

    /** Picks the subject and topic (positions in the two lists) as the free topic. */
    static void chooseFreeTopic(AppHost host, int subject, int topic) {
        host.<Spinner>view(R.id.spinner2).setSelection(subject);
        host.settle().<Spinner>view(R.id.spinner3).setSelection(topic);
        host.settle().click(R.id.choose_now);
    }

    /** The positive button of the dialog in front. */
    static void ok(AppHost host) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.settle();
    }

    static void openDrawer(AppHost host) {
        host.<DrawerLayout>view(R.id.drawerLayout).openDrawer(GravityCompat.START, false);
        host.settle();
    }

    /** Opens the drawer and taps the row with this title, scrolled down to if it is not in sight. */
    static void drawerRow(AppHost host, String title) {
        openDrawer(host);
        RecyclerView list = host.view(R.id.RecyclerView);
        for (int pass = 0; pass < 2; pass++) {
            for (int i = 0; i < list.getChildCount(); i++) {
                View row = list.getChildAt(i).findViewById(R.id.rowText);
                if (row instanceof TextView && title.equals(((TextView) row).getText().toString())) {
                    row.performClick();
                    host.settle();
                    return;
                }
            }
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            host.settle();
        }
        throw new AssertionError("no drawer row " + title);
    }

    /** Taps the row that shows this text (in a view of that id, 0 for any): its click listener, or a touch on its list row. */
    static void tap(AppHost host, String text, int id) {
        View v = find(host.top().getWindow().getDecorView(), text, id);
        if (v == null) throw new AssertionError("no " + text + " in " + host.screenText());
        while (!v.hasOnClickListeners() && !(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        if (v.hasOnClickListeners()) {
            v.performClick();
            host.settle();
        } else {
            RecyclerView list = (RecyclerView) v.getParent();
            tapRow(host, list, list.indexOfChild(v));
        }
    }

    /** A finger's tap on the centre of the list's child row. */
    static void tapRow(AppHost host, RecyclerView list, int child) {
        View row = list.getChildAt(child);
        tap(list, row.getLeft() + row.getWidth() / 2f, row.getTop() + row.getHeight() / 2f);
        host.settle();
    }

    static void tap(View v, float x, float y) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** The first shown TextView below v with this text (and this id, 0 for any); null if none. */
    static View find(View v, String text, int id) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString()) && v.isShown()
                && (id == 0 || v.getId() == id)) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text, id);
                if (f != null) return f;
            }
        }
        return null;
    }

    /** From now on the app's calls whose path ends with this fail as with no network; null ends that. */
    static void failing(final String path) {
        CookieHandler.setDefault(path == null ? null : new CookieHandler() {
            public Map<String, List<String>> get(URI uri, Map<String, List<String>> headers) throws IOException {
                if (uri.getPath().endsWith(path)) throw new IOException("no network");
                return Collections.emptyMap();
            }

            public void put(URI uri, Map<String, List<String>> headers) {
            }
        });
    }

    /** The billing switch of the stand-in server: tests only. */
    static void billing(String state) throws Exception {
        post("https://127.0.0.1/stub/billing", "{\"billing\":\"" + state + "\"}");
    }

    /** Ends the session on the server, as a sign-out elsewhere does. */
    static void logOutElsewhere(String token) throws Exception {
        post("https://service.example/api/user/logout", new JSONObject().put("token", token).toString());
    }

    static JSONObject post(String url, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(body.getBytes("UTF-8"));
        return new JSONObject(new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next());
    }
}
