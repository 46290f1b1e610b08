/*
 * Pairs an avatar id with a file string. Under the no-argument constructor they stay 0 and null
 * until the setters change them.
 */
package mobi.velvario.info;

public class AvatarInfo {

	int _id;
	String _file;

	public AvatarInfo() {

	}

	public AvatarInfo(int id, String file) {
		this._id = id;
		this._file = file;
	}

    public int getID() {
        return this._id;
    }

    public void setID(int id) {
        this._id = id;
    }

	public String getFile() {
		return this._file;
	}

	public void setFile(String file) {
		this._file = file;
	}
}
