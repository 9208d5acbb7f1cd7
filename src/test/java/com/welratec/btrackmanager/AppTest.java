package com.welratec.btrackmanager;

import com.google.firebase.FirebaseApp;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Base of the tests that run the app under Robolectric. Each test gets a new RootApplication,
 * whose onCreate registers the default FirebaseApp; Firebase keeps that registry in a static map,
 * so it is cleared after each test, as a new process would start with it empty.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @After
    public void clearFirebase() {
        FirebaseApp.clearInstancesForTest();
    }
}
