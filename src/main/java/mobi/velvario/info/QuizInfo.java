/*
 * Holds one quiz question: an id, a type string, a level, a description, a hint, a solution, the
 * owning topic id and an ordering number.
 */
package mobi.velvario.info;

public class QuizInfo {
	int _id;
	String _type;
	int _lvl;
	String _desc;
	String _hint;
	String _sol;
	int _topic_id;
	/**
	 * Defaults to 0 until the constructor or setQuestionOrder sets it.
	 */
	int _question_order;

	public QuizInfo() {

	}

	/**
	 * The arguments follow the field order. desc, hint and sol are three adjacent strings, so
	 * swapping them still compiles.
	 */
	public QuizInfo(int id, String type, int lvl, String desc, String hint, String sol, int topic_id, int question_order) {
		this._id = id;
		this._type = type;
		this._lvl = lvl;
		this._desc = desc;
		this._hint = hint;
		this._sol = sol;
		this._topic_id = topic_id;
		this._question_order = question_order;
	}

    public int getID() {
        return this._id;
    }

    public void setID(int id) {
        this._id = id;
    }

	public String getType() {
		return this._type;
	}

	public void setType(String type) {
		this._type = type;
	}

	/**
	 * Reads _lvl; setLevel writes the same field.
	 */
	public int getLevel() {
		return this._lvl;
	}

	public void setLevel(int lvl) {
		this._lvl = lvl;
	}

	public String getDesc() {
		return this._desc;
	}

	public void setDesc(String desc) {
		this._desc = desc;
	}

	public String getHint() {
		return this._hint;
	}

	public void setHint(String hint) {
		this._hint = hint;
	}

	public String getSol() {
		return this._sol;
	}

	public void setSol(String sol) {
		this._sol = sol;
	}

	public int getTopicID() {
		return this._topic_id;
	}

	public void setTopicID(int topic_id) {
        this._topic_id = topic_id;
    }

	public int getQuestionOrder() {
		return this._question_order;
	}

	public void setQuestionOrder(int order) {
		this._question_order = order;
	}
}
