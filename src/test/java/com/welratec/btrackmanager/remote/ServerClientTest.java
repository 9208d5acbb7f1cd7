package com.welratec.btrackmanager.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;

import com.google.gson.JsonObject;
import com.welratec.btrackmanager.ServerTest;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class ServerClientTest extends ServerTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // The first test rewrites the static BASE_URL, so each test starts again from the URL that
        // setDefaultUrl sets.
        MyRetrofit.setDefaultUrl(context);
    }

    private VtsService remote() {
        // A new service is made on each call, so calls made after resetRetrofitObject go through
        // the instance that getInstance returns at that point.
        return MyRetrofit.getInstance(context).create(VtsService.class);
    }

    private ApiResult login(String user, String password) throws Exception {
        // Only user and password vary here; every other argument is a fixed client detail.
        return remote().doLogin("doLogin", user, password, "token", "imei", "1.3",
                "com.myschoolbusmanager.myschoolbusmanager", "android", true, false, "40",
                "Login", "0", "Detail", "", "0").execute().body();
    }

    @Test
    public void activationGivesTheServerThatLoginThenUses() throws Exception {
        ApiResult activation = remote().getActivationKey("getToConnectStatus", "demo").execute().body();
        assertEquals("SUCCESS", activation.result);
        JsonObject server = activation.data.get(0);
        assertEquals("http://127.0.0.1:8085/", server.get("SERVERURL").getAsString());
        assertEquals("127.0.0.1", server.get("IPADDRESS").getAsString());

        // Switches to the activated server's URL, as the app does; the reset on the next line is
        // followed by getInstance, which the login call reaches through remote().
        MyRetrofit.BASE_URL = server.get("SERVERURL").getAsString();
        MyRetrofit.resetRetrofitObject();
        ApiResult login = login("manager", "manager123");
        assertEquals("SUCCESS", login.result);
        assertEquals(1, login.data.get(0).get("USERID").getAsInt());
        assertEquals("manager", login.data.get(0).get("USERNAME").getAsString());
    }

    @Test
    public void unknownKeyAndWrongPasswordAreRefused() throws Exception {
        assertEquals("FAIL", remote().getActivationKey("getToConnectStatus", "nokey").execute().body().result);

        ApiResult login = login("manager", "wrong");
        assertEquals("FAIL", login.result);
        // A refusal carries a message as well as the FAIL result.
        assertNotNull(login.message);
    }
}
