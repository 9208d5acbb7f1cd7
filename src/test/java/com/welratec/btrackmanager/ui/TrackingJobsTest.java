/*
 * Tests the live tracking map inside MainActivity: opening it from drawer entry 1, the status
 * counts, the boom-menu and check-box filters, showing and hiding geofences, the vehicle filter
 * panel, marker and cluster taps, and repeated polling. open() stores the main activity and the
 * LiveTracking fragment in fields. markers(), fences() and bus101() read that fragment's osmdroid
 * map, so open() must run first. Vehicles are counted as the items of the OsmClusterRender
 * overlay, and geofences as the Polygon overlays.
 */
package com.welratec.btrackmanager.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Point;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vts.flitrack.vts.widgets.basemap.osm.OsmClusterRender;
import com.welratec.btrackmanager.R;
import com.welratec.btrackmanager.ServerTest;
import com.welratec.btrackmanager.model.LiveTrackingModel;
import com.welratec.btrackmanager.start.Screen;
import com.welratec.btrackmanager.start.Session;
import com.welratec.btrackmanager.start.Ui;
import com.welratec.btrackmanager.start.VehicleScreens;
import com.welratec.btrackmanager.ui.activity.MainActivity;
import com.welratec.btrackmanager.ui.activity.SingleVehicleActivity;
import com.welratec.btrackmanager.ui.fragments.tracking.LiveTracking;
import com.welratec.btrackmanager.widget.MySearchView;

import org.junit.Before;
import org.junit.Test;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Marker;
import org.osmdroid.views.overlay.Overlay;
import org.osmdroid.views.overlay.Polygon;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;

import io.reactivex.schedulers.TestScheduler;

/** The live map, opened from the drawer's Tracking entry. */
public class TrackingJobsTest extends ServerTest {

    /**
     * main and tracking are set by open() in each test and stay null until then.
     */
    private MainActivity main;
    private LiveTracking tracking;

    @Before
    public void showAll() {
        // VEHICLE_STATUS lives on the fragment's companion and so outlives a test. Resetting it to
        // ALL keeps a status picked in one test from filtering the next one.
        LiveTracking.Companion.setVEHICLE_STATUS("ALL");
    }

    /** The drawer's Tracking entry. */
    private void open() {
        main = Session.main();
        Session.drawer(main, 1);
        // Looks the fragment up by the tag "Tracking" in MainActivity's fragment manager.
        tracking = (LiveTracking) main.getSupportFragmentManager().findFragmentByTag("Tracking");
    }

    private void openTracking() {
        open();
        // Four markers means every sample vehicle has arrived from the first poll.
        Ui.await("vehicles on the map", () -> markers().size() == 4);
    }

    private java.util.List<Marker> markers() {
        // Returns the items of the first cluster overlay. It returns an empty list while no such
        // overlay exists yet, so an await keeps polling instead of failing.
        for (Overlay o : tracking.mOsmMap.getOverlays()) {
            if (o instanceof OsmClusterRender) return ((OsmClusterRender) o).getItems();
        }
        return new java.util.ArrayList<>();
    }

    /** Check boxes toggle on a tap and have no click listener of their own. */
    private void tick(int id) {
        // performClick toggles the box, and the idle lets the change take effect before anything
        // is read.
        main.findViewById(id).performClick();
        Ui.idle();
    }

    /** The boom menu's button whose label starts with this text. */
    private static void pickBoomButton(String label) {
        // The boom menu is the application's latest popup window. The first child of its content
        // view holds one view per button.
        ViewGroup list = (ViewGroup) ((ViewGroup) shadowOf(RuntimeEnvironment.getApplication())
                .getLatestPopupWindow().getContentView()).getChildAt(0);
        for (int i = 0; i < list.getChildCount(); i++) {
            // Compares the first text of each button with the prefix, so a label must match the
            // shown spacing and bracketed count exactly.
            if (Screen.texts(list.getChildAt(i)).get(0).startsWith(label)) {
                list.getChildAt(i).performClick();
                Ui.idle();
                return;
            }
        }
        throw new AssertionError("no boom button " + label);
    }

    @Test
    public void trackingShowsEveryVehicleWithCountsAndGeofences() throws Exception {
        openTracking();
        Screen.show(main, "tracking");
        assertEquals("All 4", Ui.text(main, R.id.tvVehicleNumber));
        assertEquals("On Time (1)", Ui.text(main, R.id.cbOnTime));
        assertEquals("Delayed (1)", Ui.text(main, R.id.cbDelayed));
        // The circle fence and the polygon fence are both drawn as Polygon overlays, so two are
        // expected.
        Ui.await("the circle and polygon geofences", () -> {
            int shapes = 0;
            for (Overlay o : tracking.mOsmMap.getOverlays()) if (o instanceof Polygon) shapes++;
            return shapes == 2;
        });

        Ui.tap(main, R.id.panelBoom);
        // "On Trip" keeps the two moving vehicles and shows the running-status panel. Ticking
        // Delayed then leaves one marker, the one at latitude 12.9352.
        pickBoomButton("On Trip    [2]");
        Ui.await("the vehicles on trip", () -> markers().size() == 2);
        assertEquals(2, markers().size());
        assertTrue(main.findViewById(R.id.panelRunningStatus).isShown());
        tick(R.id.cbDelayed);
        Ui.await("the delayed vehicle", () -> markers().size() == 1);
        assertEquals(1, markers().size());
        assertEquals(12.9352, markers().get(0).getPosition().getLatitude(), 1e-6);

        Ui.tap(main, R.id.panelBoom);
        // "Stop" keeps the two stopped vehicles and hides the running-status panel.
        pickBoomButton("Stop    [2]");
        Ui.await("the stopped vehicles", () -> markers().size() == 2);
        assertEquals(2, markers().size());
        assertFalse(main.findViewById(R.id.panelRunningStatus).isShown());
    }

    private java.util.List<Polygon> fences() {
        java.util.List<Polygon> fences = new java.util.ArrayList<>();
        for (Overlay o : tracking.mOsmMap.getOverlays()) if (o instanceof Polygon) fences.add((Polygon) o);
        return fences;
    }

    @Test
    public void theGeofenceBoxHidesAndShowsTheSameFences() {
        openTracking();
        Ui.await("the circle and polygon geofences", () -> fences().size() == 2);
        // Unticking hides the fences rather than removing them: the count stays two, and each one
        // turns invisible, then visible again.
        tick(R.id.chGeofence);
        assertEquals(2, fences().size());
        for (Polygon fence : fences()) assertFalse(fence.isVisible());
        tick(R.id.chGeofence);
        assertEquals(2, fences().size());
        for (Polygon fence : fences()) assertTrue(fence.isVisible());
    }

    @Test
    public void filterPanelSearchesAndUncheckingAllShowsNoVehicle() {
        openTracking();
        Ui.tap(main, R.id.ivOpenFilter);
        Ui.await("the filter's vehicles", () -> Screen.texts(main.findViewById(R.id.expandableFilter)).contains("KA01AB1001"));
        ((MySearchView) main.findViewById(R.id.searchVehicle)).setQuery("1003", false);
        Ui.idle();
        java.util.List<String> shown = Screen.texts(main.findViewById(R.id.expandableFilter));
        assertTrue(shown.toString(), shown.contains("KA01AB1003") && !shown.contains("KA01AB1001"));

        ((MySearchView) main.findViewById(R.id.searchVehicle)).setQuery("", false);
        tick(R.id.chAllData);
        Ui.tap(main, R.id.fabCloseFilter);
        assertEquals(0, markers().size());
        View bar = main.findViewById(R.id.snackbar_text);
        assertEquals("No vehicle found", ((TextView) bar).getText().toString());
    }

    @Test
    public void tappingAMarkerOpensThatVehicle() throws Exception {
        openTracking();
        Ui.tap(main, R.id.fabMenu);
        // Unticking chCluster gives each vehicle its own marker, so the tap below hits bus 101
        // alone.
        tick(R.id.chCluster);
        Screen.show(main, "tracking-unclustered");
        MapView map = tracking.mOsmMap;
        // Projects the bus's position to screen pixels, so the synthetic tap lands on its marker.
        Point p = map.getProjection().toPixels(bus101().getPosition(), null);
        long t = SystemClock.uptimeMillis();
        // onSingleTapConfirmed returns true only when an overlay took the tap. The started Intent
        // must carry bus 101's LiveTrackingModel.
        assertTrue(map.getOverlayManager().onSingleTapConfirmed(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, p.x, p.y, 0), map));
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(SingleVehicleActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(101, ((LiveTrackingModel) opened.getSerializableExtra("openTooltipModel")).getVehicleId());
    }

    @Test
    public void tappingAClusterZoomsToItsVehicles() throws Exception {
        openTracking();
        MapView map = tracking.mOsmMap;
        // At zoom 3 the four vehicles merge into one cluster, so the tap at the first item's
        // position lands on it. Handling that tap is expected to zoom in past level 10.
        map.getController().setZoom(3.0);
        Screen.show(main, "tracking-one-cluster");
        Point p = map.getProjection().toPixels(markers().get(0).getPosition(), null);
        long t = SystemClock.uptimeMillis();
        assertTrue(map.getOverlayManager().onSingleTapConfirmed(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, p.x, p.y, 0), map));
        Ui.await("the map zoomed to the four vehicles", () -> map.getZoomLevelDouble() > 10);
    }

    @Test
    public void thePollRepeatsAndTheRunningBusMoves() {
        // The TestScheduler is taken before opening, so the poll timer runs on it. triggerActions
        // runs the work that is due now, which includes the first poll.
        TestScheduler clock = VehicleScreens.clock();
        open();
        clock.triggerActions();
        Ui.await("vehicles on the map", () -> markers().size() == 4);
        double before = bus101().getPosition().getLatitude();

        // Advancing 29.5 seconds is expected to bring the next poll, after which bus 101 reports a
        // position further along.
        clock.advanceTimeBy(29500, TimeUnit.MILLISECONDS);
        // Its route runs north: each report puts it further along.
        Ui.await("the next poll", () -> markers().size() == 4 && bus101().getPosition().getLatitude() > before);
    }

    private Marker bus101() {
        for (Marker m : markers()) {
            // Picks the first marker within 0.01 of longitude 77.59, which only bus 101 is
            // expected to match.
            if (Math.abs(m.getPosition().getLongitude() - 77.59) < 0.01) return m;
        }
        throw new AssertionError("bus 101 is not on the map");
    }
}
