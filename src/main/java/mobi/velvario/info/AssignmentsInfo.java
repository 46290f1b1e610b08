/*
 * Holds one assignment record: an id, topic, subject and level as ints, a due date kept as a
 * string, and a completion flag. Each getter returns its field as stored and each setter
 * overwrites it, with no checks or conversion.
 */
package mobi.velvario.info;

public class AssignmentsInfo {

	int _id;
	int _topic_id;
	int _subject_id;
	int _level;
	String _due_date;
	/**
	 * This is a boxed Boolean, so it stays null until the six-argument constructor or
	 * setHasCompleted sets it. Unboxing getHasCompleted into a boolean while it is null throws
	 * NullPointerException.
	 */
	Boolean _has_completed;

	public AssignmentsInfo() {

	}

	public AssignmentsInfo(int id, int topic_id, int subject_id, int level, String due_date, Boolean has_completed) {
		this._id = id;
		this._topic_id = topic_id;
		this._subject_id = subject_id;
		this._level = level;
		this._due_date = due_date;
		this._has_completed = has_completed;
	}

    public int getID() {
        return this._id;
    }

    public void setID(int id) {
        this._id = id;
    }

	public int getTopicId() {
		return this._topic_id;
	}

	public void setTopicId(int _topic_id) {
		this._topic_id = _topic_id;
	}

	public int getSubjectId() {
		return this._subject_id;
	}

	public void setSubjectId(int _subject_id) {
		this._subject_id = _subject_id;
	}

	public int getLevel() {
		return this._level;
	}

	public void setLevel(int _level) {
		this._level = _level;
	}

	public String getDueDate() {
		return this._due_date;
	}

	public void setDueDate(String _due_date) {
		this._due_date = _due_date;
	}

	public Boolean getHasCompleted() {
		return this._has_completed;
	}

	public void setHasCompleted(Boolean _has_completed) {
		this._has_completed = _has_completed;
	}
}
