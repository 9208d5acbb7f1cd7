/*
 * Switches the locale used by a context's resources and the process default, and reads back the
 * current one.
 */
package com.welratec.btrackmanager.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/**
 * Applies the user's language to the app's resources.
 */
public class LocalHelper {

    public void setLocal(Context context, String language) {
        // Null or empty leaves both the resources and the default locale unchanged.
        if (language == null || language.isEmpty()) {
            return;
        }
        Locale locale = new Locale(language);
        // This changes the default for the whole process, not only this context.
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    public static Locale getLocale(Context context) {
        return context.getResources().getConfiguration().locale;
    }
}
