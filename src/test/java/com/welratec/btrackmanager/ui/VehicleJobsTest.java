/*
 * Tests SingleVehicleActivity as a tap on a live-map marker opens it: the bottom-sheet details,
 * movement on each poll, the floating window, calling and texting the driver, sharing the location
 * and navigating to it. Each test logs in first, and most call open(id), which starts the screen
 * from VehicleScreens.fromMarker and waits for both the tooltip item and the marker. Tests that
 * depend on polling take VehicleScreens.clock() before any screen starts, so a TestScheduler
 * drives the timers and VehicleScreens.await advances it. The ids pick sample vehicles that
 * differ: 101 runs and has locks and video, 102 is stopped with video, 103 has no video and 104's
 * driver has no number.
 */
package com.welratec.btrackmanager.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welratec.btrackmanager.R;
import com.welratec.btrackmanager.ServerTest;
import com.welratec.btrackmanager.extra.RootApplication;
import com.welratec.btrackmanager.model.TooltipItem;
import com.welratec.btrackmanager.start.Screen;
import com.welratec.btrackmanager.start.Session;
import com.welratec.btrackmanager.start.Ui;
import com.welratec.btrackmanager.start.VehicleScreens;
import com.welratec.btrackmanager.ui.activity.MainActivity;
import com.welratec.btrackmanager.ui.activity.SingleVehicleActivity;
import com.welratec.btrackmanager.widget.PopUpWindow;

import org.junit.Before;
import org.junit.Test;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Marker;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

import io.reactivex.schedulers.TestScheduler;

/** One vehicle's live view and what its bottom sheet offers. */
public class VehicleJobsTest extends ServerTest {

    /**
     * The application context, used for the location service and for granting permissions.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void logIn() {
        Session.asLoginLeavesIt("manager", "manager123");
    }

    /** The vehicle as a tap on its live-map marker opens it. */
    private SingleVehicleActivity open(int vehicleId) {
        SingleVehicleActivity vehicle = Ui.start(SingleVehicleActivity.class, VehicleScreens.fromMarker(vehicleId));
        // Both values are awaited, because the bottom sheet and the menu are filled only once they
        // have arrived.
        Ui.await("the vehicle's tooltip", () -> vehicle.getTooltipItem() != null && vehicle.getMarker() != null);
        return vehicle;
    }

    @Test
    public void theBottomSheetShowsTheStoppedBus() throws Exception {
        SingleVehicleActivity vehicle = open(102);
        // Screen.show returns the texts on screen, which the port-name check below reads.
        List<String> texts = Screen.show(vehicle, "vehicle");
        assertEquals("Koramangala, Bengaluru", Ui.text(vehicle, R.id.tvLocation));
        assertEquals("0 km/h", Ui.text(vehicle, R.id.tvSpeed));
        assertEquals("52 Ltr", Ui.text(vehicle, R.id.tvFuel));
        assertEquals("Suresh Rao", Ui.text(vehicle, R.id.tvDriverName));
        assertEquals("00:25", Ui.text(vehicle, R.id.tvParking));
        assertTrue(texts.toString(), texts.contains("Ignition") && texts.contains("GPS"));
        assertFalse("no locks", vehicle.findViewById(R.id.panelImmobilze).isShown());
        assertTrue("its dash cam", shadowOf(vehicle).getOptionsMenu().findItem(R.id.menu_video).isVisible());
        // A second screen for vehicle 103 checks that the video action is hidden for a vehicle
        // without a camera.
        SingleVehicleActivity noCamera = open(103);
        assertFalse("no video", shadowOf(noCamera).getOptionsMenu().findItem(R.id.menu_video).isVisible());
    }

    @Test
    public void theRunningBusMovesOnEachPollAndOffersLocksAndVideo() {
        // The scheduler is taken before the start, so the screen's poll runs on it and
        // triggerActions runs the first one.
        TestScheduler clock = VehicleScreens.clock();
        SingleVehicleActivity vehicle = Ui.start(SingleVehicleActivity.class, VehicleScreens.fromMarker(101));
        clock.triggerActions();
        Ui.await("the vehicle's tooltip", () -> vehicle.getMarker() != null);
        // Only this running bus shows the lock panel as well as the video action.
        assertTrue(vehicle.findViewById(R.id.panelImmobilze).isShown());
        assertTrue(shadowOf(vehicle).getOptionsMenu().findItem(R.id.menu_video).isVisible());
        double start = ((Marker) vehicle.getMarker()).getPosition().getLatitude();
        // Smooth ride: the marker sets off once three fixes have come, one point of the way per tick.
        VehicleScreens.await(clock, "the marker to move", () -> ((Marker) vehicle.getMarker()).getPosition().getLatitude() > start);
    }

    @Test
    public void theFloatingWindowFollowsTheBusAndATapLeadsBack() {
        TestScheduler clock = VehicleScreens.clock();
        MainActivity main = Ui.start(MainActivity.class, null);
        // MainActivity is started first, so its window manager can list the floating view later.
        // The vehicle screen is built with an ActivityController so it can be stopped and
        // destroyed near the end.
        ActivityController<SingleVehicleActivity> screen = Robolectric.buildActivity(SingleVehicleActivity.class,
                VehicleScreens.fromMarker(102)).setup();
        SingleVehicleActivity vehicle = screen.get();
        VehicleScreens.await(clock, "the vehicle's tooltip", () -> vehicle.getMarker() != null);
        shadowOf(vehicle).clickMenuItem(R.id.menu_window);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Ui.idle();
        Intent settings = shadowOf(vehicle).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.getAction());
        // Overlays are allowed before the result returns, and the result is RESULT_CANCELED. The
        // window still opens, so the permission decides, not the result code.
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(vehicle).receiveResult(settings, Activity.RESULT_CANCELED, null);

        PopUpWindow window = RootApplication.instance.getPopUpWindow();
        assertEquals("102", window.getVehicleId());
        View floating = ((ShadowWindowManagerImpl) Shadow.extract(main.getWindowManager())).getViews().stream()
                .filter(v -> v.findViewById(R.id.view_touch) != null).findFirst().get();
        assertEquals("KA01AB1002", ((TextView) floating.findViewById(R.id.tv_vehicle_no)).getText().toString());
        TooltipItem handedOver = window.getTooltipItem();
        // Compares object identity: the window must hold a new TooltipItem from a poll of its own,
        // not the one handed over.
        VehicleScreens.await(clock, "the window's own poll", () -> window.getTooltipItem() != handedOver);

        // The running bus, and Yes to unfollowing the first: the window rides it on its own map.
        ActivityController<SingleVehicleActivity> otherScreen = Robolectric.buildActivity(SingleVehicleActivity.class,
                VehicleScreens.fromMarker(101)).setup();
        SingleVehicleActivity other = otherScreen.get();
        VehicleScreens.await(clock, "the running bus", () -> other.getMarker() != null);
        shadowOf(other).clickMenuItem(R.id.menu_window);
        // Asking for the window on bus 101 while it follows 102 brings an AlertDialog titled with
        // 102's number. Yes switches the window to 101.
        AlertDialog unfollow = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("KA01AB1002", shadowOf(unfollow).getTitle().toString());
        unfollow.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Ui.idle();
        assertEquals("101", window.getVehicleId());
        ViewGroup maps = floating.findViewById(R.id.map_view);
        // Takes the last child of the window's map container as its MapView, and that map's first
        // Marker overlay as the bus.
        Marker bus = (Marker) ((MapView) maps.getChildAt(maps.getChildCount() - 1)).getOverlays().stream()
                .filter(o -> o instanceof Marker).findFirst().orElseThrow(() -> new AssertionError("the window's map lost its bus"));
        double start = bus.getPosition().getLatitude();
        VehicleScreens.await(clock, "the window's ride", () -> bus.getPosition().getLatitude() != start);

        // Both screens are backed out and destroyed, so only the floating window is left.
        vehicle.onBackPressed();
        screen.pause().stop().destroy();
        other.onBackPressed();
        otherScreen.pause().stop().destroy();
        View touch = floating.findViewById(R.id.view_touch);
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same spot 50 ms apart count as a tap on view_touch, which
        // reopens the vehicle screen from MainActivity.
        touch.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        touch.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        SingleVehicleActivity back = Ui.next(main, SingleVehicleActivity.class);
        assertTrue(back.getIntent().getBooleanExtra("openFromWindow", false));
        VehicleScreens.await(clock, "the vehicle again", () -> back.getMarker() != null);
        // The title is 101's number, because the window followed 101 last.
        assertEquals("KA01AB1001", back.getTitle().toString());
    }

    @Test
    public void callAndSmsTheDriver() {
        SingleVehicleActivity vehicle = open(101);
        Ui.tap(vehicle, R.id.ivMobile);
        Dialog call = ShadowDialog.getLatestDialog();
        assertTrue(call.isShowing());
        // The call dialog's title shows the driver's number, and the call and SMS icons turn it
        // into tel: and sms: URIs.
        assertEquals("9000000001", ((TextView) call.findViewById(R.id.tv_title)).getText().toString());
        call.findViewById(R.id.iv_call).performClick();
        // The call icon starts ACTION_DIAL, so the user still places the call.
        Intent dial = shadowOf(vehicle).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:9000000001", dial.getDataString());

        Ui.tap(vehicle, R.id.ivMobile);
        call.findViewById(R.id.iv_sms).performClick();
        assertEquals("sms:9000000001", shadowOf(vehicle).getNextStartedActivity().getDataString());
    }

    @Test
    public void aDriverWithoutANumberCannotBeCalled() {
        SingleVehicleActivity vehicle = open(104);
        Ui.tap(vehicle, R.id.ivMobile);
        // Without a number, only a toast appears and no activity is started.
        assertEquals("Mobile number is not available", Ui.toast());
        assertTrue(shadowOf(vehicle).getNextStartedActivity() == null);
    }

    @Test
    public void shareLocationRefusesAShortNumberThenSends() {
        SingleVehicleActivity vehicle = open(101);
        Ui.tap(vehicle, R.id.btnShareLocation);
        Dialog share = ShadowDialog.getLatestDialog();
        ((TextView) share.findViewById(R.id.ed_mobile_number)).setText("98765");
        share.findViewById(R.id.tv_send).performClick();
        assertEquals("Mobile number must be 10 to 15 digits", Ui.toast());
        assertTrue(share.isShowing());

        ((TextView) share.findViewById(R.id.ed_mobile_number)).setText("9876543210");
        ((TextView) share.findViewById(R.id.ed_email)).setText("parent@example.com");
        ((android.widget.Spinner) share.findViewById(R.id.spiner_Validity)).setSelection(1);
        share.findViewById(R.id.tv_send).performClick();
        Ui.await("the share reply", () -> !share.isShowing());
        assertEquals("SMS : Sent to 9876543210 (KA01AB1001, valid 2 h)\nEmail : Sent to parent@example.com (KA01AB1001, valid 2 h)",
                Ui.toast());
    }

    @Test
    public void shareLocationByMobileAloneSendsThePosition() {
        SingleVehicleActivity vehicle = open(101);
        Ui.tap(vehicle, R.id.btnShareLocation);
        Dialog share = ShadowDialog.getLatestDialog();
        ((TextView) share.findViewById(R.id.ed_mobile_number)).setText("9876543210");
        share.findViewById(R.id.tv_send).performClick();
        Ui.await("the share reply", () -> !share.isShowing());
        // Keeps the last recorded getShareLocation request: reduce always keeps its second
        // argument.
        String location = server.requests().stream().filter(r -> "getShareLocation".equals(r.get("method")))
                .reduce((first, last) -> last).get().get("location");
        // String.valueOf turns a missing location into "null", which fails the match with a
        // readable message. The value must be two signed decimals joined by a comma.
        assertTrue(String.valueOf(location), String.valueOf(location).matches("-?\\d+\\.\\d+,-?\\d+\\.\\d+"));
    }

    @Test
    public void navigateAsksForLocationAndGpsThenOpensAMapApp() {
        SingleVehicleActivity vehicle = open(101);
        ShadowLocationManager gps = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        // GPS starts off, so the first tap runs through the permission request and then the
        // location-settings check.
        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        Ui.tap(vehicle, R.id.fabNavigation);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ShadowActivity.PermissionsRequest asked = shadowOf(vehicle).getLastRequestedPermission();
        // The permission is granted before the request's result is delivered by hand with its own
        // request code.
        vehicle.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        Ui.idle();
        // GPS is off: the location-settings check sends the user to turn it on, who then taps again.
        Intent settings = shadowOf(vehicle).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.getAction());
        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(vehicle).receiveResult(settings, Activity.RESULT_CANCELED, null);
        Ui.tap(vehicle, R.id.fabNavigation);
        Intent chooser = shadowOf(vehicle).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The chooser wraps a geo: Intent, and its query starts with the percent-encoded source
        // label and coordinates.
        assertTrue(view.getDataString(), view.getDataString().startsWith("geo:0,0?q=Source%4012.97"));
    }
}
