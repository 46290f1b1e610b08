/*
 * Holds one notification: a string id, type and text, plus a due date and a date that each have a
 * separate display string, and a dismissed flag. The seven-argument constructor sets every string
 * field. The dismissed flag is not a constructor argument and starts false.
 */
package mobi.velvario.info;

public class NotificationInfo {
	String _id;
	String _type;
	String _text;
	String _dueDate;
	/**
	 * The display strings are stored separately from _dueDate and _date, and nothing here derives
	 * one from the other, so callers must keep each pair consistent.
	 */
	String _displayDueDate;
	String _date;
	String _displayDate;
	/**
	 * Only dismiss changes this, and only to true. No method resets it, so a dismissed instance
	 * stays dismissed.
	 */
	boolean _dismissed = false;

	public NotificationInfo() {

	}

	public NotificationInfo(String id, String type, String text, String due_date, String displayDueDate, String date, String displayDate) {
		this._id = id;
		this._type = type;
		this._text = text;
		this._dueDate = due_date;
		this._displayDueDate = displayDueDate;
		this._date = date;
		this._displayDate = displayDate;
	}

	public String getId() {
		return this._id;
	}

	public void setId(String id) {
		this._id = id;
	}

	public String getType() {
		return this._type;
	}

	public void setType(String type) {
		this._type = type;
	}

	public String getText() {
		return this._text;
	}

	public void setText(String text) {
		this._text = text;
	}

	public String getDueDate() {
		return this._dueDate;
	}

	public void setDueDate(String due_date) {
		this._dueDate = due_date;
	}

	public String getDisplayDueDate() {
		return this._displayDueDate;
	}

	public void setDisplayDueDate(String displayDueDate) {
		this._displayDueDate = displayDueDate;
	}

	public String getDate() {
		return this._date;
	}

	public void setDate(String date) {
		this._date = date;
	}

	public String getDisplayDate() {
		return this._displayDate;
	}

	public void setDisplayDate(String displayDate) {
		this._displayDate = displayDate;
	}

	public boolean wasDismissed() {
		return this._dismissed;
	}

	public void dismiss() {
		this._dismissed = true;
	}
}
