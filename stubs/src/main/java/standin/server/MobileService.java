// Stand-in for the tracking server that this machine lacks: the mobileservice methods, answered from the data file.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** One handler per {@code method}; add a method by writing it and registering it in the constructor. */
final class MobileService {
    interface Method {
        JsonObject call(Map<String, String> f);
    }

    /** The DATA[0] fields of a login reply that the app reads, copied from the user record. */
    private static final String[] LOGIN_FIELDS = {"USERID", "USERNAME", "USERGROUPID", "USERTYPE", "RESELLERID",
            "PORTINFO", "TIMEFORMAT", "STARTUPSCREEN", "USERRIGHTS", "is_smooth", "restrict_change_password"};

    private final JsonObject data;
    private final String host;
    private final int port;
    private final int commandPort;
    private final Map<String, Method> methods = new HashMap<>();

    MobileService(JsonObject data, String host, int port, int commandPort) {
        this.data = data;
        this.host = host;
        this.port = port;
        this.commandPort = commandPort;
        methods.put("getToConnectStatus", this::getToConnectStatus);
        methods.put("doLogin", this::doLogin);
        methods.put("doLogout", this::doLogout);
        methods.put("getManagerDashboard", this::getManagerDashboard);
        methods.put("changePassword", this::changePassword);
        methods.put("setMobilesetting", this::setMobilesetting);
        methods.put("getActualTripSummary", this::getActualTripSummary);
        methods.put("getActualTripDetail", this::getActualTripDetail);
        methods.put("getTripAttendanceSummary", this::getTripAttendanceSummary);
        methods.put("getTripAttendanceDetail", this::getTripAttendanceDetail);
        methods.put("getTripAttendancePath", this::getTripAttendancePath);
        methods.put("getUnplannedUsageSummary", this::getUnplannedUsageSummary);
        methods.put("getUnplannedUsageDetail", this::getUnplannedUsageDetail);
        methods.put("getUnplannedUsagePlanPath", this::getUnplannedUsagePlanPath);
        methods.put("getAlertDashBoardData", this::getAlertDashBoardData);
    }

    /** Requests are answered one at a time, so changes (password, settings) need no other locking. */
    synchronized JsonObject call(Map<String, String> f) {
        Method m = methods.get(f.get("method"));
        return m == null ? reply(false, "unknown method " + f.get("method"), null) : m.call(f);
    }

    static JsonObject reply(boolean success, String msg, JsonElement payload) {
        JsonObject r = new JsonObject();
        r.addProperty("RESULT", success ? "SUCCESS" : "FAIL");
        r.addProperty("MSG", msg);
        r.add("DATA", payload == null ? new JsonArray() : payload);
        return r;
    }

    private static JsonArray list(JsonElement row) {
        JsonArray a = new JsonArray();
        a.add(row);
        return a;
    }

    // ---- methods ----

    private JsonObject getToConnectStatus(Map<String, String> f) {
        JsonElement entry = section("activation").get(text(f.get("activationkey")).trim());
        if (entry == null || !entry.isJsonObject()) return reply(false, "Invalid activation key", null);
        JsonObject out = new JsonObject();
        for (Map.Entry<String, JsonElement> e : entry.getAsJsonObject().entrySet()) {
            JsonElement v = e.getValue();
            out.add(e.getKey(), v.isJsonPrimitive() ? new JsonPrimitive(fill(v.getAsString())) : v);
        }
        return reply(true, null, list(out));
    }

    private JsonObject doLogin(Map<String, String> f) {
        boolean licenceCheck = "true".equals(f.get("islicence"));
        String name = text(f.get("UserName"));
        JsonObject u = null;
        for (JsonElement e : array("users")) {
            JsonObject c = e.getAsJsonObject();
            // MainActivity's licence re-check (islicence=true) sends the user id as UserName.
            if (name.equals(str(c, "USERNAME")) || (licenceCheck && name.equals(str(c, "USERID")))) {
                u = c;
                break;
            }
        }
        if (u == null || !str(u, "password").equals(f.get("Password"))) {
            return reply(false, "Invalid user name or password", null);
        }
        String status = str(u, "status");
        JsonObject r;
        if ("disabled".equals(status) || "expired".equals(status)) {
            r = reply(false, u.has("message") ? str(u, "message") : "Your licence has expired", null);
        } else {
            JsonObject row = new JsonObject();
            for (String k : LOGIN_FIELDS) if (u.has(k)) row.add(k, u.get(k));
            row.add("maps", u.has("maps") ? u.get("maps") : data.get("maps"));
            r = reply(true, "expiring".equals(status) ? str(u, "message") : null, list(row));
        }
        if (u.has("LNGCODE")) r.add("LNGCODE", u.get("LNGCODE"));
        return r;
    }

    private JsonObject doLogout(Map<String, String> f) {
        return user(f.get("UserId")) == null ? reply(false, "Invalid user", null) : reply(true, "Logged out", null);
    }

    /** Counts over today's trips and alerts of the user's company vehicles. DATA is one object. */
    private JsonObject getManagerDashboard(Map<String, String> f) {
        JsonObject u = user(f.get("UserId"));
        if (u == null) return reply(false, "Invalid user", null);
        Set<String> vehicles = vehicleIds(u);
        LocalDate today = LocalDate.now();
        int total = 0, running = 0, onTime = 0, delayed = 0, emergency = 0, alerts = 0, reminders = 0;
        int[] perHour = new int[24];
        for (JsonElement e : array("trips")) {
            JsonObject t = e.getAsJsonObject();
            if (!vehicles.contains(str(t, "vehicleId")) || !today.equals(date(t))) continue;
            total++;
            String status = str(t, "status");
            if ("running".equals(status)) running++;
            else if ("ontime".equals(status)) onTime++;
            else if ("delayed".equals(status)) delayed++;
            if (t.has("emergency") && t.get("emergency").getAsBoolean()) emergency++;
            perHour[LocalTime.parse(str(t, "start")).getHour()]++;
        }
        for (JsonElement e : array("alerts")) {
            JsonObject a = e.getAsJsonObject();
            if (!vehicles.contains(str(a, "vehicleId")) || !today.equals(date(a))) continue;
            if ("reminder".equalsIgnoreCase(str(a, "type"))) reminders++;
            else alerts++;
        }
        JsonArray tripCount = new JsonArray();
        for (int h = 0; total > 0 && h < 24; h++) {
            JsonObject c = new JsonObject();
            c.addProperty("hour", h);
            c.addProperty("trip", perHour[h]);
            tripCount.add(c);
        }
        JsonObject d = new JsonObject();
        d.addProperty("total_trip", String.valueOf(total));
        d.addProperty("running_trip", String.valueOf(running));
        d.addProperty("ontime_trip", String.valueOf(onTime));
        d.addProperty("delayed_trip", String.valueOf(delayed));
        d.addProperty("emergency_trip", String.valueOf(emergency));
        d.addProperty("reminder_count", String.valueOf(reminders));
        d.addProperty("alert_count", String.valueOf(alerts));
        d.add("trip_count", tripCount);
        return reply(true, null, d);
    }

    private JsonObject changePassword(Map<String, String> f) {
        JsonObject u = user(f.get("user_id"));
        if (u == null) return reply(false, "Invalid user", null);
        if (!str(u, "password").equals(f.get("old_password"))) return reply(false, "Old password is incorrect", null);
        if (text(f.get("new_password")).isEmpty()) return reply(false, "New password is empty", null);
        u.addProperty("password", f.get("new_password"));
        return reply(true, "Password changed successfully", null);
    }

    private JsonObject setMobilesetting(Map<String, String> f) {
        JsonObject u = user(f.get("userid"));
        if (u == null) return reply(false, "Invalid user", null);
        if ("port_info".equalsIgnoreCase(f.get("field"))) {
            u.addProperty("PORTINFO", text(f.get("value")));
        } else {
            if (!u.has("settings")) u.add("settings", new JsonObject());
            u.getAsJsonObject("settings").addProperty(text(f.get("field")), text(f.get("value")));
        }
        return reply(true, "Setting saved", null);
    }


    // ---- reports (the app's dates are DateUtility.mainFormat; times go out as epoch millis) ----

    /** Trips of the user's vehicles starting in [FromDate, ToDate]; TripCategory "planned", "emergency" or "" (all). */
    private JsonObject getActualTripSummary(Map<String, String> f) {
        JsonObject u = user(f.get("UserId"));
        if (u == null) return reply(false, "Invalid user", null);
        String category = text(f.get("TripCategory"));
        JsonArray rows = new JsonArray();
        for (JsonObject t : inRange(u, "trips", "start", f.get("FromDate"), f.get("ToDate"))) {
            if (!category.isEmpty() && !category.equals(category(t))) continue;
            JsonObject v = vehicle(str(t, "vehicleId"));
            long start = millis(t, "start"), end = millis(t, "end");
            JsonObject r = new JsonObject();
            r.addProperty("trip_id", str(t, "id"));
            r.addProperty("trip_type", str(t, "type"));
            r.addProperty("vehicle_id", t.get("vehicleId").getAsInt());
            r.addProperty("imei_no", str(v, "imei"));
            r.addProperty("delay_time", t.has("delay") ? str(t, "delay") : "00:00");
            r.addProperty("vehicle_number", str(v, "number"));
            r.addProperty("trip_name", str(t, "name"));
            r.addProperty("start_time", start);
            r.addProperty("end_time", end);
            r.addProperty("trip_time", start);
            r.addProperty("alert", String.valueOf(alertCount(str(t, "vehicleId"), start, end)));
            r.addProperty("trip_category", category(t));
            rows.add(r);
        }
        return reply(true, null, rows);
    }

    /** One trip (ActualTripId, starting in the range): status, end points, stops, path. */
    private JsonObject getActualTripDetail(Map<String, String> f) {
        JsonObject u = user(f.get("UserId"));
        if (u == null) return reply(false, "Invalid user", null);
        JsonObject t = byId(inRange(u, "trips", "start", f.get("FromDate"), f.get("ToDate")), f.get("ActualTripId"));
        if (t == null) return reply(true, "No data", new JsonObject());
        JsonObject d = new JsonObject();
        JsonObject v = vehicle(str(t, "vehicleId"));
        d.addProperty("trip_status", "running".equals(str(t, "status")) ? "running" : "completed");
        d.addProperty("is_video", v.has("video_data"));
        d.add("video_data", v.get("video_data"));
        JsonArray stops = t.has("stops") ? t.getAsJsonArray("stops") : new JsonArray();
        JsonArray stoppages = new JsonArray();
        for (int i = 0; i < stops.size(); i++) {
            JsonObject s = stops.get(i).getAsJsonObject();
            JsonObject r = new JsonObject();
            r.addProperty("lat", s.get("lat").getAsDouble());
            r.addProperty("lng", s.get("lng").getAsDouble());
            r.addProperty("reach_time", s.has("time") ? millis(t, s, "time") : 0);
            r.addProperty("point_name", str(s, "name"));
            r.addProperty("stoppage_type", str(s, "type"));
            r.addProperty("halt_time", s.has("halt") ? str(s, "halt") : "--");
            r.addProperty("student", String.valueOf(studentsAt(t, i)));
            r.addProperty("data_status", s.has("history") ? "H" : "L");
            stoppages.add(r);
        }
        if (stops.size() > 0) {
            d.add("source", point(stops.get(0).getAsJsonObject()));
            d.add("destination", point(stops.get(stops.size() - 1).getAsJsonObject()));
            d.add("stoppages", stoppages);
            d.add("path", path(t, 0, Integer.MAX_VALUE));
        }
        return reply(true, null, d);
    }

    /** Trips starting in the range, with their students' counts. */
    private JsonObject getTripAttendanceSummary(Map<String, String> f) {
        JsonObject u = user(f.get("UserId"));
        if (u == null) return reply(false, "Invalid user", null);
        JsonArray rows = new JsonArray();
        for (JsonObject t : inRange(u, "trips", "start", f.get("FromDate"), f.get("ToDate"))) {
            JsonArray students = t.has("students") ? t.getAsJsonArray("students") : new JsonArray();
            int present = 0;
            for (JsonElement s : students) if ("present".equals(str(s.getAsJsonObject(), "attendance"))) present++;
            JsonObject v = vehicle(str(t, "vehicleId"));
            JsonObject r = new JsonObject();
            r.addProperty("vehicle_no", str(v, "number"));
            r.addProperty("driver_name", str(v, "driver"));
            r.addProperty("total_student", String.valueOf(students.size()));
            r.addProperty("present", String.valueOf(present));
            r.addProperty("trip_id", t.get("id").getAsInt());
            r.addProperty("trip_name", str(t, "name"));
            r.addProperty("trip_type", str(t, "type"));
            r.addProperty("trip_date", millis(t, "start"));
            rows.add(r);
        }
        return reply(true, null, rows);
    }

    /** The students of one trip (TripId, starting in the range) and their attendance. */
    private JsonObject getTripAttendanceDetail(Map<String, String> f) {
        JsonObject u = user(f.get("UserId"));
        if (u == null) return reply(false, "Invalid user", null);
        JsonObject t = byId(inRange(u, "trips", "start", f.get("FromDate"), f.get("ToDate")), f.get("TripId"));
        JsonArray rows = new JsonArray();
        if (t != null && t.has("students")) {
            for (JsonElement e : t.getAsJsonArray("students")) {
                JsonObject a = e.getAsJsonObject();
                JsonObject s = byId(array("students"), str(a, "id"));
                JsonObject r = new JsonObject();
                r.addProperty("student_id", s.get("id").getAsInt());
                r.addProperty("class_name", str(s, "class"));
                r.addProperty("division_name", str(s, "division"));
                r.addProperty("student_first_name", str(s, "firstName"));
                r.addProperty("student_last_name", str(s, "lastName"));
                r.addProperty("attendance", str(a, "attendance"));
                r.addProperty("image_id", "");
                rows.add(r);
            }
        }
        return reply(true, null, rows);
    }

    /** Where one student (StudentId) boarded and alighted on a trip (ActualTripId, in the range), and the path between. */
    private JsonObject getTripAttendancePath(Map<String, String> f) {
        JsonObject t = null;
        for (JsonElement e : array("trips")) {
            JsonObject c = e.getAsJsonObject();
            if (str(c, "id").equals(f.get("ActualTripId")) && within(dateTime(c, "start"), f.get("FromDate"), f.get("ToDate"))) t = c;
        }
        JsonObject a = t == null || !t.has("students") ? null : byId(t.getAsJsonArray("students"), f.get("StudentId"));
        if (a == null || !a.has("board")) return reply(false, "No data", null);
        JsonArray stops = t.getAsJsonArray("stops");
        JsonObject board = stops.get(a.get("board").getAsInt()).getAsJsonObject();
        JsonObject alight = stops.get(a.get("alight").getAsInt()).getAsJsonObject();
        JsonObject d = new JsonObject();
        d.addProperty("start_location", str(board, "name"));
        d.addProperty("end_location", str(alight, "name"));
        d.addProperty("start_time", String.valueOf(millis(t, board, "time")));
        d.addProperty("end_time", String.valueOf(millis(t, alight, "time")));
        d.add("path", path(t, nearest(t, board), nearest(t, alight)));
        d.add("source", point(board));
        d.add("destination", point(alight));
        return reply(true, null, d);
    }

    /** Per vehicle: the unplanned trips starting in the range, summed. trip_id "0" stands for all of them. */
    private JsonObject getUnplannedUsageSummary(Map<String, String> f) {
        JsonObject u = user(f.get("UserId"));
        if (u == null) return reply(false, "Invalid user", null);
        Map<String, JsonObject> rows = new LinkedHashMap<>();
        for (JsonObject t : inRange(u, "unplanned", "start", f.get("FromDate"), f.get("ToDate"))) {
            JsonObject r = rows.get(str(t, "vehicleId"));
            if (r == null) {
                r = new JsonObject();
                r.addProperty("vehicle_no", str(vehicle(str(t, "vehicleId")), "number"));
                r.addProperty("vehicle_id", str(t, "vehicleId"));
                r.addProperty("trip_id", "0");
                r.addProperty("trip_distance_unit", "km");
                r.addProperty("total_trips", "0");
                r.addProperty("trip_distance", "0");
                r.addProperty("minutes", 0);
                r.addProperty("trip_alert", "0");
                rows.put(str(t, "vehicleId"), r);
            }
            r.addProperty("total_trips", String.valueOf(r.get("total_trips").getAsInt() + 1));
            r.addProperty("trip_distance", String.valueOf(r.get("trip_distance").getAsDouble() + t.get("distance").getAsDouble()));
            r.addProperty("minutes", r.get("minutes").getAsLong() + minutes(t));
            r.addProperty("trip_alert", String.valueOf(r.get("trip_alert").getAsInt() + t.get("alerts").getAsInt()));
        }
        JsonArray out = new JsonArray();
        for (JsonObject r : rows.values()) {
            r.addProperty("trip_duration", hhmm(r.remove("minutes").getAsLong()));
            out.add(r);
        }
        return reply(true, null, out);
    }

    /** The unplanned trips of one vehicle (VehicleId; TripId unless "0") starting in the range. */
    private JsonObject getUnplannedUsageDetail(Map<String, String> f) {
        JsonObject u = user(f.get("UserId"));
        if (u == null) return reply(false, "Invalid user", null);
        String tripId = text(f.get("TripId"));
        JsonArray rows = new JsonArray();
        for (JsonObject t : inRange(u, "unplanned", "start", f.get("FromDate"), f.get("ToDate"))) {
            if (!str(t, "vehicleId").equals(f.get("VehicleId")) || !(tripId.isEmpty() || "0".equals(tripId) || tripId.equals(str(t, "id")))) continue;
            JsonObject r = new JsonObject();
            r.addProperty("trip_id", str(t, "id"));
            r.addProperty("trip_duration", hhmm(minutes(t)));
            r.addProperty("trip_start_time", millis(t, "start"));
            r.addProperty("trip_end_time", millis(t, "end"));
            r.addProperty("trip_millisecond", millis(t, "start"));
            r.addProperty("trip_distance", str(t, "distance"));
            r.addProperty("trip_distance_unit", "km");
            r.addProperty("total_distance", str(t, "distance"));
            r.addProperty("trip_alert", str(t, "alerts"));
            r.addProperty("trip_start_location", str(t, "from"));
            r.addProperty("trip_end_location", str(t, "to"));
            rows.add(r);
        }
        return reply(true, null, rows);
    }

    /** One unplanned trip (TripId of VehicleId, FromDate/ToDate its start and end): path, points, ends, sums. */
    private JsonObject getUnplannedUsagePlanPath(Map<String, String> f) {
        JsonObject u = user(f.get("UserId"));
        if (u == null) return reply(false, "Invalid user", null);
        JsonObject t = byId(inRange(u, "unplanned", "start", f.get("FromDate"), f.get("ToDate")), f.get("TripId"));
        if (t == null || !str(t, "vehicleId").equals(f.get("VehicleId"))) return reply(false, "No data", null);
        JsonArray p = t.getAsJsonArray("path");
        JsonObject src = latLng(p.get(0).getAsJsonArray()), dst = latLng(p.get(p.size() - 1).getAsJsonArray());
        src.addProperty("location", str(t, "from"));
        dst.addProperty("location", str(t, "to"));
        JsonArray points = new JsonArray();
        for (JsonElement e : t.getAsJsonArray("points")) points.add(latLng(e.getAsJsonArray()));
        JsonObject d = new JsonObject();
        d.add("trip_path", path(t, 0, Integer.MAX_VALUE));
        d.add("trip_points", points);
        d.add("source", src);
        d.add("destination", dst);
        d.addProperty("trip_duration", hhmm(minutes(t)));
        d.addProperty("trip_distance", str(t, "distance"));
        d.addProperty("trip_distance_unit", "km");
        d.addProperty("trip_alert", str(t, "alerts"));
        d.addProperty("running", hhmm(minutes(t)));
        return reply(true, null, d);
    }

    /** Alerts (and reminders) of the user's vehicles in [fromDate, toDate]. */
    private JsonObject getAlertDashBoardData(Map<String, String> f) {
        JsonObject u = user(f.get("userId"));
        if (u == null) return reply(false, "Invalid user", null);
        JsonArray rows = new JsonArray();
        for (JsonObject a : inRange(u, "alerts", "time", f.get("fromDate"), f.get("toDate"))) {
            JsonObject r = new JsonObject();
            r.addProperty("VEHICLENO", str(vehicle(str(a, "vehicleId")), "number"));
            r.addProperty("CATEGORY", "reminder".equalsIgnoreCase(str(a, "type")) ? "Reminder" : "Alert");
            r.addProperty("ALERT", str(a, "info"));
            r.addProperty("MILLISECOND", millis(a, "time"));
            r.addProperty("ALERTID", str(a, "id"));
            r.addProperty("ALERTDATE", dateTime(a, "time").format(DateTimeFormatter.ofPattern("dd-MM-yyyy HH:mm")));
            r.addProperty("LOCATION", str(a, "location"));
            r.addProperty("LAT", a.get("lat").getAsDouble());
            r.addProperty("LON", a.get("lng").getAsDouble());
            r.addProperty("CONNECTEDENTITY", str(a, "type"));
            rows.add(r);
        }
        return reply(true, null, rows);
    }

    // ---- data helpers ----

    private JsonObject user(String id) {
        for (JsonElement e : array("users")) {
            if (str(e.getAsJsonObject(), "USERID").equals(id)) return e.getAsJsonObject();
        }
        return null;
    }

    private Set<String> vehicleIds(JsonObject user) {
        Set<String> ids = new HashSet<>();
        for (JsonElement c : array("companies")) {
            if (!str(c.getAsJsonObject(), "id").equals(str(user, "companyId"))) continue;
            for (JsonElement v : c.getAsJsonObject().getAsJsonArray("vehicles")) ids.add(str(v.getAsJsonObject(), "id"));
        }
        return ids;
    }

    /** Items of the data's list {@code key} on the user's vehicles whose day and {@code timeKey} fall in [from, to]. */
    private List<JsonObject> inRange(JsonObject user, String key, String timeKey, String from, String to) {
        Set<String> vehicles = vehicleIds(user);
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : array(key)) {
            JsonObject o = e.getAsJsonObject();
            if (vehicles.contains(str(o, "vehicleId")) && within(dateTime(o, timeKey), from, to)) out.add(o);
        }
        return out;
    }

    private static final DateTimeFormatter APP_DATE = DateTimeFormatter.ofPattern("dd-MM-yyyy HH:mm:ss");

    /** Whether t lies in [from, to], both in the app's format; a missing or malformed bound matches nothing. */
    private static boolean within(LocalDateTime t, String from, String to) {
        try {
            return !t.isBefore(LocalDateTime.parse(text(from), APP_DATE)) && !t.isAfter(LocalDateTime.parse(text(to), APP_DATE));
        } catch (DateTimeParseException e) {
            return false;
        }
    }

    /** The item's day at its "HH:mm" field. */
    private static LocalDateTime dateTime(JsonObject item, String timeKey) {
        return date(item).atTime(LocalTime.parse(str(item, timeKey)));
    }

    private static long millis(JsonObject item, String timeKey) {
        return dateTime(item, timeKey).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    /** A time of day ("HH:mm" field of {@code point}) on the day of {@code item}. */
    private static long millis(JsonObject item, JsonObject point, String timeKey) {
        return date(item).atTime(LocalTime.parse(str(point, timeKey))).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    private static long minutes(JsonObject item) {
        return Duration.between(LocalTime.parse(str(item, "start")), LocalTime.parse(str(item, "end"))).toMinutes();
    }

    private static String hhmm(long minutes) {
        return String.format("%02d:%02d", minutes / 60, minutes % 60);
    }

    private static String category(JsonObject trip) {
        return trip.has("emergency") && trip.get("emergency").getAsBoolean() ? "emergency" : "planned";
    }

    private int alertCount(String vehicleId, long from, long to) {
        int n = 0;
        for (JsonElement e : array("alerts")) {
            JsonObject a = e.getAsJsonObject();
            long t = millis(a, "time");
            if (str(a, "vehicleId").equals(vehicleId) && t >= from && t <= to) n++;
        }
        return n;
    }

    /** How many of the trip's students board or alight at its stop {@code index}. */
    private static int studentsAt(JsonObject trip, int index) {
        int n = 0;
        for (JsonElement e : trip.has("students") ? trip.getAsJsonArray("students") : new JsonArray()) {
            JsonObject s = e.getAsJsonObject();
            if (s.has("board") && (s.get("board").getAsInt() == index || s.get("alight").getAsInt() == index)) n++;
        }
        return n;
    }

    /** The trip's path points [from, to] as {latitude, longitude, data_status}; a third element "H" marks history data. */
    private static JsonArray path(JsonObject trip, int from, int to) {
        JsonArray p = trip.getAsJsonArray("path"), out = new JsonArray();
        for (int i = from; i <= Math.min(to, p.size() - 1); i++) {
            JsonArray pt = p.get(i).getAsJsonArray();
            JsonObject o = latLng(pt);
            o.addProperty("data_status", pt.size() > 2 ? pt.get(2).getAsString() : "L");
            out.add(o);
        }
        return out;
    }

    /** Index of the trip's path point nearest to the stop. */
    private static int nearest(JsonObject trip, JsonObject stop) {
        JsonArray p = trip.getAsJsonArray("path");
        int best = 0;
        double bestD = Double.MAX_VALUE;
        for (int i = 0; i < p.size(); i++) {
            JsonArray pt = p.get(i).getAsJsonArray();
            double d = Math.hypot(pt.get(0).getAsDouble() - stop.get("lat").getAsDouble(), pt.get(1).getAsDouble() - stop.get("lng").getAsDouble());
            if (d < bestD) {
                bestD = d;
                best = i;
            }
        }
        return best;
    }

    private static JsonObject latLng(JsonArray pt) {
        JsonObject o = new JsonObject();
        o.addProperty("latitude", pt.get(0).getAsDouble());
        o.addProperty("longitude", pt.get(1).getAsDouble());
        return o;
    }

    private static JsonObject point(JsonObject stop) {
        JsonArray pt = new JsonArray();
        pt.add(stop.get("lat"));
        pt.add(stop.get("lng"));
        return latLng(pt);
    }

    private static JsonObject byId(Iterable<? extends JsonElement> items, String id) {
        for (JsonElement e : items) {
            if (str(e.getAsJsonObject(), "id").equals(id)) return e.getAsJsonObject();
        }
        return null;
    }

    private JsonObject vehicle(String id) {
        for (JsonElement c : array("companies")) {
            for (JsonElement v : c.getAsJsonObject().getAsJsonArray("vehicles")) {
                if (str(v.getAsJsonObject(), "id").equals(id)) return v.getAsJsonObject();
            }
        }
        return new JsonObject();
    }

    /** The item's date: the server's local date plus its {@code day} offset. */
    private static LocalDate date(JsonObject item) {
        return LocalDate.now().plusDays(item.has("day") ? item.get("day").getAsInt() : 0);
    }

    private JsonObject section(String key) {
        return data.has(key) ? data.getAsJsonObject(key) : new JsonObject();
    }

    private JsonArray array(String key) {
        return data.has(key) ? data.getAsJsonArray(key) : new JsonArray();
    }

    private String fill(String s) {
        return s.replace("{host}", host).replace("{port}", String.valueOf(port))
                .replace("{commandPort}", String.valueOf(commandPort));
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static String text(String s) {
        return s == null ? "" : s;
    }
}
