package com.welratec.btrackmanager;

import com.google.firebase.FirebaseApp;
import com.welratec.btrackmanager.start.OfflineGeocoder;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Base of the tests that run the app under Robolectric.
 * <ul>
 * <li>Retrofit and OkHttp tell Android from a desktop JVM by the VM's name; on Android, Retrofit
 * hands its callbacks to the main thread, as the app's screens expect. This host is a desktop JVM
 * standing in for Android, so it answers as Android's VM does.</li>
 * <li>Each test gets a new RootApplication, whose onCreate registers the default FirebaseApp;
 * Firebase keeps that registry in a static map, so it is cleared after each test, as a new process
 * would start with it empty.</li>
 * <li>The host has no geocoder: see {@link OfflineGeocoder}.</li>
 * </ul>
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = OfflineGeocoder.class)
public abstract class AppTest {

    static {
        System.setProperty("java.vm.name", "Dalvik");
    }

    @After
    public void clearFirebase() {
        FirebaseApp.clearInstancesForTest();
    }
}
