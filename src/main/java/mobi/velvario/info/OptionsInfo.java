/*
 * Holds one answer option: an id, text, an int correctness marker and the owning quiz id, each
 * with plain accessors.
 */
package mobi.velvario.info;

public class OptionsInfo {
	int _id;
	String _text;
	int _is_correct;
	int _quiz_id;

	public OptionsInfo() {

	}

	/**
	 * The arguments run id, text, is_correct, quiz_id. The last two are both int, so swapping them
	 * still compiles.
	 */
	public OptionsInfo(int id, String text, int is_correct, int quiz_id) {
		this._id = id;
		this._text = text;
		this._is_correct = is_correct;
		this._quiz_id = quiz_id;
	}

    public int getID() {
        return this._id;
    }

    public void setID(int id) {
        this._id = id;
    }

	public String getText() {
		return this._text;
	}

	public void setText(String text) {
		this._text = text;
	}

	public int getIsCorrect() {
		return this._is_correct;
	}

	public void setIsCorrect(int is_correct) {
        this._is_correct = is_correct;
    }

    public int getQuizID() {
        return this._quiz_id;
    }

	public void setQuizID(int quiz_id) {
		this._quiz_id = quiz_id;
	}
}
