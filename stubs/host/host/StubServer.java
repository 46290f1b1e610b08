/*
 * Starts the stand-in backend (stubs/server, through scripts/server.sh) for the app run in
 * Robolectric, unless one already answers on 127.0.0.1:443; it stops with the JVM.
 */
package host;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.Socket;

public class StubServer {
    private static Process process;

    public static synchronized void ensureRunning() {
        if (answers()) return;
        try {
            String dir = System.getProperty("buildDir", "target");
            File log = new File(dir, "server.log");
            process = new ProcessBuilder("bash", "scripts/server.sh", "run", dir)
                    .redirectErrorStream(true).redirectOutput(log).start();
            Runtime.getRuntime().addShutdownHook(new Thread(() -> process.destroy()));
            long deadline = System.currentTimeMillis() + 60_000;
            while (!answers()) {
                if (!process.isAlive() || System.currentTimeMillis() > deadline) {
                    throw new IllegalStateException("the stand-in server did not start: see " + log);
                }
                Thread.sleep(100);
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean answers() {
        try (Socket s = new Socket()) {
            s.connect(new InetSocketAddress("127.0.0.1", 443), 200);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
