/*
 * Holds a quiz view's state as seven ints: topic, subject, level, hint-used and show-solution
 * values, a quiz log id and a question number. The hint-used value is not a constructor argument,
 * so it stays 0 until setHintUsed is called.
 */
package mobi.velvario.info;

public class QuizViewInfo {
	int _hint_used;
	int _topic_id;
	int _subject_id;
	int _level;
	/**
	 * This is an int, not a boolean, and no range is enforced.
	 */
	int _show_solution;
	int _quiz_log;
	int _question_num;

	public QuizViewInfo() {

	}

	/**
	 * All six parameters are int, so passing them in the wrong order still compiles.
	 */
	public QuizViewInfo(int topic_id, int subject_id, int level, int show_solution, int quiz_log, int question_num) {
		this._topic_id = topic_id;
		this._subject_id = subject_id;
		this._level = level;
		this._show_solution = show_solution;
		this._quiz_log = quiz_log;
		this._question_num = question_num;
	}

    public int getTopicID() {
        return this._topic_id;
    }

    public void setTopicID(int topic_id) {
        this._topic_id = topic_id;
    }

	public int getSubjectID() {
		return this._subject_id;
	}

	public void setSubjectID(int subject_id) {
		this._subject_id = subject_id;
	}

	public int getQuestionNum() {
		return this._question_num;
	}

	public void setQuestionNum(int question_num) {
		this._question_num = question_num;
	}

	public int getHintUsed() {
		return this._hint_used;
	}

	public void setHintUsed(int hint_used) {
		this._hint_used = hint_used;
	}

	public int getLevel() {
		return this._level;
	}

	public void setLevel(int level) {
		this._level = level;
	}

	public int getShowSolution() {
		return this._show_solution;
	}

	public void setShowSolution(int show_solution) {
		this._show_solution = show_solution;
	}

	public int getQuizLog() {
		return this._quiz_log;
	}

	public void setQuizLog(int quiz_log) {
		this._quiz_log = quiz_log;
	}
}
