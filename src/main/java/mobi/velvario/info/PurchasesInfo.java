/*
 * Records one purchase: a topic id, a purchase time held as an int, and a type string.
 */
package mobi.velvario.info;

public class PurchasesInfo {
	int _topic_id;
	int _time;
	String _type;

	public PurchasesInfo() {

	}

	/**
	 * The first argument, named id, is stored as _topic_id, so getTopicId returns it.
	 */
	public PurchasesInfo(int id, int purchased_time, String type) {
		this._topic_id = id;
		this._time = purchased_time;
		this._type = type;
	}

    public int getTopicId() {
        return this._topic_id;
    }

	public void setTopicId(int topic_id) {
		this._topic_id = topic_id;
	}

	public int getPurchasedTime() {
		return this._time;
	}

	public void setPurchasedTime(int purchased_time) {
        this._time = purchased_time;
    }

    public String getType() {
        return this._type;
    }

	public void setType(String type) {
		this._type = type;
	}
}
