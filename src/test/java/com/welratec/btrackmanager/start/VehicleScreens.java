package com.welratec.btrackmanager.start;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.welratec.btrackmanager.extra.utility.MainUtility;
import com.welratec.btrackmanager.model.TooltipItem;
import com.welratec.btrackmanager.remote.MyRetrofit;
import com.welratec.btrackmanager.session.SessionConstant;
import com.welratec.btrackmanager.session.SessionHelper;

import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Marker;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import standin.server.StandInServer;

/**
 * The screens a vehicle's view opens: a session as login leaves it (user manager of the sample
 * data, on osmdroid), the vehicle as getToolTipData sends it, and the markers on the map.
 */
public final class VehicleScreens {

    private VehicleScreens() {
    }

    /** Activation "demo" and login "manager", as LoginServer stores them. */
    public static void logIn(StandInServer server) {
        Context app = RuntimeEnvironment.getApplication();
        SessionHelper helper = new SessionHelper(app);
        MyRetrofit.BASE_URL = server.baseUrl();
        helper.putString(SessionConstant.BASE_URL, server.baseUrl());
        MyRetrofit.resetRetrofitObject();
        helper.addServerDetail("demo", "Demo School Transport", "127.0.0.1", "000000000000");
        helper.putString(SessionConstant.PORT_INFO, "IGNITION,AC,POWER,GPS");
        helper.putString(SessionConstant.TIME_FORMAT, "24");
        helper.createLoginSession(1, 2, "manager", "manager", 0, "manager123", 0);
        new MainUtility(app).setMapProvider();
    }

    /** The tooltip row of getToolTipData for a vehicle, given its JSON. */
    public static TooltipItem vehicle(String json) {
        return new Gson().fromJson(json, TooltipItem.class);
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
