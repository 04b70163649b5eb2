/*
 * Gives each test a fresh local HTTP server for the stubs/data.tsv accounts and points
 * ServerApi.baseUrl at it, then stops the server afterwards.
 */
package net.ralvelin;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;

import stubserver.StandInServer;

/** Starts the stand-in server on a free port and points the app's server setting at it. */
public abstract class ServerTestCase {
    protected HttpServer server;

    @Before
    public void startServer() throws Exception {
        server = StandInServer.start(0, "stubs/data.tsv");
        // Port 0 lets the system choose, so the real port is read back.
        ServerApi.baseUrl = "http://localhost:" + server.getAddress().getPort() + "/";
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /** Runs the main looper until the replies make done true. */
    protected static void waitFor(Callable<Boolean> done) throws Exception {
        // Up to 200 rounds of 25 ms, about five seconds; each sleep gives the request thread time,
        // and each idle runs the replies it has posted.
        for (int i = 0; i < 200 && !done.call(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.call());
    }
}
