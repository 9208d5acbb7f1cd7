// Stand-in for the Play in-app update client's AppUpdateManagerFactory (com.google.android.play:app-update), written from the app's calls: there is no Play Store here.
package com.google.android.play.core.appupdate;

import android.content.Context;

import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager;

/**
 * Hands out the served library's in-process FakeAppUpdateManager, set to "no update available",
 * so the update check succeeds at once. A test may install another manager with setTestManager
 * (null restores the default).
 */
public final class AppUpdateManagerFactory {

    private static AppUpdateManager testManager;

    private AppUpdateManagerFactory() {
    }

    public static AppUpdateManager create(Context context) {
        if (testManager != null) {
            return testManager;
        }
        FakeAppUpdateManager manager = new FakeAppUpdateManager(context);
        manager.setUpdateNotAvailable();
        return manager;
    }

    public static void setTestManager(AppUpdateManager manager) {
        testManager = manager;
    }
}
