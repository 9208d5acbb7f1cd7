package com.welratec.btrackmanager.extra.utility;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen-metric helper kept by BaseActivity; it reads the display metrics of the context it is
 * built with.
 */
public class ScreenUtility {

    private final DisplayMetrics displayMetrics;

    public ScreenUtility(Context context) {
        displayMetrics = context.getResources().getDisplayMetrics();
    }
}
