/*
 * Checks DateUtility's formatting and day arithmetic in the JVM's default time zone. Instants
 * built from calendar fields are formatted back with the app's patterns, and the preset ranges are
 * checked by their day boundaries rather than by fixed values, so the tests hold on whatever day
 * they run.
 */
package com.welratec.btrackmanager.extra.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.welratec.btrackmanager.model.ReportDateTime;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class DateUtilityTest {

    /**
     * Builds an instant in the default zone. The month is zero-based, which is why the callers
     * pass Calendar constants.
     */
    private static long millis(int year, int month, int day, int hour, int minute, int second) {
        return new GregorianCalendar(year, month, day, hour, minute, second).getTimeInMillis();
    }

    @Test
    public void formatsMillisGivenAsNumberOrTextAndLeavesMissingValuesEmpty() {
        long time = millis(2026, Calendar.MARCH, 5, 14, 7, 9);
        assertEquals("05-03-2026 14:07:09", DateUtility.getFormatDate(DateUtility.mainFormat, time));
        // The 12-hour pattern turns 14:07 into 02:07 PM, and the millis may also be given as their
        // decimal text.
        assertEquals("02:07 PM", DateUtility.getFormatDate(DateUtility.getTimeFormat(false), String.valueOf(time)));
        assertEquals("05-03-2026 14:07", DateUtility.getFormatDate(DateUtility.getDateTimeFormat(true), time));
        // A null Long and text that is not a number both give an empty string instead of throwing.
        assertEquals("", DateUtility.getFormatDate("HH:mm", (Long) null));
        assertEquals("", DateUtility.getFormatDate("HH:mm", "not a time"));
    }

    @Test
    public void dayBoundsCoverTheWholeDay() {
        long time = millis(2026, Calendar.MARCH, 5, 14, 7, 9);
        assertEquals("05-03-2026 00:00:00", DateUtility.getFormatDate(DateUtility.mainFormat, DateUtility.getStartOfDay(time)));
        // The end of day is derived from the start of day and prints as the last second before the
        // next midnight.
        assertEquals("05-03-2026 23:59:59",
                DateUtility.getFormatDate(DateUtility.mainFormat, DateUtility.getEndOfDay(DateUtility.getStartOfDay(time))));
    }

    @Test
    public void presetRangesStartAndEndOnWholeDays() {
        // Now is taken before the ranges are built, and the last-month range must end before it,
        // so preset 5 cannot be the month now running.
        Calendar today = Calendar.getInstance();
        ArrayList<Calendar> yesterday = DateUtility.getDateRangeCalendar(2);
        Calendar expected = Calendar.getInstance();
        expected.add(Calendar.DAY_OF_MONTH, -1);
        assertEquals(DateUtility.getFormatDate("dd-MM-yyyy", expected.getTime()) + " 00:00:00",
                DateUtility.getFormatDate(DateUtility.mainFormat, yesterday.get(0).getTime()));
        assertEquals(DateUtility.getFormatDate("dd-MM-yyyy", expected.getTime()) + " 23:59:59",
                DateUtility.getFormatDate(DateUtility.mainFormat, yesterday.get(1).getTime()));

        ArrayList<Calendar> lastMonth = DateUtility.getDateRangeCalendar(5);
        assertEquals(1, lastMonth.get(0).get(Calendar.DAY_OF_MONTH));
        assertEquals(lastMonth.get(1).getActualMaximum(Calendar.DAY_OF_MONTH), lastMonth.get(1).get(Calendar.DAY_OF_MONTH));
        assertEquals(lastMonth.get(0).get(Calendar.MONTH), lastMonth.get(1).get(Calendar.MONTH));
        assertTrue(lastMonth.get(1).before(today));

        ArrayList<Calendar> lastWeek = DateUtility.getDateRangeCalendar(3);
        // Counts whole days from the range's first midnight to the midnight of its last day, which
        // is 6 for seven calendar days. A 23-hour day in between makes 143 hours, and integer
        // division floors that to 5.
        long days = (DateUtility.getStartOfDay(lastWeek.get(1).getTime()).getTime() - lastWeek.get(0).getTimeInMillis()) / 86_400_000L;
        assertTrue(days == 6 || days == 5); // 5 across a daylight-saving change
    }

    @Test
    public void reportTabsGiveServerFormattedRanges() {
        ReportDateTime month = DateUtility.getReportDateFromTabPosition(3);
        assertTrue(month.getFromDate().startsWith("01-"));
        assertTrue(month.getFromDate().endsWith(" 00:00:00"));
        assertTrue(month.getToDate().endsWith(" 23:59:59"));
        // The range's text and its Calendar describe the same instant.
        assertEquals(DateUtility.getFormatDate(DateUtility.mainFormat, month.getFromCalender().getTime()), month.getFromDate());
    }
}
