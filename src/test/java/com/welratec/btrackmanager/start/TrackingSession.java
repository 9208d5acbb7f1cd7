package com.welratec.btrackmanager.start;

import android.app.Application;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.welratec.btrackmanager.extra.utility.MainUtility;
import com.welratec.btrackmanager.remote.ApiResult;
import com.welratec.btrackmanager.remote.MyRetrofit;
import com.welratec.btrackmanager.remote.VtsService;
import com.welratec.btrackmanager.session.SessionConstant;
import com.welratec.btrackmanager.session.SessionHelper;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;

/**
 * A logged-in session as LoginServer leaves it after activating key "demo" and logging in, made
 * from the stand-in server's own activation and login replies (without the screens' ~15 s).
 */
public final class TrackingSession {

    private TrackingSession() {
    }

    public static void logIn(String user, String password) throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        SessionHelper helper = new SessionHelper(app);
        MyRetrofit.setDefaultUrl(app);
        JsonObject server = MyRetrofit.getInstance(app).create(VtsService.class)
                .getActivationKey("getToConnectStatus", "demo").execute().body().data.get(0);
        MyRetrofit.BASE_URL = server.get("SERVERURL").getAsString();
        MyRetrofit.resetRetrofitObject();
        helper.putString(SessionConstant.BASE_URL, MyRetrofit.BASE_URL);
        helper.addServerDetail("demo", server.get("SERVERNAME").getAsString(), server.get("IPADDRESS").getAsString(),
                server.get("SENDERID").getAsString());
        ApiResult login = MyRetrofit.getInstance(app).create(VtsService.class).doLogin("doLogin", user, password, "", "",
                "1.3", "com.myschoolbusmanager.myschoolbusmanager", "android", false, false, "40",
                "Login", "0", "Detail", "", "0").execute().body();
        JsonObject u = login.data.get(0);
        helper.putBoolean(SessionConstant.IS_SMOOTH, u.get("is_smooth").getAsBoolean());
        helper.putBoolean(SessionConstant.IS_CLUSTER, true);
        helper.setMapProviderMainData(new Gson().toJson(u.get("maps")));
        new MainUtility(app).setMapProvider();
        helper.putString(SessionConstant.PORT_INFO, u.get("PORTINFO").getAsString());
        helper.putString(SessionConstant.TIME_FORMAT, u.get("TIMEFORMAT").getAsString());
        helper.createLoginSession(u.get("USERID").getAsInt(), u.get("USERGROUPID").getAsInt(), u.get("USERNAME").getAsString(),
                u.get("USERTYPE").getAsString().toLowerCase(), u.get("RESELLERID").getAsInt(), password,
                u.getAsJsonObject("USERRIGHTS").get("sUserLevelRights").getAsInt());
    }

    /** A finger's tap on the row at this adapter position (the drawer's items take touches, not clicks). */
    public static void tapRow(RecyclerView list, int position) {
        View row = list.getLayoutManager().findViewByPosition(position);
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        Ui.idle();
    }
}
