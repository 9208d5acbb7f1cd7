/*
 * A modal dialog for picking a from and to date-time range with one calendar and one time picker.
 * The From/To radio buttons choose which endpoint those two widgets edit. Each endpoint keeps its
 * date and its time in separate Calendar fields. The calendar, time and radio listeners write into
 * the active pair and refresh that endpoint's labels. Apply merges each time into its date and
 * caps any time that falls later today at the current time. It then passes both endpoints to a
 * DateTimePickerClickIntegration callback, and Cancel only notifies that callback.
 */
package com.welratec.btrackmanager.ui.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatDialog;
import android.support.v7.widget.AppCompatButton;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.TimePicker;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;
import com.welratec.btrackmanager.R;
import com.welratec.btrackmanager.extra.utility.DateUtility;
import com.welratec.btrackmanager.widget.CustomTimePicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * The dialog is its own listener for the calendar, the time picker, the radio group and both
 * buttons, and each is registered as this.
 */
public class DateTimePickerDialog extends AppCompatDialog implements TimePicker.OnTimeChangedListener, OnDateSelectedListener, View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    private CustomTimePicker timePicker;
    private TextView tvFromDate, tvFromTime, tvToDate, tvToTime;
    private RadioButton rbFrom, rbTo;
    private RadioGroup rbGrp;
    private MaterialCalendarView calendarView;
    private AppCompatButton btnApply, btnCancel;
    private final String patternDate = "dd-MM-yyyy";
    private final String patternTime = "HH:mm";
    /**
     * The date and time of each endpoint are held apart and combined only when Apply is clicked,
     * so picking a day never changes the chosen time.
     */
    private Calendar calFromDate, calToDate, calFromTime, calToTime;
    /**
     * While this is null, Apply and Cancel do nothing.
     */
    private DateTimePickerClickIntegration clickIntegration;
    /**
     * Defaults to 7 and is replaced whenever setClickIntegration is called.
     */
    private int iMaxDayValidation = 7;

    /**
     * Both constructors inflate the same layout and wire it through init. This one uses the
     * default dialog theme.
     */
    public DateTimePickerDialog(@NonNull Context context) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_date_time_picker, null);
        setContentView(view);
        init(view);
    }

    public DateTimePickerDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);

        View view = LayoutInflater.from(context).inflate(R.layout.dialog_date_time_picker, null);
        setContentView(view);
        init(view);
    }

    private void init(View view) {
        rbFrom = (RadioButton) view.findViewById(R.id.rb_from);
        rbTo = (RadioButton) view.findViewById(R.id.rb_to);
        rbGrp = (RadioGroup) view.findViewById(R.id.rb_grp);
        tvFromDate = (TextView) view.findViewById(R.id.tv_from_date);
        tvFromTime = (TextView) view.findViewById(R.id.tv_from_time);
        tvToDate = (TextView) view.findViewById(R.id.tv_to_date);
        tvToTime = (TextView) view.findViewById(R.id.tv_to_time);
        calendarView = (MaterialCalendarView) view.findViewById(R.id.calendar_view);
        btnApply = (AppCompatButton) view.findViewById(R.id.btn_apply);
        btnCancel = (AppCompatButton) view.findViewById(R.id.btn_cancel);
        timePicker = (CustomTimePicker) view.findViewById(R.id.time_picker);
        timePicker.setDescendantFocusability(TimePicker.FOCUS_BLOCK_DESCENDANTS);

        // The From endpoint starts at midnight today. Both HOUR and HOUR_OF_DAY are zeroed so that
        // afternoon instances also land on 00:00.
        calFromDate = Calendar.getInstance();

        calFromDate.set(Calendar.HOUR, 0);
        calFromDate.set(Calendar.MINUTE, 0);
        calFromDate.set(Calendar.SECOND, 0);
        calFromDate.set(Calendar.HOUR_OF_DAY, 0);

        calFromTime = Calendar.getInstance();
        calFromTime.set(Calendar.HOUR, 0);
        calFromTime.set(Calendar.MINUTE, 0);
        calFromTime.set(Calendar.SECOND, 0);
        calFromTime.set(Calendar.HOUR_OF_DAY, 0);

        // The To endpoint starts at the current moment, seconds included, until Apply clears them.
        calToTime = Calendar.getInstance();
        calToDate = Calendar.getInstance();
        tvFromDate.setText(DateUtility.getFormatDate(patternDate, calFromDate.getTime()));
        tvFromTime.setText(DateUtility.getFormatDate(patternTime, calFromTime.getTime()));
        tvToDate.setText(DateUtility.getFormatDate(patternDate, calToDate.getTime()));
        tvToTime.setText(DateUtility.getFormatDate(patternTime, calToTime.getTime()));
        // Labels were just filled for both endpoints. This call rewrites only the one whose radio
        // button the layout leaves checked.
        updateLabelData();
        // The maximum date is today, so no later day can be selected.
        calendarView.state().edit().
                setMaximumDate(calFromDate)
                .commit();

        // Back presses and outside touches cannot close the dialog, and neither button here calls
        // dismiss. Closing it is left to the callback's owner.
        setCancelable(false);

        btnApply.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        // The picker is set to 00:00 before its listener is attached below, so this initial value
        // is not reported back through onTimeChanged.
        timePicker.setTime(calFromTime.get(Calendar.HOUR_OF_DAY), calFromTime.get(Calendar.MINUTE));
        timePicker.setIs24HourView(true);
        tvFromDate.setTextColor(ContextCompat.getColor(getContext(), android.R.color.white));
        tvFromTime.setTextColor(ContextCompat.getColor(getContext(), android.R.color.white));

        calendarView.setOnDateChangedListener(this);
        rbGrp.setOnCheckedChangeListener(this);
        calendarView.setSelectedDate(calFromDate.getTime());
        calendarView.setCurrentDate(calFromDate.getTime());

        timePicker.setOnTimeChangedListener(this);
    }

    /**
     * Only the active endpoint's labels are rewritten, since the listeners change only that
     * endpoint.
     */
    private void updateLabelData() {
        if (rbFrom.isChecked()) {
            tvFromDate.setText(DateUtility.getFormatDate(patternDate, calFromDate.getTime()));
            tvFromTime.setText(DateUtility.getFormatDate(patternTime, calFromTime.getTime()));
        } else {
            tvToDate.setText(DateUtility.getFormatDate(patternDate, calToDate.getTime()));
            tvToTime.setText(DateUtility.getFormatDate(patternTime, calToTime.getTime()));
        }
    }


    @Override
    public void onTimeChanged(TimePicker timePicker, int hour, int minute) {
        // The new hour and minute go to whichever endpoint is checked. The other endpoint stays as
        // it was.
        if (rbFrom.isChecked()) {
            calFromTime.set(Calendar.HOUR_OF_DAY, hour);
            calFromTime.set(Calendar.MINUTE, minute);
        } else {
            calToTime.set(Calendar.HOUR_OF_DAY, hour);
            calToTime.set(Calendar.MINUTE, minute);
        }
        updateLabelData();
    }

    @Override
    public void onDateSelected(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date, boolean selected) {
        if (rbFrom.isChecked()) {
            // This replaces the whole instant with the picked day. The time of day lives in
            // calFromTime and is merged back in on Apply.
            calFromDate.setTime(date.getDate());
        } else {
            calToDate.setTime(date.getDate());
        }
        updateLabelData();
    }

    /**
     * Sets the callback together with the day limit, overwriting the default of 7.
     */
    public void setClickIntegration(DateTimePickerClickIntegration clickIntegration, int iMaxDayValidation) {
        this.iMaxDayValidation = iMaxDayValidation;
        this.clickIntegration = clickIntegration;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_apply:
                if (clickIntegration != null) {
                    // fromDate is the same object as calFromDate, not a copy. Merging therefore
                    // writes the chosen time into the dialog's own date field, and the callback
                    // receives that object.
                    Calendar fromDate = calFromDate;
                    fromDate.set(Calendar.HOUR_OF_DAY, calFromTime.get(Calendar.HOUR_OF_DAY));
                    fromDate.set(Calendar.MINUTE, calFromTime.get(Calendar.MINUTE));
                    fromDate.set(Calendar.SECOND, calFromTime.get(Calendar.SECOND));

                    Calendar toDate = calToDate;
                    toDate.set(Calendar.HOUR_OF_DAY, calToTime.get(Calendar.HOUR_OF_DAY));
                    toDate.set(Calendar.MINUTE, calToTime.get(Calendar.MINUTE));
                    toDate.set(Calendar.SECOND, calToTime.get(Calendar.SECOND));
                    // Both endpoints are capped independently. Nothing here enforces that From is
                    // earlier than To.
                    checkDateTimeIsCurrentOrNot(fromDate);
                    checkDateTimeIsCurrentOrNot(toDate);

                    // The picker is moved to the possibly capped time of the active endpoint, so
                    // it matches what the callback receives.
                    if (rbFrom.isChecked()) {
                        timePicker.setTime(fromDate.get(Calendar.HOUR_OF_DAY), fromDate.get(Calendar.MINUTE));
                    } else {
                        timePicker.setTime(toDate.get(Calendar.HOUR_OF_DAY), toDate.get(Calendar.MINUTE));
                    }
                    clickIntegration.onApplyClick(fromDate, toDate);
                }
                break;
            case R.id.btn_cancel:
                if (clickIntegration != null) {
                    clickIntegration.onCancelClick();
                }
                break;
        }
    }

    // When the date is today, caps the time at the current time and clears the seconds.
    private void checkDateTimeIsCurrentOrNot(Calendar calendar) {
        // Example: now is 14:30 today. A pick of 16:45 first drops to hour 14. The hour then
        // equals the current hour and 45 is past 30, so the minute becomes 30, giving 14:30. Picks
        // of 14:10 or 12:50 are unchanged, and a pick on another day only loses its seconds.
        Calendar currentCalendar = Calendar.getInstance();
        // Both instants are formatted to day strings in the default time zone, so equal strings
        // mean the same calendar day whatever the times.
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
        String todayDateString = sdf.format(currentCalendar.getTime());
        String dateString = sdf.format(calendar.getTimeInMillis());
        if (dateString.equals(todayDateString)) {
            Log.e("CALENDAR", "Same date");
            if (calendar.get(Calendar.HOUR_OF_DAY) > currentCalendar.get(Calendar.HOUR_OF_DAY)) {
                calendar.set(Calendar.HOUR_OF_DAY, currentCalendar.get(Calendar.HOUR_OF_DAY));
            }
            if (calendar.get(Calendar.HOUR_OF_DAY) == currentCalendar.get(Calendar.HOUR_OF_DAY)
                    && calendar.get(Calendar.MINUTE) > currentCalendar.get(Calendar.MINUTE)) {
                calendar.set(Calendar.MINUTE, currentCalendar.get(Calendar.MINUTE));
            }
        }
        // Seconds are cleared on every path, not only for today.
        calendar.set(Calendar.SECOND, 0);
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int id) {
        // Listeners are detached while the widgets are moved to the new endpoint, so these updates
        // do not re-enter onTimeChanged or onDateSelected. They are re-attached at the end.
        enableLister(false);
        // The checked endpoint's labels turn white and the other's take colorPrimary. The calendar
        // and time picker are then loaded with the checked endpoint's stored values.
        switch (radioGroup.getCheckedRadioButtonId()) {
            case R.id.rb_from:
                tvFromDate.setTextColor(ContextCompat.getColor(getContext(), android.R.color.white));
                tvFromTime.setTextColor(ContextCompat.getColor(getContext(), android.R.color.white));
                tvToDate.setTextColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));
                tvToTime.setTextColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));
                timePicker.setTime(calFromTime.get(Calendar.HOUR_OF_DAY), calFromTime.get(Calendar.MINUTE));
                calendarView.setSelectedDate(calFromDate.getTime());
                calendarView.setCurrentDate(calFromDate.getTime());

                break;
            case R.id.rb_to:
                tvFromDate.setTextColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));
                tvFromTime.setTextColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));
                tvToDate.setTextColor(ContextCompat.getColor(getContext(), android.R.color.white));
                tvToTime.setTextColor(ContextCompat.getColor(getContext(), android.R.color.white));
                timePicker.setTime(calToTime.get(Calendar.HOUR_OF_DAY), calToTime.get(Calendar.MINUTE));
                calendarView.setSelectedDate(calToDate.getTime());
                calendarView.setCurrentDate(calToDate.getTime());
                break;
        }
        updateLabelData();
        enableLister(true);
    }

    /**
     * All three widget listeners are toggled together. Detaching the radio group's listener inside
     * its own callback is undone by the final call in onCheckedChanged.
     */
    private void enableLister(boolean isEnable) {
        if (isEnable) {
            calendarView.setOnDateChangedListener(this);
            rbGrp.setOnCheckedChangeListener(this);
            timePicker.setOnTimeChangedListener(this);
        } else {
            calendarView.setOnDateChangedListener(null);
            rbGrp.setOnCheckedChangeListener(null);
            timePicker.setOnTimeChangedListener(null);
        }
    }

    /**
     * onApplyClick receives the dialog's merged and capped from and to Calendar objects.
     * onCancelClick carries no data.
     */
    public interface DateTimePickerClickIntegration {
        void onCancelClick();

        void onApplyClick(Calendar fromData, Calendar toData);
    }


}
