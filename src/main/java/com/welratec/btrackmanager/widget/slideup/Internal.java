package com.welratec.btrackmanager.widget.slideup;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

/**
 * Helpers shared by the slide-up classes.
 */
class Internal {

    private Internal() {
    }

    /** Whether the event's screen position falls inside the view's area on screen. */
    static boolean isUpEventInView(View view, MotionEvent event) {
        Rect rect = new Rect();
        view.getGlobalVisibleRect(rect);
        return rect.contains((int) event.getRawX(), (int) event.getRawY());
    }
}
