package mobi.velvario.info;

/**
 * One avatar of the grid: the file name under assets/avatars and its label.
 */
public class ImageInfo {

	String _file;
	String _title;

	public ImageInfo(String file, String title) {
		this._file = file;
		this._title = title;
	}

	public String getFile() {
		return this._file;
	}

	public String getTitle() {
		return this._title;
	}
}
