package mobi.velvario.activity_quizzes;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;

import java.io.IOException;
import java.util.List;

import mobi.velvario.R;
import mobi.velvario.activity_main.MainActivity;
import mobi.velvario.helper.UserData;
import mobi.velvario.info.FreeTextInfo;
import mobi.velvario.info.MultiChoiceInfo;
import mobi.velvario.info.OptionsInfo;
import mobi.velvario.info.QuizInfo;
import mobi.velvario.info.QuizViewInfo;
import mobi.velvario.info.SubjectsInfo;
import mobi.velvario.info.TopicsInfo;
import mobi.velvario.objects.CreateWebView;
import mobi.velvario.objects.HelperObject;
import mobi.velvario.objects.WebAppInterface;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * Shows one question of a quiz. It fills an HTML template from assets with the question, options
 * or text inputs, hint and grade line. The result is handed to a WebView, and a JavaScript
 * interface reports the answer back.
 */
public class QuizActivity extends AppCompatActivity {

    private int subject_id;
    private int level;
    private int topic_id;
    private String subject_name;
    private String topic_name;
    private String color;
    private Element hint;
    private Element free_text_div;
    private Element show_hint;
    private Element button_element_1;
    private Element button_element_2;
    private Element button_element_3;
    private Element button_element_4;
    private Element grade_html;
    private Elements question;
    private Document doc;
    private Document doc_desc;
    private Document doc_button_1;
    private Document doc_button_2;
    private Document doc_button_3;
    private Document doc_button_4;
    private Elements question_body;
    private int quizLogID;
    private int question_num;
    private String quiz_desc;
    private Long time;
    private View color_bar;
    private Long startTime;
    private String grade;
    private int showSolution;
    private List<OptionsInfo> options;
    private List<FreeTextInfo> free_text;
    private List<MultiChoiceInfo> answers_list;
    private List<QuizInfo> quizes;
    private String quiz_hint;
    private int quiz_id;
    private int isFree;
    private String fullHtml;
    /**
     * ** Quiz Structure **
     * Each question consists of:
     * - questionDesc
     * - options (A, B, C, D)
     * - hint
     * - quiz_log_id of quiz
     * - quiz_id of quiz
     * - correct answer
     */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quize_view);

        // Time is kept in whole seconds, so 1700000000123 ms becomes 1700000000.
        this.startTime = System.currentTimeMillis() / 1000; // The time this quiz is started
        // setActionbar must run before setValues, because setValues colours color_bar, which is
        // assigned in setActionbar.
        setActionbar();
        setValues();


        // question_num is a zero-based index into this list, so the list must hold more than
        // question_num entries.
        quizes = UserData.db.getRandomQuizes();
        quiz_id = quizes.get(question_num).getID();
        quiz_hint = quizes.get(question_num).getHint();
        quiz_desc = quizes.get(question_num).getDesc();
        options = UserData.db.getOptionsFromQuizID(quiz_id);
        // An empty option list marks a free text question; any options at all select the multiple
        // choice layout.
        if (options.size() == 0)
        {
            // THIS IS FOR FREE TEXT QUESTIONS
            setJSoupDocFreeText();
            setHTMLText();

            QuizViewInfo quizViewInfo = new QuizViewInfo(topic_id, subject_id, level, showSolution, quizLogID, question_num);

            WebView webView = (WebView) findViewById(R.id.quiz_webview);
            // Android exposes the interface only to pages loaded after this call, so it is
            // registered ahead of viewCreated. Page script reaches it under the name
            // "FreeTextQuiz".
            webView.addJavascriptInterface(new WebAppInterface(this, quizViewInfo, time, startTime, quiz_id), "FreeTextQuiz");
            CreateWebView createWebView = new CreateWebView(this, webView, showSolution, level, fullHtml, time, false);
            createWebView.viewCreated();
        }
        else
        {
            // THIS IS FOR MULTIPLE CHOICE QUESTON
            options.get(0).getIsCorrect();
            options.get(1).getIsCorrect();
            options.get(2).getIsCorrect();
            options.get(3).getIsCorrect();

            setJSoupDoc();
            setButtonHTML();
            setHTMLText();

            QuizViewInfo quizViewInfo = new QuizViewInfo(topic_id, subject_id, level, showSolution, quizLogID, question_num);

            WebView webView = (WebView) findViewById(R.id.quiz_webview);
            // The multiple choice page reaches this interface under the name "Quiz".
            webView.addJavascriptInterface(new WebAppInterface(this, quizViewInfo,
                    time, startTime, quiz_id), "Quiz");
            CreateWebView createWebView = new CreateWebView(this, webView, showSolution, level, fullHtml, time, false);
            createWebView.viewCreated();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // release references in Javascript Interface
        WebView webView = (WebView) findViewById(R.id.quiz_webview);
        webView.removeJavascriptInterface("Quiz");
        webView.removeJavascriptInterface("FreeTextQuiz");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Update the current time in seconds
        // startTime is replaced on every resume, and onResume also runs right after onCreate. So
        // it holds the time of the latest resume, not of the first start.
        this.startTime = System.currentTimeMillis() / 1000;
    }

    private void setActionbar() {
        // Set the toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Color actionbar
        color_bar = findViewById(R.id.color_bar_quiz_activity);
    }

    private void setValues() {
        Intent intent = getIntent();
        // Missing extras default to 0, so question_num 0 shows the first question.
        topic_id = intent.getIntExtra("topic_id",0); // The topic id and subject id of the quiz
        subject_id = intent.getIntExtra("subject_id",0);
        level = intent.getIntExtra("level", 0); // What level this quiz is
        question_num = intent.getIntExtra("question_num", 0); // The question number within this quiz
        showSolution = intent.getIntExtra("show_solution", 0); // Whether this quiz is done or not
        quizLogID = intent.getIntExtra("quiz_log_id", 0);
        time = intent.getLongExtra("time", 0);
        isFree = intent.getIntExtra("isFree", 0);

        // Color
        SubjectsInfo subjectsInfo = UserData.db.getSubject(subject_id); // Retrieve subject info
        subject_name = subjectsInfo.getName(); // Get name of subject
        color = subjectsInfo.getColour(); // Get colour of the subject
        // Color.parseColor throws IllegalArgumentException if the subject colour is not a
        // recognised colour string.
        color_bar.setBackgroundColor(Color.parseColor(color));// Set colour

        // Name
        TopicsInfo topicsInfo = UserData.db.getTopic(topic_id); // Get the topic
        topic_name = topicsInfo.getName(); // Get name of topic

        // Grade
        grade = subjectsInfo.getGrade() + ""; // Retrieve grade

        doc = null;
        doc_desc = null;
    }

    /**
     * Needs doc, question, question_body, hint and grade_html from setJSoupDoc or
     * setJSoupDocFreeText.
     * fullHtml is taken last, so every edit above it is included.
     */
    private void setHTMLText() {
        // Parsing and taking the body HTML turns the stored description into a fragment that fits
        // inside the template.
        doc_desc = Jsoup.parse(quiz_desc);
        String question_title = "Question " + String.valueOf(question_num+1); // Add 1 because num starts at 0
        String html_text = doc_desc.body().html();
        question.get(0).text(question_title);

        // Time
        Element timer = doc.getElementById("timeTaken");

        // Add the separator
        Elements separator = doc.getElementsByClass("separator");
        separator.attr("style", "background-color: " + color);

        // Only level 4 gets the "Exam practice" title and a visible timer. Every other level shows
        // the topic name and hides the timer.
        if (level == 4) {
            getSupportActionBar().setTitle("Exam practice");
            grade_html.text("Grade " + grade + "  |  " + subject_name).wrap("<br>"); // This is the grade view
            timer.removeClass("timer_hidden"); // Unhide the timer
            timer.addClass("timer");
        } else {
            getSupportActionBar().setTitle(topic_name);
            grade_html.text("Grade " + grade + "  |  " + subject_name).wrap("<br>"); // This is the grade view
            timer.removeClass("timer"); // Hide the timer
            timer.addClass("timer_hidden");
        }
        // Hint
        hint.html(quiz_hint);

        // Replaces the content of every element with class "question" in the template.
        question_body.html(html_text);
        fullHtml = doc.html();
    }

    /**
     * Fills the template elements with ids "1" to "4" in option order, so option 0 goes into
     * button "1".
     */
    private void setButtonHTML() {
        String button_1_string = options.get(0).getText();
        String button_2_string = options.get(1).getText();
        String button_3_string = options.get(2).getText();
        String button_4_string = options.get(3).getText();

        doc_button_1 = Jsoup.parse(button_1_string);
        doc_button_2 = Jsoup.parse(button_2_string);
        doc_button_3 = Jsoup.parse(button_3_string);
        doc_button_4 = Jsoup.parse(button_4_string);

        String button_1 = doc_button_1.body().html();
        String button_2 = doc_button_2.body().html();
        String button_3 = doc_button_3.body().html();
        String button_4 = doc_button_4.body().html();

        button_element_1.html(button_1);
        button_element_2.html(button_2);
        button_element_3.html(button_3);
        button_element_4.html(button_4);
    }

    /**
     * This parses the HTML, checks type of device to ensure scaling
     */
    private void setJSoupDoc() {
        // Only mdpi and hdpi, meaning density from 1.0 up to below 2.0, use the Normal template.
        // Every other bucket, ldpi included, uses Large. A density of 2.625 maps to "xhdpi" and so
        // to Large.
        String type = getDensityName(this);

        switch (type) {
            case "ldpi":
                loadHTML("HTML/Large/tpl_question.html");
                break;
            case "mdpi":
                loadHTML("HTML/Normal/tpl_question.html");
                break;
            case "hdpi":
                loadHTML("HTML/Normal/tpl_question.html");
                break;
            case "xhdpi":
                loadHTML("HTML/Large/tpl_question.html");

                break;
            case "xxhdpi":
                loadHTML("HTML/Large/tpl_question.html");

                break;
            case "xxxhdpi":
                loadHTML("HTML/Large/tpl_question.html");

                break;
            default:
                loadHTML("HTML/Large/tpl_question.html");
        }
        hint = doc.getElementById("hint");
        show_hint = doc.getElementById("show_hint_id");

        question = doc.getElementsByClass("heading"); // This is the question view
        question_body = doc.getElementsByClass("question"); // This is the main question view
        grade_html = doc.getElementById("grade"); // This is the grade view

        button_element_1 = doc.getElementById("1"); // This is the first button view
        button_element_2 = doc.getElementById("2"); // This is the second button view
        button_element_3 = doc.getElementById("3"); // This is the third button view
        button_element_4 = doc.getElementById("4"); // This is the fourth button view

        // Set the hint text to seen/unseen
        if (!quiz_hint.equals("")) {
            show_hint.removeClass("showhint_hidden");
            show_hint.addClass("showhint");
        } else {
            show_hint.removeClass("showhint");
            show_hint.addClass("showhint_hidden");
        }
    }

    /**
     * Thresholds are checked from highest to lowest, so each density lands in the highest bucket
     * it reaches. For example, 1.5 gives "hdpi" and 0.75 gives "ldpi".
     */
    private static String getDensityName(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        if (density >= 4.0) {
            return "xxxhdpi";
        }
        if (density >= 3.0) {
            return "xxhdpi";
        }
        if (density >= 2.0) {
            return "xhdpi";
        }
        if (density >= 1.5) {
            return "hdpi";
        }
        if (density >= 1.0) {
            return "mdpi";
        }
        return "ldpi";
    }

    /**
     * This is a helper function for loading the HTML file into doc
     * @param loc   The location of the file in assets
     */
    private void loadHTML(String loc) {
        try {
            // On IOException the stack trace is printed and doc keeps its previous value. After
            // setValues that value is null.
            doc = Jsoup.parse(getAssets().open(loc), "UTF-8", "http://example.com/");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * This is a helper function for loading the HTML file into doc
     * @param loc   The location of the file in assets
     */
    private void loadFreeHTML(String loc) {
        try {
            doc = Jsoup.parse(getAssets().open(loc), "UTF-8", "http://example.com/");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void setJSoupDocFreeText() {
        String type = getDensityName(this);

        switch (type) {
            case "ldpi":
                loadFreeHTML("HTML/Large/tpl_free_text_question.html");
                break;
            case "mdpi":
                loadFreeHTML("HTML/Normal/tpl_free_text_question.html");
                break;
            case "hdpi":
                loadFreeHTML("HTML/Normal/tpl_free_text_question.html");
                break;
            case "xhdpi":
                loadFreeHTML("HTML/Large/tpl_free_text_question.html");

                break;
            case "xxhdpi":
                loadFreeHTML("HTML/Large/tpl_free_text_question.html");

                break;
            case "xxxhdpi":
                loadFreeHTML("HTML/Large/tpl_free_text_question.html");

                break;
            default:
                loadFreeHTML("HTML/Large/tpl_free_text_question.html");

        }
        hint = doc.getElementById("hint");
        show_hint = doc.getElementById("show_hint_id");

        question = doc.getElementsByClass("heading"); // This is the question view
        question_body = doc.getElementsByClass("question"); // This is the main question view
        grade_html = doc.getElementById("grade"); // This is the grade view
        free_text_div = doc.getElementById("free_div"); // This is the free text container

        // Set the hint text to seen/unseen
        if (!quiz_hint.equals("")) {
            show_hint.removeClass("showhint_hidden");
            show_hint.addClass("showhint");
        } else {
            show_hint.removeClass("showhint");
            show_hint.addClass("showhint_hidden");
        }

        // For each text input one div
        free_text = UserData.db.getInputsFromQuizID(quiz_id); // Get the input labels
        for (FreeTextInfo answ: free_text) {
            // Create a new input
            String p_html = "<p style='text-align:center;'><input class='textbox' " +
                    "type='text' id='free' value='' placeholder='[[INPUT LABEL]]' /></p>";

            Document doc_free = Jsoup.parse(p_html);
            Element input = doc_free.getElementById("free");
            // The template id "free" is replaced by the answer's own id. This way each appended
            // input has a distinct id the page can read back.
            input.attr("id", "" + answ.getID());
            input.attr("placeholder", answ.getLabel());

            // Add that new element to the DOM
            free_text_div.append(doc_free.html());
        }
    }

    /**
     * This counts the correct answers and raises the level by one when more than 7 are correct
     * and fewer than 3 levels of the topic are unlocked.
     * @return As int the level the user is currently on
     */
    public int getLevel() {
        int count = 0;
        int newLevel = level;

        answers_list = UserData.db.getAllOptionAnswers();

        // Get the list of unlocked levels for the topic
        new HelperObject(this);
        TopicsInfo topic_done = UserData.db.getTopic(topic_id);
        String unlockedLevels = topic_done.getUnlockLevel();
        String[] levelsUnlocked = HelperObject.convertStringToArray(unlockedLevels);

        for (MultiChoiceInfo mc: answers_list) {
            if (mc.getIsCorrect() == 1) {
                count ++;
            }
        }

        if (count > 7) {
            if (levelsUnlocked.length < 3) {
                newLevel ++;
            }
        }

        return newLevel;
    }

    /**
     * Override the back button to confirm that the user wants to quit the quiz
     */
    @Override
    public void onBackPressed() {
        AlertDialog.Builder alertQuit = new AlertDialog.Builder(this);
        alertQuit.setTitle("Quit quiz");
        alertQuit.setMessage("Are you sure you want to quit the quiz?");
        alertQuit.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                // A free view returns to MainActivity. FLAG_ACTIVITY_CLEAR_TOP clears any
                // activities above an existing MainActivity in the task.
                if (isFree == 1) // This is a free view
                {
                    Intent intent = new Intent(QuizActivity.this, MainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                } else {
                    // Otherwise the quiz closes and the previous screen shows again.
                    finish();
                }
            }
        });
        // "No" and tapping outside only dismiss the dialog, so the quiz stays open.
        alertQuit.setNegativeButton("No", null);
        alertQuit.setCancelable(true);
        alertQuit.create().show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No menu items are inflated; returning true just keeps the menu callback enabled.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Home/Up button asks for confirmation before quitting the quiz
        switch (item.getItemId()) {
            case android.R.id.home:
                AlertDialog.Builder alertQuit = new AlertDialog.Builder(this);
                alertQuit.setTitle("Quit quiz");
                alertQuit.setMessage("Are you sure you want to quit the quiz?");
                alertQuit.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        if (isFree == 1) // This is a free view
                        {
                            Intent intent = new Intent(QuizActivity.this, MainActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            finish();
                        } else {
                            finish();
                        }
                    }
                });
                alertQuit.setNegativeButton("No", null);
                alertQuit.setCancelable(true);
                alertQuit.create().show();
                // break falls through to return true, marking the Up press as handled.
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }
}
