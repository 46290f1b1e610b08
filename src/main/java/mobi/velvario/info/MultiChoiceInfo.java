/*
 * Holds one multiple-choice answer row: an id, text, owning quiz id, an int correctness marker and
 * an ordering number.
 */
package mobi.velvario.info;

public class MultiChoiceInfo {
	int _id;
	String _answers;
	int _quiz_id;
	/**
	 * This is an int rather than a Boolean, so it defaults to 0 and never needs null handling. The
	 * class puts no limit on which values it holds.
	 */
	int _is_correct;
	int _answer_order;

	public MultiChoiceInfo() {

	}

	public MultiChoiceInfo(int id, String answers, int quiz_id, int is_correct, int answer_order) {
		this._id = id;
		this._answers = answers;
		this._quiz_id = quiz_id;
		this._is_correct = is_correct;
		this._answer_order = answer_order;
	}

    public int getID() {
        return this._id;
    }

    public void setID(int id) {
        this._id = id;
    }

	/**
	 * Reads the _answers field; setText writes that same field.
	 */
	public String getText() {
		return this._answers;
	}

	public void setText(String answers) {
		this._answers = answers;
	}

	public int getQuizID() {
		return this._quiz_id;
	}

	public void setQuizID(int quiz_id) {
        this._quiz_id = quiz_id;
    }

	public int getIsCorrect() {
		return this._is_correct;
	}

	public void setIsCorrect(int is_correct) {
		this._is_correct = is_correct;
	}

	public int getAnswerOrder() {
		return this._answer_order;
	}

	public void setAnswerOrder(int answer_order) {
		this._answer_order = answer_order;
	}
}
