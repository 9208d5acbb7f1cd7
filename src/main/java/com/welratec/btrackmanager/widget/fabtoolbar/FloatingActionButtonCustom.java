/*
 * Adds show and hide overloads: true calls the inherited animated version, and false sets VISIBLE
 * or GONE at once with no animation.
 */
package com.welratec.btrackmanager.widget.fabtoolbar;

import android.content.Context;
import android.support.design.widget.FloatingActionButton;
import android.util.AttributeSet;
import android.view.View;

/**
 * FloatingActionButton whose show and hide can skip the scale animation.
 */
public class FloatingActionButtonCustom extends FloatingActionButton {

    public FloatingActionButtonCustom(Context context) {
        super(context);
    }

    public FloatingActionButtonCustom(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FloatingActionButtonCustom(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void show(boolean animate) {
        if (animate) {
            show();
        } else {
            setVisibility(View.VISIBLE);
        }
    }

    public void hide(boolean animate) {
        if (animate) {
            hide();
        } else {
            // GONE rather than INVISIBLE, so the hidden button takes no room in the layout.
            setVisibility(View.GONE);
        }
    }
}
