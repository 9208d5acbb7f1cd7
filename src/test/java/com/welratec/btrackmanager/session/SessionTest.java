/*
 * Checks the two levels of session clearing in SessionHelper and the remembered-user table of
 * UserLoginDatabase. Each test starts from an activated server and a logged-in user 7, so
 * clearUserDetail and clearAllDetail can be told apart by which stored keys survive.
 */
package com.welratec.btrackmanager.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.welratec.btrackmanager.AppTest;
import com.welratec.btrackmanager.model.AutoCorrectItem;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

public class SessionTest extends AppTest {

    private Context context;
    private SessionHelper helper;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        helper = new SessionHelper(context);
        helper.addServerDetail("demo", "Demo server", "127.0.0.1", "sender");
        helper.putString(SessionConstant.BASE_URL, "http://127.0.0.1:8085/");
        // User id 7 is the value that the logout test later finds still stored.
        helper.createLoginSession(7, 2, "manager", "admin", 3, "secret", 1);
    }

    @Test
    public void logoutEndsTheLoginButKeepsTheServer() {
        assertTrue(helper.getBoolean(SessionConstant.IS_LOGIN));

        // After logout IS_LOGIN reads false, while activation, server address, base URL and the
        // user id all stay stored.
        helper.clearUserDetail();

        assertFalse(helper.getBoolean(SessionConstant.IS_LOGIN));
        assertTrue(helper.getBoolean(SessionConstant.IS_USER_ACTIVATE));
        assertEquals("demo", helper.getString(SessionConstant.ACTIVATION_KEY));
        assertEquals("127.0.0.1", helper.getString(SessionConstant.IPADDRESS));
        assertEquals("http://127.0.0.1:8085/", helper.getString(SessionConstant.BASE_URL));
        assertEquals(7, helper.getUserId());
    }

    @Test
    public void disconnectEndsActivationAndForgetsRememberedUsers() {
        UserLoginDatabase database = new UserLoginDatabase(context);
        // A remembered user is saved first, so the disconnect can be seen to remove it.
        database.insertUserloginData("manager", "secret");

        helper.clearAllDetail();

        assertFalse(helper.getBoolean(SessionConstant.IS_LOGIN));
        assertFalse(helper.getBoolean(SessionConstant.IS_USER_ACTIVATE));
        assertTrue(database.getUserLoginData().isEmpty());
    }

    @Test
    public void rememberedUserKeepsOneRowWithTheLatestPassword() {
        UserLoginDatabase database = new UserLoginDatabase(context);
        database.insertUserloginData("manager", "old");
        database.insertUserloginData("driver", "bus");
        // A second insert for the same name replaces that user's password in place. Three inserts
        // leave two rows, with manager still first.
        database.insertUserloginData("manager", "new");

        ArrayList<AutoCorrectItem> users = database.getUserLoginData();

        assertEquals(2, users.size());
        assertEquals("manager", users.get(0).getUserName());
        assertEquals("new", users.get(0).getPassword());
        assertEquals("bus", users.get(1).getPassword());
    }
}
