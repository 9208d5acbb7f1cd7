/*
 * Robolectric tests of the report screens reached from MainActivity. They cover the alerts table,
 * from the dashboard tile through sorting and search to one alert's map; the custom date picker's
 * 31-day limit; and a preset range with no data. Each test starts from Session.main() and uses the
 * Reports helpers to open the date dialog, pick a preset by index and read table rows as " |
 * "-joined strings. TODAY and column come from TripReportsTest.
 */
package com.welratec.btrackmanager.ui.masterReport;

import static com.welratec.btrackmanager.ui.masterReport.TripReportsTest.TODAY;
import static com.welratec.btrackmanager.ui.masterReport.TripReportsTest.column;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.welratec.btrackmanager.R;
import com.welratec.btrackmanager.ServerTest;
import com.welratec.btrackmanager.start.Reports;
import com.welratec.btrackmanager.start.Session;
import com.welratec.btrackmanager.start.Ui;
import com.welratec.btrackmanager.ui.activity.MainActivity;
import com.welratec.btrackmanager.ui.masterReport.alert.AlertDetailActivity;
import com.welratec.btrackmanager.widget.ReportDateDialogFilter;

import org.junit.Test;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.overlay.Marker;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The alerts down to one alert's map; the date filter's limit and an empty range. */
public class AlertAndDateFilterTest extends ServerTest {

    @Test
    public void alertsFromTheDashboardTileDownToAnAlertsMap() {
        MainActivity main = Session.main();
        Ui.await("dashboard counts", () -> "2".equals(Ui.text(main, R.id.tv_Alert)));
        Ui.tap(main, R.id.lay_alert);
        assertEquals("Alerts", main.getSupportActionBar().getTitle());
        // Preset 1 is Today, the title the detail screen in the usage test shows after picking it.
        Reports.pickPreset(main, Reports.openDates(main), 1);
        Ui.await("today's alerts", () -> Reports.rows(main).size() == 3);
        // Rows come newest first.
        assertEquals(Arrays.asList(
                "KA01AB1004 | Reminder | Insurance renewal due | " + TODAY + " 09:00 | Whitefield, Bengaluru",
                "KA01AB1002 | Harsh braking | Sudden stop | " + TODAY + " 07:35 | Koramangala, Bengaluru",
                "KA01AB1001 | Overspeed | Speed 72 km/h | " + TODAY + " 07:10 | MG Road, Bengaluru"), Reports.rows(main));
        // Tapping the Alert Time header reverses the order to oldest first, as column 1 shows.
        Reports.tapTitle(main, "Alert Time");
        assertEquals(Arrays.asList("Overspeed", "Harsh braking", "Reminder"), column(Reports.rows(main), 1));
        Ui.type(main, R.id.search_src_text, "KA01AB1002");
        Ui.idle();
        assertEquals(1, Reports.rows(main).size());

        // After the search, the only row left is KA01AB1002's harsh braking alert.
        Reports.tapTableRow(main, 0);
        AlertDetailActivity alert = Ui.next(main, AlertDetailActivity.class);
        Ui.await("alert on the map", () -> !Ui.text(alert, R.id.tvLocation).isEmpty());
        assertEquals("Harsh braking", alert.getTitle().toString());
        assertEquals(TODAY + " 07:35", Ui.text(alert, R.id.tvParking));
        assertEquals("Koramangala, Bengaluru", Ui.text(alert, R.id.tvLocation));
        List<GeoPoint> markers = new ArrayList<>();
        for (Object o : alert.mOsmMap.getOverlays()) if (o instanceof Marker) markers.add(((Marker) o).getPosition());
        // Exactly one marker, at the alert's position.
        assertEquals(Arrays.asList(new GeoPoint(12.9352, 77.6245)), markers);
    }

    @Test
    public void customRangePastTheLimitIsRefused() {
        MainActivity main = Session.main();
        // Drawer item 5 leads to the alerts table, as the rows checked at the end show.
        Session.drawer(main, 5);
        ReportDateDialogFilter dates = Reports.openDates(main);
        // Row 0 of the range list opens the custom day picker.
        Ui.tapRow(dates.findViewById(R.id.rvDateRange), 0);
        Dialog picker = ShadowDialog.getLatestDialog();
        assertTrue(picker.isShowing());

        // 40 days back is past the 31-day limit: a toast appears, and both the picker and the
        // filter stay open.
        Reports.pickDay(picker, LocalDate.now().minusDays(40));
        picker.findViewById(R.id.btn_apply).performClick();
        assertEquals("Date range cannot be more than 31 days", Ui.toast());
        assertTrue(picker.isShowing());
        assertFalse(dates.isFinishing());

        Reports.pickDay(picker, LocalDate.now().minusDays(1));
        picker.findViewById(R.id.btn_apply).performClick();
        // Hands the filter's result back to the main screen.
        Reports.answer(main, dates);
        String yesterday = LocalDate.now().minusDays(1).format(DateTimeFormatter.ofPattern("dd-MM-yyyy"));
        assertEquals("[" + yesterday + "  - " + TODAY + " ]", Ui.text(main, R.id.tvDateFilterTitle));
        Ui.await("alerts since yesterday", () -> Reports.rows(main).size() > 0);
        List<String> rows = Reports.rows(main);
        // The last row is the oldest: yesterday's overspeed.
        assertTrue(rows.get(rows.size() - 1).startsWith("KA01AB1001 | Overspeed | Speed 68 km/h | " + yesterday + " 07:12"));
    }

    @Test
    public void emptyRangeEmptiesTheTable() {
        MainActivity main = Session.main();
        Session.drawer(main, 2);
        Reports.pickPreset(main, Reports.openDates(main), 1);
        Ui.await("today's trips", () -> Reports.rows(main).size() == 6);
        // Preset 5 is Last month, which has no trips in the data, so the table is emptied instead
        // of keeping today's six rows.
        Reports.pickPreset(main, Reports.openDates(main), 5);
        Reports.loaded();
        assertTrue(Reports.rows(main).isEmpty());
        assertEquals("Last month", Ui.text(main, R.id.tvDateFilterTitle));
    }
}
