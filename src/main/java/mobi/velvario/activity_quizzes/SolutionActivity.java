/*
 * Shows the result of one answered quiz question as an HTML page in a WebView, then moves the user
 * on. onCreate reads the intent extras and loads the quiz list, the answer options and the
 * free-text inputs from UserData.db. setCorrectImages then parses a density-dependent asset
 * template into doc and works out isCorrect. setHTMLText fills that same doc with headings, the
 * user's answer, the correct answer and the worked solution, and serialises it to fullHtml. The
 * page calls back through the QuizSolution JavaScript bridge, which starts either the next
 * question or the results flow, depending on q_num and level.
 */
package mobi.velvario.activity_quizzes;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import java.io.IOException;
import java.util.List;

import mobi.velvario.R;
import mobi.velvario.activity_helper.LoadDataActivity;
import mobi.velvario.helper.UserData;
import mobi.velvario.info.FreeTextAnswersInfo;
import mobi.velvario.info.FreeTextInfo;
import mobi.velvario.info.MultiChoiceInfo;
import mobi.velvario.info.OptionsInfo;
import mobi.velvario.info.QuizInfo;
import mobi.velvario.info.QuizViewInfo;
import mobi.velvario.info.SubjectsInfo;
import mobi.velvario.info.TopicsInfo;
import mobi.velvario.objects.CreateWebView;
import mobi.velvario.objects.HelperObject;
import mobi.velvario.objects.StartQuiz;
import mobi.velvario.sync_helper.SendSync;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class SolutionActivity extends AppCompatActivity{
    /**
     * Jsoup tree of the answer template. It stays null until loadHTML succeeds, so every method
     * that reads it must run after setCorrectImages.
     */
    private Document doc = null;
    String fullHtml;
    /**
     * All of these are read from the intent in setValues, and a missing extra gives 0. answer_int
     * is used as an index into both quiz and answers_list.
     */
    private int topic_id, subject_id, answer_int, level, quiz_id, quizLogID;
    /**
     * q_num decides in performClick whether another question follows. showSolution picks the
     * "_next" template variant and controls the worked-solution separator.
     */
    int q_num, question_id, showSolution;
    private Long time;
    private View color_bar;
    private List<MultiChoiceInfo> answers_list;
    private List<QuizInfo> quiz;
    Element worked_solution;
    WebView webView;
    /**
     * Starts at 1 and is only narrowed by setCorrectImages. showCorrectAnswer reads it afterwards
     * to decide whether the correct-answer block is shown.
     */
    int isCorrect = 1;
    private List<FreeTextAnswersInfo> answers_free_text_list;

    /*
    *
    * The class which handles the creation of the solution view
    * Calls other classes to create the view, webview and start next quiz
    * Displays all data
    *
    */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quize_view);
        setActionbar();
        setValues();

        // The quiz list must be loaded before quiz_id is read and before setHTMLText and
        // showWorkedSolution, which search it by ID.
        quiz = UserData.db.getRandomQuizes();
        quiz_id = quiz.get(answer_int).getID();
        answers_list = UserData.db.getAllOptionAnswers();
        // Free-text inputs for this quiz. An empty text in the first entry is how the code tells a
        // multiple-choice answer from a free-text one.
        answers_free_text_list = UserData.db.getInputFromQuestionIdPost(quiz_id);

        // Order matters here: setCorrectImages loads doc and sets isCorrect, and setHTMLText and
        // showCorrectAnswer depend on both.
        setCorrectImages();
        setHTMLText();

        WebView webView = (WebView) findViewById(R.id.quiz_webview);

        // Registers the bridge under the name "QuizSolution" so the page's script can call
        // WebAppInterface.performClick.
        webView.addJavascriptInterface(new WebAppInterface(this), "QuizSolution");

        // Hands the finished fullHtml to CreateWebView, so setHTMLText must have run first.
        CreateWebView createWebView = new CreateWebView(this, webView, showSolution, level, fullHtml, time, true);
        createWebView.viewCreated();

    }

    /**
     * For level 4 the next question's topic comes from the quiz entry at index q_num. Other levels
     * keep the current topic_id.
     */
    private void showNextQuestion(){
        int new_topic_id;

        if(level == 4){new_topic_id = quiz.get(q_num).getTopicID();}
        else{new_topic_id = topic_id;}

        QuizViewInfo quizViewInfo = new QuizViewInfo(new_topic_id, subject_id, level,
                showSolution, quizLogID, q_num);
        StartQuiz startQuiz = new StartQuiz(this, quizViewInfo, time);
        startQuiz.getQuizToStart();
    }

    /**
     * Ends the quiz. With a network connection it clears the sync state and routes through
     * LoadDataActivity; without one it opens ResultsActivity directly, using the user position
     * stored locally for the subject.
     */
    private void showResults(){

        int new_topic_id;
        if(level == 4){new_topic_id = quiz.get(q_num).getTopicID();}
        else{new_topic_id = topic_id;}

        HelperObject helperObject = new HelperObject(this);

        if(helperObject.isNetworkAvailable()){
            //If has network, load data from online and then results activity
            SendSync.clearSync(this);
            Intent intent_load = new Intent(this, LoadDataActivity.class);
            // The two targets use different extra keys: "question_num" and "time" here,
            // "question_number" and "timer" for ResultsActivity. LoadDataActivity also gets
            // topic_id rather than new_topic_id.
            intent_load.putExtra("is_quiz", true);
            intent_load.putExtra("topic_id", topic_id);
            intent_load.putExtra("subject_id", subject_id);
            intent_load.putExtra("level", level);
            intent_load.putExtra("question_num", q_num);
            intent_load.putExtra("show_solution", showSolution);
            intent_load.putExtra("time", time);
            startActivity(intent_load);
        }
        else {
            //Get user position and then load results activity
            SubjectsInfo subject = UserData.db.getSubject(subject_id);
            int userPos = subject.getUserPosition();

            Intent intent = new Intent(this, ResultsActivity.class);
            intent.putExtra("topic_id", new_topic_id);
            intent.putExtra("subject_id", subject_id);
            intent.putExtra("question_number", q_num);
            intent.putExtra("level", level);
            intent.putExtra("show_solution", showSolution);
            intent.putExtra("timer", time);
            intent.putExtra("userPosition", userPos);
            startActivity(intent);
        }
    }

    /**
     * Copies the launching intent's extras into fields. Every int falls back to 0, and time falls
     * back to 0L, when its extra is absent.
     */
    private void setValues(){
        Intent intent = getIntent();
        topic_id = intent.getIntExtra("topic_id", 0);
        answer_int = intent.getIntExtra("answer", 0);
        subject_id = intent.getIntExtra("subject_id", 0);
        level = intent.getIntExtra("level", 0);
        q_num = intent.getIntExtra("question_number", 0);
        question_id = intent.getIntExtra("question_id", 0);
        showSolution = intent.getIntExtra("show_solution", 0);
        quizLogID = intent.getIntExtra("quiz_log_id", 0);
        time = intent.getLongExtra("time", 0);
    }

    private void setActionbar(){
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // setSupportActionBar above installs the toolbar that getSupportActionBar returns here.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        color_bar = findViewById(R.id.color_bar_quiz_activity);
    }

    /**
     * Fills the template in this order: subject colour on the colour bar and separators, grade and
     * title line, question number, then the correct answer and worked solution. It then writes the
     * question text and the user's answer and serialises doc into fullHtml.
     */
    private void setHTMLText(){
        SubjectsInfo subjectsInfo = UserData.db.getSubject(subject_id);
        String subject_name = subjectsInfo.getName();
        String grade = ""+subjectsInfo.getGrade();
        String color = subjectsInfo.getColour();
        // Color.parseColor throws IllegalArgumentException if the stored colour string cannot be
        // parsed.
        color_bar.setBackgroundColor(Color.parseColor(color));

        TopicsInfo topic_by_id = UserData.db.getTopic(topic_id);
        String topic_name = topic_by_id.getName();
        String html_string = null;

        // The question text is found by matching this quiz ID against quiz. If several entries
        // match, the last one wins; if none does, html_string stays null.
        int answer_quiz_id = answers_list.get(answer_int).getQuizID();

        for(QuizInfo q: quiz){
            if(q.getID() == answer_quiz_id){
                html_string =q.getDesc();
            }
        }

        Elements separator = doc.getElementsByClass("separator");
        separator.attr("style", "background-color: "+color);

        Element question_heading = doc.getElementById("question_heading");
        Element your_answer = doc.getElementById("answer");
        worked_solution = doc.getElementById("worked_solution");
        Element question_asked = doc.getElementById("question_asked");
        Elements grade_html = doc.getElementsByClass("grade");

        // Level 4 is exam practice, so the grade line shows the subject name instead of the topic
        // name.
        if(level == 4){
            getSupportActionBar().setTitle("Exam practice");
            grade_html.get(0).text("Grade " + grade + "  |  " + subject_name).wrap("<br>");
        }
        else {
            getSupportActionBar().setTitle(topic_name);
            grade_html.get(0).text("Grade " + grade + "  |  " + topic_name).wrap("<br>");
        }

        // Parsing the description and taking body().html() keeps only its body content, without
        // any surrounding html or head wrapper.
        Document doc_desc = Jsoup.parse(html_string);
        String html_text = doc_desc.body().html();

        // answer_int is zero-based, so answer index 0 is shown as "Question 1".
        question_heading.text("Question "+String.valueOf(answer_int+1));

        String answer_string = "";
        // Free-text answers are joined with a trailing space after each, so inputs "3" and "x"
        // give "3 x ". Otherwise the text of the selected multiple-choice option is used. This
        // expects answers_free_text_list to hold at least one entry.
        if(!answers_free_text_list.get(0).getText().equals("")){
            for(FreeTextAnswersInfo answers: answers_free_text_list){
                answer_string = answer_string + answers.getText()+" ";
            }
        }
        else {
            answer_string = answers_list.get(answer_int).getText();
        }
        showCorrectAnswer();
        showWorkedSolution();

        question_asked.html(html_text);
        your_answer.html(answer_string);

        fullHtml = doc.html();
    }

    /**
     * Builds the correct-answer text, then shows or hides its block according to isCorrect.
     */
    private void showCorrectAnswer(){
        Element correct_heading_element;
        Element correct_answer_element;
        Element answer_element;
        int count = 0;
        String answer = "";
        correct_heading_element = doc.getElementById("correct");
        correct_answer_element = doc.getElementById("show_correct");
        answer_element = doc.getElementById("correct_answer");

        List<OptionsInfo> optionsInfos = UserData.db.getOptionsFromQuizID(quiz_id);
        List<FreeTextInfo> free_text = UserData.db.getInputsFromQuizID(quiz_id);

        HelperObject helperObject = new HelperObject(this);

        // Keeps the text of the last option flagged correct. It stays empty for questions without
        // options.
        for(OptionsInfo optionsInfo: optionsInfos){
            if(optionsInfo.getIsCorrect() == 1){
                answer = optionsInfo.getText();
            }
        }

        // Free-text answers are appended after any option text. With one input, element 0 of its
        // converted array is used. With two or more, the first contributes element 0 followed by a
        // bold " OR ", the second contributes element 3, and any later ones element 0 again.
        for(FreeTextInfo answ: free_text){
            String[] answer_array = helperObject.convertStringToArray(answ.getAnswers());
            if(free_text.size() > 1 && count == 0){answer = answer + answer_array[0] + " <b>OR</b> ";}
            else if(free_text.size() > 1 && count == 1){answer = answer + answer_array[3];}
            else{answer = answer + answer_array[0];}
            count++;
        }

        // When the answer was right, the correct-answer heading and block are hidden by swapping
        // CSS classes. The answer text is only written into the page when the answer was wrong.
        if(isCorrect == 1){
            correct_heading_element.removeClass("heading");
            correct_heading_element.addClass("heading_hidden");
            correct_answer_element.removeClass("main");
            correct_answer_element.addClass("main_hidden");
        }
        else {
            correct_heading_element.removeClass("heading_hidden");
            correct_heading_element.addClass("heading");
            correct_answer_element.removeClass("main_hidden");
            correct_answer_element.addClass("main");

            // The image inside image_src_2 always gets the correct icon, because this block is
            // only shown for wrong answers.
            Elements image = doc.getElementById("image_src_2").getElementsByTag("img");
            for(Element el:image){
                String img_path = "file:///android_asset/Images/correct.png";
                el.attr("src", img_path);
            }
            answer_element.html(answer);
        }
    }


    /**
     * Shows the worked solution of the quiz whose ID equals quiz_id. If the stored solution is
     * empty, it hides the heading and body instead.
     */
    private void showWorkedSolution(){
        String solution_string = null;
        Element worked_heading, separator;
        worked_heading = doc.getElementById("worked_heading");
        separator = doc.getElementById("separator_id");

        for(QuizInfo q: quiz){
            if(q.getID() == quiz_id){
                solution_string = q.getSol();
            }
        }

        Document doc_solution = Jsoup.parse(solution_string);
        String solution_text = doc_solution.body().html();

        // An empty solution hides the section. The separator is toggled only when showSolution is
        // 1; otherwise it keeps the state set in the template.
        if(!solution_string.equals("")){
            worked_solution.removeClass("solution_hidden");
            worked_solution.addClass("solution");
            worked_solution.html(solution_text);

            worked_heading.removeClass("heading_hidden");
            worked_heading.addClass("heading");

            if(showSolution == 1){
                separator.removeClass("separator_hidden");
                separator.addClass("separator");
            }
        }
        else {
            worked_solution.removeClass("solution");
            worked_solution.addClass("solution_hidden");
            worked_solution.html("");

            worked_heading.removeClass("heading");
            worked_heading.addClass("heading_hidden");

            if(showSolution == 1){
                separator.removeClass("separator");
                separator.addClass("separator_hidden");
            }
        }
    }

    /**
     * Loads the answer template into doc, then sets isCorrect and the matching correct or
     * incorrect icon. It must run before anything else touches doc.
     */
    private void setCorrectImages(){
        String densityName;
        densityName = getDensityName(this);
        // xhdpi and every unlisted bucket (xxhdpi, xxxhdpi, ldpi) use the Large template; hdpi and
        // mdpi use the Normal one. showSolution 0 selects tpl_answer.html, and any other value
        // selects tpl_answer_next.html.
        switch(densityName){
            case "xhdpi":
                String file;
                if(showSolution == 0){file ="HTML/Large/tpl_answer.html";}
                else {file = "HTML/Large/tpl_answer_next.html";}
                loadHTML(file);
                break;
            case "hdpi":
                if(showSolution == 0){file ="HTML/Normal/tpl_answer.html";}
                else {file = "HTML/Normal/tpl_answer_next.html";}
                loadHTML(file);
                break;
            case "mdpi":
                if(showSolution == 0){file ="HTML/Normal/tpl_answer.html";}
                else {file = "HTML/Normal/tpl_answer_next.html";}
                loadHTML(file);
                break;
            default:
                if(showSolution == 0){file ="HTML/Large/tpl_answer.html";}
                else {file = "HTML/Large/tpl_answer_next.html";}
                loadHTML(file);
                break;
        }

        if(!answers_free_text_list.get(0).getText().equals("")){
            for(FreeTextAnswersInfo answers: answers_free_text_list){
                int newIsCorrect;
                if(answers.getIsCorrect()){newIsCorrect = 1;}
                else{newIsCorrect = 0;}
                // Multiplying 0/1 flags leaves isCorrect at 1 only when every free-text input is
                // correct. For example, correct, wrong, correct gives 1*1*0*1 = 0.
                isCorrect = isCorrect *newIsCorrect;
            }
        }
        else{
            // For multiple choice, the selected option's own flag is used directly.
            isCorrect = answers_list.get(answer_int).getIsCorrect();
        }

        Elements image = doc.getElementById("image_src").getElementsByTag("img");
        if(isCorrect == 1){
            for(Element el:image){
                String img_path = "file:///android_asset/Images/correct.png";
                el.attr("src", img_path);
            }
        }
        else {
            for(Element el:image){
                String img_path = "file:///android_asset/Images/incorrect.png";
                el.attr("src", img_path);
            }
        }
    }

    /**
     * Maps the display density to a bucket name by testing thresholds from highest to lowest. For
     * example, 2.625 fails 4.0 and 3.0, passes 2.0 and returns "xhdpi"; anything below 1.0 returns
     * "ldpi".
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
     * Parses an asset file as UTF-8 into doc; the base URI only serves to resolve relative links.
     * On IOException the stack trace is printed and doc keeps its previous value.
     */
    private void loadHTML(String file){
        try {
            doc = Jsoup.parse(getAssets().open(file), "UTF-8", "http://example.com/");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up arrow finishes this activity and returns to the screen that
            // launched it.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * This is an inner, non-static class, so it reads level and q_num of the enclosing activity
     * and calls its private navigation methods.
     */
    public class WebAppInterface {
        Context mContext;

        WebAppInterface(Context c) {
            mContext = c;
        }

        /**
         * Called from page script. WebView runs such bridge methods on its own background thread,
         * not on the main thread.
         */
        @JavascriptInterface
        public void performClick(String choice_str) {
            int number_of_quizzes;
            if(level ==4){number_of_quizzes = 29;}
            else{number_of_quizzes = 9;}
            // With level 1, q_num 9 still leads to another question and q_num 10 goes to results.
            // For level 4 the cut-off is 29.
            if(q_num<=number_of_quizzes){
                showNextQuestion();
            }
            else{
                showResults();
            }
        }
    }
}
