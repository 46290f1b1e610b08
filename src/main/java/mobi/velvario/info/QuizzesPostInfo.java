/*
 * Holds one quiz record as six ints: an id, an exam marker, a subject, a topic, a level and a
 * timestamp.
 */
package mobi.velvario.info;

public class QuizzesPostInfo {
	int _id;
	/**
	 * This is an int rather than a boolean, and nothing here limits its values.
	 */
	int _is_exam;
	int _subjectId;
	int _topicId;
	int _level;
	int _timeStamp;

	public QuizzesPostInfo() {

	}

	/**
	 * _id is not a constructor argument, so it stays 0 until setID is called. The five arguments
	 * are all int, so swapping any of them still compiles.
	 */
	public QuizzesPostInfo(int is_exam, int subjectId, int topicId, int level, int timeStamp) {
		this._is_exam = is_exam;
		this._subjectId = subjectId;
		this._topicId = topicId;
		this._level = level;
		this._timeStamp = timeStamp;
	}

    public int getID() {
        return this._id;
    }

    public void setID(int id) {
        this._id = id;
    }

	public int getIsExam() {
		return this._is_exam;
	}

	public void setIsExam(int is_exam) {
		this._is_exam = is_exam;
	}

	public int getSubjectId() {
		return this._subjectId;
	}

	public void setSubjectId(int subjectId) {
		this._subjectId = subjectId;
	}

	public int getTopicId() {
		return this._topicId;
	}

	public void setTopicId(int topicId) {
		this._topicId = topicId;
	}

	public int getLevel() {
		return this._level;
	}

	public void setLevel(int level) {
		this._level = level;
	}

	public int getTimeStamp() {
		return this._timeStamp;
	}

	public void setTimeStamp(int timeStamp) {
		this._timeStamp = timeStamp;
	}

}
