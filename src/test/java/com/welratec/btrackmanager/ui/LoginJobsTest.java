package com.welratec.btrackmanager.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.welratec.btrackmanager.AppTest;
import com.welratec.btrackmanager.R;
import com.welratec.btrackmanager.start.Screen;
import com.welratec.btrackmanager.start.Ui;
import com.welratec.btrackmanager.ui.activity.LoginServer;
import com.welratec.btrackmanager.ui.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import standin.server.StandInServer;

public class LoginJobsTest extends AppTest {

    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = StandInServer.start("../stubs/data/sample.json", "127.0.0.1", 8085, 2131);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void activateThenLogIn() throws Exception {
        LoginServer login = Robolectric.buildActivity(LoginServer.class).setup().get();
        Ui.idle();
        Ui.type(login, R.id.ed_server, "demo");
        Ui.tap(login, R.id.btn_server);
        Ui.await("login pane", () -> login.findViewById(R.id.ed_username).isShown());
        Screen.show(login, "login");

        Ui.type(login, R.id.ed_username, "manager");
        Ui.type(login, R.id.ed_password, "manager123");
        Ui.tap(login, R.id.btn_login);
        MainActivity main = Ui.next(login, MainActivity.class);
        Ui.idle();
        Screen.show(main, "dashboard");
    }
}
