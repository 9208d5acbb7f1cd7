// Stand-in for the tracking server that this machine lacks: the mobileservice methods, answered from the data file.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.time.Instant;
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
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import javax.imageio.ImageIO;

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
    /** Per vehicle id: how many times a vehicle with a route has been reported (its point on the route). */
    private final Map<String, Integer> fixes = new HashMap<>();
    /** The video devices' streams: stream name -> until when the device streams it (epoch millis). */
    private final Map<String, Long> streams = new LinkedHashMap<>();
    /** The dash cams' live camera ("01" front, "02" back) by IMEI. */
    private final Map<String, String> dashCamera = new HashMap<>();
    /** The recorded-video list requests by REQUEST_ID: vehicle, channel, range and polls so far. */
    private final Map<Integer, JsonObject> historyRequests = new HashMap<>();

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
        methods.put("getTrakZeeFilterData", this::getTrakZeeFilterData);
        methods.put("getLiveTrackingData", this::getLiveTrackingData);
        methods.put("getGeofenceData", this::getGeofenceData);
        methods.put("getToolTipData", this::getToolTipData);
        methods.put("getShareLocation", this::getShareLocation);
        methods.put("getCommandStatus", this::getCommandStatus);
        methods.put("getImmobilizeAndSecurityHistory", this::getImmobilizeAndSecurityHistory);
        methods.put("getCompanyData", this::getCompanyData);
        methods.put("getBranchData", this::getBranchData);
        methods.put("getDeviceData", this::getDeviceData);
        methods.put("getObjectData", this::getObjectData);
        methods.put("getSensorData", this::getSensorData);
        methods.put("getAttachedPort", this::getAttachedPort);
        methods.put("addObjectData", this::addObjectData);
        methods.put("editObjectData", this::editObjectData);
        methods.put("getTripInformation", this::getTripInformation);
        methods.put("getPlaybackForSchool", this::getPlaybackForSchool);
        methods.put("getIdleDetailSummary", this::getIdleDetailSummary);
        methods.put("setStreamingStatus", this::setStreamingStatus);
        methods.put("getCameraFileList", this::getCameraFileList);
        methods.put("getVideoHistoryFileList", this::getVideoHistoryFileList);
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
        return reply(true, null, list(filled(entry.getAsJsonObject())));
    }

    /** A copy of the object with {host}, {port}, {commandPort} in its strings filled in. */
    private JsonObject filled(JsonObject in) {
        JsonObject out = new JsonObject();
        for (Map.Entry<String, JsonElement> e : in.entrySet()) {
            JsonElement v = e.getValue();
            out.add(e.getKey(), v.isJsonPrimitive() ? new JsonPrimitive(fill(v.getAsString())) : v);
        }
        return out;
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
        d.addProperty("is_video", v.has("video"));
        if (v.has("video")) d.add("video_data", filled(v.getAsJsonObject("video")));
        JsonArray stops = t.has("stops") ? t.getAsJsonArray("stops") : new JsonArray();
        JsonArray stoppages = new JsonArray();
        for (int i = 0; i < stops.size(); i++) {
            JsonObject s = stops.get(i).getAsJsonObject();
            JsonObject r = new JsonObject();
            r.addProperty("lat", s.get("lat").getAsDouble());
            r.addProperty("lng", s.get("lng").getAsDouble());
            r.addProperty("reach_time", s.has("time") ? at(t, str(s, "time")) : 0);
            r.addProperty("point_name", str(s, "name"));
            r.addProperty("stoppage_type", str(s, "type"));
            r.addProperty("halt_time", s.has("halt") ? str(s, "halt") : "--");
            r.addProperty("student", String.valueOf(studentsAt(t, i)));
            r.addProperty("data_status", s.has("history") && s.get("history").getAsBoolean() ? "H" : "L");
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
        d.addProperty("start_time", String.valueOf(at(t, str(board, "time"))));
        d.addProperty("end_time", String.valueOf(at(t, str(alight, "time"))));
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
        return at(item, str(item, timeKey));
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

    /** The vehicle with this id, or an empty object. */
    private JsonObject vehicle(String id) {
        JsonObject v = vehicleById(id);
        return v == null ? new JsonObject() : v;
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

    // ---- live tracking, vehicle tooltip, share location ----

    /** The user's company with its vehicles, as the filter's company → vehicle list. */
    private JsonObject getTrakZeeFilterData(Map<String, String> f) {
        JsonObject c = company(user(f.get("UserId")));
        if (c == null) return reply(false, "Invalid user", null);
        JsonArray vehicles = new JsonArray();
        for (JsonElement e : c.getAsJsonArray("vehicles")) {
            JsonObject row = new JsonObject();
            row.add("vehicle_id", e.getAsJsonObject().get("id"));
            row.add("vehicle_no", e.getAsJsonObject().get("number"));
            vehicles.add(row);
        }
        JsonObject row = new JsonObject();
        row.add("company_id", c.get("id"));
        row.add("company_name", c.get("name"));
        row.add("vehicle_data", vehicles);
        return reply(true, null, list(row));
    }

    /** The positions of the user's vehicles (or of the one asked) and the counts by status and trip. */
    private JsonObject getLiveTrackingData(Map<String, String> f) {
        JsonObject c = company(user(f.get("UserId")));
        if (c == null) return reply(false, "Invalid user", null);
        JsonArray rows = new JsonArray();
        Map<String, Integer> counts = new HashMap<>();
        for (JsonElement e : c.getAsJsonArray("vehicles")) {
            JsonObject v = e.getAsJsonObject();
            if (!v.has("lat") || (f.get("vehicle") != null && !f.get("vehicle").equals(str(v, "id")))) continue;
            JsonObject trip = trip(v);
            double[] p = position(v);
            JsonObject row = new JsonObject();
            row.add("VEHICLE_ID", v.get("id"));
            row.add("VEHICLE_NUMBER", v.get("number"));
            row.add("VEHICLETYPE", v.get("type"));
            row.addProperty("VEHICLESTATUS", str(v, "status").toUpperCase());
            row.addProperty("LAT", p[0]);
            row.addProperty("LON", p[1]);
            row.addProperty("ANGLE", p[2]);
            row.addProperty("inserted_time", now());
            row.addProperty("TRIP_STATUS", trip != null);
            row.addProperty("TRIP_NAME", trip == null ? "--" : str(trip, "name"));
            row.addProperty("TRIP_TYPE", trip == null ? "--" : str(trip, "type"));
            row.addProperty("TRIP_RUNNING_STATUS", trip == null ? "" : str(trip, "status").toUpperCase());
            row.addProperty("DATA_STATUS", "L");
            rows.add(row);
            for (String k : new String[]{str(v, "status"), "total", trip == null ? "off" : "on", trip == null ? "" : str(trip, "status")}) {
                counts.merge(k, 1, Integer::sum);
            }
        }
        JsonObject d = new JsonObject();
        for (String k : new String[]{"running", "idle", "stop", "inactive", "nodata", "total"}) {
            d.addProperty(k, String.valueOf(counts.getOrDefault(k, 0)));
        }
        d.addProperty("on_trip_vehicles", String.valueOf(counts.getOrDefault("on", 0)));
        d.addProperty("off_trip_vehicles", String.valueOf(counts.getOrDefault("off", 0)));
        d.addProperty("on_time_vehicles", String.valueOf(counts.getOrDefault("ontime", 0)));
        d.addProperty("delayed_vehicles", String.valueOf(counts.getOrDefault("delayed", 0)));
        d.add("vehicle_list", rows);
        return reply(true, null, d);
    }

    private JsonObject getGeofenceData(Map<String, String> f) {
        JsonObject c = company(user(f.get("UserId")));
        if (c == null) return reply(false, "Invalid user", null);
        JsonArray rows = new JsonArray();
        for (JsonElement e : c.has("geofences") ? c.getAsJsonArray("geofences") : new JsonArray()) {
            JsonObject g = e.getAsJsonObject();
            JsonArray points = new JsonArray();
            for (JsonElement p : g.getAsJsonArray("points")) {
                JsonObject point = new JsonObject();
                point.add("LAT", p.getAsJsonArray().get(0));
                point.add("LON", p.getAsJsonArray().get(1));
                points.add(point);
            }
            JsonObject row = new JsonObject();
            row.add("GEONAME", g.get("name"));
            row.add("GEOTYPE", g.get("type"));
            row.addProperty("REGION", g.has("radiusKm") ? g.get("radiusKm").getAsDouble() : 0);
            row.add("GEOPOINT", points);
            rows.add(row);
        }
        return reply(true, null, rows);
    }

    /** One vehicle's latest report: position, trip, ports, driver, lock states, today's alert count. */
    private JsonObject getToolTipData(Map<String, String> f) {
        JsonObject u = user(f.get("userid"));
        JsonObject v = vehicle(u, f.get("vehicleId"));
        if (v == null || !v.has("lat")) return reply(false, "Invalid vehicle", null);
        double[] p = position(v);
        JsonObject trip = trip(v);
        boolean running = "running".equals(str(v, "status"));
        int alerts = 0;
        for (JsonElement e : array("alerts")) {
            JsonObject a = e.getAsJsonObject();
            if (str(a, "vehicleId").equals(str(v, "id")) && LocalDate.now().equals(date(a))) alerts++;
        }
        JsonObject r = new JsonObject();
        r.add("VEHICLE_ID", v.get("id"));
        r.add("VEHICLE_NUMBER", v.get("number"));
        r.add("VEHICLETYPE", v.get("type"));
        r.addProperty("VEHICLESTATUS", str(v, "status").toUpperCase());
        r.add("IMEINO", v.get("imei"));
        r.addProperty("DEVICEMODEL", str(device(str(v, "device")), "model"));
        r.addProperty("LAT", p[0]);
        r.addProperty("LON", p[1]);
        r.addProperty("ANGLE", String.valueOf((int) p[2]));
        r.addProperty("LOCATION", str(v, "location"));
        r.addProperty("DATA_RECEIVED_TIME", now());
        r.addProperty("SPEED", running && v.has("speed") ? str(v, "speed") : "0");
        r.addProperty("SPEEDUNIT", "km/h");
        r.addProperty("FUEL", v.has("fuel") ? str(v, "fuel") : "0");
        r.addProperty("FUELUNIT", "Ltr");
        r.addProperty("ODOMETER", v.has("odometer") ? str(v, "odometer") : "0");
        r.addProperty("TRAVELDISTANCE", String.format(Locale.ROOT, "%.2f km", p[3]));
        r.addProperty("STOPDURATION", v.has("parked") ? str(v, "parked") : "00:00");
        r.addProperty("LASTPARKDURATION", v.has("parked") ? str(v, "parked") : "00:00");
        r.addProperty("ALERT", String.valueOf(alerts));
        r.addProperty("trip_type", trip == null ? "NA" : str(trip, "type"));
        if (v.has("ports")) {
            for (Map.Entry<String, JsonElement> e : v.getAsJsonObject("ports").entrySet()) r.add(e.getKey() + "PORT", e.getValue());
        }
        JsonObject driver = new JsonObject();
        driver.add("DRIVER_NAME", v.get("driver"));
        driver.addProperty("DRIVER_NO", str(v, "driverMobile").isEmpty() ? "NONUMBER" : str(v, "driverMobile"));
        driver.addProperty("DRIVER_NO2", "");
        r.add("DRIVER_INFO", list(driver));
        r.addProperty("ISIMMOBILIZE", v.has("immobilize") ? "TRUE" : "FALSE");
        r.addProperty("ISSECURITY", v.has("security") ? "TRUE" : "FALSE");
        r.addProperty("IMMOBILIZESTATUS", str(v, "immobilize"));
        r.addProperty("SECURITYSTATUS", str(v, "security"));
        r.addProperty("is_video", v.has("video"));
        if (v.has("video")) r.add("video_data", filled(v.getAsJsonObject("video")));
        return reply(true, null, list(r));
    }

    /** Sends the vehicle's location link to the mobile number and/or e-mail; DATA tells where it went. */
    private JsonObject getShareLocation(Map<String, String> f) {
        JsonObject v = vehicle(user(f.get("userId")), f.get("vehicleId"));
        if (v == null || !str(v, "imei").equals(f.get("imei"))) return reply(false, "Invalid vehicle", null);
        String valid = " (" + str(v, "number") + ", valid " + text(f.get("validity")) + " h)";
        JsonObject d = new JsonObject();
        d.addProperty("SMS", text(f.get("mobile")).isEmpty() ? "" : "Sent to " + f.get("mobile") + valid);
        d.addProperty("EMAIL", text(f.get("email")).isEmpty() ? "" : "Sent to " + f.get("email") + valid);
        return reply(true, null, d);
    }

    // ---- immobilize / security lock ----

    /**
     * A lock command from the command port, {@code imei,I|S,On|Off,M,userId}: the vehicle's lock
     * takes the new state and the command is logged. Returns the port's reply body.
     */
    synchronized String command(String data) {
        String[] c = text(data).split(",");
        if (c.length < 5) return "fail";
        String lock = "I".equals(c[1]) ? "immobilize" : "S".equals(c[1]) ? "security" : "";
        for (JsonElement co : array("companies")) {
            for (JsonElement e : co.getAsJsonObject().getAsJsonArray("vehicles")) {
                JsonObject v = e.getAsJsonObject();
                if (!str(v, "imei").equals(c[0]) || !v.has(lock)) continue;
                v.addProperty(lock, c[2].toLowerCase());
                JsonObject u = user(c[4]);
                JsonObject entry = new JsonObject();
                entry.addProperty("for", c[1]);
                entry.addProperty("command", c[2].toLowerCase());
                entry.addProperty("time", now());
                entry.addProperty("user_name", u == null ? c[4] : str(u, "USERNAME"));
                entry.addProperty("status", "SUCCESS");
                entry.addProperty("remark", c[3]);
                if (!v.has("commandLog")) v.add("commandLog", new JsonArray());
                v.getAsJsonArray("commandLog").add(entry);
                return "ok";
            }
        }
        return "fail";
    }

    private JsonObject getCommandStatus(Map<String, String> f) {
        JsonObject v = vehicle(user(f.get("UserId")), f.get("VehicleId"));
        if (v == null) return reply(false, "Invalid vehicle", null);
        JsonObject d = new JsonObject();
        d.add("immobilize", lockStatus(v, "immobilize", "I"));
        d.add("security", lockStatus(v, "security", "S"));
        return reply(true, null, d);
    }

    /** "--" until a command was sent, then "success" with the last command; "inactive" without that lock. */
    private JsonObject lockStatus(JsonObject v, String lock, String type) {
        JsonObject last = null;
        for (JsonElement e : v.has("commandLog") ? v.getAsJsonArray("commandLog") : new JsonArray()) {
            if (type.equals(str(e.getAsJsonObject(), "for"))) last = e.getAsJsonObject();
        }
        JsonObject s = new JsonObject();
        s.addProperty("current_status", v.has(lock) ? str(v, lock) : "off");
        s.addProperty("status", !v.has(lock) ? "inactive" : last == null ? "--" : "success");
        s.addProperty("message", !v.has(lock) ? "Not installed" : last == null ? "No command sent"
                : "Turned " + str(last, "command") + " by " + str(last, "user_name") + " at " + str(last, "time"));
        s.addProperty("last_action", last == null ? s.get("current_status").getAsString() : str(last, "command"));
        return s;
    }

    /** The vehicle's logged commands of one lock ("I" or "S"), newest first. */
    private JsonObject getImmobilizeAndSecurityHistory(Map<String, String> f) {
        JsonObject v = vehicle(user(f.get("UserId")), f.get("VehicleId"));
        if (v == null) return reply(false, "Invalid vehicle", null);
        JsonArray rows = new JsonArray();
        for (JsonElement e : v.has("commandLog") ? v.getAsJsonArray("commandLog") : new JsonArray()) {
            if (!str(e.getAsJsonObject(), "for").equals(f.get("For"))) continue;
            JsonObject row = e.getAsJsonObject().deepCopy();
            row.remove("for");
            rows.add(row);
        }
        JsonArray newestFirst = new JsonArray();
        for (int i = rows.size() - 1; i >= 0; i--) newestFirst.add(rows.get(i));
        return reply(true, null, newestFirst);
    }

    // ---- tracked objects (add / edit) ----

    private JsonObject getCompanyData(Map<String, String> f) {
        JsonObject c = company(user(f.get("UserId")));
        if (c == null) return reply(false, "Invalid user", null);
        return reply(true, null, list(row("company_id", c.get("id"), "company_name", c.get("name"))));
    }

    private JsonObject getBranchData(Map<String, String> f) {
        JsonObject c = company(user(f.get("UserId")));
        if (c == null || !str(c, "id").equals(f.get("CompanyId"))) return reply(false, "Invalid company", null);
        JsonArray rows = new JsonArray();
        for (JsonElement e : c.getAsJsonArray("branches")) {
            rows.add(row("branch_id", e.getAsJsonObject().get("id"), "branch_name", e.getAsJsonObject().get("name")));
        }
        return reply(true, null, rows);
    }

    private JsonObject getDeviceData(Map<String, String> f) {
        JsonObject c = company(user(f.get("UserId")));
        if (c == null || !str(c, "id").equals(f.get("CompanyId"))) return reply(false, "Invalid company", null);
        JsonArray rows = new JsonArray();
        for (JsonElement e : array("devices")) {
            JsonObject d = e.getAsJsonObject();
            JsonObject row = row("gps_device_model_id", d.get("id"), "gps_device_model", d.get("model"));
            row.add("odometer", d.get("odometer"));
            rows.add(row);
        }
        return reply(true, null, rows);
    }

    private JsonObject getObjectData(Map<String, String> f) {
        JsonArray rows = new JsonArray();
        for (JsonElement e : array("objectTypes")) {
            rows.add(row("object_type_id", e.getAsJsonObject().get("id"), "object_type_name", e.getAsJsonObject().get("name")));
        }
        return reply(true, null, rows);
    }

    /** The sensors a device model takes, each with the ports it can be attached to. */
    private JsonObject getSensorData(Map<String, String> f) {
        JsonObject d = device(f.get("GpsDeviceModelId"));
        if (d == null) return reply(false, "Invalid device", null);
        JsonArray rows = new JsonArray();
        for (JsonElement e : d.getAsJsonArray("sensors")) {
            JsonObject s = e.getAsJsonObject();
            JsonArray ports = new JsonArray();
            for (JsonElement p : s.getAsJsonArray("ports")) {
                ports.add(row("port_id", p.getAsJsonObject().get("id"), "port_name", p.getAsJsonObject().get("name")));
            }
            JsonObject row = row("sensor_id", s.get("id"), "sensor_name", s.get("name"));
            row.add("port_specification_id", s.get("spec"));
            row.add("ports", ports);
            rows.add(row);
        }
        return reply(true, null, rows);
    }

    /** The sensors attached to an object: sensor, port and direction. */
    private JsonObject getAttachedPort(Map<String, String> f) {
        JsonObject v = vehicleById(f.get("ObjectId"));
        if (v == null) return reply(false, "Invalid object", null);
        JsonArray rows = new JsonArray();
        for (JsonElement e : v.has("sensors") ? v.getAsJsonArray("sensors") : new JsonArray()) {
            JsonObject a = e.getAsJsonObject();
            for (JsonElement se : device(str(v, "device")).getAsJsonArray("sensors")) {
                JsonObject s = se.getAsJsonObject();
                if (!str(s, "id").equals(str(a, "sensor"))) continue;
                JsonObject row = row("sensor_id", s.get("id"), "sensor_name", s.get("name"));
                row.add("attached_port_id", a.get("port"));
                for (JsonElement p : s.getAsJsonArray("ports")) {
                    if (str(p.getAsJsonObject(), "id").equals(str(a, "port"))) row.add("attached_port_name", p.getAsJsonObject().get("name"));
                }
                row.add("attached_port_value", a.get("value"));
                row.add("port_specification_id", s.get("spec"));
                rows.add(row);
            }
        }
        return reply(true, null, rows);
    }

    /** A new object in the user's company; it has no position until its device reports. */
    private JsonObject addObjectData(Map<String, String> f) {
        JsonObject c = company(user(f.get("UserId")));
        if (c == null) return reply(false, "Invalid user", null);
        if (vehicleByImei(f.get("ImeiNum")) != null) return reply(false, "IMEI already in use", null);
        int id = 0;
        for (JsonElement co : array("companies")) {
            for (JsonElement e : co.getAsJsonObject().getAsJsonArray("vehicles")) id = Math.max(id, e.getAsJsonObject().get("id").getAsInt());
        }
        JsonObject v = new JsonObject();
        v.addProperty("id", id + 1);
        v.addProperty("status", "nodata");
        saveObject(v, f);
        c.getAsJsonArray("vehicles").add(v);
        return reply(true, "Object added", null);
    }

    /** Changes an object of the user's company; OldImeiNum must still be its IMEI. */
    private JsonObject editObjectData(Map<String, String> f) {
        JsonObject v = vehicle(user(f.get("UserId")), f.get("ObjectId"));
        if (v == null) return reply(false, "Invalid object", null);
        if (!str(v, "imei").equals(f.get("OldImeiNum"))) return reply(false, "The object was changed meanwhile", null);
        JsonObject other = vehicleByImei(f.get("ImeiNum"));
        if (other != null && other != v) return reply(false, "IMEI already in use", null);
        saveObject(v, f);
        return reply(true, "Object saved", null);
    }

    private void saveObject(JsonObject v, Map<String, String> f) {
        v.addProperty("number", text(f.get("ObjectName")));
        v.addProperty("name", text(f.get("ObjectName")));
        for (JsonElement e : array("objectTypes")) {
            if (str(e.getAsJsonObject(), "id").equals(f.get("ObjectType"))) v.add("type", e.getAsJsonObject().get("name"));
        }
        v.addProperty("imei", text(f.get("ImeiNum")));
        v.addProperty("sim", text(f.get("SimNum")));
        v.addProperty("device", text(f.get("DeviceType")));
        JsonArray sensors = new JsonArray();
        for (JsonElement e : JsonParser.parseString(text(f.get("ConnectedSensor")).isEmpty() ? "[]" : f.get("ConnectedSensor")).getAsJsonArray()) {
            JsonObject a = e.getAsJsonObject();
            JsonObject s = new JsonObject();
            s.add("sensor", a.get("sensor_id"));
            s.add("port", a.get("attached_port_id"));
            s.add("value", a.get("attached_port_value"));
            sensors.add(s);
        }
        v.add("sensors", sensors);
    }

    private JsonObject company(JsonObject user) {
        if (user == null) return null;
        for (JsonElement c : array("companies")) {
            if (str(c.getAsJsonObject(), "id").equals(str(user, "companyId"))) return c.getAsJsonObject();
        }
        return null;
    }

    /** The vehicle with this id in the user's company, or null. */
    private JsonObject vehicle(JsonObject user, String id) {
        JsonObject c = company(user);
        if (c == null) return null;
        for (JsonElement e : c.getAsJsonArray("vehicles")) {
            if (str(e.getAsJsonObject(), "id").equals(id)) return e.getAsJsonObject();
        }
        return null;
    }

    private JsonObject vehicleById(String id) {
        return vehicleWith("id", id);
    }

    private JsonObject vehicleByImei(String imei) {
        return vehicleWith("imei", imei);
    }

    /** The vehicle, of any company, whose field has this value, or null. */
    private JsonObject vehicleWith(String key, String value) {
        for (JsonElement c : array("companies")) {
            for (JsonElement e : c.getAsJsonObject().getAsJsonArray("vehicles")) {
                if (str(e.getAsJsonObject(), key).equals(value)) return e.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject device(String id) {
        for (JsonElement e : array("devices")) {
            if (str(e.getAsJsonObject(), "id").equals(id)) return e.getAsJsonObject();
        }
        return null;
    }

    /** The trip the vehicle is on now ({@code tripId}), or null. */
    private JsonObject trip(JsonObject v) {
        for (JsonElement e : array("trips")) {
            if (str(e.getAsJsonObject(), "id").equals(str(v, "tripId"))) return e.getAsJsonObject();
        }
        return null;
    }

    /**
     * {lat, lng, heading, km travelled} of a vehicle as it is reported now. A vehicle with a
     * {@code route} moves one point along it (round and round) each time it is reported.
     */
    private double[] position(JsonObject v) {
        if (!v.has("route")) return new double[]{v.get("lat").getAsDouble(), v.get("lng").getAsDouble(), 0, 0};
        JsonArray route = v.getAsJsonArray("route");
        int fix = fixes.merge(str(v, "id"), 1, Integer::sum) - 1;
        double km = 0;
        for (int i = 1; i <= fix; i++) km += distanceKm(point(route, i - 1), point(route, i));
        double[] here = point(route, fix), next = point(route, fix + 1);
        double dLng = Math.toRadians(next[1] - here[1]), la1 = Math.toRadians(here[0]), la2 = Math.toRadians(next[0]);
        double heading = Math.toDegrees(Math.atan2(Math.sin(dLng) * Math.cos(la2),
                Math.cos(la1) * Math.sin(la2) - Math.sin(la1) * Math.cos(la2) * Math.cos(dLng)));
        return new double[]{here[0], here[1], (heading + 360) % 360, km};
    }

    private static double[] point(JsonArray route, int i) {
        return xy(route.get(i % route.size()).getAsJsonArray());
    }

    /** A [lat, lng, ...] point's lat and lng. */
    private static double[] xy(JsonArray p) {
        return new double[]{p.get(0).getAsDouble(), p.get(1).getAsDouble()};
    }

    private static double distanceKm(double[] a, double[] b) {
        double dLat = Math.toRadians(b[0] - a[0]), dLng = Math.toRadians(b[1] - a[1]);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(a[0])) * Math.cos(Math.toRadians(b[0])) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371 * Math.asin(Math.sqrt(h));
    }

    private static JsonObject row(String k1, JsonElement v1, String k2, JsonElement v2) {
        JsonObject r = new JsonObject();
        r.add(k1, v1);
        r.add(k2, v2);
        return r;
    }

    private static String now() {
        return LocalDateTime.now().format(APP_DATE);
    }

    private int lastRequestId;

    /** The vehicle's trips that overlap FromDate..ToDate, oldest first; the first of each day is a header. */
    private JsonObject getTripInformation(Map<String, String> f) {
        long from = millis(f.get("FromDate")), to = millis(f.get("ToDate"));
        List<JsonObject> trips = new ArrayList<>();
        for (JsonElement e : array("trips")) {
            JsonObject t = e.getAsJsonObject();
            if (str(t, "vehicleId").equals(text(f.get("VehicleId"))) && start(t) <= to && end(t) >= from) trips.add(t);
        }
        trips.sort((a, b) -> Long.compare(start(a), start(b)));
        JsonArray rows = new JsonArray();
        LocalDate day = null;
        for (JsonObject t : trips) {
            JsonObject r = new JsonObject();
            r.addProperty("trip_type", str(t, "type"));
            r.addProperty("trip_name", str(t, "name"));
            r.addProperty("start_time", start(t));
            r.addProperty("end_time", end(t));
            r.addProperty("trip_status", tripStatus(t));
            r.addProperty("actual_trip_id", t.get("id").getAsInt());
            r.addProperty("is_header", !date(t).equals(day));
            r.addProperty("title", date(t).format(DateTimeFormatter.ofPattern("dd-MMM-yyyy")));
            day = date(t);
            rows.add(r);
        }
        return reply(true, null, rows);
    }

    /**
     * One trip's playback: its route's path spread evenly over the trip's time, the route's stops,
     * the vehicle's alerts in the trip's time, the start/end flags and the vehicle number.
     */
    private JsonObject getPlaybackForSchool(Map<String, String> f) {
        JsonObject u = user(f.get("UserId"));
        if (u == null) return reply(false, "Invalid user", null);
        JsonObject t = null;
        for (JsonElement e : array("trips")) {
            JsonObject c = e.getAsJsonObject();
            if (str(c, "id").equals(f.get("ActualTripId")) && vehicleIds(u).contains(str(c, "vehicleId"))) t = c;
        }
        if (t == null) return reply(false, "No such trip", null);
        JsonObject route = section("routes").has(str(t, "route")) ? section("routes").getAsJsonObject(str(t, "route")) : new JsonObject();
        JsonArray points = route.has("path") ? route.getAsJsonArray("path") : new JsonArray();
        long start = start(t), end = end(t);
        JsonArray path = new JsonArray();
        double km = 0;
        for (int i = 0; i < points.size(); i++) {
            JsonArray p = points.get(i).getAsJsonArray();
            JsonArray q = points.get(i < points.size() - 1 ? i + 1 : Math.max(i - 1, 0)).getAsJsonArray();
            if (i > 0) km += distanceKm(xy(points.get(i - 1).getAsJsonArray()), xy(p));
            long at = points.size() < 2 ? start : start + (end - start) * i / (points.size() - 1);
            double heading = Math.toDegrees(Math.atan2(q.get(1).getAsDouble() - p.get(1).getAsDouble(), q.get(0).getAsDouble() - p.get(0).getAsDouble()));
            JsonObject o = new JsonObject();
            o.addProperty("lat", p.get(0).getAsDouble());
            o.addProperty("lon", p.get(1).getAsDouble());
            o.addProperty("spd", String.valueOf(p.get(2).getAsInt()));
            o.addProperty("spdUnit", "km/h");
            o.addProperty("sts", p.get(2).getAsInt() > 0 ? "running" : "stop");
            o.addProperty("agl", String.valueOf(Math.round(i < points.size() - 1 ? (heading + 360) % 360 : (heading + 540) % 360)));
            o.addProperty("km", String.format(Locale.ROOT, "%.1f", km));
            o.addProperty("millis", String.valueOf(at));
            o.addProperty("tm", format(at));
            o.addProperty("status", "L");
            path.add(o);
        }
        JsonArray stops = new JsonArray();
        for (JsonElement e : route.has("stops") ? route.getAsJsonArray("stops") : new JsonArray()) {
            JsonObject s = e.getAsJsonObject();
            long reached = start + s.get("minute").getAsLong() * 60000L;
            int dwell = s.has("dwell") ? s.get("dwell").getAsInt() : 0;
            JsonObject o = new JsonObject();
            o.addProperty("TYPE", str(s, "status"));
            o.addProperty("POINTNAME", str(s, "name"));
            o.addProperty("LAT", s.get("lat").getAsDouble());
            o.addProperty("LON", s.get("lng").getAsDouble());
            o.addProperty("LOCATION", str(s, "name"));
            o.addProperty("REACHEDTIME", reached);
            o.addProperty("DEPARTURETIME", reached + dwell * 60000L);
            o.addProperty("DURATION", String.format("%02d:%02d", dwell / 60, dwell % 60));
            o.add("students", s.has("students") ? s.get("students") : new JsonArray());
            stops.add(o);
        }
        JsonArray alerts = new JsonArray();
        for (JsonElement e : array("alerts")) {
            JsonObject a = e.getAsJsonObject();
            long at = at(a, str(a, "time"));
            if (!str(a, "vehicleId").equals(str(t, "vehicleId")) || at < start || at > end) continue;
            JsonObject o = new JsonObject();
            o.addProperty("VEHICLENO", vehicle(str(t, "vehicleId")).get("number").getAsString());
            o.addProperty("CATEGORY", str(a, "type"));
            o.addProperty("ALERT", str(a, "type"));
            o.addProperty("MILLISECOND", at);
            o.addProperty("ALERTDATE", format(at));
            o.addProperty("COMMENT", str(a, "type") + " at " + str(a, "location"));
            o.addProperty("LOCATION", str(a, "location"));
            o.addProperty("LAT", a.get("lat").getAsDouble());
            o.addProperty("LON", a.get("lng").getAsDouble());
            o.addProperty("CONNECTEDENTITY", str(a, "type"));
            alerts.add(o);
        }
        JsonArray flags = new JsonArray();
        for (int i = 0; i < 2 && points.size() > 0; i++) {
            JsonArray p = points.get(i == 0 ? 0 : points.size() - 1).getAsJsonArray();
            long at = i == 0 ? start : end;
            JsonObject o = new JsonObject();
            o.addProperty("TYPE", i == 0 ? "start" : "end");
            o.addProperty("LAT", p.get(0).getAsDouble());
            o.addProperty("LON", p.get(1).getAsDouble());
            o.addProperty("TM", format(at));
            o.addProperty("LOCATION", str(route, i == 0 ? "from" : "to"));
            o.addProperty("ARRIVAL", format(at));
            o.addProperty("DEPARTURE", format(at));
            o.addProperty("PARKING", "00:00");
            o.addProperty("NOOFALERT", String.valueOf(alerts.size()));
            o.addProperty("millis", at);
            o.addProperty("status", tripStatus(t));
            flags.add(o);
        }
        JsonObject info = new JsonObject();
        info.addProperty("VehicleNumber", vehicle(str(t, "vehicleId")).get("number").getAsString());
        JsonObject d = new JsonObject();
        d.add("PATH", path);
        d.add("STOPPAGE", stops);
        d.add("ALERTS", alerts);
        d.add("START_END_POINTS", flags);
        d.add("VECHICLEINFO", list(info));
        return reply(true, null, list(d));
    }

    /** The vehicle's idle periods (data "idles") that overlap fromDate..toDate. */
    private JsonObject getIdleDetailSummary(Map<String, String> f) {
        if (user(f.get("UserId")) == null) return reply(false, "Invalid user", null);
        long from = millis(f.get("fromDate")), to = millis(f.get("toDate"));
        JsonArray rows = new JsonArray();
        for (JsonElement e : array("idles")) {
            JsonObject i = e.getAsJsonObject();
            long start = at(i, str(i, "start")), end = at(i, str(i, "end"));
            if (!str(i, "vehicleId").equals(text(f.get("vehicleId"))) || start > to || end < from) continue;
            long minutes = (end - start) / 60000L;
            JsonObject o = new JsonObject();
            o.addProperty("lat", i.get("lat").getAsDouble());
            o.addProperty("lon", i.get("lng").getAsDouble());
            o.addProperty("location", str(i, "location"));
            o.addProperty("start_date", format(start).substring(0, 10));
            o.addProperty("start_time", format(start).substring(11));
            o.addProperty("end_date", format(end).substring(0, 10));
            o.addProperty("end_time", format(end).substring(11));
            o.addProperty("duration", String.format("%02d:%02d", minutes / 60, minutes % 60));
            rows.add(o);
        }
        return reply(true, null, rows);
    }

    /**
     * A video device request, by {@code videotype}: "live" (an MDVR channel, or the dash cam's
     * stream when no channel is given), "dashcamp_live_toggle" (starts the dash cam's stream, or
     * switches its camera while it streams), "live_recording" and "snapshot_list" (a clip or an
     * image of the channel, listed from now on), "history_list" (a recorded-video list request) and
     * "history" (streams one recorded file).
     */
    private JsonObject setStreamingStatus(Map<String, String> f) {
        JsonObject v = videoVehicle(f.get("imeino"));
        if (v == null) return fail("No camera on this vehicle");
        String imei = str(v, "imei"), channel = text(f.get("channelid"));
        JsonObject d = new JsonObject();
        switch (text(f.get("videotype"))) {
            case "live":
                // A channel that the device does not have never streams.
                if (channel.isEmpty() || Integer.parseInt(channel) <= v.getAsJsonObject("video").get("total_channel").getAsInt())
                    stream(v, channel.isEmpty() ? imei : "live_" + imei + "_" + channel + "_00");
                break;
            case "dashcamp_live_toggle":
                String camera = dashCamera.getOrDefault(imei, "01");
                if (streaming(imei)) camera = "01".equals(camera) ? "02" : "01";
                dashCamera.put(imei, camera);
                stream(v, imei);
                d.addProperty("channelid", camera);
                break;
            case "live_recording":
                d.addProperty("REQUEST_ID", addFile(v, "video", channel, Integer.parseInt(text(f.get("time")))));
                break;
            case "snapshot_list":
                d.addProperty("REQUEST_ID", addFile(v, "image", channel, 0));
                break;
            case "history_list":
                JsonObject r = new JsonObject();
                r.addProperty("vehicleId", str(v, "id"));
                r.addProperty("channel", channel);
                r.addProperty("from", Long.parseLong(f.get("fromtime")));
                r.addProperty("to", Long.parseLong(f.get("totime")));
                r.addProperty("polls", 0);
                historyRequests.put(++lastRequestId, r);
                d.addProperty("REQUEST_ID", lastRequestId);
                break;
            case "history":
                stream(v, "live_" + imei + "_" + channel + "_00_" + f.get("fromtime"));
                break;
            default:
                return fail("Unknown video type " + f.get("videotype"));
        }
        return reply(true, null, d);
    }

    /**
     * A camera's files of one type ("video" or "image") and day (yyyy-MM-dd); with a
     * {@code videotype} ("snapshot") it is a dash cam's snapshot request instead.
     */
    private JsonObject getCameraFileList(Map<String, String> f) {
        if (f.containsKey("videotype")) {
            JsonObject v = videoVehicle(f.get("imeino"));
            if (v == null) return fail("No camera on this vehicle");
            JsonObject d = new JsonObject();
            d.addProperty("REQUEST_ID", addFile(v, "image", text(f.get("channelid")), 0));
            return reply(true, null, d);
        }
        JsonObject v = videoVehicle(f.get("imeiNo"));
        if (user(f.get("userId")) == null || v == null) return fail("No camera on this vehicle");
        LocalDate day = LocalDate.parse(text(f.get("date")));
        JsonArray files = new JsonArray();
        for (JsonElement e : array("cameraFiles")) {
            JsonObject c = e.getAsJsonObject();
            long at = fileMillis(c);
            if (!str(c, "vehicleId").equals(str(v, "id")) || !str(c, "type").equals(f.get("type"))
                    || !Instant.ofEpochMilli(at).atZone(ZoneId.systemDefault()).toLocalDate().equals(day)) continue;
            int seconds = c.has("seconds") ? c.get("seconds").getAsInt() : 0;
            JsonObject o = new JsonObject();
            o.addProperty("file_path", filePath(v, c));
            o.addProperty("inserted_time", format(at));
            o.addProperty("duration", seconds);
            o.addProperty("from", format(at).substring(11));
            o.addProperty("to", format(at + seconds * 1000L).substring(11));
            files.add(o);
        }
        JsonObject d = new JsonObject();
        d.add("file_list", files);
        return reply(true, null, d);
    }

    /**
     * The recorded files of a "history_list" request: one per trip of the vehicle in the range
     * asked, cut to the range. The device reports its list after the first poll.
     */
    private JsonObject getVideoHistoryFileList(Map<String, String> f) {
        JsonObject r = historyRequests.get(Integer.parseInt(text(f.get("request_id"))));
        if (r == null || user(f.get("UserId")) == null) return fail("No such request");
        int polls = r.get("polls").getAsInt() + 1;
        r.addProperty("polls", polls);
        long from = r.get("from").getAsLong(), to = r.get("to").getAsLong();
        JsonArray files = new JsonArray();
        for (JsonElement e : array("trips")) {
            JsonObject t = e.getAsJsonObject();
            if (polls < 2 || !str(t, "vehicleId").equals(str(r, "vehicleId")) || start(t) > to || end(t) < from) continue;
            long a = Math.max(start(t), from), b = Math.min(end(t), to), seconds = (b - a) / 1000;
            JsonObject o = new JsonObject();
            o.addProperty("channel_id", Integer.parseInt(str(r, "channel")));
            o.addProperty("from_time", a);
            o.addProperty("to_time", b);
            o.addProperty("duration", String.format("%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60));
            o.addProperty("from_date_time", format(a));
            o.addProperty("to_date_time", format(b));
            o.addProperty("filename", str(vehicle(str(t, "vehicleId")), "imei") + "_" + str(r, "channel") + "_" + a + ".mp4");
            files.add(o);
        }
        JsonObject d = new JsonObject();
        d.add("FILE_LIST", files);
        return reply(true, null, d);
    }

    /**
     * The streaming server's {@code stat} page: every stream a device was asked for, with
     * {@code <active/>} while the device still streams it (its video's stream_seconds).
     */
    synchronized String stat() {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n"
                + "<rtmp><server><application><name>live</name><live>");
        for (String name : streams.keySet()) {
            xml.append("<stream><name>").append(name).append("</name>").append(streaming(name) ? "<active/>" : "").append("</stream>");
        }
        return xml.append("</live></application></server></rtmp>").toString();
    }

    /** A camera image a request made, {@code cameraimages/<imei>/<dd_MM_yyyy>/<id>_<channel>.jpg}, or null. */
    synchronized byte[] cameraImage(String path) throws IOException {
        for (JsonElement e : array("cameraFiles")) {
            JsonObject c = e.getAsJsonObject();
            if (!"image".equals(str(c, "type")) || !path.equals(filePath(vehicle(str(c, "vehicleId")), c))) continue;
            // A plain picture in the channel's colour: what the camera saw is not known here.
            BufferedImage image = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = image.createGraphics();
            g.setColor("01".equals(str(c, "channel")) ? new Color(0x2E7D32) : new Color(0x1565C0));
            g.fillRect(0, 0, 160, 120);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "jpg", out);
            return out.toByteArray();
        }
        return null;
    }

    /** A date the app sends (DateUtility.mainFormat) as epoch millis in the server's zone. */
    private static long millis(String appDate) {
        return LocalDateTime.parse(text(appDate), APP_DATE).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    private static String format(long millis) {
        return APP_DATE.format(LocalDateTime.ofInstant(Instant.ofEpochMilli(millis), ZoneId.systemDefault()));
    }

    /** The item's date at the given "HH:mm", as epoch millis. */
    private static long at(JsonObject item, String hhmm) {
        return date(item).atTime(LocalTime.parse(hhmm)).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    private static long start(JsonObject trip) {
        return millis(trip, "start");
    }

    private static long end(JsonObject trip) {
        return millis(trip, "end");
    }

    /** The playback's trip status: a running trip is "running", any other has been completed. */
    private static String tripStatus(JsonObject trip) {
        return "running".equals(str(trip, "status")) ? "running" : "completed";
    }

    private static JsonObject fail(String error) {
        JsonObject r = reply(false, error, null);
        r.addProperty("ERROR", error);
        return r;
    }

    /** The vehicle with this IMEI, if it has a video device. */
    private JsonObject videoVehicle(String imei) {
        JsonObject v = vehicleByImei(imei);
        return v != null && v.has("video") ? v : null;
    }

    /** The vehicle's device streams this stream from now on, for its video's stream_seconds. */
    private void stream(JsonObject vehicle, String name) {
        streams.put(name, System.currentTimeMillis() + vehicle.getAsJsonObject("video").get("stream_seconds").getAsLong() * 1000L);
    }

    private boolean streaming(String name) {
        return streams.getOrDefault(name, 0L) > System.currentTimeMillis();
    }

    /** Lists a clip or an image the camera makes now; returns its REQUEST_ID. */
    private int addFile(JsonObject vehicle, String type, String channel, int seconds) {
        JsonObject c = new JsonObject();
        c.addProperty("id", ++lastRequestId);
        c.addProperty("vehicleId", vehicle.get("id").getAsInt());
        c.addProperty("type", type);
        c.addProperty("at", System.currentTimeMillis());
        c.addProperty("channel", channel);
        c.addProperty("seconds", seconds);
        array("cameraFiles").add(c);
        return lastRequestId;
    }

    private static long fileMillis(JsonObject file) {
        return file.has("at") ? file.get("at").getAsLong() : at(file, str(file, "time"));
    }

    /** Where a camera file is served, relative to the server's address. */
    private static String filePath(JsonObject vehicle, JsonObject file) {
        String day = format(fileMillis(file)).substring(0, 10).replace('-', '_');
        return ("image".equals(str(file, "type")) ? "cameraimages/" : "cameravideos/") + str(vehicle, "imei") + "/" + day + "/"
                + str(file, "id") + "_" + str(file, "channel") + ("image".equals(str(file, "type")) ? ".jpg" : ".mp4");
    }
}
