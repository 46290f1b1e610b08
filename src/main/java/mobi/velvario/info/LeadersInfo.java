/*
 * Carries public name, surname and topic3 strings with no accessors, plus a private type int read
 * and written only through getType and setType.
 */
package mobi.velvario.info;

public class LeadersInfo {

    public static final String NAME_PREFIX = "Name_";
    public static final String SURNAME_PREFIX = "Surname_";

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
