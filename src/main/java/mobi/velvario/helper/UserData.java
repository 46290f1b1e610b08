/*
 * Holds the single process-wide DatabaseHandler that other classes use through UserData.db. init
 * loads the SQLCipher native libraries, names the database "XKitMobile" followed by the contents
 * of the private file "userId", and creates and opens the database on the first call that gets
 * that far. It returns false when the file cannot be read or when creating or opening fails.
 */
package mobi.velvario.helper;

import android.content.Context;

import java.io.FileInputStream;

import net.sqlcipher.SQLException;
import net.sqlcipher.database.SQLiteDatabase;

public class  UserData {

    public  static  DatabaseHandler db;
    public   static boolean init(Context context){
        // The native SQLCipher libraries must be loaded before any database object is used.
        SQLiteDatabase.loadLibs(context);

        String databaseName = "XKitMobile";
        try {
            FileInputStream fin = context.openFileInput("userId");
            int c;
            // Each byte is appended as one char, so a file holding "42" gives "XKitMobile42";
            // multi-byte text is not decoded as UTF-8.
            while( (c = fin.read()) != -1){
                databaseName=databaseName+Character.toString((char)c);
            }
            fin.close();

        } catch (Exception e) {

            // Without a readable userId file, init fails before db is touched.
            return false;
        }

        // Only the first call creates the handler; later calls keep it even if userId now names
        // another database.
        if (db ==null) {


            db = new DatabaseHandler(context, databaseName);

            try {
                db.createDataBase();
            } catch (Exception e) {

                return false;
            }

            try {
                db.openDataBase();
            } catch (SQLException sqle) {
                return false;
            }
        }

        if(!db.isOpen()){

            db = new DatabaseHandler(context, databaseName);
        }



        return true;

    }

    /**
     * db stays non-null after close, so a later init finds it closed and replaces it.
     */
    public static void close(){

        if(db!=null){
            db.close();
        }
    }
}
