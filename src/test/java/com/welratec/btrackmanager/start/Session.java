package com.welratec.btrackmanager.start;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.welratec.btrackmanager.R;
import com.welratec.btrackmanager.extra.utility.MainUtility;
import com.welratec.btrackmanager.remote.ApiResult;
import com.welratec.btrackmanager.remote.MyRetrofit;
import com.welratec.btrackmanager.remote.VtsService;
import com.welratec.btrackmanager.session.SessionConstant;
import com.welratec.btrackmanager.session.SessionHelper;
import com.welratec.btrackmanager.ui.activity.LoginServer;
import com.welratec.btrackmanager.ui.activity.MainActivity;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.UncheckedIOException;

import retrofit2.Call;

/**
 * The program's start as a user goes through it: LoginServer, the activation key, the login; and,
 * for the tests that are not about login, the session as login leaves it, made from the stand-in
 * server's own activation and login replies without the screens.
 */
public final class Session {

    private Session() {
    }

    /** A phone whose user has allowed the app to read its identity. */
    public static void phoneAllowed() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");
    }

    public static LoginServer start() {
        LoginServer login = Ui.start(LoginServer.class, null);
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

    /**
     * Key "demo" activated as LoginServer stores the server's reply, on a phone whose user allowed
     * what activating asks; returns the session's store.
     */
    public static SessionHelper activate() {
        phoneAllowed();
        Application app = RuntimeEnvironment.getApplication();
        MyRetrofit.setDefaultUrl(app);
        JsonObject server = reply(remote().getActivationKey("getToConnectStatus", "demo"));
        MyRetrofit.BASE_URL = server.get("SERVERURL").getAsString();
        MyRetrofit.resetRetrofitObject();
        SessionHelper helper = new SessionHelper(app);
        helper.putString(SessionConstant.BASE_URL, MyRetrofit.BASE_URL);
        helper.addServerDetail("demo", server.get("SERVERNAME").getAsString(), server.get("IPADDRESS").getAsString(),
                server.get("SENDERID").getAsString());
        return helper;
    }

    /** The session as LoginServer leaves it after activating "demo" and logging this user in. */
    public static void asLoginLeavesIt(String user, String password) {
        SessionHelper helper = activate();
        JsonObject u = reply(remote().doLogin("doLogin", user, password, "", "", "1.3", "com.myschoolbusmanager.myschoolbusmanager",
                "android", false, false, "40", "Login", "0", "Detail", "", "0"));
        helper.putBoolean(SessionConstant.IS_SMOOTH, u.get("is_smooth").getAsBoolean());
        helper.putBoolean(SessionConstant.IS_CLUSTER, true);
        helper.setMapProviderMainData(new Gson().toJson(u.get("maps")));
        new MainUtility(RuntimeEnvironment.getApplication()).setMapProvider();
        helper.putString(SessionConstant.PORT_INFO, u.get("PORTINFO").getAsString());
        helper.putString(SessionConstant.TIME_FORMAT, u.get("TIMEFORMAT").getAsString());
        helper.createLoginSession(u.get("USERID").getAsInt(), u.get("USERGROUPID").getAsInt(), u.get("USERNAME").getAsString(),
                u.get("USERTYPE").getAsString().toLowerCase(), u.get("RESELLERID").getAsInt(), password,
                u.getAsJsonObject("USERRIGHTS").get("sUserLevelRights").getAsInt());
    }

    /** The main screen the login opens (on the dashboard) for user manager of the sample data. */
    public static MainActivity main() {
        asLoginLeavesIt("manager", "manager123");
        MainActivity main = Ui.start(MainActivity.class, null);
        Ui.idle();
        return main;
    }

    /** Opens the main screen's drawer and taps its entry at this position. */
    public static void drawer(MainActivity main, int position) {
        main.openDrawer();
        Ui.tapRow(main.findViewById(R.id.recycle_drawer), position);
    }

    private static VtsService remote() {
        return MyRetrofit.getInstance(RuntimeEnvironment.getApplication()).create(VtsService.class);
    }

    private static JsonObject reply(Call<ApiResult> call) {
        try {
            return call.execute().body().data.get(0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
