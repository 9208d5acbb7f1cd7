package com.welratec.btrackmanager.start;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.gson.Gson;
import com.welratec.btrackmanager.model.LiveTrackingModel;
import com.welratec.btrackmanager.model.TooltipItem;
import com.welratec.btrackmanager.remote.MyRetrofit;
import com.welratec.btrackmanager.remote.VtsService;
import com.welratec.btrackmanager.ui.activity.SingleVehicleActivity;

import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Marker;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

/**
 * A vehicle's view and the screens it opens: the vehicle as a marker's tap or getToolTipData hands
 * it over, the markers on the map, popup menus and the screens' timers.
 */
public final class VehicleScreens {

    /** Bus 1 of the sample data, with its MDVR camera (4 channels). */
    public static final String BUS_1 = "{\"VEHICLE_ID\":101,\"VEHICLE_NUMBER\":\"KA01AB1001\",\"VEHICLETYPE\":\"bus\","
            + "\"VEHICLESTATUS\":\"running\",\"ANGLE\":\"0\",\"LAT\":12.9716,\"LON\":77.5946,\"IMEINO\":\"356938035643801\","
            + "\"is_video\":true,\"video_data\":{\"total_channel\":4,\"broadcast_url\":\"127.0.0.1:1935\","
            + "\"receiver_url\":\"127.0.0.1:6602\",\"camera_type_name\":\"MDVR\",\"camera_type_id\":4107,\"camera_feature_ids\":\"4109,4110\"}}";
    /** Bus 2 of the sample data, with its dash cam (front and back camera). */
    public static final String BUS_2 = "{\"VEHICLE_ID\":102,\"VEHICLE_NUMBER\":\"KA01AB1002\",\"VEHICLETYPE\":\"bus\","
            + "\"VEHICLESTATUS\":\"stop\",\"ANGLE\":\"0\",\"LAT\":12.9352,\"LON\":77.6245,\"IMEINO\":\"356938035643802\","
            + "\"is_video\":true,\"video_data\":{\"total_channel\":2,\"broadcast_url\":\"127.0.0.1:1935\","
            + "\"receiver_url\":\"127.0.0.1:6602\",\"camera_type_name\":\"DashCam\",\"camera_type_id\":4108,"
            + "\"camera_feature_ids\":\"4111,4112,4113\"}}";

    private VehicleScreens() {
    }

    /**
     * SingleVehicleActivity's intent as a tap on the vehicle's live-map marker sends it (the
     * live-tracking reply's model of the vehicle), on a phone whose user allowed the storage the
     * screen asks for.
     */
    public static Intent fromMarker(int vehicleId) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        LiveTrackingModel model = MyRetrofit.getInstance(app).create(VtsService.class)
                .getLiveTrackingData("getLiveTrackingData", 1, null, null, String.valueOf(vehicleId), "School", null, null, null, null, null)
                .blockingFirst().getData().getVehicleList().get(0);
        return new Intent(app, SingleVehicleActivity.class).putExtra("openTooltipModel", model);
    }

    /** The tooltip row of getToolTipData for a vehicle, given its JSON. */
    public static TooltipItem vehicle(String json) {
        return new Gson().fromJson(json, TooltipItem.class);
    }

    /** Runs the app's timers (Rx's computation scheduler) on a clock the test moves, until the test ends. */
    public static TestScheduler clock() {
        TestScheduler clock = new TestScheduler();
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        return clock;
    }

    /** Waits for the condition while the app's timers run, a second of their time per step. */
    public static void await(TestScheduler clock, String what, BooleanSupplier condition) {
        Ui.await(what, () -> {
            clock.advanceTimeBy(1, TimeUnit.SECONDS);
            Ui.idle();
            return condition.getAsBoolean();
        });
    }

    /** Taps an item of the popup menu the activity shows. */
    public static void tapPopupItem(Activity activity, String title) {
        ShadowWindowManagerImpl windows = Shadow.extract(activity.getSystemService(Context.WINDOW_SERVICE));
        for (View root : windows.getViews()) {
            ListView list = find(root, ListView.class);
            for (int i = 0; list != null && i < list.getAdapter().getCount(); i++) {
                if (title.equals(String.valueOf(((MenuItem) list.getAdapter().getItem(i)).getTitle()))) {
                    list.performItemClick(null, i, 0);
                    Ui.idle();
                    return;
                }
            }
        }
        throw new AssertionError("no popup item " + title);
    }

    /** The visible texts of the activity's screen. */
    public static List<String> texts(Activity activity) {
        return Screen.texts(activity.getWindow().getDecorView());
    }

    /** The osmdroid markers on the activity's map. */
    public static List<Marker> markers(Activity activity) {
        List<Marker> markers = new ArrayList<>();
        MapView map = find(activity.getWindow().getDecorView(), MapView.class);
        for (Object overlay : map.getOverlays()) {
            if (overlay instanceof Marker && ((Marker) overlay).isEnabled()) markers.add((Marker) overlay);
        }
        return markers;
    }

    public static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
