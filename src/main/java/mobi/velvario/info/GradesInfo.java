/*
 * Wraps a single grade int, which is 0 until the constructor or setGrade sets it.
 */
package mobi.velvario.info;

public class GradesInfo {
	int _grade;
	public GradesInfo(){

	}

	public GradesInfo(int grade){
		this._grade = grade;
	}

    public int getGrade() {
        return this._grade;
    }

	public void setGrade(int grade) {
		this._grade = grade;
	}

}
