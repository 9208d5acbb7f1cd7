package com.welratec.btrackmanager.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.widget.RadioGroup;
import android.widget.TimePicker;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.welratec.btrackmanager.R;
import com.welratec.btrackmanager.ui.dialog.DateTimePickerDialog;

import java.util.Calendar;

/**
 * The report screens' from/to date-time picker: DateTimePickerDialog that can be opened on a given
 * range (setDefaultDate) and on a chosen tab, From (tab 0) or To (tab 1).
 */
public class DateTimePickDialog extends DateTimePickerDialog {

    private boolean isShowTab1 = false;

    public DateTimePickDialog(@NonNull Context context) {
        super(context);
    }

    /**
     * Loads the range into the dialog through its own date and time handlers, one tab at a time,
     * and leaves the From tab selected with its views showing the new from values. The calendars
     * passed in are only read.
     */
    public void setDefaultDate(Calendar fromCalendar, Calendar toCalendar) {
        RadioGroup rbGrp = findViewById(R.id.rb_grp);
        MaterialCalendarView calendarView = findViewById(R.id.calendar_view);
        TimePicker timePicker = findViewById(R.id.time_picker);
        if (rbGrp == null || calendarView == null || timePicker == null) {
            return;
        }
        rbGrp.check(R.id.rb_from);
        applyDateTime(calendarView, timePicker, fromCalendar);
        rbGrp.check(R.id.rb_to);
        applyDateTime(calendarView, timePicker, toCalendar);
        // Switching back makes the dialog point its calendar and picker at the new from values.
        rbGrp.check(R.id.rb_from);
    }

    private void applyDateTime(MaterialCalendarView calendarView, TimePicker timePicker, Calendar calendar) {
        if (calendar == null) {
            return;
        }
        onDateSelected(calendarView, CalendarDay.from(calendar), true);
        onTimeChanged(timePicker, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
    }

    /**
     * Whether display opens on the To tab (true) or the From tab (false, the default).
     */
    public void setShowTab1(boolean isShowTab1) {
        this.isShowTab1 = isShowTab1;
    }

    public void display() {
        RadioGroup rbGrp = findViewById(R.id.rb_grp);
        if (rbGrp != null) {
            rbGrp.check(isShowTab1 ? R.id.rb_to : R.id.rb_from);
        }
        if (!isShowing()) {
            show();
        }
    }

    public interface DateTimePickerClickIntegration extends DateTimePickerDialog.DateTimePickerClickIntegration {
    }
}
