/*
 * Creates a GetSubjects task with this activity as its context and starts it; no layout is set
 * here, so nothing else happens on this screen itself.
 */
package mobi.velvario.activity_helper;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import mobi.velvario.helper.GetSubjects;

/**
 * Fetches subjects after registration
 */
public class LoadAfterRegisterActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GetSubjects subject = new GetSubjects(this);
        subject.execute();
    }

}
