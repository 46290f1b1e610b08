/*
 * Holds a free-text question setup: an id, a label, an answer string, a quiz id and a
 * case-sensitivity flag, each read and written through plain accessors.
 */
package mobi.velvario.info;

public class FreeTextInfo {
	int _id;
	String _label;
	String _answers;
	int _quiz_id;
	Boolean _caseSens;

	public FreeTextInfo() {

	}

	/**
	 * The parameters put caseSens before quiz_id, the reverse of the field order, so positional
	 * callers must pass the flag fourth and the quiz id last.
	 */
	public FreeTextInfo(int id, String label, String answers, Boolean caseSens, int quiz_id) {
		this._id = id;
		this._label = label;
		this._answers = answers;
		this._quiz_id = quiz_id;
		this._caseSens = caseSens;
	}

    public int getID() {
        return this._id;
    }

    public void setID(int id) {
        this._id = id;
    }

	public String getLabel() {
		return this._label;
	}

	public void setLabel(String label) {
		this._label = label;
	}

	public String getAnswers() {
		return this._answers;
	}

	public void setAnswers(String answers) {
		this._answers = answers;
	}

	public int getQuizID() {
		return this._quiz_id;
	}

	public void setQuizID(int quiz_id) {
        this._quiz_id = quiz_id;
    }

	public Boolean getCaseSensitive() {
		return this._caseSens;
	}

	public void setCaseSensitive(Boolean caseSens) {
		this._caseSens = caseSens;
	}
}
