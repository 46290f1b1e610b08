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

    public String getQuestion(int index) {
        return questionList.get(index);
    }

	private int mType;

    /**
     * Appends to the end of the list and ignores position, so a question's index is the order of
     * calls.
     */
    public void setQuestion(String question, int position) {
        questionList.add(question);
    }

	/**
	 * Throws IndexOutOfBoundsException for an index not yet filled by setAnswer.
	 */
	public String getAnswer(int index) {
		return answerList.get(index);
	}

	public void setAnswer(String answer, int position) {
		answerList.add(answer);
	}

	public int getType() {
		return mType;
	}
	public void setType(int type) {
		mType = type;
	}
}
