/*
 * Holds one topic's stored record: its id, name, owning subject id, version, download URL, an
 * unlock-levels string and three integer values, each with a getter and setter. AssignmentElements
 * reaches a topic's subject through getSubID and builds a per-topic files path from getID and
 * getVersion. The empty constructor leaves the ints at 0 and the strings null.
 */
package mobi.velvario.info;

public class TopicsInfo {
    int _id;
    String _name;
    /**
     * Id of the owning subject; AssignmentElements passes it to the subject lookup when it filters
     * assignments by grade and subject.
     */
    int _sub_id;
    int _version;
    String _down_url;
    /**
     * Kept as one string; nothing here parses or checks it.
     */
    String _unlock_levels;
    int _basic;
    int _apply;
    int _master;

    public TopicsInfo() {

    }

    // constructor
    public TopicsInfo(int _id,
                      String _name,
                      int _sub_id,
                      int _version,
                      String _down_url,
                      String _unlock_levels,
                      int _basic,
                      int _apply,
                      int _master){
        // Stores all nine values as given, with no validation or null checks.
        this._id = _id;
        this._name = _name;
        this._sub_id = _sub_id;
        this._version = _version;
        this._down_url = _down_url;
        this._unlock_levels = _unlock_levels;
        this._basic = _basic;
        this._apply = _apply;
        this._master = _master;
    }

    // getting ID
    public int getID() {
        return this._id;
    }

    // setting id
    public void setID(int _id) {
        this._id = _id;
    }

    // getting name
    public String getName() {
        return this._name;
    }

    // setting name
    public void setName(String _name) {
        this._name = _name;
    }

    // getting sub_id
    public int getSubID() {
        return this._sub_id;
    }

    // setting sub_id
    public void setSubID(int _sub_id) {
        this._sub_id = _sub_id;
    }

    // getting version
    public int getVersion() {
        return this._version;
    }

    // setting version
    public void setVersion(int _version) {
        this._version = _version;
    }

    // getting the download url
    public String getURL() { return this._down_url; }

    // setting the _down_url
    public void setURL(String _down_url) { this._down_url = _down_url; }

    /**
     * Singular getter name for the plural field; returns the string exactly as stored.
     */
    public String getUnlockLevel() { return this._unlock_levels; }

    // setting the unlock level
    public void setUnlockLevel(String _unlock_level) { this._unlock_levels = _unlock_level; }

    // getting basic
    public int getBasic() { return this._basic; }

    // setting basic
    public void setBasic(int _basic) { this._basic= _basic; }

    // getting apply
    public int getApply() { return this._apply; }

    // setting apply
    public void setApply(int _apply) { this._apply= _apply; }

    // getting master
    public int getMaster() { return this._master; }

    // setting master
    public void setMaster(int _master) { this._master= _master; }

}
