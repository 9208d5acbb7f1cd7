package com.welratec.btrackmanager.start;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.welratec.btrackmanager.R;
import com.welratec.btrackmanager.ui.activity.LoginServer;
import com.welratec.btrackmanager.ui.activity.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The program's start as a user goes through it: LoginServer, the activation key, the login.
 */
public final class Session {

    private Session() {
    }

    /** A phone whose user has allowed the app to read its identity. */
    public static void phoneAllowed() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");
    }

    public static LoginServer start() {
        LoginServer login = Robolectric.buildActivity(LoginServer.class).setup().get();
        Ui.idle();
        return login;
    }

    /** Starts the app and activates the sample key; returns the screen on its login pane. */
    public static LoginServer activated() {
        phoneAllowed();
        LoginServer login = start();
        Ui.type(login, R.id.ed_server, "demo");
        Ui.tap(login, R.id.btn_server);
        Ui.await("the login pane", () -> login.findViewById(R.id.ed_username).isShown());
        return login;
    }

    public static void logIn(LoginServer login, String user, String password) {
        Ui.type(login, R.id.ed_username, user);
        Ui.type(login, R.id.ed_password, password);
        Ui.tap(login, R.id.btn_login);
    }

    /** Activates, logs in, and returns the main screen that the login opened. */
    public static MainActivity loggedIn(String user, String password) {
        LoginServer login = activated();
        logIn(login, user, password);
        return Ui.next(login, MainActivity.class);
    }
}
