/*
 * Drives the app end to end under Robolectric through AppHost: each test signs up a fresh grade 10
 * account, opens Mathematics, and buys, downloads, reads or plays topics. It then checks the
 * screen text, the rows' icons and UserData.db. Buying first sets the server's billing to paid
 * through Steps.billing, and unpaid() sets it back after every test so the next one starts unpaid.
 * Each action is followed by host.settle(), so the work it posts has run before the next
 * assertion. The private helpers find rows by their shown text and read icons as drawable resource
 * ids through Robolectric shadows.
 */
package mobi.velvario;

import android.app.ProgressDialog;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

import host.AppHost;
import mobi.velvario.activity_helper.DownloadTopicActivity;
import mobi.velvario.activity_quizzes.QuizActivity;
import mobi.velvario.activity_quizzes.QuizTopicActivity;
import mobi.velvario.activity_quizzes.ResultsActivity;
import mobi.velvario.activity_quizzes.TheoryActivity;
import mobi.velvario.activity_quizzes.TheoryRowActivity;
import mobi.velvario.activity_quizzes.TopicsActivity;
import mobi.velvario.helper.UserData;
import mobi.velvario.info.FreeTextInfo;
import mobi.velvario.info.OptionsInfo;
import mobi.velvario.info.TopicsInfo;
import mobi.velvario.objects.HelperObject;
import mobi.velvario.objects.WebAppInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TopicJobsTest {

    @After
    public void unpaid() throws Exception {
        Steps.billing("unpaid");
    }

    /**
     * Checks the three sections the Mathematics list shows: assignments with a due date, topics to
     * buy, and whole-subject practice. It then pulls to refresh, and the sync replaces the
     * adapter, the spinner stops and the text stays the same.
     */
    @Test
    public void topicsListShowsAssignmentTopicsAndRefreshesOnPull() throws Exception {
        AppHost host = signUp(true);
        TopicsActivity topics = openMaths(host);
        String screen = host.screenText();
        assertTrue(screen, screen.contains("Assignments\nAddition\nDue by "));
        assertTrue(screen, screen.contains("Click on a topic to buy it for R5\nAddition\nLarge addition"));
        assertTrue(screen, screen.contains("Sharing equally\nAll topics: exam practice"));
        // A topic not yet bought shows the buy icon.
        assertEquals(R.drawable.buy, icon(row(host, "Long division")));

        RecyclerView list = topics.findViewById(R.id.cardList_topics);
        RecyclerView.Adapter<?> before = list.getAdapter();
        pullDown(host, topics.findViewById(R.id.swipeContainer));
        assertNotSame(before, list.getAdapter()); // set by the sync's answer
        assertFalse(topics.<SwipeRefreshLayout>findViewById(R.id.swipeContainer).isRefreshing());
        // The rebuilt list must show exactly the rows it showed before the pull.
        assertEquals(screen, host.screenText());
    }

    /**
     * Follows one bought topic from download to opening: the tap runs DownloadTopicActivity, which
     * downloads and unzips the topic and finishes, and a second tap opens the topic's quiz screen.
     */
    @Test
    public void downloadBoughtTopicThenOpenIt() throws Exception {
        AppHost host = signUp(true);
        openMaths(host);
        buy(host, "Subtraction");
        assertEquals(R.drawable.download, icon(row(host, "Subtraction")));
        tap(host, "Subtraction");
        assertTrue(host.log().contains("finish DownloadTopicActivity"));
        // The latest dialog is DownloadTopic's ProgressDialog; it reaches 100 only once every byte
        // of a known content length is read, and UnZipTask has dismissed it by now.
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals(100, progress.getProgress());
        assertFalse(progress.isShowing());
        assertEquals(36, UserData.db.getTopicQuizCount(122));
        assertEquals(2, UserData.db.getAllTheoryFromTopicID(122).size());
        // Once downloaded, the topic's icon turns from download to white.
        assertEquals(R.drawable.white, icon(row(host, "Subtraction")));
        tap(host, "Subtraction");
        assertEquals("Subtraction", host.top(QuizTopicActivity.class).getSupportActionBar().getTitle());
    }

    /**
     * Buys a topic, then ends its session on the server so the stored token is refused:
     * DownloadTopic gets JSON instead of a zip, toasts its reason and finishes, and no topic is
     * stored.
     */
    @Test
    public void refusedDownloadTellsTheUserAndLeavesTheRow() throws Exception {
        AppHost host = signUp(true);
        TopicsActivity topics = openMaths(host);
        buy(host, "Subtraction");
        // The session ends on the server (signed out elsewhere); the stored token is refused.
        Steps.logOutElsewhere(new HelperObject(topics).getToken());
        tap(host, "Subtraction");
        assertTrue(host.log().contains("finish DownloadTopicActivity"));
        host.top(TopicsActivity.class);
        // The toast text is the reason field of the server's JSON answer.
        assertTrue(host.screenText().endsWith("toast: invalid token"));
        assertTrue(UserData.db.getAllDownloadedTopics().isEmpty());
        assertEquals(R.drawable.download, icon(row(host, "Subtraction")));
    }

    /**
     * Buys a whole subject by mobile number and downloads all its topics with one tap on the
     * practice row, then does the same for a second subject whose topics are all still missing.
     */
    @Test
    public void downloadAllMissingTopicsOfASubject() throws Exception {
        AppHost host = signUp(true);
        openMaths(host);
        Steps.billing("paid");
        tap(host, "All topics: exam practice");
        host.type(R.id.buy_subject_mobile, "0820000009").click(R.id.btn_buy_subject);
        Steps.ok(host);
        assertEquals(R.drawable.download, icon(row(host, "All topics: exam practice")));
        tap(host, "All topics: exam practice");
        host.top(TopicsActivity.class);
        List<TopicsInfo> maths = UserData.db.getTopicsFromSubject(101);
        assertEquals(10, UserData.db.getAllDownloadedTopics().size());
        for (TopicsInfo t : maths) {
            assertEquals(36, UserData.db.getTopicQuizCount(t.getID()));
            assertEquals("About " + t.getName(), UserData.db.getAllTheoryFromTopicID(t.getID()).get(0).getName());
            assertEquals(R.drawable.white, icon(row(host, t.getName())));
        }
        // With every topic of the subject downloaded, the practice row shows no icon.
        assertEquals(0, icon(row(host, "All topics: exam practice")));
        // A second subject: its own topics are missing, though ten others are downloaded.
        host.back();
        Steps.tapRow(host, host.view(R.id.home_recycle), 2);
        tap(host, "All topics: exam practice");
        host.type(R.id.buy_subject_mobile, "0820000009").click(R.id.btn_buy_subject);
        Steps.ok(host);
        assertEquals(R.drawable.download, icon(row(host, "All topics: exam practice")));
        tap(host, "All topics: exam practice");
        host.top(TopicsActivity.class);
        // The total grows from 10 to 13, so the second tap fetched three topics.
        assertEquals(13, UserData.db.getAllDownloadedTopics().size());
        assertEquals(0, icon(row(host, "All topics: exam practice")));
    }

    /**
     * Opens the theory list of a downloaded topic and steps through its two pages with the page's
     * own Previous and Next buttons.
     */
    @Test
    public void readTheoryPagesWithPreviousAndNext() throws Exception {
        AppHost host = signUp(true);
        openMaths(host);
        buy(host, "Subtraction");
        tap(host, "Subtraction");
        tap(host, "Subtraction");
        host.click(R.id.button_2);
        host.top(TheoryActivity.class);
        assertTrue(host.screenText().contains("Theory\nAbout Subtraction\nWorked example"));
        tap(host, "About Subtraction");
        String page = host.screenText();
        assertTrue(page, page.contains("About Subtraction Grade 10 | Subtraction This topic drills subtracting whole numbers."));
        WebView web = host.top(TheoryRowActivity.class).findViewById(R.id.theory_webview);
        // The shadow keeps the HTML last given to loadDataWithBaseURL; Jsoup parses it to read the
        // buttons' classes, which mark Previous off and Next on for the first page.
        Document html = Jsoup.parse(((ShadowWebView) Shadow.extract(web)).getLastLoadDataWithBaseURL().data);
        assertTrue(html.getElementById("previous").hasClass("button_unselected") && html.getElementById("next").hasClass("button_selected"));
        pageButton(host, "0");
        assertEquals(page, host.screenText());
        pageButton(host, "1");
        page = host.screenText();
        // The worked example's numbers change, so only its form is matched, with the − sign the
        // page uses.
        assertTrue(page, page.matches("(?s).*Worked example Grade 10 \\| Subtraction Calculate \\d+ − \\d+\\. \\d+ − \\d+ = \\d+.*"));
        pageButton(host, "0");
        assertTrue(host.screenText().contains("About Subtraction Grade 10 | Subtraction This topic"));
        host.back();
        host.top(TheoryActivity.class);
    }

    /**
     * Answers the first ten questions of the chosen free topic rightly, then opens Addition's quiz
     * screen and checks its progress card: a bronze medal only, and only the basic arc differs
     * from arc_0_0.
     */
    @Test
    public void progressCardShowsMedalsAndArcsOfScores() throws Exception {
        AppHost host = signUp(false);
        Steps.chooseFreeTopic(host, 1, 1);
        for (int q = 0; q < 10; q++) answerRight(host);
        host.top(ResultsActivity.class);
        host.back();
        openMaths(host);
        tap(host, "Addition");
        QuizTopicActivity topic = host.top(QuizTopicActivity.class);
        RecyclerView cards = topic.findViewById(R.id.quiz_recycle);
        cards.scrollToPosition(2);
        host.settle();
        assertEquals(R.drawable.bronze, icon(topic.findViewById(R.id.bronze)));
        assertNull(topic.<ImageView>findViewById(R.id.silver).getDrawable());
        assertNull(topic.<ImageView>findViewById(R.id.gold).getDrawable());
        assertEquals(R.drawable.arc_0_10, icon(topic.findViewById(R.id.basic)));
        assertEquals(R.drawable.arc_0_0, icon(topic.findViewById(R.id.apply)));
        assertEquals(R.drawable.arc_0_0, icon(topic.findViewById(R.id.master)));
    }

    /** Registers a fresh grade 10 account; later: the free topic is put off, back on the dashboard. */
    private static AppHost signUp(boolean later) {
        // nanoTime gives each run its own username, so repeated runs sign up different names.
        AppHost host = Steps.signUp("u" + System.nanoTime(), "Lee", "Ndlovu");
        if (later) Steps.later(host);
        return host;
    }

    private static TopicsActivity openMaths(AppHost host) {
        RecyclerView list = host.view(R.id.home_recycle);
        // Row 1 of the home list must show Mathematics before it is tapped.
        View row = list.getChildAt(1);
        assertTrue(Steps.find(row, "Mathematics", 0) != null);
        Steps.tapRow(host, list, 1);
        return host.top(TopicsActivity.class);
    }

    /** With billing paid, buys one topic from its grey row. */
    private static void buy(AppHost host, String topic) throws Exception {
        // Billing is set to paid first so the purchase goes through; the confirmation dialog's OK
        // then returns to the topics list.
        Steps.billing("paid");
        tap(host, topic);
        host.type(R.id.mobile, "0820000009").click(R.id.btn_mobile);
        Steps.ok(host);
        host.top(TopicsActivity.class);
    }

    /** A finger's pull down the list. */
    private static void pullDown(AppHost host, View swipe) throws Exception {
        float x = swipe.getWidth() / 2f;
        long t = SystemClock.uptimeMillis();
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 20, 0));
        // The finger goes down at y 20 and moves in twenty steps of 40 up to y 800, 10 ms apart,
        // which is far enough for the layout to start refreshing.
        for (int y = 40; y <= 800; y += 40) {
            swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + y / 4, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 250, MotionEvent.ACTION_UP, x, 800, 0));
        // On a device the spinner's animation, run as frames are drawn, ends by calling the listener.
        assertTrue(((SwipeRefreshLayout) swipe).isRefreshing());
        // mListener is private, so the listener is read by reflection and called by hand.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        host.settle();
    }

    /** Answers the question in front rightly through its page. */
    private static void answerRight(AppHost host) {
        WebView web = host.top(QuizActivity.class).findViewById(R.id.quiz_webview);
        // The question in front is the entry of getRandomQuizes at the activity's question_num
        // extra.
        int id = UserData.db.getRandomQuizes().get(host.top().getIntent().getIntExtra("question_num", 0)).getID();
        WebAppInterface mc = (WebAppInterface) AppHost.page(web, "Quiz");
        // A page that registered the Quiz interface is multiple choice; otherwise it is free text
        // and answers through FreeTextQuiz.
        if (mc != null) {
            List<OptionsInfo> options = UserData.db.getOptionsFromQuizID(id);
            // The pick is the index of the first option with isCorrect 1; if none has it, get runs
            // off the list and the test fails.
            int pick = 0;
            while (options.get(pick).getIsCorrect() != 1) pick++;
            mc.performClick("" + pick);
        } else {
            // The answer goes in as JSON naming the input and its first accepted answer: for input
            // 5 and answer 12 it is [{"id_0":"5","free_0":"12"}].
            FreeTextInfo in = UserData.db.getInputsFromQuizID(id).get(0);
            ((WebAppInterface) AppHost.page(web, "FreeTextQuiz")).showToast("[{\"id_0\":\"" + in.getID() + "\",\"free_0\":\""
                    + HelperObject.convertStringToArray(in.getAnswers())[0] + "\"}]");
        }
        host.settle();
    }

    /** The page's Previous ("0") or Next ("1") button. */
    private static void pageButton(AppHost host, String which) throws Exception {
        // The page's Quiz object is reached only as an Object, so performClick is called by
        // reflection; setAccessible lets the call through even if that class is not public.
        Object quiz = AppHost.page(host.top(TheoryRowActivity.class).findViewById(R.id.theory_webview), "Quiz");
        Method click = quiz.getClass().getMethod("performClick", String.class);
        click.setAccessible(true);
        click.invoke(quiz, which);
        host.settle();
    }

    /** The clickable row that shows text. */
    private static View row(AppHost host, String text) {
        // A card title is preferred, so a row is found by its title even when the same text
        // appears elsewhere; any shown text is the fallback.
        View v = Steps.find(host.top().getWindow().getDecorView(), text, R.id.text_card_title);
        if (v == null) v = Steps.find(host.top().getWindow().getDecorView(), text, 0);
        if (v == null) throw new AssertionError("no row " + text + ": " + host.screenText());
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        return v;
    }

    private static void tap(AppHost host, String text) {
        row(host, text).performClick();
        // settle lets the work the click posted run before the caller asserts.
        host.settle();
    }

    /** The drawable resource of the row's icon (or of the ImageView itself); 0 for none. */
    private static int icon(View v) {
        ImageView image = v instanceof ImageView ? (ImageView) v : v.findViewById(R.id.completeness);
        // getCreatedFromResId gives the resource id the drawable was loaded from, so icons compare
        // as R.drawable values.
        return image.getDrawable() == null ? 0 : shadowOf(image.getDrawable()).getCreatedFromResId();
    }
}
