/*
 * Drives the trip report screens through the main activity under Robolectric and checks what they
 * show against expected rows that carry today's date. It covers the actual trip table with its
 * all-trips option, sorting and search, the emergency trip reached from the dashboard tile, and
 * the first trip's detail screen with its stop list, map overlays and sliding panel. Report rows
 * and stop rows are compared as strings whose cells are joined by " | ", and column splits them
 * back to pick one cell from each row. Each test waits on a condition with Ui.await until the data
 * has arrived, and asserts only after that.
 */
package com.welratec.btrackmanager.ui.masterReport;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.welratec.btrackmanager.R;
import com.welratec.btrackmanager.ServerTest;
import com.welratec.btrackmanager.start.Reports;
import com.welratec.btrackmanager.start.Session;
import com.welratec.btrackmanager.start.Ui;
import com.welratec.btrackmanager.ui.activity.MainActivity;
import com.welratec.btrackmanager.ui.masterReport.actualtrip.TripDetail;

import org.junit.Test;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.overlay.Marker;
import org.osmdroid.views.overlay.Polyline;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The actual and emergency trip reports and a trip's detail map. */
public class TripReportsTest extends ServerTest {

    /**
     * Day-month-year with zero padding, the same form as the start and end cells, so the expected
     * rows match on whichever day the test runs.
     */
    static final String TODAY = LocalDate.now().format(DateTimeFormatter.ofPattern("dd-MM-yyyy"));

    /** The drawer's Actual Trip, then the date filter's "Today". */
    private MainActivity actualTripsOfToday() {
        MainActivity main = Session.main();
        Session.drawer(main, 2);
        Reports.pickPreset(main, Reports.openDates(main), 1);
        // Waiting on the row count lets callers assert only once the filtered table has filled;
        // checking earlier could see an empty or partial list.
        Ui.await("today's trips", () -> Reports.rows(main).size() == 6);
        return main;
    }

    @Test
    public void actualTripReport() {
        MainActivity main = actualTripsOfToday();
        assertEquals("Actual Trip", main.getSupportActionBar().getTitle());
        assertEquals("Today", Ui.text(main, R.id.tvDateFilterTitle));
        // Cells are vehicle number, trip type, trip name, start and end date-time, then two
        // further cells, and the rows come in start-time order.
        assertEquals(Arrays.asList(
                "KA01AB1001 | pickup | Morning pickup A | " + TODAY + " 06:30 | " + TODAY + " 07:45 | 00:00 | 1",
                "KA01AB1002 | pickup | Morning pickup B | " + TODAY + " 06:45 | " + TODAY + " 08:05 | 00:12 | 1",
                "KA01AB1003 | pickup | Morning pickup C | " + TODAY + " 07:00 | " + TODAY + " 08:00 | 00:00 | 0",
                "KA01AB1001 | drop | Afternoon drop A | " + TODAY + " 14:30 | " + TODAY + " 15:40 | 00:00 | 0",
                "KA01AB1002 | drop | Afternoon drop B | " + TODAY + " 14:45 | " + TODAY + " 16:10 | 00:20 | 0",
                "KA01AB1003 | drop | Evening activity drop | " + TODAY + " 17:30 | " + TODAY + " 18:30 | 00:00 | 0"),
                Reports.rows(main));

        shadowOf(main).clickMenuItem(R.id.three_dot);
        // The overflow item opens a popup window rather than a menu, so the radio button is looked
        // up in the application's latest popup and clicked directly.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.rb_all).performClick();
        Ui.await("all trips", () -> Reports.rows(main).size() == 7);
        // The special trip at 10:15 lands at index 3, between the 07:00 pickup and the 14:30 drop,
        // so the added row keeps start-time order.
        assertEquals("KA01AB1004 | special | Field trip | " + TODAY + " 10:15 | " + TODAY + " 11:30 | 00:00 | 0", Reports.rows(main).get(3));

        Reports.tapTitle(main, "Trip Name");
        // A first tap sorts ascending by name: "Afternoon drop A" comes before "Afternoon drop B",
        // "Evening activity drop", "Field trip" and the morning pickups.
        assertEquals("Afternoon drop A", Reports.rows(main).get(0).split(" \\| ")[2]);
        Ui.type(main, R.id.search_src_text, "pickup");
        // Lets the search filter run before the rows are read; the three matches keep the name
        // order set above.
        Ui.idle();
        assertEquals(Arrays.asList("Morning pickup A", "Morning pickup B", "Morning pickup C"), column(Reports.rows(main), 2));

        // Back to a column sorted before: its second order is the reverse of its own, whatever came between.
        Ui.type(main, R.id.search_src_text, "");
        Ui.idle();
        Reports.tapTitle(main, "Start Time");
        Reports.tapTitle(main, "Trip Name");
        assertEquals("Morning pickup C", Reports.rows(main).get(0).split(" \\| ")[2]);
        // Descending by name puts "Morning pickup C" at index 0 and "Afternoon drop A" at index 6,
        // the last of seven, which also shows that clearing the search restored the all-trips
        // list.
        assertEquals("Afternoon drop A", Reports.rows(main).get(6).split(" \\| ")[2]);
    }

    @Test
    public void emergencyTripReportFromTheDashboardTile() {
        MainActivity main = Session.main();
        // The tile is tapped only after the dashboard shows its count, so the report opens with
        // the counts already loaded.
        Ui.await("dashboard counts", () -> "1".equals(Ui.text(main, R.id.tv_emergency_trip)));
        Ui.tap(main, R.id.lay_emergency);
        assertEquals("Emergency Trip", main.getSupportActionBar().getTitle());
        // Same preset index as in actualTripsOfToday, the Today entry.
        Reports.pickPreset(main, Reports.openDates(main), 1);
        Ui.await("emergency trips", () -> !Reports.rows(main).isEmpty());
        // The one emergency row is the Field trip, the special trip that the actual trip report
        // shows only after all is chosen.
        assertEquals(Arrays.asList("KA01AB1004 | special | Field trip | " + TODAY + " 10:15 | " + TODAY + " 11:30 | 00:00 | 0"),
                Reports.rows(main));
    }

    @Test
    public void tripDetailMap() {
        MainActivity main = actualTripsOfToday();
        Reports.tapTableRow(main, 0);
        // Tapping row 0 opens the detail for "Morning pickup A"; Ui.next returns that started
        // activity.
        TripDetail detail = Ui.next(main, TripDetail.class);
        RecyclerView stops = detail.findViewById(R.id.recycleTripDetail);
        // Five stops: the start, three named stops and the end.
        Ui.await("stops", () -> stops.getAdapter().getItemCount() == 5);
        assertEquals("Morning pickup A", detail.getSupportActionBar().getTitle());
        assertEquals(Arrays.asList("start", "Jayanagar 4th Block", "Lalbagh West Gate", "Richmond Circle", "end"), column(Ui.rows(stops), 0));
        assertEquals("Jayanagar 4th Block | Visited | 06:42 | 00:03 | 1", Ui.rows(stops).get(1));

        List<GeoPoint> markers = new ArrayList<>();
        List<Integer> colours = new ArrayList<>();
        // Overlays are read in their map order, collecting marker positions and polyline outline
        // colours separately.
        for (Object o : detail.mOsmMap.getOverlays()) {
            if (o instanceof Marker) markers.add(((Marker) o).getPosition());
            if (o instanceof Polyline) colours.add(((Polyline) o).getOutlinePaint().getColor());
        }
        // One marker per stop, in the same order as the stop list.
        assertEquals(Arrays.asList(new GeoPoint(12.9250, 77.5938), new GeoPoint(12.9300, 77.5830), new GeoPoint(12.9507, 77.5848),
                new GeoPoint(12.9630, 77.5960), new GeoPoint(12.9716, 77.5946)), markers);
        int live = Color.BLUE, history = detail.getResources().getColor(R.color.colorHistoryData);
        // Seven polylines: the fourth and fifth use the history colour and the rest plain blue.
        assertEquals(Arrays.asList(live, live, live, history, history, live, live), colours);

        Ui.tapRow(stops, 2);
        // Tapping stop index 2, "Lalbagh West Gate", centres the map on that stop's marker
        // (12.9507, 77.5848) at zoom 18, within 1e-4 degrees.
        assertEquals(12.9507, detail.mOsmMap.getMapCenter().getLatitude(), 1e-4);
        assertEquals(77.5848, detail.mOsmMap.getMapCenter().getLongitude(), 1e-4);
        assertEquals(18.0, detail.mOsmMap.getZoomLevelDouble(), 0.01);

        // Collapsed, the panel's peek shows in full; expanded, the whole sheet is on screen.
        View panel = detail.findViewById(R.id.panel_trip_detail);
        // The parent's height stands for the bottom edge of the screen in both checks below.
        int bottom = ((View) panel.getParent()).getHeight();
        assertEquals(bottom, panel.getTop() + detail.findViewById(R.id.layPanelTop).getHeight());
        Ui.tap(detail, R.id.layPanelTop);
        // Advances the main looper by one second so the expand animation finishes before the
        // panel's bottom is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(bottom, panel.getBottom());
    }

    /**
     * Splits on the escaped pipe with its spaces, giving one cell per row; an index past a row's
     * cell count throws.
     */
    static List<String> column(List<String> rows, int index) {
        List<String> cells = new ArrayList<>();
        for (String row : rows) cells.add(row.split(" \\| ")[index]);
        return cells;
    }
}
