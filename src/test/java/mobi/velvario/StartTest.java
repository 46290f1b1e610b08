/*
 * Launches the app with AppHost and checks that it opens on the login screen, with its two fields,
 * the sign-up link and the Facebook login button shown.
 */
package mobi.velvario;

import android.widget.Button;
import android.widget.EditText;

import com.facebook.login.widget.LoginButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.AppHost;
import mobi.velvario.activity_main.LoginActivity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void startReachesTheLoginScreen() {
        AppHost host = AppHost.launch();
        host.top(LoginActivity.class);
        EditText username = host.view(R.id.login_username);
        EditText password = host.view(R.id.login_password);
        Button login = host.view(R.id.btn_login);
        assertTrue(username.isShown() && password.isShown());
        // Nothing has been typed yet, so the login button must start disabled.
        assertFalse(login.isEnabled());
        assertTrue(host.<Button>view(R.id.link_signup).isShown());
        assertTrue(host.<LoginButton>view(R.id.login_button).isShown());
        // The forgotten-password link is checked by its text on screen, not by a view id.
        assertTrue(host.screenText().contains("Forgot your password?"));
    }
}
