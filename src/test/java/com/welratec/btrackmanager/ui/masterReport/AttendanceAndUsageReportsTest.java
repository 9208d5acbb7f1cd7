/*
 * Robolectric tests that follow two reports from a table in MainActivity down to a map screen. One
 * goes from trip attendance to a student's boarding and alighting points; the other goes from
 * unplanned usage to one trip's route. Each level is opened by tapping a table row and reached
 * with Ui.next. The map screens are checked through mapShows, which turns the map's overlays into
 * strings, kept in overlay order.
 */
package com.welratec.btrackmanager.ui.masterReport;

import static com.welratec.btrackmanager.ui.masterReport.TripReportsTest.TODAY;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;


import com.welratec.btrackmanager.R;
import com.welratec.btrackmanager.ServerTest;
import com.welratec.btrackmanager.start.Reports;
import com.welratec.btrackmanager.start.Session;
import com.welratec.btrackmanager.start.Ui;
import com.welratec.btrackmanager.ui.activity.MainActivity;
import com.welratec.btrackmanager.ui.masterReport.attendancetrip.AttendanceTripSummaryDetails;
import com.welratec.btrackmanager.ui.masterReport.attendancetrip.AttendanceTripSummaryMap;
import com.welratec.btrackmanager.ui.masterReport.unplannedtrip.UnplannedTripDetail;
import com.welratec.btrackmanager.ui.masterReport.unplannedtrip.UnplannedTripDetailMap;
import com.welratec.btrackmanager.widget.basemap.BaseMapActivity;

import org.junit.Test;
import org.osmdroid.views.overlay.Marker;
import org.osmdroid.views.overlay.Polyline;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Trip attendance down to a student's map, unplanned usage down to a trip's map. */
public class AttendanceAndUsageReportsTest extends ServerTest {

    /**
     * Fixed when the class loads, in the dd-MM-yyyy form the tables show.
     */
    private static final String YESTERDAY = LocalDate.now().minusDays(1).format(DateTimeFormatter.ofPattern("dd-MM-yyyy"));

    /** Marker titles (or positions when untitled) and the point counts of the lines on the map. */
    private static List<String> mapShows(BaseMapActivity map) {
        List<String> shown = new ArrayList<>();
        for (Object o : map.mOsmMap.getOverlays()) {
            // GeoPoint's text is latitude, longitude and altitude, so an untitled marker reads
            // like "marker 12.95,77.635,0.0".
            if (o instanceof Marker) shown.add(((Marker) o).getTitle() == null ? "marker " + ((Marker) o).getPosition() : ((Marker) o).getTitle() + " " + ((Marker) o).getPosition());
            // A line is reported only by its point count, not by its points.
            if (o instanceof Polyline) shown.add("line of " + ((Polyline) o).getActualPoints().size());
        }
        return shown;
    }

    @Test
    public void attendanceDownToAStudentsMap() {
        MainActivity main = Session.main();
        // Drawer item 3 is Trip Attendance Summary, checked by the title.
        Session.drawer(main, 3);
        assertEquals("Trip Attendance Summary", main.getSupportActionBar().getTitle());
        Reports.pickPreset(main, Reports.openDates(main), 1);
        Ui.await("today's trips", () -> Reports.rows(main).size() == 7);
        // Row 0 is the 06:30 trip that is tapped below.
        assertEquals("KA01AB1001 | pickup | Morning pickup A | " + TODAY + " 06:30 | 2 | 1 | 3 | Ravi Kumar", Reports.rows(main).get(0));
        assertEquals("KA01AB1002 | pickup | Morning pickup B | " + TODAY + " 06:45 | 0 | 0 | 0 | Suresh Rao", Reports.rows(main).get(1));

        Reports.tapTableRow(main, 0);
        AttendanceTripSummaryDetails students = Ui.next(main, AttendanceTripSummaryDetails.class);
        Ui.await("students", () -> Reports.rows(students).size() == 3);
        assertEquals(Arrays.asList("Asha Rao | present | 5 - A", "Vikram Nair | absent | 6 - B", "Meera Iyer | present | 5 - A"),
                Reports.rows(students));
        // Tapping the absent student opens no screen.
        Reports.tapTableRow(students, 1);
        assertNull(shadowOf(students).getNextStartedActivity());

        Reports.tapTableRow(students, 0);
        AttendanceTripSummaryMap map = Ui.next(students, AttendanceTripSummaryMap.class);
        Ui.await("boarding point", () -> Ui.text(map, R.id.tvPointTimeAddress).startsWith("Boarded at"));
        assertEquals("Asha Rao", map.getSupportActionBar().getTitle());
        assertEquals("Boarded at 06:42  Jayanagar 4th Block", Ui.text(map, R.id.tvPointTimeAddress));
        assertEquals("Alighted at 07:20  Richmond Circle", Ui.text(map, R.id.tvPointTimeAddress2));
        // On this map the route line comes before the Start and End markers in the overlays.
        assertEquals(Arrays.asList("line of 5", "Start 12.93,77.583,0.0", "End 12.963,77.596,0.0"), mapShows(map));
    }

    @Test
    public void unplannedUsageDownToATripsMap() {
        MainActivity main = Session.main();
        // Drawer item 4 is Unplanned Usage Summary. Preset 2 below is Yesterday, which the detail
        // screen keeps as its title.
        Session.drawer(main, 4);
        assertEquals("Unplanned Usage Summary", main.getSupportActionBar().getTitle());
        Reports.pickPreset(main, Reports.openDates(main), 2);
        Ui.await("yesterday's usage", () -> Reports.rows(main).size() == 2);
        assertEquals(Arrays.asList("KA01AB1002 | 2 | 20.2 km | 01:05 | 1", "KA01AB1003 | 1 | 5 km | 00:30 | 0"), Reports.rows(main));

        Reports.tapTableRow(main, 0);
        UnplannedTripDetail trips = Ui.next(main, UnplannedTripDetail.class);
        Ui.await("trips", () -> Reports.rows(trips).size() == 2);
        assertEquals("Yesterday", Ui.text(trips, R.id.tvDateFilterTitle));
        assertEquals(Arrays.asList("S1 | 12.4 km | 00:40 | " + YESTERDAY + " 11:00 | " + YESTERDAY + " 11:40",
                "S2 | 7.8 km | 00:25 | " + YESTERDAY + " 16:20 | " + YESTERDAY + " 16:45"), Reports.rows(trips));

        Reports.tapTableRow(trips, 0);
        UnplannedTripDetailMap map = Ui.next(trips, UnplannedTripDetailMap.class);
        Ui.await("trip summary", () -> "00:40".equals(Ui.text(map, R.id.tvTripDuration)));
        assertEquals("12.4", Ui.text(map, R.id.tvTripDistance));
        assertEquals("1", Ui.text(map, R.id.tvTripAlert));
        assertEquals("11:00 Koramangala, Bengaluru", Ui.text(map, R.id.tvPointTimeAddress));
        assertEquals("11:40 Indiranagar, Bengaluru", Ui.text(map, R.id.tvPointTimeAddress2));
        // Here Start and End come before the 4-point line, followed by one untitled marker.
        assertEquals(Arrays.asList("Start 12.9352,77.6245,0.0", "End 12.9719,77.6412,0.0", "line of 4", "marker 12.95,77.635,0.0"), mapShows(map));

        // Picking Today on the detail screen empties its table and changes its title.
        Reports.pickPreset(trips, Reports.openDates(trips), 1);
        Reports.loaded();
        assertTrue(Reports.rows(trips).isEmpty());
        assertEquals("Today", Ui.text(trips, R.id.tvDateFilterTitle));
    }
}
