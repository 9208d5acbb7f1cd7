/*
 * Walks the login screen through its two panes against the test server: activation with a server
 * key, then login with user and password. Each test starts the screen through Session helpers,
 * types into fields and taps buttons. It then checks the toasts, which pane is shown, the activity
 * started next and the values stored in the session. Phone-state permission requests are answered
 * by hand: the test records the request, grants the permission on the shadow application and calls
 * onRequestPermissionsResult with the same request code, as the system would.
 */
package com.welratec.btrackmanager.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import com.welratec.btrackmanager.R;
import com.welratec.btrackmanager.ServerTest;
import com.welratec.btrackmanager.session.SessionConstant;
import com.welratec.btrackmanager.session.SessionHelper;
import com.welratec.btrackmanager.start.Session;
import com.welratec.btrackmanager.start.Ui;
import com.welratec.btrackmanager.ui.activity.LoginServer;
import com.welratec.btrackmanager.ui.activity.MainActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** Activation, login (typed, remembered, automatic), the licence warning and disconnecting. */
public class LoginJobsTest extends ServerTest {

    /**
     * Built on the test application; it reads the session values the screens stored, so each test
     * can check what activation, login or disconnecting left behind.
     */
    private final SessionHelper helper = new SessionHelper(RuntimeEnvironment.getApplication());

    @Test
    public void activationAsksForThePhonePermissionThenConnects() {
        LoginServer login = Session.start();
        Ui.type(login, R.id.ed_server, "demo");
        Ui.tap(login, R.id.btn_server);

        // The connect tap asked for phone state, and that permission must be the first one in the
        // request.
        ShadowActivity.PermissionsRequest request = shadowOf(login).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_PHONE_STATE, request.requestedPermissions[0]);
        // Granted before the result is delivered, so any check of the permission made inside the
        // callback also finds it granted.
        Session.phoneAllowed();
        login.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});

        Ui.await("the login pane", () -> login.findViewById(R.id.ed_username).isShown());
        assertEquals("Connected with demo,", Ui.text(login, R.id.tv_connected));
        // Activation stores the test server's base URL and this fixed IMEI.
        assertEquals(server.baseUrl(), helper.getString(SessionConstant.BASE_URL));
        assertEquals("356938035643809", helper.getString(SessionConstant.IMEI_NO));
    }

    @Test
    public void activationRefusesAnEmptyOrUnknownKey() {
        Session.phoneAllowed();
        LoginServer login = Session.start();
        // An empty key is refused at once, with no wait before the toast check. An unknown key is
        // refused only after the server answers, so that case is awaited.
        Ui.tap(login, R.id.btn_server);
        assertEquals(login.getString(R.string.please_server), Ui.toast());

        Ui.type(login, R.id.ed_server, "nokey");
        Ui.tap(login, R.id.btn_server);
        Ui.await("the refusal", () -> login.getString(R.string.invalid_server_name).equals(Ui.toast()));
        assertTrue(login.findViewById(R.id.ed_server).isShown());
        assertFalse(helper.getBoolean(SessionConstant.IS_USER_ACTIVATE));
    }

    @Test
    public void loginRefusesMissingFieldsAndAWrongPassword() {
        LoginServer login = Session.activated();
        // Both fields empty gives one toast, and an empty password alone gives another; neither
        // case is awaited, so both are refused before any request.
        Ui.tap(login, R.id.btn_login);
        assertEquals(login.getString(R.string.user_password), Ui.toast());
        Session.logIn(login, "manager", "");
        assertEquals(login.getString(R.string.please_enter_password), Ui.toast());

        Session.logIn(login, "manager", "wrong");
        Ui.await("the server's refusal", () -> "Invalid user name or password".equals(Ui.toast()));
        // A refused login starts no activity and leaves IS_LOGIN false.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(helper.getBoolean(SessionConstant.IS_LOGIN));
    }

    @Test
    public void loginAsksForThePhonePermissionThenLogsIn() {
        LoginServer login = Session.activated();
        // Denied here so that logging in has to ask for phone state again.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        Session.logIn(login, "manager", "manager123");

        ShadowActivity.PermissionsRequest request = shadowOf(login).getLastRequestedPermission();
        // Consumed so that Ui.next below finds MainActivity and not the permission dialog's
        // intent.
        shadowOf(login).getNextStartedActivity(); // the system's permission dialog
        Session.phoneAllowed();
        login.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        Ui.next(login, MainActivity.class);
    }

    @Test
    public void aRememberedUserIsOfferedAndFillsThePassword() {
        LoginServer login = Session.activated();
        // Remember me is ticked before logging in, so the user and password are kept after
        // clearUserDetail.
        Ui.tap(login, R.id.ch_remember_me);
        Session.logIn(login, "manager", "manager123");
        Ui.next(login, MainActivity.class);
        // Clearing the user details stops the next start from logging in by itself; the remembered
        // user still shows as the only suggestion.
        helper.clearUserDetail();

        LoginServer next = Session.start();
        AutoCompleteTextView user = next.findViewById(R.id.ed_username);
        assertEquals(1, user.getAdapter().getCount());
        // The dropdown is never opened: after a typed prefix, the item listener is called directly
        // for row 0, which must fill both the user name and the password.
        user.setText("man");
        user.getOnItemClickListener().onItemClick(null, null, 0, 0);
        assertEquals("manager", user.getText().toString());
        assertEquals("manager123", ((TextView) next.findViewById(R.id.ed_password)).getText().toString());
    }

    @Test
    public void aStoredLoginLogsInByItselfAtTheNextStart() {
        LoginServer login = Session.activated();
        Session.logIn(login, "manager", "manager123");
        Ui.next(login, MainActivity.class);

        LoginServer next = Session.start();
        // With the session left stored, the next start shows the rl_isLogin layout and goes on to
        // MainActivity with no typing.
        assertTrue(next.findViewById(R.id.rl_isLogin).isShown());
        Ui.next(next, MainActivity.class);
    }

    @Test
    public void anExpiringAccountShowsTheLicenceWarningBeforeTheDashboard() {
        LoginServer login = Session.activated();
        Session.logIn(login, "expiring", "expiring123");
        // Waiting for a dialog that has a tv_title view picks out the licence warning from any
        // other dialog shown meanwhile.
        Ui.await("the licence warning", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_title) != null);
        android.app.Dialog warning = ShadowDialog.getLatestDialog();
        assertEquals(login.getString(R.string.licence_warning),
                ((TextView) warning.findViewById(R.id.tv_title)).getText().toString());
        assertTrue(((TextView) warning.findViewById(R.id.tv_sentence)).getText().length() > 0);
        // The dashboard must not start until the warning is confirmed.
        assertNull(shadowOf(login).getNextStartedActivity());

        warning.findViewById(R.id.btn_save).performClick();
        Ui.next(login, MainActivity.class);
    }

    @Test
    public void disconnectGoesBackToTheActivationPane() {
        LoginServer login = Session.activated();
        // The tv_need link clears IS_USER_ACTIVATE and shows the server-key field again.
        Ui.tap(login, R.id.tv_need);
        assertTrue(login.findViewById(R.id.ed_server).isShown());
        assertFalse(helper.getBoolean(SessionConstant.IS_USER_ACTIVATE));
    }
}
