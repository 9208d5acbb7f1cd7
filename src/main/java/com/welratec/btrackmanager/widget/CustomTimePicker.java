/*
 * TimePicker with a setTime method that sets hour and minute through whichever API the running
 * platform offers.
 */
package com.welratec.btrackmanager.widget;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.NumberPicker;
import android.widget.TimePicker;

import java.lang.reflect.Field;

public class CustomTimePicker extends TimePicker {

    private static final String TAG = "CustomTimePicker";

    public CustomTimePicker(Context context) {
        super(context);
    }

    public CustomTimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomTimePicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private void init() {

        try {
            Class<?> idClass = Class.forName("com.android.internal.R$id");
            Field hour = idClass.getField("hour");
            Field minute = idClass.getField("minute");
            Field amPm = idClass.getField("amPm");

            NumberPicker hpicker = (NumberPicker) this.findViewById(hour.getInt(null));
            NumberPicker mpicker = (NumberPicker) this.findViewById(minute.getInt(null));
            NumberPicker apicker = (NumberPicker) this.findViewById(amPm.getInt(null));

            Class<?> numPickerClass = Class.forName("android.widget.NumberPicker");
            Field selectionDivider = numPickerClass.getDeclaredField("mSelectionDivider");
            selectionDivider.setAccessible(true);

        } catch (ClassNotFoundException e) {
            Log.e(TAG, "ClassNotFoundException in CustomTimePicker", e);
        } catch (NoSuchFieldException e) {
            Log.e(TAG, "NoSuchFieldException in CustomTimePicker", e);
        } catch (IllegalAccessException e) {
            Log.e(TAG, "IllegalAccessException in CustomTimePicker", e);
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "IllegalArgumentException in CustomTimePicker", e);
        } catch (Exception e) {
            Log.e(TAG, "Exception in CustomTimePicker", e);
        }
    }

    /**
     * setHour and setMinute exist from API 23 (M); older releases use setCurrentHour and
     * setCurrentMinute, which take Integer and receive the ints autoboxed. hour_of_day is in
     * 24-hour form, 0 to 23.
     */
    public void setTime(int hour_of_day, int minute) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            setHour(hour_of_day);
            setMinute(minute);
        } else {
            setCurrentHour(hour_of_day);
            setCurrentMinute(minute);
        }
    }
}
