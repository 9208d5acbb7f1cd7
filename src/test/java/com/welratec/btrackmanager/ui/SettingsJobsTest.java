/*
 * Exercises the drawer's settings pages on MainActivity: password change, disconnect, port choice
 * and order, map provider and traffic layer, notification switches, about and support pages, and
 * the separate privacy-policy page. Each settings test starts with settings(), which opens the
 * main screen and picks drawer entry 6; the privacy test picks entry 7. Saved results are checked
 * either in the session store through a SessionHelper or by reopening the page and reading its
 * controls back. The private helpers at the end act for the user: typing the three password
 * fields, tapping a view by its text, dragging list rows and firing a pull-to-refresh.
 */
package com.welratec.btrackmanager.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CompoundButton;

import com.welratec.btrackmanager.R;
import com.welratec.btrackmanager.ServerTest;
import com.welratec.btrackmanager.extra.Constants;
import com.welratec.btrackmanager.extra.RootApplication;
import com.welratec.btrackmanager.session.SessionConstant;
import com.welratec.btrackmanager.session.SessionHelper;
import com.welratec.btrackmanager.start.Screen;
import com.welratec.btrackmanager.start.Session;
import com.welratec.btrackmanager.start.Ui;
import com.welratec.btrackmanager.ui.activity.LoginServer;
import com.welratec.btrackmanager.ui.activity.MainActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import welratec.trakzee.extra.MapProvider;

/** Jobs of the drawer's Settings and Privacy Policy, against the stand-in server. */
public class SettingsJobsTest extends ServerTest {

    /**
     * Reads the same session store the app writes, so the saved port order and the activation flag
     * can be checked directly.
     */
    private final SessionHelper helper = new SessionHelper(RuntimeEnvironment.getApplication());

    @Test
    public void changedPasswordLogsOutAndWorksAtTheNextLogin() throws Exception {
        // Taps "Save" on the change-password page after typing the old password, a new one and the
        // retype.
        MainActivity main = settings();
        Ui.tap(main, R.id.viewChangePassword);
        typePasswords(main, "manager123", "school45", "school45");
        tapText(main, "Save");
        // Ui.next waits for the login screen to start. The success toast and the finishing
        // MainActivity are checked only after that.
        LoginServer login = Ui.next(main, LoginServer.class);
        assertEquals(main.getString(R.string.password_change_successfully), Ui.toast());
        assertTrue(main.isFinishing());
        Ui.idle();
        // Logging in again with the new password must reach MainActivity, which shows the change
        // was kept.
        Session.logIn(login, "manager", "school45");
        Ui.next(login, MainActivity.class);
    }

    @Test
    public void passwordChecksShowTheirMessages() throws Exception {
        MainActivity main = settings();
        Ui.tap(main, R.id.viewChangePassword);
        // Each row holds the old password, the new one, the retype and the expected toast. The
        // cases are: empty old, empty new, a retype that differs, a space inside, and a wrong old
        // password; only the last message is a literal string rather than a resource.
        String[][] cases = {
                {"", "school45", "school45", main.getString(R.string.please_enter_old_password)},
                {"manager123", "", "school45", main.getString(R.string.please_enter_new_password)},
                {"manager123", "school45", "school46", main.getString(R.string.retype_password_doesn_match)},
                {"manager123", "sch ool", "sch ool", main.getString(R.string.space_not_allowed_in_password)},
                {"wrong", "school45", "school45", "Old password is incorrect"}};
        for (String[] c : cases) {
            typePasswords(main, c[0], c[1], c[2]);
            tapText(main, "Save");
            // Each message is awaited rather than read once, because a reply can come back after
            // the tap.
            Ui.await(c[3], () -> c[3].equals(Ui.toast()));
        }
        // None of the refused attempts may close the screen.
        assertFalse(main.isFinishing());
    }

    @Test
    public void disconnectReturnsToTheActivationPane() throws Exception {
        MainActivity main = settings();
        Ui.tap(main, R.id.viewDisconnect);
        // Screen.show returns the texts on screen, so the confirmation question is checked there.
        assertTrue(Screen.show(main, "disconnect").contains("Do you want to disconnect from DEMO?"));
        Ui.tap(main, R.id.btn_disconnet);
        LoginServer login = Ui.next(main, LoginServer.class);
        Ui.idle();
        // After disconnecting, the login screen shows its server field and IS_USER_ACTIVATE reads
        // false.
        assertTrue(login.findViewById(R.id.ed_server).isShown());
        assertFalse(helper.getBoolean(SessionConstant.IS_USER_ACTIVATE));
    }

    @Test
    public void chosenPortsAreSavedAndKeptForTheNextLogin() throws Exception {
        MainActivity main = settings();
        Ui.tap(main, R.id.viewPort);
        RecyclerView ports = main.findViewById(R.id.rlv_port);
        // The rows start as Ignition, AC, Power, GPS, Door, Seatbelt. Clicking row 1's box toggles
        // AC, and dragging row 0 to row 3 moves Ignition below GPS.
        assertEquals(List.of("Ignition", "AC", "Power", "GPS", "Door", "Seatbelt"), Ui.rows(ports));
        row(ports, 1).findViewById(R.id.checkbox).performClick();
        drag(ports, 0, 3);
        Ui.tap(main, R.id.btn_save_port);
        Ui.await("saved", () -> main.getString(R.string.port_save_successfully).equals(Ui.toast()));
        // The saved string holds the chosen ports in list order, in upper case; AC is not among
        // them.
        assertEquals("POWER,GPS,IGNITION", helper.getString(SessionConstant.PORT_INFO));

        // A fresh start through Session, then drawer entry 6 again, reads the order back after a
        // new launch. The three saved ports come first in their saved order, and the others
        // follow.
        MainActivity next = Ui.next(Session.start(), MainActivity.class);
        Session.drawer(next, 6);
        Ui.tap(next, R.id.viewPort);
        assertEquals(List.of("Power", "GPS", "Ignition", "Door", "AC", "Seatbelt"), Ui.rows(next.findViewById(R.id.rlv_port)));
    }

    @Test
    public void mapProviderAndTrafficAreKept() throws Exception {
        MainActivity main = settings();
        Ui.tap(main, R.id.viewMap);
        RecyclerView maps = main.findViewById(R.id.rvMapType);
        assertEquals(List.of("OpenStreetMap", "Google"), Ui.rows(maps));
        // Row 1 is Google. The provider is then read from RootApplication, where the choice takes
        // effect at once.
        row(maps, 1).findViewById(R.id.rbName).performClick();
        Ui.idle();
        main.findViewById(R.id.swTrafficLayer).performClick();
        assertEquals(MapProvider.MAP_PROVIDER_GOOGLE, RootApplication.instance.getMapProvider());

        // Reopening the page must show Google checked, OpenStreetMap unchecked and the traffic
        // switch still on.
        Session.drawer(main, 6);
        Ui.tap(main, R.id.viewMap);
        maps = main.findViewById(R.id.rvMapType);
        assertFalse(((CompoundButton) row(maps, 0).findViewById(R.id.rbName)).isChecked());
        assertTrue(((CompoundButton) row(maps, 1).findViewById(R.id.rbName)).isChecked());
        assertTrue(((CompoundButton) main.findViewById(R.id.swTrafficLayer)).isChecked());
    }

    @Test
    public void notificationSwitchesAreShownAgainOnReturn() throws Exception {
        MainActivity main = settings();
        Ui.tap(main, R.id.viewNotification);
        // Sound is switched off first. The switches are read as notification, vibrate, sound, so
        // the list on return is true, true, false.
        main.findViewById(R.id.switch_sound).performClick();
        Session.drawer(main, 6);
        Ui.tap(main, R.id.viewNotification);
        assertEquals(List.of(true, true, false), switches(main));
        // Turning notifications off disables vibrate straight away. On return all three read
        // false, and sound is disabled as well.
        main.findViewById(R.id.switch_notification).performClick();
        assertFalse(main.findViewById(R.id.switch_vibrate).isEnabled());
        Session.drawer(main, 6);
        Ui.tap(main, R.id.viewNotification);
        assertEquals(List.of(false, false, false), switches(main));
        assertFalse(main.findViewById(R.id.switch_sound).isEnabled());
    }

    @Test
    public void aboutAndContactSupport() throws Exception {
        MainActivity main = settings();
        Ui.tap(main, R.id.viewAboutUs);
        assertTrue(Screen.show(main, "about").contains("Version 1.3"));
        // Back from About returns to the settings list, so the support entry can be tapped next.
        main.onBackPressed();
        Ui.tap(main, R.id.viewTicketSubmission);
        WebView web = main.findViewById(R.id.wvSupportContact);
        assertEquals(Constants.CONTACT_SUPPORT_URL, shadowOf(web).getLastLoadedUrl());
        // The WebView's own history: the page, then a link followed inside the WebView.
        shadowOf(web).pushEntryToHistory(Constants.CONTACT_SUPPORT_URL);
        // The WebView's own client decides on the followed link; the history entry is then pushed
        // by hand, because the shadow does not record it.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://support.example/portal/ticket");
        shadowOf(web).pushEntryToHistory("https://support.example/portal/ticket");
        assertEquals("https://support.example/portal/ticket", shadowOf(web).getLastLoadedUrl());
        // The refresh reloads the support start page rather than the followed link.
        pullToRefresh(main.findViewById(R.id.swipe_support_contact));
        assertEquals(Constants.CONTACT_SUPPORT_URL, shadowOf(web).getLastLoadedUrl());
        // The first Back steps back inside the WebView's history, to the start page; the second
        // leaves the support page for the settings list.
        main.onBackPressed();
        assertEquals(Constants.CONTACT_SUPPORT_URL, web.getUrl());
        main.onBackPressed();
        Ui.idle();
        assertTrue(main.findViewById(R.id.viewTicketSubmission).isShown());
        // About, while the hidden support page still has a page to go back to: one Back returns
        // to the list.
        shadowOf(web).pushEntryToHistory("https://support.example/portal/ticket");
        // The hidden support page still has history, and the Back pressed on About must not be
        // taken by it.
        Ui.tap(main, R.id.viewAboutUs);
        main.onBackPressed();
        Ui.idle();
        assertTrue(main.findViewById(R.id.viewAboutUs).isShown());
    }

    @Test
    public void privacyPolicyOpensItsPage() throws Exception {
        MainActivity main = Session.main();
        Session.drawer(main, 7);
        WebView web = main.findViewById(R.id.webview);
        assertEquals(Constants.URL_PRIVACY_POLICY, shadowOf(web).getLastLoadedUrl());
    }

    // ---- the user's hands ----

    private MainActivity settings() {
        // Drawer entry 6 is Settings; callers tap a row of its list next.
        MainActivity main = Session.main();
        Session.drawer(main, 6);
        return main;
    }

    /** Long-presses a row and drags it onto another one's place. */
    private static void drag(RecyclerView list, int from, int to) {
        // Presses the middle of the row, then waits one second so that the long-press begins the
        // drag.
        View row = row(list, from);
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        // Each move covers an eighth of a row height, and the sign makes it go up when to is above
        // from.
        float step = row.getHeight() / 8f * Integer.signum(to - from);
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Eight moves per row crossed, plus two more to pass the target's middle. From 0 to 3 that
        // is 26 moves, 3.25 row heights, with a 50 ms idle after each so the list can react.
        for (int i = 1; i <= 8 * Math.abs(to - from) + 2; i++) {
            y += step;
            list.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y, 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        // The one-second idle after the release lets the row settle into its new place.
        list.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** What a pull on the page ends in: the layout calls its refresh listener. */
    private static void pullToRefresh(SwipeRefreshLayout layout) throws Exception {
        // Reads the listener set on the layout from its private field and calls it directly, which
        // skips the pull gesture itself. getDeclaredField throws if that field name is absent.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
        Ui.idle();
    }

    private static View row(RecyclerView list, int position) {
        // findViewByPosition returns null for a position that is not laid out, so callers use only
        // rows on screen.
        return list.getLayoutManager().findViewByPosition(position);
    }

    private static void typePasswords(MainActivity main, String old, String fresh, String retype) {
        Ui.type(main, R.id.ed_old_pass, old);
        Ui.type(main, R.id.ed_new_pass, fresh);
        Ui.type(main, R.id.ed_retype_pass, retype);
    }

    private static List<Boolean> switches(MainActivity main) {
        // The order is notification, vibrate, sound, which the asserted lists follow.
        return List.of(((CompoundButton) main.findViewById(R.id.switch_notification)).isChecked(),
                ((CompoundButton) main.findViewById(R.id.switch_vibrate)).isChecked(),
                ((CompoundButton) main.findViewById(R.id.switch_sound)).isChecked());
    }

    /** Taps the shown view that reads text, e.g. a toolbar action. */
    private static void tapText(MainActivity main, String text) {
        ArrayList<View> views = new ArrayList<>();
        // Collects every view in the window that matches the text, including toolbar actions.
        main.getWindow().getDecorView().findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
        // Hidden views are dropped, so a match on a page that is not showing cannot be tapped.
        views.removeIf(v -> !v.isShown());
        // Fails when nothing matches, or when the first match's performClick returns false because
        // it has no click listener.
        if (views.isEmpty() || !views.get(0).performClick()) {
            throw new AssertionError("nothing to tap reads " + text);
        }
        Ui.idle();
    }
}
