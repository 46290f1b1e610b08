/*
 * Holds public name, surname and topic3 strings and a private int type.
 */
package mobi.velvario.info;

public class QuizCardInfo {

	public String name;
	public String surname;

	public String topic3;
	private int mType;

	public int getType() {
		return mType;
	}
	public void setType(int type) {
		mType = type;
	}
}
