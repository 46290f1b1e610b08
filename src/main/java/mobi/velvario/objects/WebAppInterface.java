/*
 * Connects a quiz web page to the app. Page scripts call the JavascriptInterface methods to record
 * hint use, submit a choice or free-text answers, or open a solution. A submitted answer is saved
 * through SaveInDB with the current QuizViewInfo and question id. nextScreen then adds the elapsed
 * seconds to the running time and routes to the next question, a solution screen or the results.
 * hint is shared state: wasHintUsed sets it, and both submit paths copy it into the quiz info
 * before saving.
 */
package mobi.velvario.objects;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import mobi.velvario.activity_helper.LoadDataActivity;
import mobi.velvario.activity_quizzes.ResultsActivity;
import mobi.velvario.activity_quizzes.SolutionActivity;
import mobi.velvario.info.QuizViewInfo;
import mobi.velvario.sync_helper.SendSync;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("JavascriptInterface")
public class WebAppInterface {
	Context mContext;
	/**
	 * Left null by the one-argument constructor, so only startSolution and wasHintUsed work
	 * without quiz state.
	 */
	QuizViewInfo mQuizViewInfo;
	private Long mTime;
	/**
	 * Compared with System.currentTimeMillis()/1000, so it must be in seconds.
	 */
	private Long mStartTime;
	/**
	 * Written by nextScreen and read by the three screen launchers, so they must run after it is
	 * set.
	 */
	private Long newTime;
	private int mQuestionID;
	private int hint;
	
    /** Instantiate the interface and set the context */
    public WebAppInterface(Context context) {
        mContext = context;
    }
    
    /** Instantiate the interface and set the context and quiz state */
    public WebAppInterface(Context context, QuizViewInfo quizViewInfo, Long time, Long startTime, int quiz_id) {
        mContext = context;
        mQuizViewInfo = quizViewInfo;
        mTime = time;
        mStartTime = startTime;
        mQuestionID = quiz_id;
    }
    
    
    /** Save the chosen answer from the web page and move on */
    @JavascriptInterface
    public void performClick(String choice) {
    	
    	// Keeps 1 and turns any other value into 0 before it is stored in the quiz info.
    	if(hint != 1)
    	{
    		hint = 0;
    	}
    	
    	mQuizViewInfo.setHintUsed(hint);
    	
        // The answer is saved before navigation, so the next screen sees it in the database.
        new SaveInDB(mContext, mQuizViewInfo, mQuestionID).saveQuizInDB(choice);
        
        nextScreen();
    }
    
    private void nextScreen() {
    	
        int question_num = mQuizViewInfo.getQuestionNum();
        int level = mQuizViewInfo.getLevel();
        int show_solution = mQuizViewInfo.getShowSolution();
        
        Long endTime;
        endTime = System.currentTimeMillis()/1000;
        
        // For example, with mStartTime 1000, end 1045 and mTime 120, the elapsed time is 45 and
        // newTime is 165.
        Long timeDuration = endTime - mStartTime;
        
        newTime = mTime + timeDuration;
        
        int number_of_quizzes;
        if(level == 4) {
        	number_of_quizzes = 29;
        } else {
        	number_of_quizzes = 9;
        }
        
        if(show_solution == 0) {
        	
        	if(question_num < number_of_quizzes) {

                showNextQuestion();
        		
        	} else {

                 showResults();
           }
        
        } else 	{
    		
        	// With solutions on, the test is <= instead of <, so the last question still gets its
        	// solution screen. At a level other than 4, question 9 goes to the solution and 10 to
        	// results; with solutions off, 8 goes to the next question and 9 to results.
        	if(question_num <= number_of_quizzes) {

                showSolution();
        	} else {

                showResults();
        	}
        }
    	
    }
    
    private void showNextQuestion() {
    	
        int topic_id = mQuizViewInfo.getTopicID();
        int subject_id = mQuizViewInfo.getSubjectID();
        int question_num = mQuizViewInfo.getQuestionNum();
        int level = mQuizViewInfo.getLevel();
        int show_solution = mQuizViewInfo.getShowSolution();
        int quiz_log_id = mQuizViewInfo.getQuizLog();

        QuizViewInfo quizViewInfo;
        // Copies the quiz state with the question number plus 1; StartQuiz carries newTime forward
        // as the running total.
        quizViewInfo = new QuizViewInfo(topic_id, subject_id, level, show_solution, quiz_log_id, question_num + 1);
        
        new StartQuiz(mContext, quizViewInfo, newTime).getQuizToStart();
    }
    
    private void showSolution() {
    	
        int topic_id = mQuizViewInfo.getTopicID();
        int subject_id = mQuizViewInfo.getSubjectID();
        int question_num = mQuizViewInfo.getQuestionNum();
        int quiz_id = mQuestionID;
        int level = mQuizViewInfo.getLevel();
        int show_solution = mQuizViewInfo.getShowSolution();
        int quiz_log_id = mQuizViewInfo.getQuizLog();

        Intent intent = new Intent(mContext, SolutionActivity.class);

        // NO_HISTORY keeps the solution screen off the back stack once the user leaves it.
        intent.setFlags(intent.getFlags() | Intent.FLAG_ACTIVITY_NO_HISTORY);

        intent.putExtra("topic_id", topic_id);
        intent.putExtra("subject_id", subject_id);
        // "answer" gets the current question number and "question_number" gets the next one.
        intent.putExtra("answer", question_num);
        intent.putExtra("question_number", question_num+1);
        intent.putExtra("question_id", quiz_id);
        intent.putExtra("level", level);
        intent.putExtra("show_solution", show_solution);
        intent.putExtra("quiz_log_id", quiz_log_id);
        intent.putExtra("time", newTime);

        mContext.startActivity(intent);
    }

    private void showResults() {
    	
        int topic_id = mQuizViewInfo.getTopicID();
        int subject_id = mQuizViewInfo.getSubjectID();
        int question_num = mQuizViewInfo.getQuestionNum();
        int level = mQuizViewInfo.getLevel();
        int show_solution = mQuizViewInfo.getShowSolution();
        
        HelperObject helperObject = new HelperObject(mContext);
        
        // Online, SendSync.clearSync runs and LoadDataActivity receives the quiz state; offline,
        // ResultsActivity opens directly with "timer" and a userPosition of 0.
        if(helperObject.isNetworkAvailable()) {
          
          SendSync.clearSync(mContext);
  
          Intent intent = new Intent(mContext, LoadDataActivity.class);
  
          intent.putExtra("is_quiz", true);
          intent.putExtra("topic_id", topic_id);
          intent.putExtra("subject_id", subject_id);
          intent.putExtra("level", level);
          intent.putExtra("question_num", question_num);
          intent.putExtra("time", newTime);
          
          mContext.startActivity(intent);
      } else {
          
        Intent intent = new Intent(mContext, ResultsActivity.class);
  
        intent.putExtra("topic_id", topic_id);
        intent.putExtra("subject_id", subject_id);
        intent.putExtra("question_number", question_num);
        intent.putExtra("show_solution", show_solution);
        intent.putExtra("level", level);
        intent.putExtra("timer", newTime);
        intent.putExtra("userPosition", 0);
      
        mContext.startActivity(intent);
      }  
    }
    
    
    @JavascriptInterface
    public void startSolution(String toast) {
    	
        // Shows the page's text as a toast, then opens SolutionActivity with no extras.
        Toast.makeText(mContext, toast, Toast.LENGTH_SHORT).show();
        
        Intent intent = new Intent(mContext, SolutionActivity.class);
        mContext.startActivity(intent);
    }
    
    @JavascriptInterface
    public void showToast(String answersJson) {
    	
        Boolean checkAllAnswers = true;
        
        try {
		// Expects an array whose element i holds the key "free_" + i. For example,
		// [{"free_0":"4"},{"free_1":""}] has an empty second field, so only the prompt toast
		// appears.
		JSONArray data_array = new JSONArray(answersJson);
		
		for (int i = 0; i < data_array.length(); i++)
		{
		    JSONObject data = data_array.getJSONObject(i);
		    // getString throws when the key is missing; the empty catch below then ends the call
		    // with nothing saved and no screen change.
		    String answerInput = data.getString("free_" + i);
		    
		    if(answerInput.equals(""))
		    {
		    	checkAllAnswers = false;
		    }
		} 
		
		if(!checkAllAnswers)
		{
			Toast.makeText(mContext, "Please enter an answer into each field before continuing.", Toast.LENGTH_SHORT).show();
		}
		else
		{
			mQuizViewInfo.setHintUsed(hint);
			new SaveInDB(mContext, mQuizViewInfo, mQuestionID).saveFreeTextInDB(answersJson);
	
			nextScreen();
		}
		
        } catch (Exception e) {}
    }
    
    @JavascriptInterface
    public void wasHintUsed(String used) {
    	
        // Only the exact string "true" sets 1; any other text, such as "TRUE", resets it to 0.
        if(used.equals("true")) {        
            hint = 1;
        } else {
        	hint = 0;
        }
    }
    
}
