// Stand-in for the tracking server that this machine lacks: HTTP plumbing, start/stop and the data-file format.
package standin.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

/**
 * Stand-in tracking server. {@code POST /mobileservice} (form fields, dispatched on {@code method})
 * answers {@code {"RESULT":"SUCCESS"|"FAIL","MSG":...,"DATA":...}}; the command port records the
 * {@code data} field of {@code POST /data} ({@code imei,I|S,On|Off,M,userId}), sets that vehicle's
 * lock and logs the command (later getCommandStatus / getImmobilizeAndSecurityHistory replies show
 * it), and answers {@code ok}, or {@code fail} for an unknown IMEI or a lock the vehicle lacks.
 * {@code GET /tiles/z/x/y.png} serves the osmdroid map's tiles (a plain square each). For the video
 * devices it answers {@code GET /stat} (the streaming server's XML: each stream asked for, active
 * while the device streams it) and {@code GET /cameraimages/<imei>/<dd_MM_yyyy>/<id>_<channel>.jpg}
 * (a plain picture for each image a request made).
 *
 * <p>Data file (JSON object; keys not listed here are kept and ignored, for later methods):
 * <pre>
 * activation  {"&lt;key&gt;": {SERVERNAME, IPADDRESS, SERVERURL, SENDERID}}  strings may contain
 *             {host}, {port}, {commandPort}: replaced by this server's own values
 * maps        list of map providers, shape of the app's MapTypeBean (map_name, map_id (1 = Google),
 *             default_map, map_src, keys, types[{type_id, type_name}]); a user may have its own "maps"
 * users       [{USERID (int), USERNAME, password, status "active"|"expiring"|"disabled",
 *              message (MSG for expiring/disabled), companyId, LNGCODE, USERGROUPID, USERTYPE,
 *              RESELLERID, PORTINFO ("IGNITION,AC,..."), TIMEFORMAT ("12"|"24"), STARTUPSCREEN,
 *              USERRIGHTS {sUserLevelRights}, is_smooth, restrict_change_password}]
 * companies   [{id, name, branches [{id, name}], geofences [{name, type 1 circle|2 route|3 polygon,
 *              radiusKm, points [[lat, lng]]}], vehicles: [{id, number, name, type, lat, lng,
 *              status "running"|"idle"|"stop"|"inactive"|"nodata", imei, driver, driverMobile
 *              ("" = none), and optionally tripId (the trip it is on now), location, speed, odometer,
 *              fuel, parked "HH:mm" (how long it has stood), ports {"IGNITION": "ON", ...}, immobilize / security ("on"|"off": it has that
 *              lock), route [[lat, lng]] (a running vehicle moves one point along it each time it is
 *              reported), video, device (devices id), sim,
 *              sensors [{sensor, port, value "DIRECT"|"INVERSE"}]}]}]; lock commands add
 *              commandLog, add/editObjectData add or change vehicles; video (a vehicle with a camera
 *              device) has the app's VideoData keys (total_channel, broadcast_url and receiver_url
 *              ({host} as in activation), camera_type_name, camera_type_id (4107 = MDVR, other =
 *              dash cam), camera_feature_ids) and stream_seconds (how long the device streams after
 *              a request)
 * objectTypes [{id, name}]   object types offered when adding an object (name = vehicle type)
 * devices     [{id, model, odometer "1"|"0", sensors [{id, name, spec, ports [{id, name}]}]}]
 * trips       [{id, vehicleId, name, type, day, start "HH:mm", end "HH:mm",
 *              status "ontime"|"delayed"|"running", emergency (bool), delay "HH:mm", route (key in routes),
 *              stops [{name ("start"/"end" = flags), lat, lng, time "HH:mm" (absent = not reached),
 *                      type "visited"|"missed"|"upcoming"|"unwanted", halt, history (bool)}],
 *              path [[lat, lng] or [lat, lng, "H"] for history data],
 *              students [{id, attendance "present"|"absent"|"holiday", board, alight (stop indexes)}]}]
 * students    [{id, firstName, lastName, class, division}]
 * unplanned   [{id, vehicleId, day, start "HH:mm", end "HH:mm", distance (km), alerts, from, to
 *              (start/end place names), path [[lat, lng]], points [[lat, lng]]}]
 * alerts      [{id, vehicleId, type ("Reminder" counts as reminder), info, day, time "HH:mm",
 *              location, lat, lng}]
 * routes      {"&lt;key&gt;": {from, to (start/end place names), path [[lat, lng, speed km/h], ...]
 *              (spread evenly over the trip's time), stops [{name, lat, lng, minute (after the
 *              trip's start), dwell (minutes), status "visited"|"missed"|"upcoming"|"unwanted",
 *              students [{student_name, student_class, division, attendance}]}]}}
 * idles       [{vehicleId, day, start "HH:mm", end "HH:mm", lat, lng, location}]
 * cameraFiles [{id, vehicleId, type "video"|"image", day, time "HH:mm", channel "01"|"02"..,
 *              seconds (clips)}]; the recording and snapshot requests add to these
 * </pre>
 * {@code day} is an offset in days from the server's local date (0 or absent = today, -1 = yesterday).
 */
public final class StandInServer {
    static final Gson GSON = new GsonBuilder().serializeNulls().create();

    /** The map tile for every z/x/y: a plain land-coloured square with its edges drawn. */
    private static final byte[] TILE = tile();

    private static byte[] tile() {
        BufferedImage image = new BufferedImage(256, 256, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(0xEFEBE3));
        g.fillRect(0, 0, 256, 256);
        g.setColor(new Color(0xC8C2B4));
        g.drawRect(0, 0, 255, 255);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    private final HttpServer http;
    private final HttpServer commandHttp;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final MobileService service;
    private final String host;
    private final List<String> commands = Collections.synchronizedList(new ArrayList<String>());
    private final List<Map<String, String>> requests = Collections.synchronizedList(new ArrayList<Map<String, String>>());

    /** {@code java -cp ... standin.server.StandInServer <data.json> [host] [port] [commandPort]} */
    public static void main(String[] args) throws IOException {
        if (args.length < 1) {
            System.err.println("usage: StandInServer <data.json> [host] [port] [commandPort]");
            System.exit(2);
        }
        String host = args.length > 1 ? args[1] : "127.0.0.1";
        int port = args.length > 2 ? Integer.parseInt(args[2]) : 8085;
        int commandPort = args.length > 3 ? Integer.parseInt(args[3]) : 2131;
        StandInServer s = start(args[0], host, port, commandPort);
        System.out.println("stand-in tracking server at " + s.baseUrl() + ", commands at " + s.commandUrl());
    }

    public static StandInServer start(String dataPath, String host, int port, int commandPort) throws IOException {
        try (Reader r = new InputStreamReader(new FileInputStream(dataPath), StandardCharsets.UTF_8)) {
            return start(r, host, port, commandPort);
        }
    }

    public static StandInServer start(Reader data, String host, int port, int commandPort) throws IOException {
        return new StandInServer(JsonParser.parseReader(data).getAsJsonObject(), host, port, commandPort);
    }

    private StandInServer(JsonObject data, String host, int port, int commandPort) throws IOException {
        this.host = host;
        http = HttpServer.create(new InetSocketAddress(host, port), 0);
        try {
            commandHttp = HttpServer.create(new InetSocketAddress(host, commandPort), 0);
        } catch (IOException e) {
            http.stop(0);
            throw e;
        }
        service = new MobileService(data, host, port(), commandPort());
        http.createContext("/mobileservice", ex -> {
            Map<String, String> f = fields(ex, "/mobileservice");
            requests.add(f);
            JsonObject reply;
            int code = 200;
            try {
                reply = service.call(f);
            } catch (RuntimeException e) {
                e.printStackTrace();
                code = 500;
                reply = MobileService.reply(false, "server error: " + e, null);
            }
            send(ex, code, "application/json; charset=utf-8", GSON.toJson(reply));
        });
        // The map tiles, and the video devices' side: GET stat (the streaming server's XML) and the
        // camera images.
        http.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            System.out.println("[stand-in] " + ex.getRequestMethod() + " " + path);
            byte[] image = path.startsWith("/cameraimages/") ? service.cameraImage(path.substring(1)) : null;
            if (path.startsWith("/tiles/")) {
                send(ex, 200, "image/png", TILE);
            } else if ("/stat".equals(path)) {
                send(ex, 200, "text/xml; charset=utf-8", service.stat());
            } else if (image != null) {
                send(ex, 200, "image/jpeg", image);
            } else {
                send(ex, 404, "text/plain; charset=utf-8", "not found");
            }
        });
        commandHttp.createContext("/data", ex -> {
            Map<String, String> f = fields(ex, "/data");
            commands.add(f.get("data"));
            send(ex, 200, "text/plain; charset=utf-8", service.command(f.get("data")));
        });
        http.setExecutor(pool);
        commandHttp.setExecutor(pool);
        http.start();
        commandHttp.start();
    }

    public void stop() {
        http.stop(0);
        commandHttp.stop(0);
        pool.shutdownNow();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public int commandPort() {
        return commandHttp.getAddress().getPort();
    }

    /** The app's SERVERURL form: {@code http://host:port/}. */
    public String baseUrl() {
        return "http://" + host + ":" + port() + "/";
    }

    public String commandUrl() {
        return "http://" + host + ":" + commandPort() + "/";
    }

    /** The {@code data} field of every lock command received, oldest first. */
    public List<String> commands() {
        synchronized (commands) {
            return new ArrayList<>(commands);
        }
    }

    /** The fields of every mobileservice request received, oldest first. */
    public List<Map<String, String>> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    /** Form fields of the body and the query string; logs the request in one line. */
    private static Map<String, String> fields(HttpExchange ex, String name) throws IOException {
        Map<String, String> f = new LinkedHashMap<>();
        parse(ex.getRequestURI().getRawQuery(), f);
        parse(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8), f);
        System.out.println("[stand-in] " + ex.getRequestMethod() + " " + name + " " + f);
        return f;
    }

    private static void parse(String form, Map<String, String> into) throws UnsupportedEncodingException {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int code, String type, String body) throws IOException {
        send(ex, code, type, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
