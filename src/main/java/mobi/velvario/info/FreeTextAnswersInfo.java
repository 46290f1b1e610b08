/*
 * Holds one free-text answer row: its id, text, owning quiz id, a boxed correctness flag and an
 * ordering number. getText and setText read and write the _answers field, so the property name
 * differs from the field it exposes.
 */
package mobi.velvario.info;

public class FreeTextAnswersInfo {
	int _id;
	String _answers;
	int _quiz_id;
	/**
	 * A boxed Boolean that the no-argument constructor leaves null; unboxing getIsCorrect's result
	 * while it is unset throws NullPointerException.
	 */
	Boolean _is_correct;
	int _answer_order;

	public FreeTextAnswersInfo() {

	}

	public FreeTextAnswersInfo(int id, String answers, int quiz_id, Boolean is_correct, int answer_order) {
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

	public Boolean getIsCorrect() {
		return this._is_correct;
	}

	public void setIsCorrect(Boolean is_correct) {
		this._is_correct = is_correct;
	}

	public int getAnswerOrder() {
		return this._answer_order;
	}

	public void setAnswerOrder(int answer_order) {
		this._answer_order = answer_order;
	}
}
