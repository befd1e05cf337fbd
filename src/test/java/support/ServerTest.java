package support;

import org.junit.After;
import org.junit.Before;

import server.ApiServer;

/** Base of the tests that run the app against the company server stand-in, started afresh for each test. */
public abstract class ServerTest {
    protected ApiServer server;

    @Before
    public void startServer() {
        server = ApiServer.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }
}
