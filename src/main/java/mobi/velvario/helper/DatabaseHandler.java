/*
 * Stores the app's learning content and the user's progress in an SQLCipher database that is
 * opened with a passphrase from HelperObject. The constructor fetches that passphrase, opens the
 * database and runs onCreate, which builds the schema with foreign keys enabled, so parent rows
 * must be written before their children. The add, get, update and delete methods each fetch the
 * database through the passphrase held in somePass. Each one maps a single table to or from an
 * info object, using either column names or fixed column positions. If the passphrase is empty or
 * the file cannot be opened, the database file is deleted and the user is logged out through the
 * hosting Activity.
 */
package mobi.velvario.helper;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import mobi.velvario.XkitApplication;
import mobi.velvario.info.AssignmentsInfo;
import mobi.velvario.info.AvatarInfo;
import mobi.velvario.info.FreeTextAnswersInfo;
import mobi.velvario.info.FreeTextInfo;
import mobi.velvario.info.GradesInfo;
import mobi.velvario.info.MultiChoiceInfo;
import mobi.velvario.info.NotificationInfo;
import mobi.velvario.info.OptionsInfo;
import mobi.velvario.info.ProfileInfo;
import mobi.velvario.info.PurchasesInfo;
import mobi.velvario.info.QuestionsPostInfo;
import mobi.velvario.info.QuizInfo;
import mobi.velvario.info.QuizzesPostInfo;
import mobi.velvario.info.SubjectsInfo;
import mobi.velvario.info.TheoriesInfo;
import mobi.velvario.info.TopicsInfo;
import mobi.velvario.objects.HelperObject;

import net.sqlcipher.SQLException;
import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

public class DatabaseHandler extends SQLiteOpenHelper {
	// database location and version
	private static String                 DB_PATH              = "/data/data/mobi.velvario/databases/";
	/**
	 * Stays at 1, so SQLiteOpenHelper never calls onUpgrade unless this value is raised.
	 */
	private static final int              DATABASE_VERSION     = 1;
	/**
	 * Static, so every DatabaseHandler shares it, and the most recently constructed handler
	 * decides which file deleteDbFile, checkDataBase and copyDataBase use.
	 */
	private static String                 DATABASE_NAME;
	/**
	 * Static and shared across instances; openDataBase only opens a new connection while it is
	 * still null.
	 */
	private static SQLiteDatabase         myDataBase;
	/**
	 * Used for database paths, assets and logout; logOut casts it to Activity, so it must be an
	 * Activity whose application is an XkitApplication.
	 */
	private Context                       myContext;
	// table names
	private static final String           TABLE_GRADE          = "grade";
	private static final String           TABLE_SUBJECTS       = "subjects";
	private static final String           TABLE_TOPICS         = "topics";
	private static final String           TABLE_QUIZES         = "questions";
	private static final String           TABLE_QUIZES_RANDOM  = "questions_random";
	private static final String           TABLE_OPTIONS        = "options";
	private static final String           TABLE_INPUTS         = "inputs";
	private static final String           TABLE_THEORY         = "theories";
	private static final String           TABLE_ANSWERS        = "answers";
	private static final String           TABLE_ASSIGNMENTS    = "assignments";
	private static final String           TABLE_PURCHASE       = "purchases";
	private static final String           TABLE_PROFILE        = "profile";
	private static final String           TABLE_QUIZES_POST    = "quizzes";
	private static final String           TABLE_QUESTIONS_POST = "questions_quizes";
	private static final String           TABLE_FREE_TEXT_ANSWERS = "free_text_answers";
	private static final String           TABLE_QQ             = "quiz_questions";
	private static final String           TABLE_AVATAR         = "avatar";
	private static final String           TABLE_NOTIFICATIONS  = "notifications";
	private static final String           TABLE_DOWNLOADED_TOPIC  = "downloaded_topic";
	// table column names
	private static final String           KEY_ID               = "id";
	private static final String           KEY_NAME             = "name";
	private static final String           KEY_URL              = "downloadUrl";
	private static final String           KEY_POINTS           = "userPoints";
	private static final String           KEY_POSITION         = "userPosition";
	private static final String           KEY_COMPLETIONS      = "quizCompletions";
	/**
	 * topicsId is the column spelling in assignments, purchases, quizzes and quiz_questions, while
	 * questions, questions_random and theories use topics_id from KEY_TOPIC_ID, so swapping the
	 * two constants breaks the SQL.
	 */
	private static final String           KEY_TOPICID          = "topicsId";
	/**
	 * subjectId appears in assignments and quizzes, while topics links to its subject through
	 * subject_id from KEY_SUB_ID.
	 */
	private static final String           KEY_SUBJECTID        = "subjectId";
	private static final String           KEY_LVL              = "level";
	private static final String           KEY_PURCHASE_TIME    = "purchaseTime";
	private static final String           KEY_DUE              = "dueDate";
	private static final String           KEY_GRADE            = "grade";
	/**
	 * subjects holds both grade_id, which carries the foreign key to grade, and a separate grade
	 * column; getSubjectsFromGrade filters on grade, not grade_id.
	 */
	private static final String           KEY_GRADE_ID         = "grade_id";
	private static final String           KEY_SUB_ID           = "subject_id";
	private static final String           KEY_TOPIC_ID         = "topics_id";
	private static final String           KEY_QUIZ_ID          = "quiz_id";
	private static final String           KEY_INPUT_ID         = "input_id";
	private static final String           KEY_UNLOCK_LEVELS    = "unlockedLevels";
	private static final String           KEY_OPTION_ID        = "optionId";
	private static final String           KEY_BASIC            = "basic";
	private static final String           KEY_APPLY            = "apply";
	private static final String           KEY_MASTER           = "master";
	private static final String           KEY_EXAM             = "isExam";
	private static final String           KEY_COMPLETED        = "hasCompleted";
	private static final String           KEY_VERSION          = "version";
	private static final String           KEY_QUIZ_POST_ID     = "quiz_post_id";
	private static final String           KEY_DESC             = "description";
	private static final String           KEY_HINT             = "hint";
	private static final String           KEY_SOL              = "solution";
	private static final String           KEY_COLOUR           = "colour";
	private static final String           KEY_TYPE             = "type";
	private static final String           KEY_ORDER            = "questionOrder";
	private static final String           KEY_TIME             = "timeStamp";
	private static final String           KEY_HINT_USED        = "usedHint";
	private static final String           KEY_IS_CORRECT       = "isCorrect";
	private static final String           KEY_CASE             = "caseSensitive";
	private static final String           KEY_TEXT             = "text";
	private static final String           KEY_ANSW             = "answers";
	private static final String           KEY_LABEL            = "label";
	private static final String           KEY_AVATAR_FILE      = "file";
	private static final String           KEY_NOTIFICATIONS_ID = "id";
	private static final String           KEY_NOTIFICATIONS_DISMISSED = "dismissed";
	private static final String           KEY_NOTIFICATIONS_TYPE = "type";
	private static final String           KEY_NOTIFICATIONS_TEXT = "text";
	private static final String           KEY_NOTIFICATIONS_DUE_DATE = "dueDate";
	private static final String           KEY_NOTIFICATIONS_DISPLAY_DUE_DATE = "displayDueDate";
	private static final String           KEY_NOTIFICATIONS_DATE = "date";
	private static final String           KEY_NOTIFICATIONS_DISPLAY_DATE = "displayDate";

	/**
	 * Passphrase passed to every getReadableDatabase and getWritableDatabase call; getPassPhrase
	 * fills it during construction.
	 */
	private String somePass = "";

	/**
	 * Construction does real work: it loads the passphrase, may delete the database and log out,
	 * opens the writable database and makes sure every table exists.
	 */
	public DatabaseHandler(Context context, String db_name) {
		super(context, db_name, null, DATABASE_VERSION);
		this.myContext = context;
		// Overwrites the static name shared by all instances.
		DATABASE_NAME = db_name;
		// Takes the directory that Android uses for this database name, with a trailing slash so
		// that DB_PATH + DATABASE_NAME forms a full file path.
		DB_PATH = context.getDatabasePath(db_name).getParent() + "/";
		// Runs before any open so that somePass is set; if it comes back empty, the file is
		// deleted and logout starts before the open below is tried.
		getPassPhrase();
		try {
			// Opening creates the file on first use, and SQLiteOpenHelper then calls onCreate
			// itself.
			myDataBase = getWritableDatabase(somePass);
			// The explicit call is harmless because every statement uses CREATE TABLE IF NOT
			// EXISTS, and it adds any missing table to a file that already existed. It also turns
			// on foreign keys for this connection. Any failure in this block is swallowed, so
			// myDataBase can stay null.
			onCreate(myDataBase);
		} catch (Exception e) { }
	}

	/**
	 * Removes the database file named by the static DATABASE_NAME; failures are ignored.
	 */
	private void deleteDbFile() {
		try {
			myContext.deleteDatabase(DATABASE_NAME);
		}
		catch (Exception e) { } 
	}

	/**
	 * A HelperObject exception leaves somePass at its initial value, so the emptiness check below
	 * treats a failed lookup the same as an empty passphrase.
	 */
	public void getPassPhrase() {
		HelperObject helperObject = new HelperObject(myContext);
		try {
			somePass = helperObject.getDBPassword();
		} catch (Exception e) { }
		// With no usable passphrase, the encrypted file cannot be opened, so it is deleted and the
		// session is ended through logOut.
		if (somePass.equals("")) {
			deleteDbFile();
			logOut();
		}
	}

	/**
	 * Closes the helper's connection when the handler is garbage-collected, then runs the
	 * superclass finalizer.
	 */
	@Override
	protected void finalize() throws Throwable {
		close();
		super.finalize();
	}

	/**
	 * Table statements run parent first (grade, subjects, topics, questions, then options, inputs
	 * and answers), because each child's FOREIGN KEY names a table defined above it.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		
		if (!db.isReadOnly()) db.execSQL("PRAGMA foreign_keys=ON;");
		// The grade number itself is the primary key, so each grade can be stored only once.
		String CREATE_GRADES_TABLE = "CREATE TABLE IF NOT EXISTS "
				+ TABLE_GRADE
				+ "("
				+ KEY_GRADE
				+ " INTEGER PRIMARY KEY"
				+ ")";
		db.execSQL(CREATE_GRADES_TABLE);

		// grade_id must match an existing grade row, so addGrade has to run before addSubject for
		// that grade.
		String CREATE_SUBJECTS_TABLE = "CREATE TABLE IF NOT EXISTS "
				+ TABLE_SUBJECTS
				+ "("
				+ KEY_ID
				+ " INTEGER PRIMARY KEY,"
				+ KEY_GRADE_ID
				+ " INTEGER NOT NULL,"
				+ KEY_NAME
				+ " TEXT,"
				+ KEY_GRADE
				+ " INTEGER,"
				+ KEY_POINTS
				+ " INTEGER,"
				+ KEY_POSITION
				+ " INTEGER,"
				+ KEY_COMPLETIONS
				+ " INTEGER,"
				+ KEY_COLOUR
				+ " TEXT,"
				+ " FOREIGN KEY ("
				+ KEY_GRADE_ID
				+ ") REFERENCES "
				+ TABLE_GRADE + " (" + KEY_GRADE + ")" + ")";
		db.execSQL(CREATE_SUBJECTS_TABLE);

		// subject_id must match a subjects.id. version is declared TEXT but is read back with
		// getInt by getTopic, getAllTopics and GetTopicVersionNumber.
		String CREATE_TOPICS_TABLE = "CREATE TABLE IF NOT EXISTS "
				+ TABLE_TOPICS
				+ "("
				+ KEY_ID
				+ " INTEGER PRIMARY KEY,"
				+ KEY_SUB_ID
				+ " INTEGER NOT NULL,"
				+ KEY_NAME
				+ " TEXT,"
				+ KEY_VERSION
				+ " TEXT,"
				+ KEY_URL
				+ " TEXT,"
				+ KEY_UNLOCK_LEVELS
				+ " TEXT,"
				+ KEY_BASIC
				+ " INTEGER,"
				+ KEY_APPLY
				+ " INTEGER,"
				+ KEY_MASTER
				+ " INTEGER,"
				+ " FOREIGN KEY ("
				+ KEY_SUB_ID
				+ ") REFERENCES "
				+ TABLE_SUBJECTS + " (" + KEY_ID + ")" + ")";
		db.execSQL(CREATE_TOPICS_TABLE);
		
		// Holds only topic ids; the primary key lets each topic be recorded once.
		String CREATE_DOWNLOADED_TOPICS_TABLE = "CREATE TABLE IF NOT EXISTS "
				+ TABLE_DOWNLOADED_TOPIC
				+ "("
				+ KEY_ID
				+ " INTEGER PRIMARY KEY"
				+ ")";
		db.execSQL(CREATE_DOWNLOADED_TOPICS_TABLE);

		// Question rows belong to a topic through topics_id. desc, hint and solution are declared
		// BLOB but are read back with getString.
		String CREATE_QUIZES_TABLE = "CREATE TABLE IF NOT EXISTS "
				+ TABLE_QUIZES
				+ "("
				+ KEY_ID
				+ " INTEGER PRIMARY KEY,"
				+ KEY_TOPIC_ID
				+ " INTEGER NOT NULL,"
				+ KEY_TYPE
				+ " TEXT,"
				+ KEY_LVL
				+ " INTEGER,"
				+ KEY_DESC
				+ " BLOB,"
				+ KEY_HINT
				+ " BLOB,"
				+ KEY_SOL
				+ " BLOB,"
				+ " FOREIGN KEY ("
				+ KEY_TOPIC_ID
				+ ") REFERENCES "
				+ TABLE_TOPICS + " (" + KEY_ID + ")" + ")";
		db.execSQL(CREATE_QUIZES_TABLE);

		// Same columns as questions plus questionOrder. It has its own foreign key to topics, but
		// options, inputs and answers reference questions, not this table.
		String CREATE_QUIZES_RANDOM_TABLE = "CREATE TABLE IF NOT EXISTS "
				+ TABLE_QUIZES_RANDOM
				+ "("
				+ KEY_ID
				+ " INTEGER PRIMARY KEY,"
				+ KEY_TOPIC_ID
				+ " INTEGER NOT NULL,"
				+ KEY_TYPE
				+ " TEXT,"
				+ KEY_LVL
				+ " INTEGER,"
				+ KEY_DESC
				+ " BLOB,"
				+ KEY_HINT
				+ " BLOB,"
				+ KEY_SOL
				+ " BLOB,"
				+ KEY_ORDER
				+ " INTEGER,"
				+ " FOREIGN KEY ("
				+ KEY_TOPIC_ID
				+ ") REFERENCES "
				+ TABLE_TOPICS + " (" + KEY_ID + ")" + ")";
		db.execSQL(CREATE_QUIZES_RANDOM_TABLE);

		// quiz_id references questions.id, so a question must be stored with addQuiz before its
		// options.
		String CREATE_OPTIONS_TABLE = "CREATE TABLE IF NOT EXISTS "
				+ TABLE_OPTIONS
				+ "("
				+ KEY_ID
				+ " INTEGER PRIMARY KEY,"
				+ KEY_QUIZ_ID
				+ " INTEGER NOT NULL,"
				+ KEY_TEXT
				+ " TEXT,"
				+ KEY_IS_CORRECT
				+ " INTEGER,"
				+ " FOREIGN KEY ("
				+ KEY_QUIZ_ID
				+ ") REFERENCES "
				+ TABLE_QUIZES + " (" + KEY_ID + ")" + ")";
		db.execSQL(CREATE_OPTIONS_TABLE);

		// caseSensitive is declared BOOLEAN, which SQLite stores as a number; getInputsFromQuizID
		// turns values above 0 into true.
		String CREATE_INPUTS_TABLE = "CREATE TABLE IF NOT EXISTS "
				+ TABLE_INPUTS
				+ "("
				+ KEY_ID
				+ " INTEGER PRIMARY KEY,"
				+ KEY_QUIZ_ID
				+ " INTEGER NOT NULL,"
				+ KEY_LABEL
				+ " TEXT,"
				+ KEY_ANSW
				+ " TEXT,"
				+ KEY_CASE
				+ " BOOLEAN,"
				+ " FOREIGN KEY ("
				+ KEY_QUIZ_ID
				+ ") REFERENCES "
				+ TABLE_QUIZES + " (" + KEY_ID + ")" + ")";
		db.execSQL(CREATE_INPUTS_TABLE);

		// isCorrect is NOT NULL, so addOptionsAnswer needs a value from getIsCorrect.
		String CREATE_ANSWERS_TABLE = "CREATE TABLE IF NOT EXISTS "
				+ TABLE_ANSWERS
				+ "("
				+ KEY_ID
				+ " INTEGER PRIMARY KEY,"
				+ KEY_QUIZ_ID
				+ " INTEGER NOT NULL,"
				+ KEY_TEXT
				+ " TEXT,"
				+ KEY_IS_CORRECT
				+ " INTEGER NOT NULL,"
				+ KEY_ORDER
				+ " INTEGER,"
				+ " FOREIGN KEY ("
				+ KEY_QUIZ_ID
				+ ") REFERENCES "
				+ TABLE_QUIZES + " (" + KEY_ID + ")" + ")";
		db.execSQL(CREATE_ANSWERS_TABLE);

		// Theory rows are linked to topics through topics_id and deleted by removeTopic before
		// their topic.
		String CREATE_THEORY_TABLE = "CREATE TABLE IF NOT EXISTS "
				+ TABLE_THEORY
				+ "("
				+ KEY_ID
				+ " INTEGER PRIMARY KEY,"
				+ KEY_TOPIC_ID
				+ " INTEGER NOT NULL,"
				+ KEY_NAME
				+ " TEXT,"
				+ KEY_DESC
				+ " TEXT,"
				+ " FOREIGN KEY ("
				+ KEY_TOPIC_ID
				+ ") REFERENCES "
				+ TABLE_TOPICS + " (" + KEY_ID + ")" + ")";
		db.execSQL(CREATE_THEORY_TABLE);

		// No foreign keys, so assignments can point at topics or subjects that are not stored.
		// hasCompleted is used as 0 or 1 by getAssignmentCount and getAllAssignments.
		String CREATE_ASSIGNMENTS_TABLE = "CREATE TABLE IF NOT EXISTS "
				+ TABLE_ASSIGNMENTS
				+ "("
				+ KEY_ID
				+ " INTEGER PRIMARY KEY,"
				+ KEY_TOPICID
				+ " INTEGER NOT NULL,"
				+ KEY_SUBJECTID
				+ " INTEGER NOT NULL,"
				+ KEY_LVL
				+ " INTEGER NOT NULL,"
				+ KEY_DUE
				+ " TEXT,"
				+ KEY_COMPLETED
				+ " BOOLEAN"
				+ ")";
		db.execSQL(CREATE_ASSIGNMENTS_TABLE);

		// No primary key, so repeated addPurchase calls for one topic add separate rows;
		// updatePurchases then matches all of them by topicsId.
		String CREATE_PURCHASE_TABLE = "CREATE TABLE IF NOT EXISTS "
				+ TABLE_PURCHASE
				+ "("
				+ KEY_TOPICID
				+ " INTEGER NOT NULL,"
				+ KEY_PURCHASE_TIME
				+ " INTEGER NOT NULL,"
				+ KEY_TYPE
				+ " TEXT"
				+ ")";
		db.execSQL(CREATE_PURCHASE_TABLE);

		// No key at all, so every addProfile call adds a row. getProfile reads the 15 columns by
		// position in exactly this declared order, starting with token at 0 and ending with
		// freeTopicId at 14.
		String CREATE_PROFILE_TABLE = "CREATE TABLE IF NOT EXISTS "
				+ TABLE_PROFILE
				+ "(token TEXT,"
				+ "username"
				+ " TEXT,firstName TEXT,lastName TEXT,"
				+ "email"
				+ " TEXT,mobile TEXT,allowSchoolEdits BOOLEAN,"
				+ KEY_GRADE
				+ " INTEGER NOT NULL,school TEXT,province TEXT,sendNotifications BOOLEAN,showOnLeaderBoard BOOLEAN,avatarId INTEGER NOT NULL,ignoredFreeTopic BOOLEAN,freeTopicId INTEGER NOT NULL"
				+ ")";
		db.execSQL(CREATE_PROFILE_TABLE);

		// AUTOINCREMENT gives each logged attempt a new id, returned by addQuizzesPost.
		// questions_quizes and free_text_answers reference that id.
		String CREATE_QUIZES_POST_TABLE = "CREATE TABLE IF NOT EXISTS "
				+ TABLE_QUIZES_POST
				+ "("
				+ KEY_ID
				+ " INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ KEY_EXAM
				+ " INTEGER NOT NULL,"
				+ KEY_SUBJECTID
				+ " INTEGER NOT NULL,"
				+ KEY_TOPICID
				+ " INTEGER NOT NULL,"
				+ KEY_LVL
				+ " INTEGER NOT NULL,"
				+ KEY_TIME
				+ " INTEGER NOT NULL"
				+ ")";
		db.execSQL(CREATE_QUIZES_POST_TABLE);

		// id is NOT NULL but is not a key, so several rows may share it. quiz_post_id must point
		// to an existing quizzes row.
		String CREATE_QUESTIONS_POST_TABLE = "CREATE TABLE IF NOT EXISTS "
				+ TABLE_QUESTIONS_POST
				+ "("
				+ KEY_ID
				+ " INTEGER NOT NULL," + KEY_QUIZ_POST_ID    + " INTEGER NOT NULL,"
				+ KEY_OPTION_ID
				+ " INTEGER NOT NULL,"
				+ KEY_TIME
				+ " INTEGER NOT NULL,"
				+ KEY_HINT_USED
				+ " INTEGER NOT NULL,"
				+ " FOREIGN KEY ("
				+ KEY_QUIZ_POST_ID
				+ ") REFERENCES "
				+ TABLE_QUIZES_POST + " (" + KEY_ID + ")" + ")";
		db.execSQL(CREATE_QUESTIONS_POST_TABLE);

		// Despite the name, quiz_post_id here references the quizzes table, not questions, so the
		// quizzes row must exist first.
		String CREATE_FREE_TEXT_ANSWERS_TABLE = "CREATE TABLE IF NOT EXISTS "
				+ TABLE_FREE_TEXT_ANSWERS
				+ "("
				+ KEY_ID
				+ " INTEGER PRIMARY KEY,"
				+ KEY_QUIZ_POST_ID
				+ " INTEGER NOT NULL,"
				+ KEY_TEXT
				+ " TEXT,"
				+ KEY_IS_CORRECT
				+ " INTEGER,"
				+ KEY_ORDER
				+ " INTEGER,"
				+ " FOREIGN KEY ("
				+ KEY_QUIZ_POST_ID
				+ ") REFERENCES "
				+ TABLE_QUIZES_POST + " (" + KEY_ID + ")" + ")";
		db.execSQL(CREATE_FREE_TEXT_ANSWERS_TABLE);

		// Neither column is a key, so duplicate pairs are accepted.
		String CREATE_QQ_TABLE = "CREATE TABLE IF NOT EXISTS "
				+ TABLE_QQ
				+ "("
				+ KEY_TOPICID
				+ " INTEGER NOT NULL,"
				+ KEY_ID
				+ " INTEGER NOT NULL"
				+ ")";
		db.execSQL(CREATE_QQ_TABLE);

		// id is not a primary key, so addAvatar can store two rows with the same id, and
		// updateAvatar then rewrites both.
		String CREATE_AVATAR_TABLE = "CREATE TABLE IF NOT EXISTS "
				+ TABLE_AVATAR
				+ "("
				+ KEY_ID
				+ " INTEGER NOT NULL,"
				+ KEY_AVATAR_FILE
				+ " TEXT"
				+ ")";
		db.execSQL(CREATE_AVATAR_TABLE);
		
		// The TEXT id is the primary key, which lets addNotification replace a notification by id.
		// dismissed starts at 0 unless a value is supplied.
		String CREATE_NOTIFICATIONS_TABLE = "CREATE TABLE IF NOT EXISTS "
				+ TABLE_NOTIFICATIONS
				+ "("
				+ KEY_NOTIFICATIONS_ID + " TEXT NOT NULL PRIMARY KEY,"
				+ KEY_NOTIFICATIONS_TYPE + " TEXT NOT NULL,"
				+ KEY_NOTIFICATIONS_TEXT + " TEXT NOT NULL,"
				+ KEY_NOTIFICATIONS_DUE_DATE + " TEXT,"
				+ KEY_NOTIFICATIONS_DISPLAY_DUE_DATE + " TEXT,"
				+ KEY_NOTIFICATIONS_DATE + " TEXT,"
				+ KEY_NOTIFICATIONS_DISPLAY_DATE + " TEXT,"
				+ KEY_NOTIFICATIONS_DISMISSED + " INTEGER DEFAULT 0"
				+ ")";
		db.execSQL(CREATE_NOTIFICATIONS_TABLE);
	}

	/**
	 * Drops 18 tables and recreates them through onCreate, so their rows are lost. profile is not
	 * in the drop list, and CREATE TABLE IF NOT EXISTS leaves it and its rows as they are.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Drop older table if existed
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_GRADE);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_SUBJECTS);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_TOPICS);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_QUIZES);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_THEORY);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_ANSWERS);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_OPTIONS);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_INPUTS);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_ASSIGNMENTS);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_PURCHASE);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_QUIZES_POST);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_FREE_TEXT_ANSWERS);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_QUESTIONS_POST);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_QQ);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_QUIZES_RANDOM);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_AVATAR);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NOTIFICATIONS);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_DOWNLOADED_TOPIC);

		// Create tables again
		onCreate(db);
	}

	/**
	 * Copies the bundled asset into place only when checkDataBase reports that no database exists;
	 * otherwise nothing is changed.
	 */
	public void createDataBase() throws IOException, SQLException{
		boolean dbExist = checkDataBase();

		if (!dbExist) {
			// Creates an empty database in the default path so it can be overwritten with the bundled one
			this.getReadableDatabase(somePass);
			// An IOException is turned into an Error, which callers catching only exceptions will
			// not handle.
			try { copyDataBase();
			} catch (IOException e) {
				throw new Error("Error copying database");
			}
		}
	}

	/**
	 * Succeeds only if the file at DB_PATH + DATABASE_NAME opens with the current passphrase.
	 */
	private boolean checkDataBase() throws SQLException {
		SQLiteDatabase checkDB = null;
		try {
			String myPath = DB_PATH + DATABASE_NAME;
			// openDatabase creates nothing; a missing file or wrong passphrase throws and lands in
			// the catch below.
			checkDB = SQLiteDatabase.openDatabase(myPath, somePass, null, 0);
		} catch (Exception e) {
			// An open failure deletes the file and logs out before the SQLException reaches
			// createDataBase.
			deleteDbFile();
			logOut();
			throw new SQLException();
		}

		if(checkDB != null)
			checkDB.close();

		// After a successful open, checkDB is non-null here, so the result is true.
		return checkDB != null ? true: false;
	}

	/**
	 * Overwrites the file at DB_PATH + DATABASE_NAME with the asset of the same name, byte for
	 * byte.
	 */
	private void copyDataBase() throws IOException {
		//Open your local db as the input stream
		InputStream myInput = myContext.getAssets().open(DATABASE_NAME);
		// Path to the just created empty db
		String outFileName = DB_PATH + DATABASE_NAME;
		//Open the empty db as the output stream
		OutputStream myOutput = new FileOutputStream(outFileName);
		//transfer bytes from the inputfile to the outputfile
		byte[] buffer = new byte[1024];
		int length;
		// read returns -1 at the end of the stream, which ends the loop. Each pass copies at most
		// 1024 bytes, so a 5000-byte asset takes four full reads and one of 904 bytes.
		while ((length = myInput.read(buffer))>0) {
			myOutput.write(buffer, 0, length);
		}
		//Close the streams
		myOutput.flush();
		myOutput.close();
		myInput.close();
	}

	/**
	 * Lazily fills the shared static connection; if one is already open, this call changes
	 * nothing.
	 */
	public void openDataBase() throws android.database.SQLException {
		String myPath = DB_PATH + DATABASE_NAME;
		if(myDataBase == null){
			// openOrCreateDatabase creates an empty encrypted file when none exists, keyed with
			// the current somePass.
			myDataBase = SQLiteDatabase.openOrCreateDatabase(myContext.getDatabasePath(myPath), somePass, null);
		}

		// openOrCreateDatabase reports failure by throwing, so this check only logs out when no
		// exception escaped.
		if(myDataBase == null)
			logOut();
	}

	/**
	 * Delegates the session teardown to the application object, passing the Activity and true.
	 */
	public void logOut() {
		// Both casts throw ClassCastException when the handler was built with a non-Activity
		// context or a foreign Application class.
		XkitApplication xkitApplication = ((XkitApplication) ((Activity)myContext).getApplication());
		xkitApplication.logOut((Activity)myContext, true);
	}

	/**
	 * A plain insert: a grade already present breaks the primary key, and the failure shows only
	 * in insert's return value, which is discarded. CheckIsGradeSaved can test for the row first.
	 */
	public void addGrade(GradesInfo grade) {

		SQLiteDatabase db = getWritableDatabase(somePass);
		ContentValues values = new ContentValues();
		values.put(KEY_GRADE, grade.getGrade());
		db.insert(TABLE_GRADE, null, values);

	}

	/**
	 * A plain insert with no key on id, so calling it twice for one avatar stores two rows.
	 */
	public void addAvatar(AvatarInfo avatar) {

		SQLiteDatabase db = getWritableDatabase(somePass);
		ContentValues values = new ContentValues();
		values.put(KEY_ID, avatar.getID());
		values.put(KEY_AVATAR_FILE, avatar.getFile());
		db.insert(TABLE_AVATAR, null, values);

	}

	/**
	 * With foreign keys on, the insert fails unless a grade row equals getGradeID; for example, a
	 * subject with grade id 10 needs addGrade for grade 10 first.
	 */
	public void addSubject(SubjectsInfo subject) {

		SQLiteDatabase db = getWritableDatabase(somePass);
		ContentValues values = new ContentValues();
		values.put(KEY_ID, subject.getID());
		values.put(KEY_NAME, subject.getName());
		values.put(KEY_GRADE, subject.getGrade());
		values.put(KEY_POINTS, subject.getUserPoints());
		values.put(KEY_POSITION, subject.getUserPosition());
		values.put(KEY_GRADE_ID, subject.getGradeID());
		values.put(KEY_COMPLETIONS, subject.getCompletion());
		values.put(KEY_COLOUR, subject.getColour());
		db.insert(TABLE_SUBJECTS, null, values);

	}

	/**
	 * subject_id must reference a stored subject. A topic id that already exists is rejected;
	 * updateTopics changes an existing row instead.
	 */
	public void addTopic(TopicsInfo topic) {

		SQLiteDatabase db = getWritableDatabase(somePass);
		ContentValues values = new ContentValues();
		values.put(KEY_ID, topic.getID());
		values.put(KEY_NAME, topic.getName());
		values.put(KEY_VERSION, topic.getVersion());
		values.put(KEY_URL, topic.getURL());
		values.put(KEY_SUB_ID, topic.getSubID());
		values.put(KEY_UNLOCK_LEVELS, topic.getUnlockLevel());
		values.put(KEY_BASIC, topic.getBasic());
		values.put(KEY_APPLY, topic.getApply());
		values.put(KEY_MASTER, topic.getMaster());
		db.insert(TABLE_TOPICS, null, values);

	}
	/**
	 * The order matters. Options, inputs and answers find their rows through a subquery on
	 * questions, so they must be deleted before the questions themselves. With foreign keys on,
	 * the topic row can only go once theories, questions and questions_random no longer reference
	 * it. assignments and quiz_questions declare no foreign key and are matched on topicsId.
	 */
	public void removeTopic(int topicId){
		// The integer topicId is concatenated into each statement, so only a numeric value can
		// reach the SQL.
		SQLiteDatabase db = getWritableDatabase(somePass);
		db.execSQL("DELETE FROM theories WHERE topics_id = "+ topicId);
		db.execSQL("DELETE FROM assignments WHERE topicsId = "+topicId);
		db.execSQL("DELETE FROM options WHERE quiz_id IN (SELECT id FROM questions WHERE topics_id = "+topicId+")");
		db.execSQL("DELETE FROM inputs WHERE quiz_id IN (SELECT id FROM questions WHERE topics_id = "+topicId+")");
		db.execSQL("DELETE FROM answers WHERE quiz_id IN (SELECT id FROM questions WHERE topics_id = "+topicId+")");
		db.execSQL("DELETE FROM questions_random WHERE topics_id = "+topicId);
		db.execSQL("DELETE FROM questions WHERE topics_id = "+topicId);
		db.execSQL("DELETE FROM quiz_questions WHERE topicsId = "+topicId);
		db.execSQL("DELETE FROM topics WHERE id = "+topicId);
	}


	/**
	 * The topic named by getTopicID must already be in topics; an existing question id is
	 * rejected, and updateQuiz covers that case.
	 */
	public void addQuiz(QuizInfo quiz) {

		SQLiteDatabase db = getWritableDatabase(somePass);
		ContentValues values = new ContentValues();
		values.put(KEY_ID, quiz.getID());
		values.put(KEY_TYPE, quiz.getType());
		values.put(KEY_LVL, quiz.getLevel());
		values.put(KEY_DESC, quiz.getDesc());
		values.put(KEY_HINT, quiz.getHint());
		values.put(KEY_SOL, quiz.getSol());
		values.put(KEY_TOPIC_ID, quiz.getTopicID());
		db.insert(TABLE_QUIZES, null, values);
	}
	
	/**
	 * Rewrites every column of the question whose id matches and returns the rows changed, 0 if
	 * the id is not stored.
	 */
	public int updateQuiz(QuizInfo quiz) {
		
		SQLiteDatabase db = getWritableDatabase(somePass);		
		ContentValues values = new ContentValues();
		values.put(KEY_ID, quiz.getID());
		values.put(KEY_TYPE, quiz.getType());
		values.put(KEY_LVL, quiz.getLevel());
		values.put(KEY_DESC, quiz.getDesc());
		values.put(KEY_HINT, quiz.getHint());
		values.put(KEY_SOL, quiz.getSol());
		values.put(KEY_TOPIC_ID, quiz.getTopicID());
		
		return db.update(TABLE_QUIZES, values, KEY_ID + " = ?",
				new String[] { String.valueOf(quiz.getID()) });
	}

	/**
	 * Writes to questions_random with its questionOrder, which getRandomQuizes sorts by.
	 * deleteRandomQuizzes clears the table.
	 */
	public void addQuizRandom(QuizInfo quiz) {

		SQLiteDatabase db = getWritableDatabase(somePass);
		ContentValues values = new ContentValues();
		values.put(KEY_ID, quiz.getID());
		values.put(KEY_TYPE, quiz.getType());
		values.put(KEY_LVL, quiz.getLevel());
		values.put(KEY_DESC, quiz.getDesc());
		values.put(KEY_HINT, quiz.getHint());
		values.put(KEY_SOL, quiz.getSol());
		values.put(KEY_TOPIC_ID, quiz.getTopicID());
		values.put(KEY_ORDER, quiz.getQuestionOrder());
		db.insert(TABLE_QUIZES_RANDOM, null, values);
	}
	
	/**
	 * The question named by getQuizID must already be in questions, not just in questions_random.
	 */
	public void addOptions(OptionsInfo option) {

		SQLiteDatabase db = getWritableDatabase(somePass);
		ContentValues values = new ContentValues();

		values.put(KEY_ID, option.getID());
		values.put(KEY_TEXT, option.getText());
		values.put(KEY_IS_CORRECT, option.getIsCorrect());
		values.put(KEY_QUIZ_ID, option.getQuizID());
		db.insert(TABLE_OPTIONS, null, values);
	}
	
	/**
	 * Marks a topic as downloaded; a second call for the same id is rejected by the primary key
	 * and reports failure only through the ignored return value.
	 */
	public void addDownloadedTopic(int topic_id) {
		
		SQLiteDatabase db = getWritableDatabase(somePass);
		ContentValues values = new ContentValues();
		values.put(KEY_ID, topic_id);
		db.insert(TABLE_DOWNLOADED_TOPIC, null, values);
	}

	/**
	 * quiz_id must name a stored question.
	 */
	public void addOptionsAnswer(MultiChoiceInfo answer) {

		SQLiteDatabase db = getWritableDatabase(somePass);
		ContentValues values = new ContentValues();
		values.put(KEY_ID, answer.getID());
		values.put(KEY_TEXT, answer.getText());
		values.put(KEY_IS_CORRECT, answer.getIsCorrect());
		values.put(KEY_QUIZ_ID, answer.getQuizID());
		values.put(KEY_ORDER, answer.getAnswerOrder());
		// CONFLICT_REPLACE deletes any existing answer with the same id before inserting, so
		// re-saving an answer overwrites it.
		db.insertWithOnConflict(TABLE_ANSWERS, null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	/**
	 * getQuizID is stored in quiz_post_id, which must match a quizzes row while foreign keys are
	 * on.
	 */
	public void addInputAnswer(FreeTextAnswersInfo answer) {

		SQLiteDatabase db = getWritableDatabase(somePass);
		ContentValues values = new ContentValues();
		values.put(KEY_ID, answer.getID());
		values.put(KEY_TEXT, answer.getText());
		values.put(KEY_QUIZ_POST_ID, answer.getQuizID());
		values.put(KEY_IS_CORRECT, answer.getIsCorrect());
		values.put(KEY_ORDER, answer.getAnswerOrder());
		// An answer with an existing id replaces the old row instead of failing.
		db.insertWithOnConflict(TABLE_FREE_TEXT_ANSWERS, null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}
	
	/**
	 * Matches by answer id and returns the count of changed rows. questionOrder is not in the
	 * values, so the stored order is kept.
	 */
	public int updateInputAnswer(FreeTextAnswersInfo answer) {

		SQLiteDatabase db = getWritableDatabase(somePass);
		ContentValues values = new ContentValues();
		values.put(KEY_ID, answer.getID());
		values.put(KEY_TEXT, answer.getText());
		values.put(KEY_QUIZ_POST_ID, answer.getQuizID());
		values.put(KEY_IS_CORRECT, answer.getIsCorrect());
		return db.update(TABLE_FREE_TEXT_ANSWERS, values, KEY_ID + " = ?",
				new String[] { String.valueOf(answer.getID()) });
	}
	
	/**
	 * Returns the free-text answers logged under one quizzes row, in the order SQLite returns
	 * them, or an empty list when there are none.
	 */
	public List<FreeTextAnswersInfo> getInputFromQuestionIdPost(int id) {

		List<FreeTextAnswersInfo> answer_list = new ArrayList<FreeTextAnswersInfo>();
		// The id is quoted as text, and the INTEGER column's affinity converts it, so '5' matches
		// the stored 5.
		String selectQuery = "SELECT * FROM " + TABLE_FREE_TEXT_ANSWERS + " WHERE " + TABLE_FREE_TEXT_ANSWERS + "." + KEY_QUIZ_POST_ID + " = '" + id + "'";
		SQLiteDatabase db = this.getWritableDatabase(somePass);
		Cursor cursor = db.rawQuery(selectQuery, null);
		if (cursor.moveToFirst()) {
			do {
				FreeTextAnswersInfo answer = new FreeTextAnswersInfo();
				answer.setID(cursor.getInt((cursor.getColumnIndex(KEY_ID))));
				answer.setText(cursor.getString(cursor
						.getColumnIndex(KEY_TEXT)));
				answer.setQuizID(cursor.getInt((cursor
						.getColumnIndex(KEY_QUIZ_POST_ID))));
				// isCorrect is stored as a number; values above 0 become true, while 0 and NULL
				// become false.
				answer.setIsCorrect(cursor.getInt((cursor
						.getColumnIndex(KEY_IS_CORRECT))) > 0);
				answer.setAnswerOrder(cursor.getInt((cursor
						.getColumnIndex(KEY_ORDER))));
				answer_list.add(answer);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return answer_list;
	}
	
	/**
	 * The parent question must already be in questions. Answers are stored as one text value in
	 * the answers column.
	 */
	public void addInputs(FreeTextInfo input) {

		SQLiteDatabase db = getWritableDatabase(somePass);
		ContentValues values = new ContentValues();
		values.put(KEY_ID, input.getID());
		values.put(KEY_LABEL, input.getLabel());
		values.put(KEY_ANSW, input.getAnswers());
		// The boolean goes into the BOOLEAN column, where it is read back as a number.
		values.put(KEY_CASE, input.getCaseSensitive());
		values.put(KEY_QUIZ_ID, input.getQuizID());

		db.insert(TABLE_INPUTS, null, values);
	}

	/**
	 * The topic must exist; getAllTheoryFromTopicID reads these rows back without the topic id.
	 */
	public void addTheory(TheoriesInfo theory) {

		SQLiteDatabase db = getWritableDatabase(somePass);
		ContentValues values = new ContentValues();
		values.put(KEY_ID, theory.getID());
		values.put(KEY_NAME, theory.getName());
		values.put(KEY_DESC, theory.getDesc());
		values.put(KEY_TOPIC_ID, theory.getTopicID());
		db.insert(TABLE_THEORY, null, values);
	}

	/**
	 * No foreign keys apply, so any topic or subject id is accepted; a repeated assignment id is
	 * rejected by the primary key.
	 */
	public void addAssignment(AssignmentsInfo assignment) {

		SQLiteDatabase db = getWritableDatabase(somePass);
		ContentValues values = new ContentValues();
		values.put(KEY_ID, assignment.getID());
		values.put(KEY_TOPICID, assignment.getTopicId());
		values.put(KEY_SUBJECTID, assignment.getSubjectId());
		values.put(KEY_LVL, assignment.getLevel());
		values.put(KEY_DUE, assignment.getDueDate());
		values.put(KEY_COMPLETED, assignment.getHasCompleted());

		db.insert(TABLE_ASSIGNMENTS, null, values);
	}

	/**
	 * Rewrites the assignment with the same id; a result of 0 means no such assignment is stored.
	 */
	public int updateAssignments(AssignmentsInfo assignment) {
		
		SQLiteDatabase db = getWritableDatabase(somePass);		
		ContentValues values = new ContentValues();
		values.put(KEY_ID, assignment.getID());
		values.put(KEY_TOPICID, assignment.getTopicId());
		values.put(KEY_SUBJECTID, assignment.getSubjectId());
		values.put(KEY_LVL, assignment.getLevel());
		values.put(KEY_DUE, assignment.getDueDate());
		values.put(KEY_COMPLETED, assignment.getHasCompleted());

		return db.update(TABLE_ASSIGNMENTS, values, KEY_ID + " = ?",
				new String[] { String.valueOf(assignment.getID()) });
				
	}
	
	/**
	 * Adds a row even if the topic already has a purchase; CheckIsPurchasedSaved can be used to
	 * test first.
	 */
	public void addPurchase(PurchasesInfo contact) {

		SQLiteDatabase db = getWritableDatabase(somePass);
		ContentValues values = new ContentValues();
		values.put(KEY_TOPICID, contact.getTopicId());
		values.put(KEY_PURCHASE_TIME, contact.getPurchasedTime());
		values.put(KEY_TYPE, contact.getType());
		db.insert(TABLE_PURCHASE, null, values);
	}

	/**
	 * Each call adds another profile row. updateProfile rewrites rows whose username matches
	 * instead.
	 */
	public void addProfile(ProfileInfo profile) {

		SQLiteDatabase db = getWritableDatabase(somePass);
		ContentValues values = new ContentValues();
		values.put("token", profile.getToken());
		values.put("username", profile.getUsername());
		values.put("firstName", profile.getFirstname());
		values.put("lastName", profile.getLastname());
		values.put("email", profile.getEmail());
		values.put("mobile", profile.getMobile());
		values.put("allowSchoolEdits", profile.getAllowSchool());
		values.put(KEY_GRADE, profile.getGrade());
		values.put("school", profile.getSchool());
		values.put("province", profile.getProvince());
		values.put("sendNotifications", profile.getSendNotify());
		// SQLite matches column names without regard to case, so this key reaches the
		// showOnLeaderBoard column.
		values.put("showOnLeaderboard", profile.getShowOn());
		values.put("avatarId", profile.getAvatarId());
		values.put("ignoredFreeTopic", profile.getIgnoredFreeTopic());
		values.put("freeTopicId", profile.getFreeTopicId());
		db.insert(TABLE_PROFILE, null, values);
	}

	/**
	 * The id is not supplied, so AUTOINCREMENT assigns it. The returned row id, or -1 if the
	 * insert failed, is the value later rows use as quiz_post_id.
	 */
	public long addQuizzesPost(QuizzesPostInfo quizPost) {

		SQLiteDatabase db = getWritableDatabase(somePass);
		ContentValues values = new ContentValues();
		values.put(KEY_EXAM, quizPost.getIsExam());
		values.put(KEY_SUBJECTID, quizPost.getSubjectId());
		values.put(KEY_TOPICID, quizPost.getTopicId());
		values.put(KEY_LVL, quizPost.getLevel());
		values.put(KEY_TIME, quizPost.getTimeStamp());
		// The long result feeds addQuestionsPost and addInputAnswer, whose rows must reference an
		// existing quizzes id.
		return db.insert(TABLE_QUIZES_POST, null, values);
	}

	/**
	 * getQuizLogId goes into quiz_post_id; with foreign keys on, it must be an id returned by
	 * addQuizzesPost that is still stored.
	 */
	public void addQuestionsPost(QuestionsPostInfo questionPost) {

		SQLiteDatabase db = getWritableDatabase(somePass);
		ContentValues values = new ContentValues();
		values.put(KEY_ID, questionPost.getId());
		values.put(KEY_OPTION_ID, questionPost.getOptionsId());
		values.put(KEY_TIME, questionPost.getTimeStamp());
		values.put(KEY_HINT_USED, questionPost.getUsedHint());
		values.put(KEY_QUIZ_POST_ID, questionPost.getQuizLogId());
		db.insert(TABLE_QUESTIONS_POST, null, values);
	}

	/**
	 * Closes the helper's own connection; the static myDataBase field is not changed here.
	 */
	@Override
	public void close() {
		super.close();
	}

	/**
	 * Closes the connection it just checked, so the next database call reopens it with somePass.
	 */
	public boolean isOpen() {
		SQLiteDatabase dbAll = getWritableDatabase(somePass);
		boolean isopen = dbAll.isOpen();
		dbAll.close();
		return isopen;
	}
	// <<<<<<<<<< add functions >>>>>>>>>>>

	// <<<<<<<<<< get functions >>>>>>>>>>>
	public GradesInfo getGrade(int id) {
		// Looks up the grade row by value; a stored grade returns an object with that same number.
		SQLiteDatabase db = this.getReadableDatabase(somePass);
		Cursor cursor = db.query(TABLE_GRADE, new String[] { KEY_GRADE }, KEY_GRADE + "=?",
				new String[] { String.valueOf(id) }, null, null,	null, null);		
		// query returns a cursor rather than null, so this moveToFirst is what positions the
		// cursor before getInt reads column 0.
		if (cursor != null)
			cursor.moveToFirst();
		GradesInfo grade = new GradesInfo(cursor.getInt(0));
		cursor.close();

		return grade;
	}

	/**
	 * The projection lists columns in table order, but the constructor takes them in a different
	 * order, as mapped below.
	 */
	public SubjectsInfo getSubject(int id) {
		SQLiteDatabase db = this.getReadableDatabase(somePass);
		Cursor cursor = db.query(TABLE_SUBJECTS, new String[] { KEY_ID, KEY_GRADE_ID, KEY_NAME,
				KEY_GRADE, KEY_POINTS, KEY_POSITION, KEY_COMPLETIONS, KEY_COLOUR }, KEY_ID + "=?",
				new String[] { String.valueOf(id) }, null, null,	null, null);
		if (cursor != null)
			cursor.moveToFirst();
		cursor.getInt(0);
		cursor.getInt(1);
		cursor.getString(2);
		cursor.getInt(3);

		// Arguments follow the constructor's order: id 0, name 2, grade 3, grade_id 1, points 4,
		// position 5, completions 6, colour 7.
		SubjectsInfo subject = new SubjectsInfo(cursor.getInt(0),
				cursor.getString(2),
				cursor.getInt(3),
				cursor.getInt(1),
				cursor.getInt(4),
				cursor.getInt(5),
				cursor.getInt(6),
				cursor.getString(7));
		cursor.close();
		return subject;
	}

	/**
	 * Projection positions are 0 for id and 1 for file; when several rows share the id, the first
	 * row returned is used.
	 */
	public AvatarInfo getAvatar(int id) {
		SQLiteDatabase db = this.getReadableDatabase(somePass);
		Cursor cursor = db.query(TABLE_AVATAR, new String[] { KEY_ID, KEY_AVATAR_FILE}, KEY_ID + "=?",
				new String[] { String.valueOf(id) }, null, null,	null, null);
		if (cursor != null)
			cursor.moveToFirst();
		AvatarInfo avatar = new AvatarInfo(cursor.getInt(0),
				cursor.getString(1));
		cursor.close();
		return avatar;
	}	
	
	/**
	 * Projection positions are 0 id, 1 subject_id, 2 name, 3 version, 4 url, 5 unlocked levels, 6
	 * basic, 7 apply and 8 master. Version is TEXT read with getInt. An unknown id gives null.
	 */
	public TopicsInfo getTopic(int id) {
		SQLiteDatabase db = this.getReadableDatabase(somePass);
		Cursor cursor = db.query(TABLE_TOPICS, new String[] { KEY_ID, KEY_SUB_ID, KEY_NAME,
				KEY_VERSION, KEY_URL, KEY_UNLOCK_LEVELS, KEY_BASIC, KEY_APPLY, KEY_MASTER }, KEY_ID + "=?",
				new String[] { String.valueOf(id) }, null, null, null, null);

		TopicsInfo topic = null;
		// The TopicsInfo is built only when a row exists, which is how an unknown id ends up as
		// null.
		if (cursor != null && cursor.moveToFirst()) {
			cursor.getInt(0);
			cursor.getInt(1);
			cursor.getString(2);
			cursor.getInt(3);

			// Constructor order is id, name, subject id, version, url, unlocked levels, basic,
			// apply and master, taken from positions 0, 2, 1, 3, 4, 5, 6, 7 and 8.
			topic = new TopicsInfo(cursor.getInt(0),
					cursor.getString(2),
					cursor.getInt(1),
					cursor.getInt(3),
					cursor.getString(4),
					cursor.getString(5),
					cursor.getInt(6),
					cursor.getInt(7),
					cursor.getInt(8));
			cursor.close();
		}
		
		return topic;
	}

	/**
	 * Loads every question of one topic from questions, not questions_random, in the order SQLite
	 * returns them.
	 */
	public List<QuizInfo> getQuizFromTopicID(int id) {

		List<QuizInfo> quizzes = new ArrayList<QuizInfo>();
		// The quoted id is matched through the INTEGER column's affinity, as in the other per-id
		// lookups.
		String selectQuery = "SELECT * FROM " + TABLE_QUIZES + " WHERE " + TABLE_QUIZES + "." + KEY_TOPIC_ID + " = '" + id + "'";
		SQLiteDatabase db = this.getReadableDatabase(somePass);
		Cursor cursor = db.rawQuery(selectQuery, null);
		if (cursor.moveToFirst()) {
			do {
				QuizInfo quiz = new QuizInfo();
				// Columns are found by name, so changes to the CREATE TABLE column order do not
				// affect this reader.
				quiz.setID(cursor.getInt((cursor.getColumnIndex(KEY_ID))));
				quiz.setType(cursor.getString(cursor
						.getColumnIndex(KEY_TYPE)));
				quiz.setLevel(cursor.getInt((cursor
						.getColumnIndex(KEY_LVL))));
				quiz.setDesc(cursor.getString(cursor
						.getColumnIndex(KEY_DESC)));
				quiz.setHint(cursor.getString(cursor
						.getColumnIndex(KEY_HINT)));
				quiz.setSol(cursor.getString(cursor
						.getColumnIndex(KEY_SOL)));
				quiz.setTopicID(cursor.getInt((cursor
						.getColumnIndex(KEY_TOPIC_ID))));
				quizzes.add(quiz);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return quizzes;
	}
	
	/**
	 * Returns the whole questions_random table, sorted in ascending questionOrder; rows are not
	 * filtered by topic.
	 */
	public List<QuizInfo> getRandomQuizes() {
		
		List<QuizInfo> quizzes = new ArrayList<QuizInfo>();
		String selectQuery = "SELECT * FROM " + TABLE_QUIZES_RANDOM + " ORDER BY " + KEY_ORDER;
		SQLiteDatabase db = this.getReadableDatabase(somePass);
		Cursor cursor = db.rawQuery(selectQuery, null);
		if (cursor.moveToFirst()) {
			do {
				QuizInfo quiz = new QuizInfo();
				quiz.setID(cursor.getInt((cursor.getColumnIndex(KEY_ID))));
				quiz.setType(cursor.getString(cursor
						.getColumnIndex(KEY_TYPE)));
				quiz.setLevel(cursor.getInt((cursor
						.getColumnIndex(KEY_LVL))));
				quiz.setDesc(cursor.getString(cursor
						.getColumnIndex(KEY_DESC)));
				quiz.setHint(cursor.getString(cursor
						.getColumnIndex(KEY_HINT)));
				quiz.setSol(cursor.getString(cursor
						.getColumnIndex(KEY_SOL)));
				quiz.setTopicID(cursor.getInt((cursor
						.getColumnIndex(KEY_TOPIC_ID))));
				quiz.setQuestionOrder(cursor.getInt((cursor
						.getColumnIndex(KEY_ORDER))));
				quizzes.add(quiz);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return quizzes;
	}

	/**
	 * Returns the options of one question. Only id, text and isCorrect are filled in each
	 * OptionsInfo.
	 */
	public List<OptionsInfo> getOptionsFromQuizID(int id) {
		
		List<OptionsInfo> options = new ArrayList<OptionsInfo>();
		String selectQuery = "SELECT * FROM " + TABLE_OPTIONS + " WHERE " + TABLE_OPTIONS + "." + KEY_QUIZ_ID + " = '" + id + "'";
		SQLiteDatabase db = this.getReadableDatabase(somePass);
		Cursor cursor = db.rawQuery(selectQuery, null);
		if (cursor.moveToFirst()) {
			do {
				OptionsInfo option = new OptionsInfo();
				option.setID(cursor.getInt((cursor.getColumnIndex(KEY_ID))));
				option.setText(cursor.getString(cursor
						.getColumnIndex(KEY_TEXT)));
				// isCorrect is passed on as the stored integer, unlike the answer readers that
				// turn it into a boolean.
				option.setIsCorrect(cursor.getInt((cursor
						.getColumnIndex(KEY_IS_CORRECT))));
				options.add(option);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return options;
	}

	/**
	 * Returns the inputs of one question with id, label, answers and caseSensitive filled in.
	 */
	public List<FreeTextInfo> getInputsFromQuizID(int id) {
		
		List<FreeTextInfo> inputs = new ArrayList<FreeTextInfo>();
		String selectQuery = "SELECT * FROM " + TABLE_INPUTS + " WHERE " + TABLE_INPUTS + "." + KEY_QUIZ_ID + " = '" + id + "'";
		SQLiteDatabase db = this.getReadableDatabase(somePass);
		Cursor cursor = db.rawQuery(selectQuery, null);
		if (cursor.moveToFirst()) {
			do {
				FreeTextInfo input = new FreeTextInfo();
				input.setID(cursor.getInt((cursor.getColumnIndex(KEY_ID))));
				input.setLabel(cursor.getString(cursor
						.getColumnIndex(KEY_LABEL)));
				input.setAnswers(cursor.getString(cursor
						.getColumnIndex(KEY_ANSW)));
				// Values above 0 count as case-sensitive; 0 or NULL does not.
				input.setCaseSensitive(cursor.getInt((cursor
						.getColumnIndex(KEY_CASE))) > 0);
				inputs.add(input);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return inputs;
	}

	/**
	 * Returns the theory rows of one topic with id, name and description filled in.
	 */
	public List<TheoriesInfo> getAllTheoryFromTopicID(int id) {
		List<TheoriesInfo> theories = new ArrayList<TheoriesInfo>();
		String selectQuery = "SELECT * FROM " + TABLE_THEORY + " WHERE " + TABLE_THEORY + "." + KEY_TOPIC_ID + " = '" + id + "'";
		SQLiteDatabase db = this.getReadableDatabase(somePass);

		Cursor cursor = db.rawQuery(selectQuery, null);
		if (cursor.moveToFirst()) {
			do {
				TheoriesInfo theory = new TheoriesInfo();
				theory.setID(cursor.getInt((cursor.getColumnIndex(KEY_ID))));
				theory.setName(cursor.getString(cursor
						.getColumnIndex(KEY_NAME)));
				theory.setDesc(cursor.getString(cursor
						.getColumnIndex(KEY_DESC)));
				theories.add(theory);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return theories;
	}

	/**
	 * Filters subjects on the grade column, not on grade_id, so the two columns must hold the same
	 * number for a subject to appear.
	 */
	public List<SubjectsInfo> getSubjectsFromGrade(int id) {

		List<SubjectsInfo> subject_list = new ArrayList<SubjectsInfo>();
		// For example, passing 10 returns subjects whose grade column is 10, whatever their
		// grade_id.
		String selectQuery = "SELECT * FROM " + TABLE_SUBJECTS + " WHERE " + TABLE_SUBJECTS + "." + KEY_GRADE + " = '" + id + "'";
		SQLiteDatabase db = this.getReadableDatabase(somePass);
		Cursor cursor = db.rawQuery(selectQuery, null);
		if (cursor.moveToFirst()) {
			do {
				SubjectsInfo subject = new SubjectsInfo();
				subject.setID(cursor.getInt((cursor.getColumnIndex(KEY_ID))));
				subject.setName(cursor.getString(cursor
						.getColumnIndex(KEY_NAME)));
				subject.setUserPoints(cursor.getInt((cursor
						.getColumnIndex(KEY_POINTS))));
				subject.setUserPosition(cursor.getInt((cursor
						.getColumnIndex(KEY_POSITION))));
				subject.setCompletion(cursor.getInt((cursor
						.getColumnIndex(KEY_COMPLETIONS))));
				subject.setColour(cursor.getString(cursor
						.getColumnIndex(KEY_COLOUR)));
				subject_list.add(subject);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return subject_list;
	}

	/**
	 * Returns the topics of one subject, filling only id, name, basic, apply and master.
	 */
	public List<TopicsInfo> getTopicsFromSubject(int id) {
		List<TopicsInfo> topic_list = new ArrayList<TopicsInfo>();
		String selectQuery = "SELECT * FROM " + TABLE_TOPICS + " WHERE " + TABLE_TOPICS + "." + KEY_SUB_ID + " = '" + id + "'";
		SQLiteDatabase db = this.getReadableDatabase(somePass);
		Cursor cursor = db.rawQuery(selectQuery, null);
		if (cursor.moveToFirst()) {
			do {
				TopicsInfo topic = new TopicsInfo();
				topic.setID(cursor.getInt((cursor.getColumnIndex(KEY_ID))));
				topic.setName(cursor.getString(cursor
						.getColumnIndex(KEY_NAME)));
				topic.setBasic(cursor.getInt((cursor
						.getColumnIndex(KEY_BASIC))));
				topic.setApply(cursor.getInt((cursor
						.getColumnIndex(KEY_APPLY))));
				topic.setMaster(cursor.getInt((cursor
						.getColumnIndex(KEY_MASTER))));
				topic_list.add(topic);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return topic_list;
	}

	/**
	 * Returns every purchase row for one topic; each PurchasesInfo gets the topic id and purchase
	 * time, but not the type.
	 */
	public List<PurchasesInfo> getPurchaseFromTopicId(int id) {

		List<PurchasesInfo> topic_list = new ArrayList<PurchasesInfo>();
		String selectQuery = "SELECT * FROM " + TABLE_PURCHASE + " WHERE " + TABLE_PURCHASE + "." + KEY_TOPICID + " = '" + id + "'";
		SQLiteDatabase db = this.getReadableDatabase(somePass);
		Cursor cursor = db.rawQuery(selectQuery, null);
		if (cursor.moveToFirst()) {
			do {
				// purchaseTime is read with getInt, so stored values beyond the int range are not
				// returned intact.
				PurchasesInfo td = new PurchasesInfo();
				td.setTopicId(cursor.getInt((cursor.getColumnIndex(KEY_TOPICID))));
				td.setPurchasedTime(cursor.getInt((cursor
						.getColumnIndex(KEY_PURCHASE_TIME))));
				topic_list.add(td);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return topic_list;
	}

	/**
	 * Reads the questions_quizes rows logged under one quizzes id.
	 */
	public List<QuestionsPostInfo> getQuestionsFromQuizID(int id) {

		List<QuestionsPostInfo> question_list = new ArrayList<QuestionsPostInfo>();
		String selectQuery = "SELECT * FROM " + TABLE_QUESTIONS_POST + " WHERE " + TABLE_QUESTIONS_POST + "." + KEY_QUIZ_POST_ID + " = '" + id + "'";
		SQLiteDatabase db = this.getWritableDatabase(somePass);
		Cursor cursor = db.rawQuery(selectQuery, null);
		if (cursor.moveToFirst()) {
			do {
				QuestionsPostInfo questionPost = new QuestionsPostInfo();
				questionPost.setId(cursor.getInt((cursor.getColumnIndex(KEY_ID))));
				questionPost.setOptionsId(cursor.getInt((cursor
						.getColumnIndex(KEY_OPTION_ID))));
				questionPost.setTimeStamp(cursor.getInt((cursor
						.getColumnIndex(KEY_TIME))));
				questionPost.setUsedHint(cursor.getInt((cursor
						.getColumnIndex(KEY_HINT_USED))));
				questionPost.setQuizLogId(cursor.getInt((cursor
						.getColumnIndex(KEY_QUIZ_POST_ID))));
				question_list.add(questionPost);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return question_list;
	}

	/**
	 * Returns every stored grade from column 0 of the grade table.
	 */
	public List<GradesInfo> getAllGrades() {
		List<GradesInfo> grades = new ArrayList<GradesInfo>();
		String selectQuery = "SELECT * FROM " + TABLE_GRADE;
		SQLiteDatabase db = getWritableDatabase(somePass);
		Cursor cursor = db.rawQuery(selectQuery, null);

		if (cursor.moveToFirst()) {
			do {
				GradesInfo grade = new GradesInfo();
				grade.setGrade(cursor.getInt(0));
				grades.add(grade);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return grades;
	}
	
	/**
	 * Returns the ids recorded by addDownloadedTopic; an empty table gives an empty list.
	 */
	public List<Integer> getAllDownloadedTopics() {
	    List<Integer> topicIds = new ArrayList<Integer>();
	    String selectQuery = "SELECT * FROM " + TABLE_DOWNLOADED_TOPIC;
	    SQLiteDatabase db = getWritableDatabase(somePass);
	    Cursor cursor = db.rawQuery(selectQuery, null);

	if (cursor.moveToFirst()) {
	    do {
	        Integer topicId = new Integer (cursor.getInt(0));
	        topicIds.add(topicId);
	    } while (cursor.moveToNext());
	}
	cursor.close();
	return topicIds;	
	}

	/**
	 * Reads by position, which relies on the declared column order: id, grade_id, name, grade,
	 * points, position, completions, colour.
	 */
	public List<SubjectsInfo> getAllSubjects() {
		List<SubjectsInfo> subjects = new ArrayList<SubjectsInfo>();
		String selectQuery = "SELECT * FROM " + TABLE_SUBJECTS;
		SQLiteDatabase db = getWritableDatabase(somePass);
		Cursor cursor = db.rawQuery(selectQuery, null);

		if (cursor.moveToFirst()) {
			do {
				SubjectsInfo subject = new SubjectsInfo();
				subject.setID(cursor.getInt(0));
				subject.setGradeID(cursor.getInt(1));
				subject.setName(cursor.getString(2));
				subject.setGrade(cursor.getInt(3));
				subject.setUserPoints(cursor.getInt(4));
				subject.setUserPosition(cursor.getInt(5));
				subject.setCompletion(cursor.getInt(6));
				subject.setColour(cursor.getString(7));
				subjects.add(subject);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return subjects;
	}

	/**
	 * Returns a ProfileInfo even when the table is empty, in which case no setter runs and the
	 * object keeps its default fields.
	 */
	public ProfileInfo getProfile() {
		String selectQuery = "SELECT * FROM " + TABLE_PROFILE;
		SQLiteDatabase db = getWritableDatabase(somePass);
		Cursor cursor = db.rawQuery(selectQuery, null);
		ProfileInfo profile = new ProfileInfo();
		if (cursor.moveToFirst()) {
			// Each row overwrites the same object, so with several profile rows the last one read
			// wins.
			do {
				profile.setToken(cursor.getString(0));
				profile.setUsername(cursor.getString(1));
				profile.setFirstname(cursor.getString(2));
				profile.setLastname(cursor.getString(3));
				profile.setEmail(cursor.getString(4));
				profile.setMobile(cursor.getString(5));
				profile.setAllowSchool(cursor.getInt(6) > 0);
				profile.setGrade(cursor.getInt(7));
				profile.setSchool(cursor.getString(8));
				profile.setProvince(cursor.getString(9));
				profile.setSendNotify(cursor.getInt(10) > 0);
				profile.setShowOn(cursor.getInt(11) > 0);
				profile.setAvatarId(cursor.getInt(12));
				profile.setIgnoredFreeTopic(cursor.getInt(13) > 0);
				profile.setFreeTopicId(cursor.getInt(14));
			} while (cursor.moveToNext());
		}
		cursor.close();
		return profile;
	}

	/**
	 * Positions follow the quizzes table order: id, isExam, subjectId, topicsId, level, timeStamp.
	 */
	public List<QuizzesPostInfo> getAllQuizzesPost() {
		List<QuizzesPostInfo> quizPosts = new ArrayList<QuizzesPostInfo>();
		String selectQuery = "SELECT * FROM " + TABLE_QUIZES_POST;
		SQLiteDatabase db = getWritableDatabase(somePass);
		Cursor cursor = db.rawQuery(selectQuery, null);
		if (cursor.moveToFirst()) {
			do {
				QuizzesPostInfo quizPost = new QuizzesPostInfo();
				quizPost.setID(cursor.getInt(0));
				quizPost.setIsExam(cursor.getInt(1));
				quizPost.setSubjectId(cursor.getInt(2));
				quizPost.setTopicId(cursor.getInt(3));
				quizPost.setLevel(cursor.getInt(4));
				quizPost.setTimeStamp(cursor.getInt(5));
				quizPosts.add(quizPost);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return quizPosts;
	}

	/**
	 * Positions follow the assignments table order: id, topicsId, subjectId, level, dueDate,
	 * hasCompleted.
	 */
	public List<AssignmentsInfo> getAllAssignments() {
		List<AssignmentsInfo> assignments = new ArrayList<AssignmentsInfo>();
		String selectQuery = "SELECT * FROM " + TABLE_ASSIGNMENTS;
		SQLiteDatabase db = getWritableDatabase(somePass);
		Cursor cursor = db.rawQuery(selectQuery, null);
		if (cursor.moveToFirst()) {
			do {
				AssignmentsInfo assignment = new AssignmentsInfo();
				assignment.setID(cursor.getInt(0));
				assignment.setTopicId(cursor.getInt(1));
				assignment.setSubjectId(cursor.getInt(2));
				assignment.setLevel(cursor.getInt(3));
				assignment.setDueDate(cursor.getString(4));
				assignment.setHasCompleted(cursor.getInt(5) > 0);
				assignments.add(assignment);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return assignments;
	}

	/**
	 * Counts assignments whose hasCompleted is 0.
	 */
	public int getAssignmentCount() {
		// Rows with hasCompleted NULL do not satisfy = 0 in SQL, so they are not counted.
		String selectQuery = "SELECT * FROM " + TABLE_ASSIGNMENTS + " WHERE "+ TABLE_ASSIGNMENTS + "." + KEY_COMPLETED + " = 0";
		SQLiteDatabase db = getWritableDatabase(somePass);
		Cursor cursor = db.rawQuery(selectQuery, null);
		int count = cursor.getCount();
		cursor.close();
		return count;
	}
	
	/**
	 * Counts the stored questions of one topic by fetching them and taking the cursor's row count.
	 */
	public int getTopicQuizCount(int id) {
		String selectQuery = "SELECT * FROM " + TABLE_QUIZES + " WHERE "+ TABLE_QUIZES + "." + KEY_TOPIC_ID + " = '" + id + "'";
		SQLiteDatabase db = getWritableDatabase(somePass);
		Cursor cursor = db.rawQuery(selectQuery, null);
		int count = cursor.getCount();
		cursor.close();
		return count;
	}

	/**
	 * Positions follow the purchases table order: topicsId, purchaseTime, type.
	 */
	public List<PurchasesInfo> getAllPurchases() {
		List<PurchasesInfo> contactList = new ArrayList<PurchasesInfo>();
		String selectQuery = "SELECT * FROM " + TABLE_PURCHASE;
		SQLiteDatabase db = getWritableDatabase(somePass);
		Cursor cursor = db.rawQuery(selectQuery, null);

		if (cursor.moveToFirst()) {
			do {
				PurchasesInfo contact = new PurchasesInfo();
				contact.setTopicId(cursor.getInt(0));
				contact.setPurchasedTime(cursor.getInt(1));
				contact.setType(cursor.getString(2));
				contactList.add(contact);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return contactList;
	}

	/**
	 * Returns the answers of every question in one list, sorted by questionOrder across all of
	 * them, not grouped by question.
	 */
	public List<MultiChoiceInfo> getAllOptionAnswers() {
		List<MultiChoiceInfo> answers = new ArrayList<MultiChoiceInfo>();
		String selectQuery = "SELECT * FROM " + TABLE_ANSWERS + " ORDER BY " + KEY_ORDER;
		SQLiteDatabase db = getWritableDatabase(somePass);
		Cursor cursor = db.rawQuery(selectQuery, null);

		if (cursor.moveToFirst()) {
			do {
				MultiChoiceInfo answer = new MultiChoiceInfo();
				answer.setID(cursor.getInt(0));
				answer.setQuizID(cursor.getInt(1));
				answer.setText(cursor.getString(2));
				answer.setIsCorrect(cursor.getInt(3));
				answer.setAnswerOrder(cursor.getInt(4));
				answers.add(answer);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return answers;
	}

	/**
	 * Reads every topic by position in table order; version is TEXT, so getInt turns a numeric
	 * text such as "3" into 3.
	 */
	public List<TopicsInfo> getAllTopics() {
		List<TopicsInfo> topics = new ArrayList<TopicsInfo>();
		String selectQuery = "SELECT * FROM " + TABLE_TOPICS;
		SQLiteDatabase db = getWritableDatabase(somePass);
		Cursor cursor = db.rawQuery(selectQuery, null);

		if (cursor.moveToFirst()) {
			do {
				TopicsInfo topic = new TopicsInfo();
				topic.setID(cursor.getInt(0));
				topic.setSubID(cursor.getInt(1));
				topic.setName(cursor.getString(2));
				topic.setVersion(cursor.getInt(3));
				topic.setURL(cursor.getString(4));
				topic.setUnlockLevel(cursor.getString(5));
				topic.setBasic(cursor.getInt(6));
				topic.setApply(cursor.getInt(7));
				topic.setMaster(cursor.getInt(8));
				topics.add(topic);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return topics;
	}
	
	// <<<<<<<<<< get functions >>>>>>>>>>>

	// <<<<<<<<<< update functions >>>>>>>>>>>
	public int updateGrade(GradesInfo grade) {
		// Sets grade to the value it already matches, so the count returned works as an existence
		// test: 1 for a stored grade, 0 otherwise.
		SQLiteDatabase db = getWritableDatabase(somePass);		
		ContentValues values = new ContentValues();
		values.put(KEY_GRADE, grade.getGrade());

		return db.update(TABLE_GRADE, values, KEY_GRADE + " = ?",
				new String[] { String.valueOf(grade.getGrade()) });		
	}

	/**
	 * Matches on id; grade_id is not in the values, so the stored grade_id and its foreign key
	 * link stay unchanged.
	 */
	public int updateSubject(SubjectsInfo subject) {
		SQLiteDatabase db = getWritableDatabase(somePass);		
		ContentValues values = new ContentValues();
		values.put(KEY_ID, subject.getID());
		values.put(KEY_NAME, subject.getName());
		values.put(KEY_GRADE, subject.getGrade());
		values.put(KEY_POINTS, subject.getUserPoints());
		values.put(KEY_POSITION, subject.getUserPosition());
		values.put(KEY_COMPLETIONS, subject.getCompletion());
		values.put(KEY_COLOUR, subject.getColour());
		return db.update(TABLE_SUBJECTS, values, KEY_ID + " = ?",
				new String[] { String.valueOf(subject.getID()) });		
	}
	
	/**
	 * Since avatar ids are not unique, every row with this id gets the new file and the count can
	 * exceed 1.
	 */
	public int updateAvatar(AvatarInfo avatar) {
		SQLiteDatabase db = getWritableDatabase(somePass);		
		ContentValues values = new ContentValues();
		values.put(KEY_ID, avatar.getID());
		values.put(KEY_AVATAR_FILE, avatar.getFile());

		return db.update(TABLE_AVATAR, values, KEY_ID + " = ?",
				new String[] { String.valueOf(avatar.getID()) });		
	}

	/**
	 * subject_id is not written, so an update cannot move a topic to another subject.
	 */
	public int updateTopics(TopicsInfo topic) {
		SQLiteDatabase db = getWritableDatabase(somePass);		
		ContentValues values = new ContentValues();
		values.put(KEY_ID, topic.getID());
		values.put(KEY_NAME, topic.getName());
		values.put(KEY_VERSION, topic.getVersion());
		values.put(KEY_URL, topic.getURL());
		values.put(KEY_UNLOCK_LEVELS, topic.getUnlockLevel());
		values.put(KEY_BASIC, topic.getBasic());
		values.put(KEY_APPLY, topic.getApply());
		values.put(KEY_MASTER, topic.getMaster());

		return db.update(TABLE_TOPICS, values, KEY_ID + " = ?",
				new String[] { String.valueOf(topic.getID()) });
	}

	/**
	 * Matches on topicsId, so every purchase row of that topic gets the same time and type; two
	 * rows for topic 7 both change and 2 is returned.
	 */
	public int updatePurchases(PurchasesInfo contact) {
		SQLiteDatabase db = getWritableDatabase(somePass);		
		ContentValues values = new ContentValues();
		values.put(KEY_TOPICID, contact.getTopicId());
		values.put(KEY_PURCHASE_TIME, contact.getPurchasedTime());
		values.put(KEY_TYPE, contact.getType());

		return db.update(TABLE_PURCHASE, values, KEY_TOPICID + " = ?",
				new String[] { String.valueOf(contact.getTopicId()) });
	}
	
	/**
	 * Rewrites the questions_random row with the same id, including its questionOrder.
	 */
	public int updateQuizRandom(QuizInfo quiz) {
		SQLiteDatabase db = getWritableDatabase(somePass);		
		ContentValues values = new ContentValues();
		values.put(KEY_ID, quiz.getID());
		values.put(KEY_TYPE, quiz.getType());
		values.put(KEY_LVL, quiz.getLevel());
		values.put(KEY_DESC, quiz.getDesc());
		values.put(KEY_HINT, quiz.getHint());
		values.put(KEY_SOL, quiz.getSol());
		values.put(KEY_TOPIC_ID, quiz.getTopicID());
		values.put(KEY_ORDER, quiz.getQuestionOrder());
		return db.update(TABLE_QUIZES_RANDOM, values, KEY_ID + " = ?",
				new String[] { String.valueOf(quiz.getID()) });
	}

	/**
	 * Rows are matched by username, so a profile whose username differs from the stored one
	 * updates nothing. Returns the number of rows changed.
	 */
	public int updateProfile(ProfileInfo profile) {
		SQLiteDatabase db = getWritableDatabase(somePass);		
		ContentValues values = new ContentValues();
		values.put("token", profile.getToken());
		values.put("username", profile.getUsername());
		values.put("firstName", profile.getFirstname());
		values.put("lastName", profile.getLastname());
		values.put("email", profile.getEmail());
		values.put("mobile", profile.getMobile());
		values.put("allowSchoolEdits", profile.getAllowSchool());
		values.put(KEY_GRADE, profile.getGrade());
		values.put("school", profile.getSchool());
		values.put("province", profile.getProvince());
		values.put("sendNotifications", profile.getSendNotify());
		values.put("showOnLeaderboard", profile.getShowOn());
		values.put("avatarId", profile.getAvatarId());
		values.put("ignoredFreeTopic", profile.getIgnoredFreeTopic());
		values.put("freeTopicId", profile.getFreeTopicId());

		return db.update(TABLE_PROFILE, values, "username = ?",
				new String[] { String.valueOf(profile.getUsername()) });
	}
	// <<<<<<<<<< delete functions >>>>>>>>>>>
	public void deleteQuestionsPost() {
		// A null where clause deletes every row in questions_quizes.
		SQLiteDatabase db = getWritableDatabase(somePass);
		db.delete(TABLE_QUESTIONS_POST, null, null);
	}

	/**
	 * Clears all free-text answers; these rows reference quizzes, so this must run before
	 * deleteQuizzesPost while foreign keys are on.
	 */
	public void deleteFreeTextAnswers() {
		SQLiteDatabase db = getWritableDatabase(somePass);
		db.delete(TABLE_FREE_TEXT_ANSWERS, null, null);
	}
	
	/**
	 * With foreign keys on, this fails while questions_quizes or free_text_answers still reference
	 * a quizzes row, so deleteQuestionsPost and deleteFreeTextAnswers must run first.
	 */
	public void deleteQuizzesPost() {
		SQLiteDatabase db = getWritableDatabase(somePass);
		db.delete(TABLE_QUIZES_POST, null, null);
	}

	/**
	 * Clears every row in answers; no table references answers, so order does not matter here.
	 */
	public void deleteOptionsAnswer() {
		SQLiteDatabase db = getWritableDatabase(somePass);
		db.delete(TABLE_ANSWERS, null, null);
	}

	/**
	 * Empties quiz_questions.
	 */
	public void deleteQuizQuestions() {
		SQLiteDatabase db = getWritableDatabase(somePass);
		db.delete(TABLE_QQ, null, null);
	}
	
	/**
	 * Empties questions_random, so a later getRandomQuizes returns an empty list until
	 * addQuizRandom runs again.
	 */
	public void deleteRandomQuizzes() {
		SQLiteDatabase db = getWritableDatabase(somePass);
		db.delete(TABLE_QUIZES_RANDOM, null, null);
	}
	// <<<<<<<<<< delete functions >>>>>>>>>>>

	// <<<<<<<<<< others functions >>>>>>>>>>>
	public boolean CheckIsDataAlreadyInDBorNot(String TableName, int id) {
		// TableName is placed into the SQL as given, so it must name a table with an id column.
		SQLiteDatabase db = this.getReadableDatabase(somePass);

		// Works for tables with an id column, such as topics, subjects, questions, notifications
		// and downloaded_topic. For notifications, an id such as 7 is compared as the text '7'.
		String selectQuery = "SELECT * FROM " + TableName + " WHERE " + TableName + "." + KEY_ID + " = '" + id + "'";
		Cursor cursor = db.rawQuery(selectQuery, null);
		if (cursor.getCount() <= 0) {
			cursor.close();
			return false;
		}
		cursor.close();
		return true;
	}
	
	/**
	 * Returns 0 when the topic is missing, so a missing topic cannot be told apart from one stored
	 * with version 0.
	 */
	public int GetTopicVersionNumber(int id) {
		int version = 0;
		SQLiteDatabase db = this.getReadableDatabase(somePass);
		String selectQuery = "SELECT " + KEY_VERSION + " FROM " + TABLE_TOPICS + " WHERE " + KEY_ID + " = " + id;
		Cursor cursor = db.rawQuery(selectQuery, null);
		// getInt turns TEXT such as "12" into 12, while text that is not a number gives 0.
		if (cursor.getCount() > 0) {
			if (cursor.moveToFirst()) version = cursor.getInt(0);				
		}
		cursor.close();
		
		return version;
	}

	/**
	 * Matches on topicsId, so it fits purchases, assignments, quizzes and quiz_questions; true
	 * means at least one row exists.
	 */
	public boolean CheckIsPurchasedSaved(String TableName, int id) {
		SQLiteDatabase db = this.getReadableDatabase(somePass);
		String selectQuery = "SELECT * FROM " + TableName + " WHERE " + TableName + "." + KEY_TOPICID + " = '" + id + "'";
		Cursor cursor = db.rawQuery(selectQuery, null);
		if (cursor.getCount() <= 0) {
			cursor.close();
			return false;
		}
		cursor.close();
		return true;
	}

	/**
	 * Matches on the grade column, which exists in grade, subjects and profile.
	 */
	public boolean CheckIsGradeSaved(String TableName, int grade) {
		SQLiteDatabase db = this.getReadableDatabase(somePass);
		String selectQuery = "SELECT * FROM " + TableName + " WHERE " + TableName + "." + KEY_GRADE + " = '" + grade + "'";
		Cursor cursor = db.rawQuery(selectQuery, null);
		if (cursor.getCount() <= 0) {
			cursor.close();
			return false;
		}
		cursor.close();
		return true;
	}
	
	/**
	 * An existing notification with the same id is replaced, including its dismissed flag, which
	 * is taken from wasDismissed and stored as 1 or 0.
	 */
	public void addNotification(NotificationInfo notification) {
		
		SQLiteDatabase db = getWritableDatabase(somePass);
		ContentValues values = new ContentValues();
		values.put(KEY_NOTIFICATIONS_ID, notification.getId());
		values.put(KEY_NOTIFICATIONS_TYPE, notification.getType());
		values.put(KEY_NOTIFICATIONS_TEXT, notification.getText());
		values.put(KEY_NOTIFICATIONS_DUE_DATE, notification.getDueDate());
		values.put(KEY_NOTIFICATIONS_DISPLAY_DUE_DATE, notification.getDisplayDueDate());
		values.put(KEY_NOTIFICATIONS_DATE, notification.getDate());
		values.put(KEY_NOTIFICATIONS_DISPLAY_DATE, notification.getDisplayDate());
		values.put(KEY_NOTIFICATIONS_DISMISSED, notification.wasDismissed());
		db.insertWithOnConflict(TABLE_NOTIFICATIONS, null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}
	
	/**
	 * Returns only undismissed notifications, newest date first.
	 */
	public List<NotificationInfo> getAllNotifications() {
		List<NotificationInfo> notifications = new ArrayList<NotificationInfo>();
		// date() yields NULL for text it cannot parse, and SQLite sorts NULL lowest, so such rows
		// appear last in this descending order.
		String selectQuery = "SELECT * FROM " + TABLE_NOTIFICATIONS + " WHERE "+TABLE_NOTIFICATIONS + "." + KEY_NOTIFICATIONS_DISMISSED + " = 0 " + " ORDER BY date(" + KEY_NOTIFICATIONS_DATE + ") DESC";
		SQLiteDatabase db = getWritableDatabase(somePass);
		Cursor cursor = db.rawQuery(selectQuery, null);

		if (cursor.moveToFirst()) {
			do {
				NotificationInfo notification = loadNotification(cursor);
				notifications.add(notification);
				
				
			} while (cursor.moveToNext());
		}
		cursor.close();
		return notifications;
	}
	
	/**
	 * Uses the same filter as getAllNotifications; the ORDER BY does not change the count.
	 */
	public int getNotificationCount() {
		String selectQuery = "SELECT * FROM " + TABLE_NOTIFICATIONS + " WHERE "+TABLE_NOTIFICATIONS + "." + KEY_NOTIFICATIONS_DISMISSED + " = 0 " + " ORDER BY date(" + KEY_NOTIFICATIONS_DATE + ") DESC";
		SQLiteDatabase db = getWritableDatabase(somePass);
		Cursor cursor = db.rawQuery(selectQuery, null);
		int count = cursor.getCount();
		cursor.close();
		return count;
	}

	/**
	 * Reads by column name from whatever row the cursor is on; the caller positions the cursor and
	 * closes it.
	 */
	private NotificationInfo loadNotification(Cursor cursor) {
		
		NotificationInfo notification = new NotificationInfo(cursor.getString(cursor.getColumnIndex(KEY_NOTIFICATIONS_ID)), 
		                                                     cursor.getString(cursor.getColumnIndex(KEY_NOTIFICATIONS_TYPE)), 
		                                                     cursor.getString(cursor.getColumnIndex(KEY_NOTIFICATIONS_TEXT)), 
		                                                     cursor.getString(cursor.getColumnIndex(KEY_NOTIFICATIONS_DUE_DATE)),
		                                                     cursor.getString(cursor.getColumnIndex(KEY_NOTIFICATIONS_DISPLAY_DUE_DATE)),
		                                                     cursor.getString(cursor.getColumnIndex(KEY_NOTIFICATIONS_DATE)),
		                                                     cursor.getString(cursor.getColumnIndex(KEY_NOTIFICATIONS_DISPLAY_DATE)));
		int dismissed = cursor.getInt(cursor.getColumnIndex(KEY_NOTIFICATIONS_DISMISSED));
		
		// Only a stored 1 marks the object dismissed; the default 0 leaves it active.
		if (dismissed == 1) notification.dismiss();
		
		return notification;
	}

	/**
	 * The id is bound as a parameter, so it is not spliced into the SQL. An unknown id updates
	 * nothing and raises no error.
	 */
	public void dismissNotification(String id) {
		
		SQLiteDatabase db = getWritableDatabase(somePass);
		// After this, the row drops out of getAllNotifications and getNotificationCount, but
		// getNotificationById still returns it.
		db.execSQL("UPDATE " + TABLE_NOTIFICATIONS + " SET " + KEY_NOTIFICATIONS_DISMISSED +" = 1 WHERE " + KEY_NOTIFICATIONS_ID +" = ?",
				new Object[] { String.valueOf(id) });
	}

	/**
	 * Returns null when no notification has this id; dismissed notifications are returned too,
	 * marked as dismissed.
	 */
	public NotificationInfo getNotificationById(String id) {
		
		NotificationInfo notification = null;
		SQLiteDatabase db = getReadableDatabase(somePass);
		String selectQuery = "SELECT * FROM " + TABLE_NOTIFICATIONS + " WHERE " + KEY_NOTIFICATIONS_ID + " = ?";
		Cursor cursor = db.rawQuery(selectQuery, new String[] { String.valueOf(id) });
		if (cursor.getCount() <= 0) {
			cursor.close();
		} else {
			cursor.moveToFirst();
			notification = loadNotification(cursor);
			cursor.close();
		}
		return notification;
	}
	// <<<<<<<<<< others functions >>>>>>>>>>>
}
