/*
 * Robolectric tests of quizzes: the ten questions of a Basic-level quiz, the results page and its
 * buttons, unlocking the next level at 80%, solutions, assignments, offline quizzes, hints and a
 * thirty-question exam practice. Questions and results are HTML pages in a WebView. The tests
 * answer by calling the page's JavaScript bridge object, found through AppHost.page, and read the
 * page by parsing the HTML last loaded into the WebView. The right or wrong choice comes from
 * looking up the current question in UserData.db through the quiz activity's question_num extra.
 * Most tests start from quizAtBasic, which signs up, chooses Mathematics / Addition as the free
 * topic and opens that quiz.
 */
package mobi.velvario;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.webkit.WebView;
import android.widget.Spinner;

import android.widget.ArrayAdapter;
import android.widget.ImageView;

import org.json.JSONArray;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowWebView;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import host.AppHost;
import mobi.velvario.activity_main.MainActivity;
import mobi.velvario.activity_quizzes.QuizActivity;
import mobi.velvario.activity_quizzes.QuizTopicActivity;
import mobi.velvario.activity_quizzes.ResultsActivity;
import mobi.velvario.activity_quizzes.SolutionActivity;
import mobi.velvario.activity_quizzes.TopicsActivity;
import mobi.velvario.helper.UserData;
import mobi.velvario.info.FreeTextInfo;
import mobi.velvario.info.OptionsInfo;
import mobi.velvario.info.QuestionsPostInfo;
import mobi.velvario.info.SubjectsInfo;
import mobi.velvario.objects.HelperObject;
import mobi.velvario.objects.WebAppInterface;
import mobi.velvario.sendtoserver.SyncJsonObject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class QuizJobsTest {

    @Test
    public void takeAQuizAtBasic() {
        AppHost host = quizAtBasic(false);
        Set<Boolean> kinds = new HashSet<>();
        for (int q = 0; q < 10; q++) {
            assertTrue(host.screenText().contains("Question " + (q + 1)));
            // A question counts as multiple choice when its page has a Quiz bridge. The set must
            // end up holding both kinds.
            kinds.add(AppHost.page(web(host), "Quiz") != null);
            // Only q 3 (the fourth question) is answered wrong, and only q 1 asks for a hint
            // first.
            answer(host, q != 3, q == 1);
        }
        assertEquals(2, kinds.size());
        host.top(ResultsActivity.class);
        Document page = page(host);
        // Nine right out of ten is 90%. The rank shown must match the position stored for the
        // subject.
        assertEquals("90%", page.getElementById("score_value").text());
        SubjectsInfo maths = UserData.db.getSubject(101); // as the server answered the sync
        assertEquals(9, maths.getUserPoints());
        assertEquals("" + maths.getUserPosition(), page.getElementById("ranking_value").text());
        // At 90% the page shows the bronze medal image.
        assertEquals("file:///android_asset/Images/bronze.png", page.select("#image_bronze img").attr("src"));
        // solution_4 is the fourth question, the one answered wrong.
        assertTrue(page.getElementById("solution_4").hasClass("incorrect"));
    }

    @Test
    public void eightRightOpensTheNextLevel() {
        AppHost host = quizAtBasic(false);
        takeQuiz(host, 8);
        // Eight right is exactly 80%, so the next-level button gets the active class.
        assertTrue(page(host).getElementById("next_level").hasClass("retrybutton"));
        // On the results bridge "1" starts the next level, here level 2.
        results(host).performClick("1");
        host.settle();
        assertEquals(2, level(host));
        host.back();
        Steps.ok(host);
        // Back on the topic card, level index 1 is now enabled but index 2 is not.
        assertTrue(levels(host).isEnabled(1));
        assertFalse(levels(host).isEnabled(2));
    }

    @Test
    public void sevenRightKeepsItClosed() throws Exception {
        AppHost host = quizAtBasic(false);
        takeQuiz(host, 7);
        // Seven right is 70%, below the 80% needed, so the button is greyed.
        assertTrue(page(host).getElementById("next_level").hasClass("retrybutton_greyd_out"));
        final ResultsActivity.WebAppInterface page = results(host);
        final Throwable[] failed = new Throwable[1];
        Thread bridge = new Thread(() -> { // the page calls in on the JavaScript bridge's thread
            try {
                page.performClick("1");
            } catch (Throwable t) {
                failed[0] = t;
            }
        });
        bridge.start();
        bridge.join();
        // Anything the bridge call threw on that thread is kept in failed, so UI work done from
        // the wrong thread fails the test here instead of being lost.
        assertEquals(null, failed[0]);
        host.settle();
        assertTrue(host.screenText().contains("You have to get at least 80% to unlock the next level"));
        // up returns to the topic card, where the next level is still closed.
        up(host);
        assertFalse(levels(host).isEnabled(1));
    }

    @Test
    public void aBetterScoreOnAPassedLevelOpensNoFurther() {
        AppHost host = quizAtBasic(false);
        takeQuiz(host, 8);
        // After an 80% pass, "0" retries the same level. Nine right and one wrong then give 90%.
        results(host).performClick("0");
        host.settle();
        for (int q = 0; q < 9; q++) answer(host, true, false);
        // Offline, so no sync brings the server's levels in over the ones the results page keeps.
        shadowOf((ConnectivityManager) host.top().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        answer(host, false, false);
        up(host);
        // The better score on an already passed level opens nothing more.
        assertTrue(levels(host).isEnabled(1));
        assertFalse(levels(host).isEnabled(2));
    }

    @Test
    public void retryFromTheResults() {
        AppHost host = quizAtBasic(false);
        takeQuiz(host, 5);
        // Retrying a 50% result restarts level 1 with ten questions drawn again and no option
        // answers left from the last try.
        results(host).performClick("0");
        host.settle();
        assertEquals(1, level(host));
        assertTrue(host.screenText().contains("Question 1"));
        assertEquals(10, UserData.db.getRandomQuizes().size());
        assertEquals(0, UserData.db.getAllOptionAnswers().size());
    }

    @Test
    public void viewSolutions() {
        // With the box ticked, the test expects a solution page after every answer. Only q 0 is
        // answered wrong.
        AppHost host = quizAtBasic(true);
        for (int q = 0; q < 10; q++) {
            answer(host, q != 0, false);
            host.top(SolutionActivity.class);
            String screen = host.screenText();
            assertTrue(screen.contains("Question " + (q + 1)));
            Document page = page(host);
            assertTrue(page.getElementById("worked_solution").hasClass("solution"));
            // Only the wrong first answer shows the correct-answer block and the incorrect image.
            // Image names are compared after stripping the path.
            assertEquals(q == 0, page.getElementById("show_correct").hasClass("main"));
            assertEquals(q == 0 ? "incorrect.png" : "correct.png", page.select("#image_src img").attr("src").replaceAll(".*/", ""));
            // The stored solution, with its HTML tags removed, must appear in the screen text.
            assertTrue(screen.contains(UserData.db.getRandomQuizes().get(q).getSol().replaceAll("<[^>]*>", "")));
            // "1" on the solution bridge goes on to the next question; after the tenth the test
            // expects the results.
            solution(host).performClick("1");
            host.settle();
        }
        host.top(ResultsActivity.class);
        // "2" on the results reopens the solutions from question 1.
        results(host).performClick("2");
        host.settle();
        host.top(SolutionActivity.class);
        assertTrue(host.screenText().contains("Question 1"));
        assertTrue(page(host).getElementById("show_correct").hasClass("main"));
    }

    @Test
    public void doAnAssignment() {
        AppHost host = laterChosen();
        Steps.drawerRow(host, "Assignments");
        Steps.tap(host, "Mathematics", 0);
        Steps.tap(host, "Addition", R.id.ass_text_card_title);
        // The topic is fetched first, so host.log is expected to record DownloadTopicActivity
        // starting before the quiz.
        assertTrue(host.log().contains("start DownloadTopicActivity"));
        assertEquals(1, level(host));
        takeQuiz(host, 8);
        up(host);
        // An 80% pass marks the first assignment complete, and its row's completeness dot is drawn
        // from circle_green.
        assertTrue(UserData.db.getAllAssignments().get(0).getHasCompleted());
        View row = Steps.find(host.top(TopicsActivity.class).getWindow().getDecorView(), "Addition", R.id.ass_text_card_title);
        ImageView dot = ((View) row.getParent().getParent()).findViewById(R.id.ass_completeness);
        assertEquals(R.drawable.circle_green, shadowOf(dot.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void aQuizTakenOffline() {
        AppHost host = quizAtBasic(false);
        // Nine answers are given online; the network goes only for the tenth, so the results are
        // built offline.
        for (int q = 0; q < 9; q++) answer(host, true, false);
        ConnectivityManager cm = (ConnectivityManager) host.top().getSystemService(Context.CONNECTIVITY_SERVICE);
        ShadowConnectivityManager net = shadowOf(cm);
        NetworkInfo online = cm.getActiveNetworkInfo();
        net.setActiveNetworkInfo(null);
        // Only log entries made after this point are searched, so an earlier LoadDataActivity
        // start cannot count.
        int before = host.log().size();
        answer(host, true, false);
        assertFalse(host.log().subList(before, host.log().size()).contains("start LoadDataActivity"));
        Document page = page(host);
        assertEquals("100%", page.getElementById("score_value").text());
        // Ten right gives 100%, and the rank is replaced with No connection.
        assertEquals("No connection", page.getElementById("ranking_value").text());
        assertTrue(page.getElementById("offline").hasClass("offline"));
        // The saved network info is restored before the manual Sync account, which must bring the
        // points to 10.
        net.setActiveNetworkInfo(online);
        up(host);
        host.back().back();
        Steps.drawerRow(host, "Sync account");
        Steps.ok(host);
        assertEquals(10, UserData.db.getSubject(101).getUserPoints());
    }

    /** A hint asked for is kept with the answer, multiple choice and free text, and sent as used. */
    @Test
    public void aHintAskedForIsKeptAndSent() throws Exception {
        AppHost host = quizAtBasic(false);
        // quiz_log_id ties the stored answers to this attempt.
        int log = host.top(QuizActivity.class).getIntent().getIntExtra("quiz_log_id", 0);
        boolean free = false;
        // Hints are asked on every answer until a free-text question has been answered or nine are
        // done, so both kinds are covered if a free-text one comes within nine.
        for (int q = 0; q < 9 && !free; q++) {
            free = AppHost.page(web(host), "FreeTextQuiz") != null;
            answer(host, true, true);
        }
        List<QuestionsPostInfo> stored = UserData.db.getQuestionsFromQuizID(log);
        JSONArray sent = null;
        // The sync object is built from the database. The last quiz entry that has questions is
        // taken as this attempt's.
        JSONArray quizzes = new SyncJsonObject(host.top()).getSyncObject().getJSONArray("quizzes");
        for (int i = 0; i < quizzes.length(); i++) {
            if (quizzes.getJSONObject(i).getJSONArray("questions").length() > 0) sent = quizzes.getJSONObject(i).getJSONArray("questions");
        }
        // Every stored answer is sent, each stored with usedHint 1 and sent with usedHint true.
        assertEquals(stored.size(), sent.length());
        for (int i = 0; i < stored.size(); i++) {
            assertEquals(1, stored.get(i).getUsedHint());
            assertTrue(sent.getJSONObject(i).getBoolean("usedHint"));
        }
    }

    @Test
    public void examPractice() throws Exception {
        AppHost host = laterChosen();
        Steps.tap(host, "Mathematics", 0);
        Steps.tap(host, "All topics: exam practice", R.id.text_card_title);
        // The subject must be bought before exam practice opens; billing is paid only around this
        // click.
        host.type(R.id.buy_subject_mobile, "0821234567");
        try {
            Steps.billing("paid");
            host.click(R.id.btn_buy_subject);
            Steps.ok(host);
        } finally {
            Steps.billing("unpaid");
        }
        Steps.tap(host, "All topics: exam practice", R.id.text_card_title);
        // The tap after buying fetches the subject's topics, leaving ten downloaded.
        assertEquals(10, UserData.db.getAllDownloadedTopics().size());
        Steps.tap(host, "All topics: exam practice", R.id.text_card_title);
        host.click(R.id.subject_button_1);
        // Exam practice is timed: the page has a timer element and a script using setInterval.
        assertTrue(page(host).getElementById("timeTaken").hasClass("timer"));
        assertTrue(html(host).contains("setInterval"));
        // Thirty questions, each at level 4. Answering 21 right gives 70%, which the page greets
        // with Excellent!, and question 30 is marked incorrect.
        for (int q = 0; q < 30; q++) {
            assertEquals(4, level(host));
            answer(host, q < 21, false);
        }
        host.top(ResultsActivity.class);
        Document page = page(host);
        assertEquals("70%", page.getElementById("score_value").text());
        assertEquals("Excellent!", page.getElementById("score_try_again").text());
        assertTrue(page.getElementById("solution_30").hasClass("incorrect"));
    }

    // ---- helpers

    private static AppHost signUp() {
        return Steps.signUp("q" + System.nanoTime(), "Sam", "Dube");
    }

    private static AppHost laterChosen() {
        AppHost host = signUp();
        Steps.later(host);
        return host;
    }

    private static AppHost quizAtBasic(boolean solutions) {
        AppHost host = freeTopicChosen();
        openTopic(host, "Addition");
        // chkIos is ticked before button_1 starts the quiz.
        if (solutions) host.click(R.id.chkIos);
        return host.click(R.id.button_1);
    }

    /** Answers the ten questions, the first right ones correctly. */
    private static void takeQuiz(AppHost host, int right) {
        for (int q = 0; q < 10; q++) answer(host, q < right, false);
        host.top(ResultsActivity.class);
    }

    private static ResultsActivity.WebAppInterface results(AppHost host) {
        // On the results page, the object registered under the name Quiz is cast to the results
        // bridge.
        return (ResultsActivity.WebAppInterface) AppHost.page(web(host), "Quiz");
    }

    private static SolutionActivity.WebAppInterface solution(AppHost host) {
        return (SolutionActivity.WebAppInterface) AppHost.page(web(host), "QuizSolution");
    }

    /** The level list of the topic's quiz card. */
    private static ArrayAdapter<?> levels(AppHost host) {
        // Read from the level spinner's adapter; the tests use isEnabled per position to see which
        // levels are open.
        return (ArrayAdapter<?>) host.top(QuizTopicActivity.class).<Spinner>findViewById(R.id.spinner1).getAdapter();
    }

    private static int questionId(AppHost host) {
        // The question_num extra indexes the drawn questions in getRandomQuizes. The id found
        // there picks that question's options or inputs.
        return UserData.db.getRandomQuizes().get(host.top(QuizActivity.class).getIntent().getIntExtra("question_num", 0)).getID();
    }

    /** A fresh grade 10 account that chose Mathematics / Addition as its free topic, back on the dashboard. */
    private static AppHost freeTopicChosen() {
        AppHost host = signUp();
        // Choosing starts the topic's quiz, which Back and OK then leave at once.
        Steps.chooseFreeTopic(host, 1, 1);
        host.top(QuizActivity.class);
        host.back();
        Steps.ok(host);
        host.top(MainActivity.class);
        return host;
    }

    /** Dashboard subject row, then the topic's row in TopicsActivity. */
    private static void openTopic(AppHost host, String topic) {
        Steps.tap(host, "Mathematics", 0);
        Steps.tap(host, topic, R.id.text_card_title);
        host.top(QuizTopicActivity.class);
    }

    private static WebView web(AppHost host) {
        return host.top().findViewById(R.id.quiz_webview);
    }

    private static Document page(AppHost host) {
        return Jsoup.parse(html(host));
    }

    private static int level(AppHost host) {
        return host.top(QuizActivity.class).getIntent().getIntExtra("level", 0);
    }

    private static void up(AppHost host) {
        // Sends the Home item straight to the activity in front, as the toolbar's up arrow would.
        host.top().onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        host.settle();
    }

    private static String html(AppHost host) {
        // The HTML last passed to loadDataWithBaseURL, taken from the WebView's shadow.
        return ((ShadowWebView) org.robolectric.shadow.api.Shadow.extract(web(host))).getLastLoadDataWithBaseURL().data;
    }

    /** Answers the question in front through its page, right or wrong, asking for the hint first if told. */
    private static void answer(AppHost host, boolean right, boolean hint) {
        // The id is read before any bridge call, while question_num still points at the question
        // shown.
        int id = questionId(host);
        WebAppInterface mc = (WebAppInterface) AppHost.page(web(host), "Quiz");
        WebAppInterface free = (WebAppInterface) AppHost.page(web(host), "FreeTextQuiz");
        // The hint goes to whichever bridge the page has.
        if (hint) (mc != null ? mc : free).wasHintUsed("true");
        if (mc != null) {
            List<OptionsInfo> options = UserData.db.getOptionsFromQuizID(id);
            int pick = 0;
            while ((options.get(pick).getIsCorrect() == 1) != right) pick++;
            mc.performClick("" + pick);
        } else {
            // Free-text answers go to showToast as a JSON array with one object per input, for
            // example [{"id_0":"17","free_0":"12"}]. A wrong answer is the word wrong.
            StringBuilder json = new StringBuilder("[");
            List<FreeTextInfo> inputs = UserData.db.getInputsFromQuizID(id);
            for (int i = 0; i < inputs.size(); i++) {
                FreeTextInfo in = inputs.get(i);
                // The first accepted answer of the input.
                String text = HelperObject.convertStringToArray(in.getAnswers())[0];
                // Case as the question says: a case-insensitive answer is typed in capitals.
                text = !right ? "wrong" : in.getCaseSensitive() ? text : text.toUpperCase();
                json.append(i > 0 ? "," : "").append("{\"id_").append(i).append("\":\"").append(in.getID())
                        .append("\",\"free_").append(i).append("\":\"").append(text).append("\"}");
            }
            free.showToast(json.append("]").toString());
        }
        host.settle();
    }
}
