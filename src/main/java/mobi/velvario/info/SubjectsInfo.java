/*
 * Holds one subject together with a user's standing in it: an id, a name, a grade and a grade id,
 * the user's points and position, a completion value and a colour string. All fields are plain
 * mutable state with no checks.
 */
package mobi.velvario.info;

public class SubjectsInfo {
	int _id;
	String _name;
	/**
	 * _grade and _grade_id are separate ints with their own accessors, and nothing keeps them
	 * consistent.
	 */
	int _grade;
	int _grade_id;
	int _userPoints;
	int _userPosition;
	int _completion;
	/**
	 * The colour is kept as a string, and no format is checked here.
	 */
	String _colour;

	public SubjectsInfo() {

	}

	/**
	 * The quiz_completion argument is stored as _completion and read by getCompletion. Five int
	 * arguments sit in a row after name, so swapping them still compiles.
	 */
	public SubjectsInfo(int id, String name, int grade, int grade_id, int userPoints, int userPosition, int quiz_completion, String colour) {
		this._id = id;
		this._name = name;
		this._grade = grade;
		this._grade_id = grade_id;
		this._userPoints = userPoints;
		this._userPosition = userPosition;
		this._completion = quiz_completion;
		this._colour = colour;
	}

    public int getID() {
        return this._id;
    }

    public void setID(int id) {
        this._id = id;
    }

	public String getName() {
		return this._name;
	}

	public void setName(String name) {
		this._name = name;
	}

	public int getGrade() {
		return this._grade;
	}

	public void setGrade(int grade) {
		this._grade = grade;
	}

	public int getUserPoints() {
		return this._userPoints;
	}

	public void setUserPoints(int user_points) {
		this._userPoints = user_points;
	}

	public int getUserPosition() {
		return this._userPosition;
	}

	public void setUserPosition(int user_position) {
		this._userPosition = user_position;
	}

	public int getGradeID() {
		return this._grade_id;
	}

	public void setGradeID(int gradeID) {
        this._grade_id = gradeID;
    }

	public int getCompletion() {
        return this._completion;
    }

	public void setCompletion(int completion) {
		this._completion = completion;
	}

	public String getColour() {
		return this._colour;
	}

	public void setColour(String colour) {
		this._colour = colour;
	}
}
