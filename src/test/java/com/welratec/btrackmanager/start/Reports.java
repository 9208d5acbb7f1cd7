package com.welratec.btrackmanager.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import com.welratec.btrackmanager.R;
import com.welratec.btrackmanager.widget.ReportDateDialogFilter;

import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.time.LocalDate;
import java.util.List;

/**
 * The report screens as a user drives them: the rows a FixTableLayout shows, taps on
 * them and on its titles, and the date filter.
 */
public final class Reports {

    private Reports() {
    }

    /** The rows of the screen's table. */
    public static List<String> rows(Activity activity) {
        return Ui.rows((RecyclerView) activity.findViewById(R.id.fixTableLayout).findViewById(R.id.recyclerView));
    }

    /** Taps the row's left cell (the table reports taps there as row clicks). */
    public static void tapTableRow(Activity activity, int position) {
        Ui.tapRow(activity.findViewById(R.id.fixTableLayout).findViewById(R.id.leftViews), position);
    }

    /** Taps the table's column title. */
    public static void tapTitle(Activity activity, String title) {
        ViewGroup titles = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.fixTableLayout).findViewById(R.id.titleView)).getChildAt(0);
        for (int i = 0; i < titles.getChildCount(); i++) {
            View cell = titles.getChildAt(i);
            if (title.equals(((TextView) cell.findViewById(android.R.id.text1)).getText().toString())) {
                cell.performClick();
                Ui.idle();
                return;
            }
        }
        throw new AssertionError("no column " + title);
    }

    /**
     * Opens the date filter from the screen's date button, once the screen's own load is in: its
     * progress dialog holds the screen until then, and a reply that came after the filter's would
     * replace the filter's rows.
     */
    public static ReportDateDialogFilter openDates(Activity host) {
        loaded();
        Ui.tap(host, R.id.btnDateFilter);
        return Ui.next(host, ReportDateDialogFilter.class);
    }

    /** Waits for the report's load: its progress dialog holds the screen until the reply is in. */
    public static void loaded() {
        Ui.await("the report's load", () -> !ShadowDialog.getLatestDialog().isShowing());
    }

    /** Taps the preset (its position in date_range_array) and hands the filter's answer back. */
    public static void pickPreset(Activity host, ReportDateDialogFilter dates, int preset) {
        Ui.tapRow(dates.findViewById(R.id.rvDateRange), preset);
        answer(host, dates);
    }

    /**
     * In the open date-time picker, turns month by month to the day's month and taps the day
     * in it (the month shown is the only one whose days can be tapped).
     */
    public static void pickDay(Dialog picker, LocalDate day) {
        MaterialCalendarView calendar = picker.findViewById(R.id.calendar_view);
        int month = day.getYear() * 12 + day.getMonthValue() - 1;
        while (calendar.getCurrentDate().getYear() * 12 + calendar.getCurrentDate().getMonth() != month) {
            if (calendar.getCurrentDate().getYear() * 12 + calendar.getCurrentDate().getMonth() > month) {
                calendar.goToPrevious();
            } else {
                calendar.goToNext();
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        for (View view : calendar.getTouchables()) {
            if (view instanceof CheckedTextView && view.isShown()
                    && String.valueOf(day.getDayOfMonth()).contentEquals(((TextView) view).getText())) {
                view.performClick();
                Ui.idle();
                return;
            }
        }
        throw new AssertionError("no day " + day + " shown");
    }

    /** Hands the finished filter's result to the screen that asked for it, as Android would. */
    public static void answer(Activity host, Activity dates) {
        if (!dates.isFinishing()) {
            throw new AssertionError("the date filter is still open");
        }
        ShadowActivity shadow = shadowOf(dates);
        shadowOf(host).receiveResult(dates.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
        Ui.idle();
    }
}
