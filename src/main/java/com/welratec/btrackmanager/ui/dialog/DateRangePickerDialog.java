/*
 * A dialog for picking one day or a range of days. A MaterialCalendarView is limited from 1 March
 * 2016 to the current month, and a month grid lets the user jump to any month of a chosen year.
 * The selection listeners copy the picked ends into fromDate and toDate and show them in two
 * labels. Done adjusts their times and passes both to the DateRangePickerClickIntegration, which
 * must be set through setClickIntegration before Done is pressed. Tapping the calendar title swaps
 * in the month grid; the arrows move yearCounter within the calendar's year bounds, and tapping an
 * allowed month returns to the calendar at that month.
 */
package com.welratec.btrackmanager.ui.dialog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnMonthChangedListener;
import com.prolificinteractive.materialcalendarview.OnRangeSelectedListener;
import com.welratec.btrackmanager.R;
import com.welratec.btrackmanager.extra.utility.DateUtility;
import com.welratec.btrackmanager.ui.adapter.MonthAdapter;
import com.welratec.btrackmanager.widget.RecyclerItemClickListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;

public class DateRangePickerDialog extends AppCompatDialog implements RecyclerItemClickListener
        .OnItemClickListener, View.OnClickListener {
    /**
     * View fields are looked up by id in init rather than injected.
     */
    MaterialCalendarView calendarView;
    TextView tvFromDate;
    TextView tvToDate;
    Button btnDone;
    Button btnCancel;
    ViewGroup panelMonthSelection;
    RecyclerView rvMonthName;
    TextView tvYear;
    ImageView imgLeftArrow;
    ImageView imgRightArrow;
    ViewGroup panelCalendar;

    /**
     * The twelve month names shown by the MonthAdapter grid; a grid position equals its
     * Calendar.MONTH index.
     */
    private ArrayList<String> monthData;
    private MonthAdapter adapter;
    /**
     * Last range reported by the range listener, which replaces it with the library's list.
     */
    private List<CalendarDay> dateRange;
    /**
     * fromDate and toDate are the result handed to onApplyClick; currentCalendar follows the month
     * shown in the calendar.
     */
    private Calendar fromDate, toDate, currentCalendar;
    /**
     * yearCounter is the year shown in the month grid; selectedMonthYear is the year of the
     * displayed month, used to decide whether a month is highlighted.
     */
    private int yearCounter, selectedMonthYear;
    private boolean isDateSelected;
    private DateRangePickerClickIntegration mClickIntegration;
    private final String[] monthLabel = {"January", "February", "March", "April", "May",
            "June", "July", "August", "September", "October", "November", "December"};
    /**
     * Replaced by the value given to setClickIntegration.
     */
    private int iMaxDayValidation = 7;

    public DateRangePickerDialog(Context context) {
        super(context);
        // Inflated without a parent, then made the dialog's content before init looks up the
        // views.
        View view = LayoutInflater.from(context).inflate(R.layout.lay_calender_bottom_sheet, null);
        this.setContentView(view);
        init(view);
    }

    /**
     * Circle in the given colour, used as the background of days marked by DayEnableDecorator.
     */
    private static Drawable generateCircleDrawable(int color) {
        ShapeDrawable drawable = new ShapeDrawable(new OvalShape());
        drawable.getPaint().setColor(color);
        return drawable;
    }

    public DateRangePickerDialog(Context context, int theme) {
        super(context, theme);
        View view = LayoutInflater.from(context).inflate(R.layout.lay_calender_bottom_sheet, null);
        ButterKnife.bind(view, this);
        this.setContentView(view);
        init(view);
    }

    /**
     * Wires the views, listeners, month grid and date bounds; both constructors call it once,
     * after setContentView.
     */
    private void init(View view) {
        calendarView = view.findViewById(R.id.calendar_view);
        tvFromDate = view.findViewById(R.id.tv_from_date);
        tvToDate = view.findViewById(R.id.tv_to_date);
        btnDone = view.findViewById(R.id.btn_done);
        btnCancel = view.findViewById(R.id.btn_cancel);
        panelMonthSelection = view.findViewById(R.id.panel_month_selection);
        rvMonthName = view.findViewById(R.id.rv_month_name);
        tvYear = view.findViewById(R.id.tv_year);
        imgLeftArrow = view.findViewById(R.id.img_left_arrow);
        imgRightArrow = view.findViewById(R.id.img_right_arrow);
        panelCalendar = view.findViewById(R.id.panel_calendar);

        btnDone.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        imgLeftArrow.setOnClickListener(this);
        imgRightArrow.setOnClickListener(this);

        fromDate = Calendar.getInstance();
        toDate = Calendar.getInstance();
        currentCalendar = Calendar.getInstance();

        // Range mode sends drag or two-tap ranges to onRangeSelected, while a single tap goes to
        // the date-changed listener below.
        calendarView.setSelectionMode(MaterialCalendarView.SELECTION_MODE_RANGE);

        dateRange = new ArrayList<>();
        monthData = new ArrayList<>();

        adapter = new MonthAdapter(getContext());
        // Three columns lay the twelve months out in four rows.
        rvMonthName.setLayoutManager(new GridLayoutManager(getContext(), 3));
        rvMonthName.setAdapter(adapter);

        rvMonthName.addOnItemTouchListener(new RecyclerItemClickListener(getContext(), this));

        monthData.addAll(Arrays.asList(monthLabel));
        adapter.addData(monthData);

        // Calendar months are zero-based, so 2 is March; the time of day stays at the current
        // time.
        Calendar minimumCalendar = setMinimumDate(2016, 2, 1);
        // Year and month come from DateUtility as strings and are parsed to int; the maximum keeps
        // today's day of month.
        Calendar maximumCalendar = setMaximumDate(Integer.parseInt(DateUtility.getYear(currentCalendar)),
                Integer.parseInt(DateUtility.getMonth(currentCalendar)));

        setCalendarDateRange(minimumCalendar, maximumCalendar);

        calendarView.setDynamicHeightEnabled(true);

        calendarView.setOnTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // INVISIBLE rather than GONE, so the calendar panel keeps its space while the
                // month grid is shown.
                panelCalendar.setVisibility(View.INVISIBLE);
                tvYear.setText(DateUtility.getYear(calendarView.getCurrentDate().getCalendar()));
                // The grid starts at the year of the month currently displayed, and the arrows
                // move it from there.
                yearCounter = Integer.parseInt(DateUtility.getYear(calendarView.getCurrentDate().getCalendar()));
                panelMonthSelection.setVisibility(View.VISIBLE);
                selectedMonthYear = currentCalendar.get(Calendar.YEAR);
                adapter.setmPosition(currentCalendar.get(Calendar.MONTH));
                adapter.notifyDataSetChanged();
                // Disables the months outside the bounds for the year that was opened.
                setOutOfRangeMonthLabel(currentCalendar.get(Calendar.YEAR));
            }
        });

        calendarView.setOnMonthChangedListener(new OnMonthChangedListener() {
            @Override
            public void onMonthChanged(MaterialCalendarView widget, CalendarDay date) {
                // Keeps currentCalendar on the shown month, so the month grid highlights the right
                // month later.
                currentCalendar = date.getCalendar();
            }
        });

        calendarView.setOnRangeSelectedListener(new OnRangeSelectedListener() {
            @Override
            public void onRangeSelected(@NonNull MaterialCalendarView widget, @NonNull List<CalendarDay> selectedRange) {
                if (dateRange != null) {
                    dateRange.clear();
                }
                // The first and last elements are the range ends; an empty list would fail at
                // get(0).
                dateRange = selectedRange;

                fromDate.setTimeInMillis(dateRange.get(0).getCalendar().getTimeInMillis());
                toDate.setTimeInMillis(dateRange.get(dateRange.size() - 1).getCalendar().getTimeInMillis());
                // Moves the end to 23:59:00 so the whole last day falls inside the range.
                toDate.set(Calendar.HOUR_OF_DAY, 23);
                toDate.set(Calendar.MINUTE, 59);
                toDate.set(Calendar.SECOND, 0);
                tvFromDate.setText(DateUtility.getDateForDialog(dateRange.get(0).getCalendar(), getContext()));
                tvToDate.setText(DateUtility.getDateForDialog(dateRange.get(dateRange.size() - 1).getCalendar(), getContext()));
            }
        });


        calendarView.setOnDateChangedListener((widget, date, selected) -> {
            // A single tap removes the days marked by setFromToCal and any earlier range, then
            // selects only the tapped day.
            calendarView.removeDecorators();
            calendarView.clearSelection();
            calendarView.setSelectedDate(date.getDate());
            // Both ends become the tapped day; Done later widens them to a full day.
            fromDate.setTimeInMillis(date.getDate().getTime());
            toDate.setTimeInMillis(date.getDate().getTime());
            btnDone.setEnabled(true);
            tvFromDate.setText(DateUtility.getDateForDialog(date.getCalendar(), getContext()));
            tvToDate.setText(DateUtility.getDateForDialog(date.getCalendar(), getContext()));
        });

        // The back key cannot close the dialog, and Done and Cancel only call the integration, so
        // closing it is left to that callback.
        this.setCancelable(false);
    }

    /**
     * Preselects a range: it copies the ends, enables Done and marks the days between with a
     * decorator instead of a calendar selection.
     */
    public void setFromToCal(Calendar fcal, Calendar tcal) {
        this.calendarView.clearSelection();
        this.calendarView.removeDecorators();
        isDateSelected = true;
        this.fromDate.setTimeInMillis(fcal.getTimeInMillis());
        this.toDate.setTimeInMillis(tcal.getTimeInMillis());
        btnDone.setEnabled(true);
        this.tvFromDate.setText(DateUtility.getDateForDialog(fcal, getContext()));
        this.tvToDate.setText(DateUtility.getDateForDialog(tcal, getContext()));

        // Copies are used so that the day loop does not move fcal, tcal or the dialog's fields.
        Calendar sdate = Calendar.getInstance();
        sdate.setTime(fcal.getTime());
        Calendar edate = Calendar.getInstance();
        edate.setTime(tcal.getTime());

        ArrayList<CalendarDay> dates = new ArrayList<>();

        // Only the day of month and month are compared, not the year; a match marks just one day.
        if (this.fromDate.get(Calendar.DAY_OF_MONTH) == toDate.get(Calendar.DAY_OF_MONTH)
                && fromDate.get(Calendar.MONTH) == toDate.get(Calendar.MONTH)) {
            dates.add(CalendarDay.from(this.fromDate));
        } else {
            // Example: fcal on the 3rd and tcal on the 5th: edate moves to the 6th, and the loop
            // marks the 3rd, 4th and 5th. sdate keeps fcal's time of day throughout.
            if(sdate.before(edate)){
                // extend by one day so that the end date is included in the loop
                edate.add(Calendar.DATE,1);
                while(sdate.before(edate)) {
                    // add date to list
                    dates.add(CalendarDay.from(sdate.getTime()));
                    // increment date by 1
                    sdate.add(Calendar.DAY_OF_MONTH,1);
                }
            }else {
                // When the start is not before the end, only the start day is marked.
                dates.add(CalendarDay.from(sdate.getTime()));
            }
        }

        this.calendarView.addDecorator(new DayEnableDecorator(dates));
    }

    /**
     * Must be called before Done is pressed, because Done calls the integration without a null
     * check.
     */
    public void setClickIntegration(DateRangePickerClickIntegration clickIntegration, int iMaxDayValidation) {
        mClickIntegration = clickIntegration;
        this.iMaxDayValidation = iMaxDayValidation;
    }

    public void removeSelectedDate() {
        calendarView.clearSelection();
    }

    /**
     * Opens the calendar at the tapped month of yearCounter. In the maximum year, months after the
     * maximum's month are ignored, and in the minimum year, months before the minimum's month are
     * ignored. For example, if the maximum's month is 4, positions 0 to 4 open and 5 to 11 do
     * nothing.
     */
    @Override
    public void onItemClick(View childView, int position) {
        // If both bounds fall in the same year, only the maximum check runs.
        if (yearCounter == calendarView.getMaximumDate().getYear()) {
            if (calendarView.getMaximumDate().getMonth() >= position) {
                Calendar cal = Calendar.getInstance();
                cal.set(Calendar.YEAR, yearCounter);
                cal.set(Calendar.MONTH, position);
                // The day is set to 1 before the calendar recomputes, so a current day such as the
                // 31st cannot push a shorter month into the next one.
                cal.set(Calendar.DAY_OF_MONTH, 1);
                panelCalendar.setVisibility(View.VISIBLE);
                calendarView.setCurrentDate(cal.getTime());
            }
        } else if (yearCounter == calendarView.getMinimumDate().getYear()) {
            if (calendarView.getMinimumDate().getMonth() <= position) {
                Calendar cal = Calendar.getInstance();
                cal.set(Calendar.YEAR, yearCounter);
                cal.set(Calendar.MONTH, position);
                cal.set(Calendar.DAY_OF_MONTH, 1);
                panelCalendar.setVisibility(View.VISIBLE);
                calendarView.setCurrentDate(cal.getTime());
            }
        } else {
            Calendar cal = Calendar.getInstance();
            cal.set(Calendar.YEAR, yearCounter);
            cal.set(Calendar.MONTH, position);
            cal.set(Calendar.DAY_OF_MONTH, 1);
            panelCalendar.setVisibility(View.VISIBLE);
            calendarView.setCurrentDate(cal.getTime());
        }
    }

    /**
     * Only year, month and day are set; the time of day stays as now.
     */
    private Calendar setMinimumDate(int y, int m, int d) {
        Calendar minimumCalendar = Calendar.getInstance();
        minimumCalendar.set(Calendar.YEAR, y);
        minimumCalendar.set(Calendar.MONTH, m);
        minimumCalendar.set(Calendar.DAY_OF_MONTH, d);
        return minimumCalendar;
    }

    /**
     * Year and month are set; the day of month and time stay as now.
     */
    private Calendar setMaximumDate(int y, int m) {
        Calendar maximumCalendar = Calendar.getInstance();
        maximumCalendar.set(Calendar.YEAR, y);
        maximumCalendar.set(Calendar.MONTH, m);
        return maximumCalendar;
    }

    /**
     * Each bound is applied with its own edit and commit on the calendar's state.
     */
    private void setCalendarDateRange(Calendar minimumCalendar, Calendar maximumCalendar) {
        calendarView.state()
                .edit()
                .setMinimumDate(minimumCalendar)
                .commit();

        calendarView.state()
                .edit()
                .setMaximumDate(maximumCalendar)
                .commit();
    }

    /**
     * The second argument of monthDisable selects the case: 0 for the maximum year, 1 for the
     * minimum year, and 2 for any year between. In the two bound years only the arrow on that side
     * changes its image.
     */
    private void setOutOfRangeMonthLabel(int selectedYear) {
        if (selectedYear == calendarView.getMaximumDate().getYear()) {
            adapter.monthDisable(calendarView.getMaximumDate().getMonth(), 0);
            imgRightArrow.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.arrow_right));
        } else if (selectedYear == calendarView.getMinimumDate().getYear()) {
            adapter.monthDisable(calendarView.getMinimumDate().getMonth(), 1);
            imgLeftArrow.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.arrow_left));
        } else {
            adapter.monthDisable(100, 2);
            imgRightArrow.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.right_arrow));
            imgLeftArrow.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.left_arrow));
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * A month is highlighted only when the grid shows the year of the displayed month; -1 passes
     * no month position.
     */
    private void highLightMonthName() {
        if (selectedMonthYear == yearCounter) {
            adapter.setmPosition(currentCalendar.get(Calendar.MONTH));
            adapter.notifyDataSetChanged();
        } else {
            adapter.setmPosition(-1);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_done:
                // Days are compared by year and day of year. If the day is also today, the range
                // becomes 00:00:00 to now. Otherwise toDate is set to 23:59:00 of its day.
                // Example: a single pick on the 10th, when today is the 12th, gives the 10th
                // 23:59:00 as the end.
                if (fromDate.get(Calendar.YEAR) == toDate.get(Calendar.YEAR)
                        && fromDate.get(Calendar.DAY_OF_YEAR) == toDate.get(Calendar.DAY_OF_YEAR)) {
                    Calendar cal = Calendar.getInstance();
                    if (fromDate.get(Calendar.YEAR) == cal.get(Calendar.YEAR)
                            && fromDate.get(Calendar.DAY_OF_YEAR) == cal.get(Calendar.DAY_OF_YEAR)) {
                        fromDate.set(Calendar.HOUR_OF_DAY, 0);
                        fromDate.set(Calendar.MINUTE, 0);
                        fromDate.set(Calendar.SECOND, 0);
                        toDate.setTimeInMillis(cal.getTimeInMillis());
                    } else {
                        toDate.set(Calendar.HOUR_OF_DAY, 23);
                        toDate.set(Calendar.MINUTE, 59);
                        toDate.set(Calendar.SECOND, 0);
                    }
                }
                // The callback receives the dialog's own Calendar objects, which later picks
                // change again.
                mClickIntegration.onApplyClick(fromDate, toDate);
                break;
            case R.id.btn_cancel:
                // Unlike Done, Cancel works without an integration set.
                if (mClickIntegration != null) {
                    mClickIntegration.onCancelClick();
                }
                break;
            case R.id.img_left_arrow:
                // The year is read back from tvYear, so the label must always hold a plain number.
                // At the minimum year the count stays put, but the highlight, the disabled months
                // and the label are still refreshed.
                if (Integer.parseInt(tvYear.getText().toString()) != calendarView.getMinimumDate().getYear()) {
                    yearCounter--;
                }
                highLightMonthName();
                setOutOfRangeMonthLabel(yearCounter);
                tvYear.setText(String.valueOf(yearCounter));
                break;
            case R.id.img_right_arrow:
                // The same as the left arrow, capped at the maximum date's year.
                if (Integer.parseInt(tvYear.getText().toString()) != calendarView.getMaximumDate().getYear()) {
                    yearCounter++;
                }
                highLightMonthName();
                setOutOfRangeMonthLabel(yearCounter);
                tvYear.setText(String.valueOf(yearCounter));
                break;
            default:
                break;
        }
    }

    public interface DateRangePickerClickIntegration {
        /**
         * fm and td are the dialog's fromDate and toDate themselves.
         */
        void onApplyClick(Calendar fm, Calendar td);
        void onCancelClick();
    }

    /**
     * Marks a fixed set of days with a primary-colour circle and white text; an inner class, so
     * decorate can use the dialog's context.
     */
    public class DayEnableDecorator implements DayViewDecorator {
        private HashSet<CalendarDay> dates;

        public DayEnableDecorator(Collection<CalendarDay> dates) {
            // Copied into a HashSet so shouldDecorate is a hash lookup for each day drawn.
            this.dates = new HashSet<>(dates);
        }

        @Override
        public boolean shouldDecorate(CalendarDay day) {
            // A day matches when it equals one of the stored CalendarDay values.
            return dates.contains(day);
        }

        @Override
        public void decorate(DayViewFacade view) {
            view.setBackgroundDrawable(DateRangePickerDialog.generateCircleDrawable(ContextCompat.getColor(getContext(), R.color.colorPrimary)));
            view.addSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.colorWhite)));
        }
    }
}
