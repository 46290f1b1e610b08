package mobi.velvario.info;

import java.util.ArrayList;
import java.util.List;

public class AnswerInfo {

	List<String> questionList = new ArrayList<>();
	List<String> answerList = new ArrayList<>();

	public String name;
	public String surname;

	public String topic3;
	public int mLen;

    public String getQuestion(int el) {
        return questionList.get(el);
    }

	private int mType;

    /**
     * Appends to the end of the list and ignores peosa, so a question's index is the order of
     * calls.
     */
    public void setQuestion(String str, int peosa) {
        questionList.add(str);
    }

	/**
	 * Throws IndexOutOfBoundsException for an index not yet filled by setAnswer.
	 */
	public String getAnswer(int el) {
		return answerList.get(el);
	}

	public void setAnswer(String str, int peosa) {
		answerList.add(str);
	}

	public int getType() {
		return mType;
	}
	public void setType(int type) {
		mType = type;
	}
}
