/*
 * Drives the history-playback screen through what a user does there: opening it with the Intent
 * the vehicle screen sends, choosing yesterday or a custom range, playing a trip, filtering short
 * stops and showing idle periods. Each test logs in first, and most go through openYesterdaysTrip,
 * which taps the yesterday option, waits for the trip list, opens its first row and waits for the
 * timeline to fill. The assertions then read the timeline RecyclerView, the map markers that
 * VehicleScreens collects and the texts on screen. PATH_TIMES and PATH are parallel lists, so an
 * index found by time picks the coordinate the bus marker should sit on.
 */
package com.welratec.btrackmanager.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.welratec.btrackmanager.R;
import com.welratec.btrackmanager.ServerTest;
import com.welratec.btrackmanager.model.TooltipItem;
import com.welratec.btrackmanager.start.Screen;
import com.welratec.btrackmanager.start.Session;
import com.welratec.btrackmanager.start.Ui;
import com.welratec.btrackmanager.start.VehicleScreens;
import com.welratec.btrackmanager.ui.activity.AdvancePlayBack;
import com.welratec.btrackmanager.ui.activity.livecamera.mdvr.PlaybackVideoChannelListActivity;
import com.welratec.btrackmanager.ui.dialog.DateTimePickerDialog;

import org.junit.Before;
import org.junit.Test;
import org.osmdroid.views.overlay.Marker;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/** History playback: SingleVehicleActivity's menu_playback opens AdvancePlayBack. */
public class PlaybackJobsTest extends ServerTest {

    /** Route A of the sample data, spread over yesterday's trip 06:30-07:50. */
    private static final List<String> PATH_TIMES = Arrays.asList("06:30:00", "06:43:20", "06:56:40", "07:10:00",
            "07:23:20", "07:36:40", "07:50:00");
    /**
     * PATH[i] is the latitude/longitude pair for PATH_TIMES.get(i), so both lists keep seven
     * entries in the same order. For example, "06:43:20" is index 1, so the bus marker is then
     * expected at 12.9731, 77.5969.
     */
    private static final double[][] PATH = {{12.9716, 77.5946}, {12.9731, 77.5969}, {12.9745, 77.5998},
            {12.9756, 77.6050}, {12.9770, 77.6081}, {12.9790, 77.6102}, {12.9801, 77.6130}};

    /**
     * Runs before every test, so each screen opens as the logged-in manager.
     */
    @Before
    public void logIn() {
        Session.asLoginLeavesIt("manager", "manager123");
    }

    /** The Intent SingleVehicleActivity's menu_playback sends. */
    private static Intent playbackIntent() {
        // The extras come from the sample bus's TooltipItem: its number and id separately, plus
        // the whole item as "vehicleModel". The speed unit and zoom level are fixed values.
        TooltipItem bus = VehicleScreens.vehicle(VehicleScreens.BUS_1);
        return new Intent(RuntimeEnvironment.getApplication(), AdvancePlayBack.class)
                .putExtra("vehicleNo", bus.VEHICLE_NUMBER).putExtra("vehicleId", bus.VEHICLE_ID)
                .putExtra("speedUnit", "Km/h").putExtra("vehicleType", bus.VEHICLETYPE)
                .putExtra("vehicleModel", bus).putExtra("zoomLevel", 15.6f);
    }

    private AdvancePlayBack open() {
        // Idling after the start lets the activity's startup work finish before callers read any
        // view.
        AdvancePlayBack playback = Ui.start(AdvancePlayBack.class, playbackIntent());
        Ui.idle();
        return playback;
    }

    /** Yesterday's trips, then the first trip's playback on the map. */
    private AdvancePlayBack openYesterdaysTrip() throws Exception {
        AdvancePlayBack playback = open();
        // The trip list fills asynchronously after this tap, so the await polls until an adapter
        // is set and at least one row is laid out, and only then is row 0 read.
        Ui.tap(playback, R.id.rbYesterday);
        RecyclerView trips = playback.findViewById(R.id.rvTrips);
        Ui.await("yesterday's trips", () -> trips.getAdapter() != null && trips.getChildCount() > 0);
        assertEquals("Morning pickup A", ((TextView) trips.getChildAt(0).findViewById(R.id.tv_trip_name)).getText().toString());
        // The click goes to the panel_trip view inside the row, which opens that trip's playback.
        trips.getChildAt(0).findViewById(R.id.panel_trip).performClick();
        RecyclerView timeline = playback.findViewById(R.id.recyclerView);
        // The adapter is dereferenced without a null check, so this wait relies on the timeline
        // adapter already being set once a trip is opened.
        Ui.await("the playback", () -> timeline.getAdapter().getItemCount() > 0);
        return playback;
    }

    @Test
    public void playYesterdaysTripMovesTheBusAlongItsPath() throws Exception {
        AdvancePlayBack playback = openYesterdaysTrip();
        // The timeline: start, four stops, the alert, end; on the map also the bus.
        assertEquals(7, ((RecyclerView) playback.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        // Eight markers: the seven timeline items plus the bus.
        assertEquals(8, VehicleScreens.markers(playback).size());
        Screen.show(playback, "playback");

        // One path point per tick (150 ms at speed 4; the map's camera animation advances the
        // clock too): the time shown and the bus follow the path.
        TextView time = playback.findViewById(R.id.tvPlayDateTime);
        // The first Ui.idle lets playback start and run its first tick before the shown time is
        // read.
        playback.findViewById(R.id.tgPlay).performClick();
        Ui.idle();
        // substring(11) drops the first eleven characters of the shown date-time, leaving the part
        // matched against PATH_TIMES; indexOf returns -1 when the text fits no path point.
        int at = PATH_TIMES.indexOf(time.getText().toString().substring(11));
        // at must be below the last index, so that a later path point still exists for the next
        // tick to reach.
        assertTrue(time.getText().toString(), at >= 0 && at < PATH.length - 1);
        assertTrue(hasMarkerAt(playback, PATH[at]));
        // 150 ms of main-looper time is one tick at speed 4. The check is next > at rather than
        // exactly at + 1, because other scheduled work also advances the same clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        int next = PATH_TIMES.indexOf(time.getText().toString().substring(11));
        assertTrue(time.getText().toString(), next > at);
        assertTrue(hasMarkerAt(playback, PATH[next]));
        // The count is still eight while playing, so the bus marker is moved, not added a second
        // time.
        assertEquals(8, VehicleScreens.markers(playback).size());
        Screen.show(playback, "playback-playing");

        // menu_video: the recorded video of the vehicle for the range shown
        shadowOf(playback).clickMenuItem(R.id.menu_video);
        // The menu item starts the video channel list directly; its extras carry the sample
        // vehicle's id and IMEI.
        Intent video = shadowOf(playback).getNextStartedActivity();
        assertEquals(PlaybackVideoChannelListActivity.class.getName(), video.getComponent().getClassName());
        assertEquals(101, video.getIntExtra("vehicleId", 0));
        assertEquals("356938035643801", video.getStringExtra("imeiNo"));

        // A stop of the timeline: its sheet shows the stop's times on screen.
        shadowOf(playback).clickMenuItem(R.id.menu_timeline);
        // Row 1 is the first stop after the start item. The one-second idle lets the stop's sheet
        // open before its texts are read.
        Ui.tapRow(playback.findViewById(R.id.recyclerView), 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("Visited - Cubbon Park gate", Ui.text(playback, R.id.tvStoppageName));
        // getGlobalVisibleRect returns true only when part of the view is on screen, so this
        // checks that the arrival time can be seen, not merely that it was set.
        assertTrue(playback.findViewById(R.id.tvArrTime).getGlobalVisibleRect(new Rect()));
    }

    /**
     * The coordinates are compared with exact double equality, so marker positions must match the
     * PATH values bit for bit.
     */
    private static boolean hasMarkerAt(AdvancePlayBack playback, double[] point) {
        return VehicleScreens.markers(playback).stream()
                .anyMatch(m -> m.getPosition().getLatitude() == point[0] && m.getPosition().getLongitude() == point[1]);
    }

    @Test
    public void aLaunchWithTripDetailBoundsListsThatRangesTrips() {
        // Goes back one day and sets only the hour; minutes, seconds and milliseconds keep the
        // current time's values in both bounds.
        Calendar from = Calendar.getInstance();
        from.add(Calendar.DATE, -1);
        from.set(Calendar.HOUR_OF_DAY, 0);
        Calendar to = (Calendar) from.clone();
        to.set(Calendar.HOUR_OF_DAY, 23);
        // With fromTripDetail set, the screen should load the given range's trips on its own,
        // without a tap on the yesterday option.
        AdvancePlayBack playback = Ui.start(AdvancePlayBack.class, playbackIntent().putExtra("fromTripDetail", true)
                .putExtra("fromDate", from.getTimeInMillis()).putExtra("toDate", to.getTimeInMillis()));
        RecyclerView trips = playback.findViewById(R.id.rvTrips);
        Ui.await("yesterday's trips", () -> trips.getAdapter() != null && trips.getChildCount() > 0);
        assertEquals("Morning pickup A", ((TextView) trips.getChildAt(0).findViewById(R.id.tv_trip_name)).getText().toString());
    }

    @Test
    public void aRangeOverThirtyOneDaysIsRefused() throws Exception {
        AdvancePlayBack playback = open();
        Ui.tap(playback, R.id.rbCustom);
        // Tapping the custom option opens a DateTimePickerDialog, taken here as the latest dialog
        // shown.
        DateTimePickerDialog picker = (DateTimePickerDialog) ShadowDialog.getLatestDialog();
        Calendar from = Calendar.getInstance();
        from.add(Calendar.DATE, -40);
        // A start day 40 days back makes the range longer than the 31-day limit. The dialog must
        // stay open after apply as well as show the toast.
        picker.onDateSelected((MaterialCalendarView) picker.findViewById(R.id.calendar_view), CalendarDay.from(from), true);
        picker.findViewById(R.id.btn_apply).performClick();
        Ui.idle();
        assertEquals("Date range cannot be more than 31 days", Ui.toast());
        assertTrue(picker.isShowing());
    }

    @Test
    public void theStoppageFilterHidesShortStops() throws Exception {
        AdvancePlayBack playback = openYesterdaysTrip();
        // vgStoppage opens a dialog of durations whose view ids are the minutes plus one, so id 6
        // picks five minutes.
        Ui.tap(playback, R.id.vgStoppage);
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        // ">= 5 min" (its id is the minutes + 1)
        dialog.findViewById(6).performClick();
        Ui.idle();
        assertEquals(">= 5 min", ((TextView) playback.findViewById(R.id.tvStoppageGrater)).getText().toString());
        RecyclerView timeline = playback.findViewById(R.id.recyclerView);
        // start, MG Road (6 min), the alert, end, and the missed stop, which the list always keeps
        assertEquals(5, timeline.getAdapter().getItemCount());
        // on the map only MG Road of the stops, beside the flags, the alert and the bus
        assertEquals(5, VehicleScreens.markers(playback).size());
    }

    @Test
    public void theIdleSwitchAsksForIdlePeriodsAndShowsThem() throws Exception {
        AdvancePlayBack playback = openYesterdaysTrip();
        ((CompoundButton) playback.findViewById(R.id.switchIdle)).setChecked(true);
        RecyclerView timeline = playback.findViewById(R.id.recyclerView);
        Ui.await("the idle period", () -> timeline.getAdapter().getItemCount() == 8);
        // the idle marker beside the eight of the trip, labelled I1
        assertEquals(9, VehicleScreens.markers(playback).size());
        shadowOf(playback).clickMenuItem(R.id.menu_timeline);
        Ui.idle();
        List<String> texts = Screen.texts(timeline);
        // Screen.texts gathers every text in the list once the timeline is shown; the idle item is
        // expected to show its duration as "(00:13)".
        assertTrue(texts.toString(), texts.contains("(00:13)"));
    }
}
