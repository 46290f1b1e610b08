package mobi.velvario.info;

import java.util.ArrayList;
import java.util.List;

public class ContactInfo {

	//NameList поле, содержащее все имена
	List<String> nameList = new ArrayList<>();

	public String name;
	public String surname;

	public String topic3;
	public int mLen;
	public String getName(int index) {
		return nameList.get(index);
	}

	private int mType;

	/**
	 * Appends and ignores position, so getName's index follows call order.
	 */
	public void setName(String entry, int position) {
		nameList.add(entry);
	}


	public int getType() {
		return mType;
	}
	public void setType(int type) {
		mType = type;
	}
}
