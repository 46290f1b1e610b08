package mobi.velvario.objects;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Random;

import mobi.velvario.R;
import mobi.velvario.helper.Crypto;
import mobi.velvario.helper.UserData;
import mobi.velvario.info.AvatarInfo;
import mobi.velvario.info.ProfileInfo;

/**
 * Reads and writes small app-private files. Every read loop maps each byte to one char, so only
 * single-byte characters come back intact.
 */
public class HelperObject {

    private Context mContext;

    public HelperObject(Context context)
    {
        mContext = context;
    }

    // reads the token from the file
    public String getToken() {
        // Returns null if the token file cannot be opened or read, and "" if the file is empty.
        String tokenOfLoggedInUser = "";
        try {
            // Open the file that will store the token from the server
            String strTokenFileName = "token"; // Stores the user authorization token from the server
            FileInputStream tokenIDFile = mContext.openFileInput(strTokenFileName);
            int c;
            while ((c=tokenIDFile.read()) != -1) {
                tokenOfLoggedInUser = tokenOfLoggedInUser + Character.toString((char) c);
            }
            tokenIDFile.close();
        } catch (Exception e) {
            tokenOfLoggedInUser = null;
        }
        return tokenOfLoggedInUser;
    }

    // Checks to see if the DB Password File already exists
    public boolean checkIfDBPasswordExists() {
        boolean boolDBPassword = false;
        try {
            // Read in the password file to see if it exists
            FileInputStream checkDBPassword = mContext.openFileInput(passwordHashFile);
            String strDBPassword = "";
            int c;
            while ((c=checkDBPassword.read()) != -1) {
                strDBPassword = strDBPassword + Character.toString((char) c);
            }
            checkDBPassword.close();

            // A missing file and an empty file both count as no password.
            if (!strDBPassword.equals("")) {
                boolDBPassword = true;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return boolDBPassword;
    }

    // Generates random text for the password hash file
    public String random() {
        Random generator = new SecureRandom();
        StringBuilder randomStringBuilder = new StringBuilder();
        // The length is 10 to 19. Each char falls in the range 32 to 127.
        int randomLength = generator.nextInt(10);
        randomLength = randomLength + 10;
        char tempChar;
        for (int i = 0; i < randomLength; i++){
            tempChar = (char) (generator.nextInt(96) + 32);
            randomStringBuilder.append(tempChar);
        }
        return randomStringBuilder.toString();
    }

    // Generates the file that stores the random string for the database password
    public void generateDBPasswordFile() throws IOException {
        String randomString = random();

        // MODE_PRIVATE overwrites any existing file. Regenerating therefore changes the password
        // derived in getDBPassword.
        FileOutputStream fOut = mContext.openFileOutput(passwordHashFile, Context.MODE_PRIVATE);
        fOut.write(randomString.getBytes());
        fOut.close();
    }

    // Returns the database password
    public String getDBPassword() throws IOException {
        // Get the Android id
        String android_id = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);

        // Read in the user id
        String userId = "";
        // Throws if the userId file does not exist.
        FileInputStream fin = mContext.openFileInput("userId");
        int c;

        while ((c = fin.read()) != -1){
            userId = userId + Character.toString((char) c);
        }
        fin.close();

        // Create the value to be hashed
        if (!userId.equals("") ) {
            // Read in random hash string
            String randomString = "";
            fin = mContext.openFileInput(passwordHashFile);
            while ((c = fin.read()) != -1){
                randomString = randomString + Character.toString((char) c);
            }
            fin.close();

            // An empty salt file yields "". A missing salt file throws instead.
            if (randomString.equals("")) {
                return "";
            } else {
                // Hash the phrase
                String hashString = userId + randomString + randomHashString + android_id;
                return Crypto.sha1(hashString);
            }
        } else {
            return "";
        }
    }



    // replacing fragments
    public void replaceFragment(Fragment fragment, FragmentManager mFragmentManager) {
        // The old fragment is kept on the back stack, so Back returns to it.
        mFragmentManager.beginTransaction().replace(R.id.containerView, fragment).addToBackStack(null).commit();
    }

    // checks if the phone can access the internet
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when no network is active.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    // gets the current grade which the user is viewing; not to be confused with
    // the profile preferred grade or subject's grade
    public int getCurrentGrade()
    {
        String grade_changed = "";
        String file_grade = "current_grade";

        try {
            FileInputStream fin = mContext.openFileInput(file_grade);

            int c;
            while ((c = fin.read()) != -1) {
                grade_changed = grade_changed + Character.toString((char) c);
            }
            fin.close();
        } catch (Exception e) {

        }

        int grade_choosen;

        // check if grade has been changed
        if (!grade_changed.equals("")) {
            // Written by changeGrade. Content that is not a number throws NumberFormatException. A
            // grade taken from this file is not range-checked.
            grade_choosen = Integer.parseInt(grade_changed);
        }
        else
        {
            // fall back to the profile grade, defaulting to grade 8 when out of range
            ProfileInfo profile_info = UserData.db.getProfile();
            grade_choosen = profile_info.getGrade();

            // Only profile grades 8 to 12 are kept. Anything else falls back to 8.
            if (grade_choosen < 8 || grade_choosen > 12) {
                grade_choosen = 8;
            }
        }

        return grade_choosen;
    }

    public Drawable getProfileAvatar(int avatarId, Context context) {
        Drawable avatarDrawable = null;
        try {
            // Id 0 means no avatar. Any IOException makes this return null.
            if (avatarId == 0) {
                String strFile = "no_avatar.png";
                avatarDrawable = Drawable.createFromStream(context.getAssets().open("avatars/" + strFile), null);
            } else {
                //Get the avatar details
                AvatarInfo avatarInfo = UserData.db.getAvatar(avatarId);
                String strFile = avatarInfo.getFile();
                avatarDrawable = Drawable.createFromStream(context.getAssets().open("avatars/" + strFile), null);
            }
        } catch (IOException ignored) {
        }
        return avatarDrawable;
    }

    public static String[] convertStringToArray(String joined) {
        // split takes a regex. Trailing empty elements are dropped, and an empty input gives a
        // one-element array holding "".
        return joined.split(strSeparator);
    }

    private final static String randomHashString = "ndPr0QUpRjPhtTb4GwX2v0WNagXIhAH";//random string to supply to password generation
    public static final String passwordHashFile = "randomhash"; //Filename that contains the salt string for password generation
    /**
     * Public and not final. Changing it at runtime breaks splitting of strings joined earlier. An
     * element that contains it splits into extra elements.
     */
    public static String strSeparator = "__,__";//separator between elements of an array stored as a string

    /**
     * For example, ["a","b"] becomes "a__,__b", and an empty list becomes "".
     */
    public static String convertArrayToString(ArrayList<String> array) {
        String joined = "";
        for (int i = 0;i<array.size(); i++) {
            joined = joined + array.get(i);
            // Do not append the separator after the last element
            if(i<array.size()-1){
                joined = joined + strSeparator;
            }
        }
        return joined;
    }

    // changing the user's current grade
    public void changeGrade(int grade) {
        String grade_string = grade + "";
        String file_grade = "current_grade";

        try {
            FileOutputStream fOut = mContext.openFileOutput(file_grade, Context.MODE_PRIVATE);
            fOut.write(grade_string.getBytes());
            fOut.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // get redeem subject preference
    public int getRedeemSubject()
    {
        String subject = "";
        String file_grade = "redeem_subject";

        try {
            FileInputStream fin = mContext.openFileInput(file_grade);

            int c;
            while ((c = fin.read()) != -1) {
                subject = subject + Character.toString((char) c);
            }
            fin.close();
        }
        catch (Exception e){}

        // A missing or empty redeem_subject file makes parseInt("") throw NumberFormatException.
        int redeemSubject = Integer.parseInt(subject);
        return redeemSubject;
    }
}
