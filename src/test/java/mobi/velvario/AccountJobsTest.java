package mobi.velvario;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import host.AppHost;
import mobi.velvario.activity_main.LoginActivity;
import mobi.velvario.activity_main.MainActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    @Test
    public void logInWithUsernameAndPassword() throws Exception {
        AppHost host = AppHost.launch();
        host.type(R.id.login_username, "demo").type(R.id.login_password, "dem");
        assertFalse(host.<Button>view(R.id.btn_login).isEnabled());
        host.type(R.id.login_password, "demo1234").click(R.id.btn_login);
        System.out.println(host.log());
        System.out.println(host.screenText());
        Activity top = host.top();
        assertTrue(new File(top.getFilesDir(), "token").exists());
    }
}
