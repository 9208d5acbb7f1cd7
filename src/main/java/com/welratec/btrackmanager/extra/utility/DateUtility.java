package com.welratec.btrackmanager.extra.utility;

import android.content.Context;

import com.welratec.btrackmanager.model.ReportDateTime;
import com.welratec.btrackmanager.widget.LocalHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date formatting, day bounds, localized header parts and the report date presets.
 * Dates sent to the server use {@link #mainFormat}.
 */
public class DateUtility {

    public static final String mainFormat = "dd-MM-yyyy HH:mm:ss";

    /**
     * Formats epoch millis with the pattern. A null value gives an empty text.
     */
    public static String getFormatDate(String pattern, Long millis) {
        return millis == null ? "" : getFormatDate(pattern, new Date(millis));
    }

    public static String getFormatDate(String pattern, Date date) {
        return date == null ? "" : new SimpleDateFormat(pattern, Locale.ENGLISH).format(date);
    }

    /**
     * Formats epoch millis given as text; a value that is not a number gives an empty text.
     */
    public static String getFormatDate(String pattern, String millis) {
        try {
            return getFormatDate(pattern, Long.valueOf(millis.trim()));
        } catch (NumberFormatException | NullPointerException e) {
            return "";
        }
    }

    public static Date getStartOfDay(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    public static Date getStartOfDay(long millis) {
        return getStartOfDay(new Date(millis));
    }

    public static Date getEndOfDay(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        calendar.set(Calendar.MILLISECOND, 999);
        return calendar.getTime();
    }

    public static String getDayOfMonth(Calendar calendar) {
        return String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
    }

    public static String getYear(Calendar calendar) {
        return String.valueOf(calendar.get(Calendar.YEAR));
    }

    /**
     * The month as Calendar counts it, from 0.
     */
    public static String getMonth(Calendar calendar) {
        return String.valueOf(calendar.get(Calendar.MONTH));
    }

    public static String getWeekName(Calendar calendar, Context context) {
        return new SimpleDateFormat("EEEE", LocalHelper.getLocale(context)).format(calendar.getTime());
    }

    public static String getMonthNameShort(Calendar calendar, Context context) {
        return new SimpleDateFormat("MMM", LocalHelper.getLocale(context)).format(calendar.getTime());
    }

    public static String getDateForDialog(Calendar calendar, Context context) {
        return new SimpleDateFormat("dd MMM yyyy", LocalHelper.getLocale(context)).format(calendar.getTime());
    }

    public static String getDateTimeFormat(boolean is24Hour) {
        return "dd-MM-yyyy " + getTimeFormat(is24Hour);
    }

    public static String getTimeFormat(boolean is24Hour) {
        return is24Hour ? "HH:mm" : "hh:mm a";
    }

    /**
     * Report tabs: 0 today, 1 yesterday, 2 this week, 3 this month. The custom tab (4) is set by
     * its caller and gets today here.
     */
    public static ReportDateTime getReportDateFromTabPosition(int position) {
        Calendar from = Calendar.getInstance();
        Calendar to = Calendar.getInstance();
        switch (position) {
            case 1:
                from.add(Calendar.DAY_OF_MONTH, -1);
                to.add(Calendar.DAY_OF_MONTH, -1);
                break;
            case 2:
                from.set(Calendar.DAY_OF_WEEK, from.getFirstDayOfWeek());
                break;
            case 3:
                from.set(Calendar.DAY_OF_MONTH, 1);
                break;
        }
        from.setTime(getStartOfDay(from.getTime()));
        to.setTime(getEndOfDay(to.getTime()));
        return new ReportDateTime(from, to, getFormatDate(mainFormat, from.getTime()), getFormatDate(mainFormat, to.getTime()));
    }

    /**
     * [from, to] for the entries of R.array.date_range_array: 1 today, 2 yesterday, 3 the last 7
     * days, 4 this month, 5 last month. Position 0 is the custom range, which its caller asks for.
     */
    public static ArrayList<Calendar> getDateRangeCalendar(int position) {
        Calendar from = Calendar.getInstance();
        Calendar to = Calendar.getInstance();
        switch (position) {
            case 2:
                from.add(Calendar.DAY_OF_MONTH, -1);
                to.add(Calendar.DAY_OF_MONTH, -1);
                break;
            case 3:
                from.add(Calendar.DAY_OF_MONTH, -6);
                break;
            case 4:
                from.set(Calendar.DAY_OF_MONTH, 1);
                break;
            case 5:
                from.add(Calendar.MONTH, -1);
                from.set(Calendar.DAY_OF_MONTH, 1);
                to.setTime(from.getTime());
                to.set(Calendar.DAY_OF_MONTH, to.getActualMaximum(Calendar.DAY_OF_MONTH));
                break;
        }
        from.setTime(getStartOfDay(from.getTime()));
        to.setTime(getEndOfDay(to.getTime()));
        ArrayList<Calendar> range = new ArrayList<>();
        range.add(from);
        range.add(to);
        return range;
    }
}
