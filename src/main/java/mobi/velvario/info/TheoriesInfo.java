/*
 * Holds one theory record with its id, name, description and the id of its topic, read through
 * getters. The topic id can only be set through the four-argument constructor, because it has no
 * setter.
 */
package mobi.velvario.info;

public class TheoriesInfo {

	int _id;
	String _name;
	String _desc;
	int _topicId;

	/**
	 * Leaves the ids at 0 and the texts null until the setters run.
	 */
	public TheoriesInfo() {

	}

	public TheoriesInfo(int id, String name, String desc, int topicId) {
		this._id = id;
		this._name = name;
		this._desc = desc;
		this._topicId = topicId;
	}

	public int getID() {
		return this._id;
	}

	public void setID(int id) {
		this._id = id;
	}

	public String getName() {
		return this._name;
	}

	public void setName(String name) {
		this._name = name;
	}

	public String getDesc() {
		return this._desc;
	}

	public void setDesc(String desc) {
		this._desc = desc;
	}

	public int getTopicID() {
		return this._topicId;
	}
}
