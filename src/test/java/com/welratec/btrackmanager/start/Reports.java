package com.welratec.btrackmanager.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import com.welratec.btrackmanager.R;
import com.welratec.btrackmanager.session.SessionConstant;
import com.welratec.btrackmanager.session.SessionHelper;
import com.welratec.btrackmanager.ui.activity.MainActivity;
import com.welratec.btrackmanager.widget.ReportDateDialogFilter;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

/**
 * The report screens (issue 9) as a user drives them: a session as login leaves it, finger taps
 * on list rows, the rows a FixTableLayout shows, and the date filter.
 */
public final class Reports {

    private Reports() {
    }

    /** MainActivity on the dashboard, for user "manager" of the sample data, maps on osmdroid. */
    public static MainActivity loggedIn() {
        SessionHelper helper = new SessionHelper(RuntimeEnvironment.getApplication());
        helper.addServerDetail("demo", "Demo School Transport", "127.0.0.1", "000000000000");
        helper.putString(SessionConstant.BASE_URL, "http://127.0.0.1:8085/");
        helper.setMapProviderMainData("[{\"map_name\":\"OpenStreetMap\",\"map_id\":2,\"default_map\":true,\"map_src\":\"osm\"}]");
        helper.putString(SessionConstant.PORT_INFO, "IGNITION,AC,POWER,GPS");
        helper.putString(SessionConstant.TIME_FORMAT, "24");
        helper.createLoginSession(1, 2, "manager", "manager", 0, "manager123", 0);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Ui.idle();
        return main;
    }

    /** A finger's tap (down, up) on the middle of the list's row at position. */
    public static void tapRow(RecyclerView list, int position) {
        Ui.idle();
        View row = list.getLayoutManager().findViewByPosition(position);
        if (row == null) {
            throw new AssertionError("no row " + position + " shown");
        }
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
        Ui.idle();
    }

    /** The list's rows as shown (scrolled to in turn), each its visible texts joined by " | ". */
    public static List<String> rows(RecyclerView list) {
        Ui.idle();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            Ui.idle();
            rows.add(String.join(" | ", Screen.texts(list.getLayoutManager().findViewByPosition(i))));
        }
        list.scrollToPosition(0);
        Ui.idle();
        return rows;
    }

    /** The rows of the screen's table. */
    public static List<String> rows(Activity activity) {
        return rows((RecyclerView) activity.findViewById(R.id.fixTableLayout).findViewById(R.id.recyclerView));
    }

    /** Taps the row's left cell (the table reports taps there as row clicks). */
    public static void tapTableRow(Activity activity, int position) {
        tapRow(activity.findViewById(R.id.fixTableLayout).findViewById(R.id.leftViews), position);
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

    /** Opens the date filter from the screen's date button. */
    public static ReportDateDialogFilter openDates(Activity host) {
        Ui.tap(host, R.id.btnDateFilter);
        return Ui.next(host, ReportDateDialogFilter.class);
    }

    /** Taps the preset (its position in date_range_array) and hands the filter's answer back. */
    public static void pickPreset(Activity host, ReportDateDialogFilter dates, int preset) {
        tapRow(dates.findViewById(R.id.rvDateRange), preset);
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
