/*
 * The app's start under Robolectric, its host here (see README): the stand-in server and the
 * launcher activity are started, the app runs until it waits for the user, and the screen in
 * front is written to target/screen.png and its texts printed.
 * Run: mvn -q test -Dtest=Start
 */
package host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    @Test
    public void start() throws Exception {
        AppHost host = AppHost.launch();
        host.screenshot(new File("target/screen.png"));
        System.out.println("== " + host.top().getClass().getSimpleName() + " (target/screen.png)");
        for (String text : host.texts()) {
            System.out.println(text);
        }
    }
}
