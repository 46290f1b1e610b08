/*
 * Holds one answered question as five ints: its id, the chosen option id, a timestamp, a hint-used
 * value and the quiz log id it belongs to.
 */
package mobi.velvario.info;

public class QuestionsPostInfo {
	int _id;
	int _optionId;
	int _timeStamp;
	/**
	 * This is an int, not a boolean, and nothing here restricts it to 0 or 1.
	 */
	int _usedHint;
	int _quizLogId;

	public QuestionsPostInfo() {

	}

	public QuestionsPostInfo(int id, int optionId, int timeStamp, int usedHint, int quizLogId) {
		this._id = id;
		this._optionId = optionId;
		this._timeStamp = timeStamp;
		this._usedHint = usedHint;
		this._quizLogId = quizLogId;
	}

    public int getId() {
        return this._id;
    }

    public void setId(int id) {
        this._id = id;
    }

	/**
	 * getOptionsId and setOptionsId expose _optionId; the accessor names carry an extra s.
	 */
	public int getOptionsId() {
		return this._optionId;
	}

	public void setOptionsId(int optionId) {
		this._optionId = optionId;
	}

	public int getTimeStamp() {
		return this._timeStamp;
	}

	public void setTimeStamp(int timeStamp) {
		this._timeStamp = timeStamp;
	}

	public int getUsedHint() {
		return this._usedHint;
	}

	public void setUsedHint(int usedHint) {
		this._usedHint = usedHint;
	}

	public int getQuizLogId() {
		return this._quizLogId;
	}

	public void setQuizLogId(int quizLogId) {
		this._quizLogId = quizLogId;
	}

}
