package com.welratec.btrackmanager.widget;

import android.content.Context;
import android.support.v7.widget.SwitchCompat;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/**
 * Switch whose state can be changed without notifying its listener.
 */
public class CustomSwitch extends SwitchCompat {

    private CompoundButton.OnCheckedChangeListener mChildOnCheckedChangeListener;

    public CustomSwitch(Context context) {
        super(context);
    }

    public CustomSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomSwitch(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * <p>Register a callback to be invoked when the checked state of this button
     * changes, and remember it so it can be restored after a silent update.</p>
     *
     * @param listener the callback to call on checked state change
     */
    @Override
    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        super.setOnCheckedChangeListener(listener);
        // The listener is remembered so setCheckedNoEvent can put it back after a silent change.
        mChildOnCheckedChangeListener = listener;
    }

    /**
     * With no listener set, a plain setChecked is enough because nothing would be notified.
     */
    public void setCheckedNoEvent(boolean isChecked) {
        if (mChildOnCheckedChangeListener == null) {
            setChecked(isChecked);
        } else {
            // Set listener to null so that we don't catch critical
            // updates
            super.setOnCheckedChangeListener(null);
            setChecked(isChecked);
            // Restore the listener
            setOnCheckedChangeListener(mChildOnCheckedChangeListener);
        }
    }

}
