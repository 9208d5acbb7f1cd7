// Stand-in for the tracking server that this machine lacks: the mobileservice methods, answered from the data file.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.LocalDate;
import java.time.LocalTime;
import java.util.HashMap;
import java.util.HashSet;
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
