package mobi.velvario.info;

import java.util.ArrayList;
import java.util.List;

public class HomeInfo {

    public static final String NAME_PREFIX = "Name_";
    public static final String SURNAME_PREFIX = "Surname_";

    //NameList поле, содержащее все имена
    List<String> nameList = new ArrayList<>();

    public String name;
    public String surname;

    public String topic3;
    public int mLen;

    /**
     * Throws IndexOutOfBoundsException when fewer names have been added.
     */
    public String getName(int index) {
        return nameList.get(index);
    }

    private int mType;

    /**
     * Appends to nameList and ignores position, so getName indexes by call order.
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
