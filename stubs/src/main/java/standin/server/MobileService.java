// Stand-in for the tracking server that this machine lacks: the mobileservice methods, answered from the data file.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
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
    /** The video devices' streams: stream name -> until when the device streams it (epoch millis). */
    private final Map<String, Long> streams = new LinkedHashMap<>();
    /** The dash cams' live camera ("01" front, "02" back) by IMEI. */
    private final Map<String, String> dashCamera = new HashMap<>();
    /** The recorded-video list requests by REQUEST_ID: vehicle, channel, range and polls so far. */
    private final Map<Integer, JsonObject> historyRequests = new HashMap<>();
    private int lastRequestId;

    MobileService(JsonObject data, String host, int port, int commandPort) {
        this.data = data;
        this.host = host;
        this.port = port;
        this.commandPort = commandPort;
        if (!data.has("cameraFiles")) data.add("cameraFiles", new JsonArray());
        for (JsonElement e : array("cameraFiles")) lastRequestId = Math.max(lastRequestId, e.getAsJsonObject().get("id").getAsInt());
        methods.put("getToConnectStatus", this::getToConnectStatus);
        methods.put("doLogin", this::doLogin);
        methods.put("doLogout", this::doLogout);
        methods.put("getManagerDashboard", this::getManagerDashboard);
        methods.put("changePassword", this::changePassword);
        methods.put("setMobilesetting", this::setMobilesetting);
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
            if (i > 0) km += distanceKm(points.get(i - 1).getAsJsonArray(), p);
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
            o.addProperty("VEHICLENO", vehicle(t).get("number").getAsString());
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
        info.addProperty("VehicleNumber", vehicle(t).get("number").getAsString());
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
            o.addProperty("filename", str(vehicle(t), "imei") + "_" + str(r, "channel") + "_" + a + ".mp4");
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
            if (!"image".equals(str(c, "type")) || !path.equals(filePath(vehicle(c), c))) continue;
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

    /** The item's date: the server's local date plus its {@code day} offset. */
    private static LocalDate date(JsonObject item) {
        return LocalDate.now().plusDays(item.has("day") ? item.get("day").getAsInt() : 0);
    }

    private static final DateTimeFormatter APP_DATE = DateTimeFormatter.ofPattern("dd-MM-yyyy HH:mm:ss");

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
        return at(trip, str(trip, "start"));
    }

    private static long end(JsonObject trip) {
        return at(trip, str(trip, "end"));
    }

    /** The playback's trip status: a running trip is "running", any other has been completed. */
    private static String tripStatus(JsonObject trip) {
        return "running".equals(str(trip, "status")) ? "running" : "completed";
    }

    private JsonObject vehicle(JsonObject item) {
        for (JsonElement c : array("companies")) {
            for (JsonElement v : c.getAsJsonObject().getAsJsonArray("vehicles")) {
                if (str(v.getAsJsonObject(), "id").equals(str(item, "vehicleId"))) return v.getAsJsonObject();
            }
        }
        return new JsonObject();
    }

    /** Great-circle distance between two [lat, lng, ...] points. */
    private static double distanceKm(JsonArray a, JsonArray b) {
        double la1 = Math.toRadians(a.get(0).getAsDouble()), la2 = Math.toRadians(b.get(0).getAsDouble());
        double dLa = la2 - la1, dLo = Math.toRadians(b.get(1).getAsDouble() - a.get(1).getAsDouble());
        double h = Math.pow(Math.sin(dLa / 2), 2) + Math.cos(la1) * Math.cos(la2) * Math.pow(Math.sin(dLo / 2), 2);
        return 2 * 6371 * Math.asin(Math.sqrt(h));
    }

    private static JsonObject fail(String error) {
        JsonObject r = reply(false, error, null);
        r.addProperty("ERROR", error);
        return r;
    }

    /** The vehicle with this IMEI, if it has a video device. */
    private JsonObject videoVehicle(String imei) {
        for (JsonElement c : array("companies")) {
            for (JsonElement e : c.getAsJsonObject().getAsJsonArray("vehicles")) {
                JsonObject v = e.getAsJsonObject();
                if (str(v, "imei").equals(imei) && v.has("video")) return v;
            }
        }
        return null;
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
