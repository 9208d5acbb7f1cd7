package com.welratec.btrackmanager;

import org.junit.After;
import org.junit.Before;

import io.reactivex.plugins.RxJavaPlugins;
import standin.server.StandInServer;

/**
 * An {@link AppTest} against the stand-in server on its sample data (127.0.0.1, ports 8085 and
 * 2131). A test that moved the app's timers to its own clock (RxJavaPlugins) gets them back after.
 */
public abstract class ServerTest extends AppTest {

    protected StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = StandInServer.start("../stubs/data/sample.json", "127.0.0.1", 8085, 2131);
    }

    @After
    public void stopServer() {
        RxJavaPlugins.reset();
        server.stop();
    }
}
