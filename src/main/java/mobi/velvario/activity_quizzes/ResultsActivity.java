package mobi.velvario.activity_quizzes;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import mobi.velvario.R;
import mobi.velvario.helper.UserData;
import mobi.velvario.info.MultiChoiceInfo;
import mobi.velvario.info.QuizInfo;
import mobi.velvario.info.QuizViewInfo;
import mobi.velvario.info.QuizzesPostInfo;
import mobi.velvario.info.SubjectsInfo;
import mobi.velvario.info.TopicsInfo;
import mobi.velvario.objects.CreateWebView;
import mobi.velvario.objects.HelperObject;
import mobi.velvario.objects.RandomQuizzes;
import mobi.velvario.objects.StartQuiz;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

//Class responsible for the Result Screen
public class ResultsActivity extends AppCompatActivity {
    //Variables
    private String subject_name;
    private int topic_id;
    private String fullHtml;
    private ProgressDialog dialog;
    /**
     * This threshold matches the 80% shown in the "Try Again!" message.
     */
    private int minPercentage = 80;
    private Document doc = null;
    private int percentage = 0;
    private int level_score = 0;
    private int highest_level_score = 0;
    private int userPosition;
    private int level;
    private int subject_id;
    private Long time;
    private List<MultiChoiceInfo> answers_list;
    private String topic_string;
    private View color_bar;
    private int mShowSolution;
    private String color;
    private String grade;
    private int button_num;
    private List<QuizInfo> quiz;
    Element score;
    Element keep_trying;
    Element ranking;
    Element grade_html;
    Elements badges;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //Initialises variables and the action bar
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quize_view);

        setActionbar();
        // setValues loads the template into doc and fills answers_list. getPercentage and
        // getElements both need these first.
        setValues();
        getPercentage();
        getElements();
        getLevelScore();
        offlineMode();

        //if it's not the examp page
        if (level != 4) {
            // highestScoreForThisLevel must run before the two DB updates and enableNextButton.
            // All of them compare against the best score stored before this attempt.
            highestScoreForThisLevel();
            // Each update re-reads the topic row, so the high score write below keeps the unlock
            // list written here.
            updateLevelsInDB();
            updateHighScoreInDB();
            // Badges are drawn after updateHighScoreInDB, so a score saved by this attempt already
            // shows in them.
            addBadgeImages();
            enableNextButton();
            addResultText();
            HelperObject helperObject = new HelperObject(this);
            if (!helperObject.isNetworkAvailable()) {
                ranking.text("No connection");
            } else {
                ranking.text("" + userPosition);
            }
            grade_html.text("Grade " + grade + "  |  " + topic_string).wrap("<br>");
        } else {
            addExamResultText();
            grade_html.text("Grade " + grade + "  |  " + subject_name).wrap("<br>");
        }

        //Set the side bar color and load it
        Elements separator = doc.getElementsByClass("separator");
        separator.attr("style", "background-color: " + color);
        // The HTML string is taken only after every edit above, since the WebView gets this
        // snapshot and never sees later changes to doc.
        fullHtml = doc.html();

        // The page script reaches this object under the name "Quiz", for example
        // Quiz.performClick("0"). It is registered before the page is handed to CreateWebView,
        // because an interface added with addJavascriptInterface only appears in pages loaded
        // after the call.
        WebView webView = (WebView) findViewById(R.id.quiz_webview);
        webView.addJavascriptInterface(new WebAppInterface(this), "Quiz");
        CreateWebView createWebView = new CreateWebView(this, webView, 0, level, fullHtml, time, true);
        createWebView.viewCreated();
    }

    // javascript class for the result page buttons
    public class WebAppInterface {
        Context mContext;

        /** Instantiate the interface and set the context */
        WebAppInterface(Context c) {
            mContext = c;
        }

        // What happens when you press a button. The page calls this on the JavaScript bridge's
        // thread, so the work, which may show a dialog, runs on the UI thread.
        @JavascriptInterface
        public void performClick(final String choice_str) {
            runOnUiThread(new Runnable() {
                public void run() {
                    //if its exam page or not
                    if (level == 4) {
                        examResults(choice_str);
                    } else {
                        nonExamResults(choice_str);
                    }
                }
            });
        }
    }

    //Method to deal with the buttons on exam pages
    private void examResults(String choice_str) {
        button_num = Integer.parseInt(choice_str);

        int current_level = level;


        //if its a retry button
        if(button_num == 0) {



                // The exam draws 30 questions, matching the 30 that getPercentage divides by.
                new RandomQuizzes(subject_id, current_level, 30).addQuizzes();
                List<QuizInfo> quiz = UserData.db.getRandomQuizes();


                // The log entry takes the topic of the first drawn quiz, so the random set must
                // hold at least one quiz.
                int random_topic_id = quiz.get(0).getTopicID();


                //add it to the database
                int timeStamp = Integer.parseInt(Long.valueOf(System.currentTimeMillis() / 1000).toString());

                int quiz_log_id = (int)UserData.db.addQuizzesPost(new QuizzesPostInfo(1, subject_id, random_topic_id, level, timeStamp));

                //create a quiz view class object
                QuizViewInfo quizViewInfo = new QuizViewInfo(random_topic_id, subject_id, level, mShowSolution, quiz_log_id, 0);

                //Start the quiz activity
                new StartQuiz(this, quizViewInfo, 0L).getQuizToStart();

                //stop the results page
                finish();



        } else {
            showSolution();
        }
    }

    //What happens when button pressed in non exam pages
    private void nonExamResults(String choice_str) {

        boolean level_up = false;
        int current_level = level;
        // Levels run 1 to 3, so only levels 1 and 2 have a next level.
        if(3 > current_level) {
            level_up = true;
        }
        button_num = Integer.parseInt(choice_str);
        //if its a retry
        if (button_num == 0) {
            //makes 10 new quizzes at the current level.
            new RandomQuizzes(topic_id, current_level, 10).addQuizzes();

            //add it to the database
            int timeStamp = Integer.parseInt(Long.valueOf(System.currentTimeMillis() / 1000).toString());
            int quiz_log_id = (int) UserData.db.addQuizzesPost(new QuizzesPostInfo(0, subject_id, topic_id, current_level, timeStamp));

            //get the quiz view class object
            QuizViewInfo quizViewInfo = new QuizViewInfo(topic_id, subject_id, current_level, mShowSolution, quiz_log_id, 0);

            //starts the quiz activity
            new StartQuiz(this, quizViewInfo, 0L).getQuizToStart();
            //kills the results page
            finish();

            //if its a next level button
        } else if (button_num == 1) {

            //if it is not the last level and the best or current score is at least 8
            if (level_up && (highest_level_score >= 8 || level_score >= 8)) {

                //makes 10 new quizzes at the level up
                new RandomQuizzes(topic_id, current_level + 1, 10).addQuizzes();

                //add it to the database
                int timeStamp = Integer.parseInt(Long.valueOf(System.currentTimeMillis() / 1000).toString());
                int quiz_log_id = (int) UserData.db.addQuizzesPost(new QuizzesPostInfo(0, subject_id, topic_id, current_level + 1, timeStamp));

                //create the quiz view info object
                QuizViewInfo quizViewInfo2 = new QuizViewInfo(topic_id, subject_id, current_level + 1, mShowSolution, quiz_log_id, 0);

                //start the quiz activity
                new StartQuiz(this, quizViewInfo2, 0L).getQuizToStart();

                //kill the results page
                finish();

                //if it is the last level
            } else if (current_level == 3) {

                //gives a message saying there are no more levels
                AlertDialog.Builder dlgAlert = new AlertDialog.Builder(this);
                dlgAlert.setMessage("All difficulty levels finished");
                dlgAlert.setTitle("Finished!");

                dlgAlert.setPositiveButton("OK", null);
                dlgAlert.setCancelable(true);

                dlgAlert.create().show();
            } //if there is a next level and percentage is less than the min
            else if (level_up && percentage < minPercentage) {

                //gives a message to say try again to unlock next level
                AlertDialog.Builder dlgAlert = new AlertDialog.Builder(this);
                dlgAlert.setMessage("You have to get at least 80% to unlock the next level");
                dlgAlert.setTitle("Try Again!");

                dlgAlert.setPositiveButton("OK", null);
                dlgAlert.setCancelable(true);

                dlgAlert.create().show();

            }

        } else {
            //showewd the solution
            showSolution();
        }
    }

    //process the show solution
    private void showSolution() {

        //goes to the solution activity
        Intent intent = new Intent(this, SolutionActivity.class);
        //the solution page is not kept in the history
        intent.setFlags(intent.getFlags() | Intent.FLAG_ACTIVITY_NO_HISTORY);

        intent.putExtra("topic_id", topic_id);
        intent.putExtra("subject_id", subject_id);
        // Buttons 0 and 1 are retry and next, so button 2 maps to answer 0, button 3 to answer 1,
        // and so on.
        intent.putExtra("answer", button_num - 2);
        intent.putExtra("level", level);

        startActivity(intent);
    }

    //get percentage
    private void getPercentage() {
        //correct count
        int count = 0;
        //current question number
        int solution_number = 1;
        //cycle through the multichoiceinfo
        for (MultiChoiceInfo mc:answers_list) {
            //if it has been answered correctly
            int isCorrect = mc.getIsCorrect();

            // The template needs elements solution_1 to solution_n, numbered from 1 in the same
            // order as answers_list.
            Element solution = doc.getElementById("solution_" + solution_number);

            //if answer was correct
            if(isCorrect == 1) {
                //mark it green
                solution.addClass("correct");
                count++;
            } else { // mark it red
                solution.addClass("incorrect");
            }
            solution_number++;
        }

        // if it is exam
        if(level == 4) {
            //30 questions
            percentage = count * 100 / 30;
        } else {
            //10 questions
            percentage = count * 100 / 10;
        }

    }


    //updates the highscore in the DB if marks are higher
    private void updateHighScoreInDB() {
        //get topic from the topicinfo
        TopicsInfo topic_levels = UserData.db.getTopic(topic_id);

        //gets variables of the boxes
        int basic = topic_levels.getBasic();
        int apply = topic_levels.getApply();
        int master = topic_levels.getMaster();
        String top_name = topic_levels.getName();
        int version = topic_levels.getVersion();
        String download_url = topic_levels.getURL();
        String unlockLevels = topic_levels.getUnlockLevel();
        int sub_id = topic_levels.getSubID();


        //if the highscore is lower then the new score
        if(highest_level_score < level_score) {
            //check level to check which box to modify

            if(level == 1) {

                //if the score in basic is lower then the current level score
                if(basic < level_score) {

                    //update the topic
                  UserData.db.updateTopics(new TopicsInfo(topic_id, top_name, sub_id, version, download_url, unlockLevels, level_score, apply, master));
                }
                //else if in same manner for the others
            } else if(level == 2) {
                if(apply < level_score) {
                    UserData.db.updateTopics(new TopicsInfo(topic_id, top_name, sub_id, version, download_url, unlockLevels, basic, level_score, master));
                }
            } else if (level == 3 ) {
                if(master < level_score) {
                    UserData.db.updateTopics(new TopicsInfo(topic_id, top_name, sub_id, version, download_url, unlockLevels, basic, apply, level_score));
                }
            }
        }
    }

    //Updates unlocked levels in the DB
    private void updateLevelsInDB() {
        //database object
        TopicsInfo topic_levels = UserData.db.getTopic(topic_id);
        //variables from object
        int basic = topic_levels.getBasic();
        int apply = topic_levels.getApply();
        int master = topic_levels.getMaster();
        int top_id = topic_levels.getID();
        String top_name = topic_levels.getName();
        int version = topic_levels.getVersion();
        String download_url = topic_levels.getURL();
        String unlockLevels = topic_levels.getUnlockLevel();
        int sub_id = topic_levels.getSubID();

        //help object
        HelperObject helper = new HelperObject(this);
        //array list
        ArrayList<String> unlockLevelsArray = new ArrayList();

        //convert
        String[] levelsUnlocked = HelperObject.convertStringToArray(unlockLevels);

        //gets current level
        int new_level = getLevel();

        //for each level in the unlocked levels
        for (String lvl:levelsUnlocked) {
            //add it to array
            unlockLevelsArray.add(lvl);
        }

        //if the old level was not the next level and the next level is not unlocked yet
        if(level != new_level && !unlockLevelsArray.contains("" + new_level)) {
            //add it to the array
            unlockLevelsArray.add("" + new_level);
        }

        //convert it to string
        unlockLevels = HelperObject.convertArrayToString(unlockLevelsArray);

        //if highest level score less then new score
        if(highest_level_score < level_score) {
            //update the topic
            UserData.db.updateTopics(new TopicsInfo(top_id, top_name, sub_id, version, download_url, unlockLevels, basic, apply, master));
        }
    }

    //adds the color to the badges
    private void addBadgeImages() {
        //get the info from the topic
        TopicsInfo topic_levels = UserData.db.getTopic(topic_id);
        int basic = topic_levels.getBasic();
        int apply = topic_levels.getApply();
        int master = topic_levels.getMaster();

        //get the elemnts by id
        Elements image_bronze = doc.getElementById("image_bronze").getElementsByTag("img");
        Elements image_silver = doc.getElementById("image_silver").getElementsByTag("img");
        Elements image_gold = doc.getElementById("image_gold").getElementsByTag("img");

        //if their highscore is above 7
        if(basic > 7) {
            String img_path = "";

            //for each thing in bronze element list
            for (Element el:image_bronze
                 ) {
                //get the bronze and add it to the img shown in the badge
                img_path = "file:///android_asset/Images/bronze.png";
                el.attr("src", img_path);
            }
        } else {
            //else do the same thing with progress bronze
            for (Element el:image_bronze
                    ) {
                String img_path = "file:///android_asset/Images/progress_bronze.png";
                el.attr("src", img_path);
            }
        }


        if(apply > 7) {
            for (Element el:image_silver
                    ) {
                String img_path = "file:///android_asset/Images/silver.png";
                el.attr("src", img_path);
            }
        } else {
            for (Element el:image_silver
                    ) {
                String img_path = "file:///android_asset/Images/progress_silver.png";
                el.attr("src", img_path);
            }
        }
        if(master > 7) {
            for (Element el:image_gold
                    ) {
                String img_path = "file:///android_asset/Images/gold.png";
                el.attr("src", img_path);
            }
        } else {
            for (Element el:image_gold
                    ) {
                String img_path = "file:///android_asset/Images/progress_gold.png";
                el.attr("src", img_path);
            }
        }
    }

    /**
     * This counts correct rows in the same answers table that answers_list reads, so level_score
     * is the number of correct answers, 0 to 10.
     */
    private void getLevelScore() {
        //get all the the answer database table
        List<MultiChoiceInfo> multiChoiceInfo = UserData.db.getAllOptionAnswers();
        //for all the answers
        for (MultiChoiceInfo mc:multiChoiceInfo
                ) {
            //if it is correct then add score
            if(mc.getIsCorrect() == 1) {
                level_score++;
            }
        }
    }

    //enable next level button
    private void enableNextButton() {
        //get button next level by id
        Element button_next_level = doc.getElementById("next_level");

        //if score is less then 4
        if(level_score < 4) {
            //remove the class
            button_next_level.removeClass("retrybutton");
            //add a new class
            button_next_level.addClass("retrybutton_greyd_out");
            //if score is at least 4 and less then 7
        } else if(level_score >= 4 && level_score < 7) {
            //remove class
            button_next_level.removeClass("retrybutton");
            //add class
            button_next_level.addClass("retrybutton_greyd_out");
        } else if (level_score == 7) {
            button_next_level.removeClass("retrybutton");
            button_next_level.addClass("retrybutton_greyd_out");
        }
        else if (level_score >= 8 && level < 3) {
            //if score is at least 8
            button_next_level.removeClass("retrybutton_greyd_out");
            button_next_level.addClass("retrybutton");
        } else {
            button_next_level.removeClass("retrybutton_greyd_out");
            button_next_level.addClass("retrybutton");
        }

        //if highestlevel score is at least 8
        if(highest_level_score >= 8) {
            button_next_level.removeClass("retrybutton_greyd_out");
            button_next_level.addClass("retrybutton");
        }

        //if it is the last level
        if(level == 3) {
            button_next_level.removeClass("retrybutton");
            button_next_level.addClass("retrybutton_hidden");
        }
    }

    //This method adds text to the exam screen
    private void addExamResultText() {
        //adds the percentage to score and try again
        score.text(percentage + "%");
        // Exam bands are in percent: below 40, 40 to 69, and 70 or more.
        if (percentage < 40)
            keep_trying.text("Keep trying!");
        else if (40 <= percentage && percentage < 70)
            keep_trying.text("Good effort!");
        else
            keep_trying.text("Excellent!");
    }

    //adds text to the other screens
    private void addResultText() {
        //score = percentage
        score.text(percentage + "%");

        //score < 4 keep trying
        if (level_score < 4)
            keep_trying.text("Keep trying!");
        else if (level_score >= 4 && level_score < 7) //score between 4 and 7 good effort
            keep_trying.text("Good effort!");
        else if (level_score == 7) //if score is 7 exellent
            keep_trying.text("Excellent!");
        //if it can go to the the next level
        else if (level_score >= 8 && level < 3)
            keep_trying.text("Congratulations! You've just unlocked the next level!");
        else
            //else excellent
            keep_trying.text("Excellent!");
    }

    private void highestScoreForThisLevel() {
        //get the topic data for this level from database
        TopicsInfo topic_levels = UserData.db.getTopic(topic_id);
        int basic = topic_levels.getBasic();
        int apply = topic_levels.getApply();
        int master = topic_levels.getMaster();

        //if the level then set the highest level to the correct value
        if(level == 1) {
            highest_level_score = basic;
        } if(level == 2) {
            highest_level_score = apply;
        }if(level == 3) {
            highest_level_score = master;
        }
    }

    private void setActionbar() {
        //creates the action bar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        color_bar = findViewById(R.id.color_bar_quiz_activity);
    }

    private void setValues() {
        //sets the values from the other activity
        Intent intent = getIntent();
        // A missing extra reads as 0.
        topic_id = intent.getIntExtra("topic_id", 0);
        subject_id = intent.getIntExtra("subject_id", 0);
        level = intent.getIntExtra("level", 0);
        userPosition = intent.getIntExtra("userPosition", 0);
        mShowSolution = intent.getIntExtra("show_solution", 0);
        time = intent.getLongExtra("timer", 0);

        //gets the subject object with the data passed in
        SubjectsInfo subjectsInfo = UserData.db.getSubject(subject_id);
        subject_name = subjectsInfo.getName();
        grade = subjectsInfo.getGrade() + "";
        color = subjectsInfo.getColour();
        // Color.parseColor throws IllegalArgumentException unless the stored colour is a form it
        // accepts, such as "#RRGGBB".
        color_bar.setBackgroundColor(Color.parseColor(color));

        //gets the topic info object with the topic id
        TopicsInfo topic_by_id = UserData.db.getTopic(topic_id);
        topic_string = topic_by_id.getName();


        answers_list = UserData.db.getAllOptionAnswers();
        //if the level is the exam page
        if (level == 4) {
            getSupportActionBar().setTitle("Exam practice");
        } else { // else show the topic name
            getSupportActionBar().setTitle(topic_string);
        }


        // The density name chooses the template: mdpi and hdpi use the Normal folder, and xhdpi
        // and every other name, ldpi included, use Large.
        String densityName = getDensityName(this);

        //for devices to load the bast file
        switch (densityName) {
            case "mdpi": /* 160 */ {
                if (level == 4) {
                    loadHTML("HTML/Normal/tpl_exam_results.html");
                } else {
                    loadHTML("HTML/Normal/tpl_result.html");
                }
                break;
            }
            case "hdpi": /* 240 */ {
                if (level == 4) {
                    loadHTML("HTML/Normal/tpl_exam_results.html");
                } else {
                    loadHTML("HTML/Normal/tpl_result.html");
                }
                break;
            }
            case "xhdpi":/* 320 */ {
                if (level == 4) {
                    loadHTML("HTML/Large/tpl_exam_results.html");
                } else {
                    loadHTML("HTML/Large/tpl_result.html");
                }
                break;
            }
            default: {
                if (level == 4) {
                    loadHTML("HTML/Large/tpl_exam_results.html");
                } else {
                    loadHTML("HTML/Large/tpl_result.html");
                }
                break;
            }
        }
        //create the progress bar
        dialog = new ProgressDialog(this);
    }

    //Get the screen density name
    private static String getDensityName(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        // The bucket is the highest threshold the density reaches; for example 2.625 gives
        // "xhdpi".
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

    //load the html page
    private void loadHTML(String file) {
        try {
            // The base URI is only used to resolve relative links. On IOException doc keeps its
            // earlier value, which is null on first load.
            doc = Jsoup.parse(getAssets().open(file), "UTF-8", "http://example.com/");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    //get html element
    private void getElements() {
        score = doc.getElementById("score_value");
        keep_trying = doc.getElementById("score_try_again");
        ranking = doc.getElementById("ranking_value");
        grade_html = doc.getElementById("grade");
        badges = doc.getElementsByClass("label_badges");
    }

    //activate offline mode
    private void offlineMode() {
        //Displays the offline message if no connection
        Element offline = doc.getElementById("offline");

        HelperObject helperObject = new HelperObject(this);
        if (!helperObject.isNetworkAvailable()) {
            // Swapping the class is what makes the offline banner visible.
            offline.removeClass("offline_hidden");
            offline.addClass("offline");
        }
    }

    public int getLevel() {
        //finds the level
        int count = 0;

        //get level
        int newLevel = level;

//initiate help object
        HelperObject helper = new HelperObject(this);

        //get the topic db data
        TopicsInfo topic_done = UserData.db.getTopic(topic_id);
        String unlockedLevels = topic_done.getUnlockLevel();


        String[] levelsUnlocked = HelperObject.convertStringToArray(unlockedLevels);

        //for each correct answer add count by 1
        for (MultiChoiceInfo mc:answers_list
                ) {
            if(mc.getIsCorrect() == 1) {
                count = count + 1;
            }
        }

        //if fewer than 3 levels are unlocked and score > 7
        if(count > 7 && levelsUnlocked.length < 3) {
            //increase the level
            newLevel = newLevel + 1;
        }
        return newLevel;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No items are inflated, so the menu stays empty.
        return true;
    }

    //when an options item has been selected
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // This is the up arrow enabled in setActionbar; it closes the results page.
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
