/*
 * Checks the main screen after a stored login. The dashboard's counts and hourly chart are
 * compared with what the test server returns for the same request. The drawer entries and
 * dashboard tiles are checked against the fragment they put in the frame container, and logout
 * against the session values it keeps. A push message is checked against the notification it posts
 * and the screen its tap opens, and a stored login the server now refuses must lead back to the
 * login screen. ask() calls the server directly, so expected values come from the same source the
 * app reads.
 */
package com.welratec.btrackmanager.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarDataSet;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.welratec.btrackmanager.R;
import com.welratec.btrackmanager.ServerTest;
import com.welratec.btrackmanager.fcm.FirebaseMessegingReceiver;
import com.welratec.btrackmanager.session.SessionConstant;
import com.welratec.btrackmanager.session.SessionHelper;
import com.welratec.btrackmanager.start.Session;
import com.welratec.btrackmanager.start.Ui;
import com.welratec.btrackmanager.ui.activity.LoginServer;
import com.welratec.btrackmanager.ui.activity.MainActivity;
import com.welratec.btrackmanager.ui.fragments.Dashboard;
import com.welratec.btrackmanager.ui.fragments.PrivacyPolicy;
import com.welratec.btrackmanager.ui.fragments.Settings;
import com.welratec.btrackmanager.ui.fragments.tracking.LiveTracking;
import com.welratec.btrackmanager.ui.masterReport.actualtrip.ActualTripSummary;
import com.welratec.btrackmanager.ui.masterReport.alert.AlertReport;
import com.welratec.btrackmanager.ui.masterReport.attendancetrip.AttendanceTripSummary;
import com.welratec.btrackmanager.ui.masterReport.unplannedtrip.UnplannedTripSummary;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** The main screen: dashboard, drawer, logout, push alerts and the licence re-check. */
public class MainJobsTest extends ServerTest {

    /**
     * Reads the session values the app stored, so logout and the licence check can be checked.
     */
    private final SessionHelper helper = new SessionHelper(RuntimeEnvironment.getApplication());

    /**
     * setDoOutput makes HttpURLConnection send a POST with the form as its body; the reply is read
     * as UTF-8 and must be a single JSON object, or getAsJsonObject throws.
     */
    private JsonObject ask(String form) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(server.baseUrl() + "mobileservice").openConnection();
        connection.setDoOutput(true);
        // Closing the output stream ends the request body before getInputStream reads the reply.
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        return JsonParser.parseReader(new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private static Fragment screen(MainActivity main) {
        // Idles first, so a fragment change queued by a tap or a drawer pick is committed before
        // findFragmentById looks it up.
        Ui.idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.frame_container);
    }

    @Test
    public void dashboardShowsTheDaysCountsAndTripsPerHour() throws Exception {
        MainActivity main = Session.main();
        assertTrue(screen(main) instanceof Dashboard);
        // The expected numbers come from the same dashboard request for user 1, so the test
        // follows whatever the server's data holds.
        JsonObject day = ask("method=getManagerDashboard&UserId=1").getAsJsonObject("DATA");
        // Waits on the alert count alone; the other tiles are then compared without waiting.
        Ui.await("the counts", () -> day.get("alert_count").getAsString().equals(Ui.text(main, R.id.tv_Alert)));

        assertEquals(day.get("total_trip").getAsString(), Ui.text(main, R.id.tv_total_trip));
        assertEquals(day.get("ontime_trip").getAsString(), Ui.text(main, R.id.tv_on_time));
        assertEquals(day.get("delayed_trip").getAsString(), Ui.text(main, R.id.tv_in_delay));
        assertEquals(day.get("emergency_trip").getAsString(), Ui.text(main, R.id.tv_emergency_trip));
        assertEquals(day.get("alert_count").getAsString(), Ui.text(main, R.id.tv_Alert));
        BarDataSet bars = (BarDataSet) ((BarChart) main.findViewById(R.id.chart)).getData().getDataSetByIndex(0);
        // The chart always has 24 bars, one per hour, whatever the reply holds; hours missing from
        // trip_count are not checked.
        assertEquals(24, bars.getEntryCount());
        JsonArray perHour = day.getAsJsonArray("trip_count");
        assertTrue(perHour.size() > 0);
        for (int i = 0; i < perHour.size(); i++) {
            JsonObject hour = perHour.get(i).getAsJsonObject();
            // Each entry's hour is the bar index: an entry with hour 8 and trip 3 must give the
            // bar at index 8 a height of 3.0.
            assertEquals(hour.get("trip").getAsFloat(), bars.getEntryForIndex(hour.get("hour").getAsInt()).getY(), 0f);
        }
    }

    @Test
    public void dashboardTilesOpenTheEmergencyAndAlertReports() {
        MainActivity main = Session.main();
        // A tile is tapped only once its count is non-zero, which shows the dashboard data has
        // been filled in.
        Ui.await("the emergency count", () -> !"0".equals(Ui.text(main, R.id.tv_emergency_trip)));
        Ui.tap(main, R.id.lay_emergency);
        Fragment emergency = screen(main);
        assertTrue(emergency instanceof ActualTripSummary);
        // The emergency tile opens the actual-trip summary with its Emergency Trip argument set,
        // not a separate screen.
        assertTrue(emergency.getArguments().getBoolean("Emergency Trip"));

        // Returns to the dashboard directly before the second tile is tried.
        main.onCallFragment("DashBoard", false);
        Ui.await("the alert count", () -> !"0".equals(Ui.text(main, R.id.tv_Alert)));
        Ui.tap(main, R.id.lay_alert);
        assertTrue(screen(main) instanceof AlertReport);
    }

    @Test
    public void drawerEntriesOpenTheirScreens() {
        MainActivity main = Session.main();
        Class<?>[] screens = {Dashboard.class, LiveTracking.class, ActualTripSummary.class, AttendanceTripSummary.class,
                UnplannedTripSummary.class, AlertReport.class, Settings.class, PrivacyPolicy.class};
        // Runs from the last entry to the first, so Dashboard, which is shown at start, is checked
        // last, after another screen has replaced it.
        for (int position = screens.length - 1; position >= 0; position--) {
            // Drawer position i must show screens[i]; the array gives the order of all eight
            // entries.
            Session.drawer(main, position);
            assertEquals(screens[position], screen(main).getClass());
        }
    }

    @Test
    public void logoutEndsTheSessionAndKeepsTheServer() {
        MainActivity main = Session.main();
        Ui.tap(main, R.id.rl_logout);
        // The logout confirmation is the latest dialog, and btn_save confirms it.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_save).performClick();

        Ui.next(main, LoginServer.class);
        assertFalse(helper.getBoolean(SessionConstant.IS_LOGIN));
        // Logout keeps the activation and its key but clears the login flag and stores an empty
        // password.
        assertTrue(helper.getBoolean(SessionConstant.IS_USER_ACTIVATE));
        assertEquals("demo", helper.getString(SessionConstant.ACTIVATION_KEY));
        assertEquals("", helper.getString(SessionConstant.PASSWORD));
    }

    @Test
    public void aPushAlertIsNotifiedAndItsTapOpensTheAlerts() {
        MainActivity main = Session.main();
        // setupService creates the receiver and runs its lifecycle, so it has a context to post
        // notifications from.
        FirebaseMessegingReceiver receiver = Robolectric.setupService(FirebaseMessegingReceiver.class);
        // A data-only message; the notification's title and text must come from its title and body
        // entries.
        receiver.onMessageReceived(new RemoteMessage.Builder("fleet@push")
                .addData("title", "Overspeed").addData("body", "Bus 101 at 72 km/h").build());

        NotificationManager notifications = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        // Only the first posted notification is checked.
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Overspeed", shadowOf(notification).getContentTitle().toString());
        assertEquals("Bus 101 at 72 km/h", shadowOf(notification).getContentText().toString());
        // The channel must exist, because from Android 8 on a notification posted to an unknown
        // channel is not shown.
        assertNotNull("posted on a channel the app created", notifications.getNotificationChannel(notification.getChannelId()));

        // The notification's PendingIntent must target MainActivity; delivering its saved intent
        // to the running activity acts as the user's tap and must open the alert report.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        Ui.deliver(main, tap);
        assertTrue(screen(main) instanceof AlertReport);
    }

    @Test
    public void aLicenceTheServerRefusesLogsTheUserOut() {
        // Stored while the licence was in force: the server now refuses this user's login.
        Session.activate().createLoginSession(3, 1, "disabled", "admin", 0, "disabled123", 0);

        // Starting MainActivity with the stored session makes it check the login again; the
        // refusal sends it back to LoginServer and clears IS_LOGIN.
        MainActivity main = Ui.start(MainActivity.class, null);
        Ui.next(main, LoginServer.class);
        assertFalse(helper.getBoolean(SessionConstant.IS_LOGIN));
        assertEquals("Your licence has expired. Please contact your administrator.", Ui.toast());
    }
}
