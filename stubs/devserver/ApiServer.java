package devserver;

import fi.iki.elonen.NanoHTTPD;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Local stand-in for the app's two outside servers (update-api and device-config), which can't
 * be had here. Plain HTTP on 127.0.0.1; point the app at it with the system properties
 * "vacuactiv.api.url" and "vacuactiv.deviceconfig.url". Licence/lock/trial/devicemode requests
 * are always refused.
 */
public class ApiServer extends NanoHTTPD {

    public static final int LATEST_VERSION = 248;
    public static final String LATEST_FILE = "vacuactiv-" + LATEST_VERSION + ".apk";
    private static final byte[] LATEST_APK = ("test update " + LATEST_VERSION).getBytes(StandardCharsets.UTF_8);

    private final Map<String, List<Map<String, String>>> mExceptions = new HashMap<>();
    private final List<JSONObject> mTrainings = new ArrayList<>();
    private final Map<String, JSONArray> mDeviceData = new HashMap<>();
    private final Map<String, Set<String>> mDeviceHosts = new HashMap<>();
    private final Map<String, String> mInstalled = new HashMap<>();
    private final Map<String, Map<String, String>> mServerConfig = new HashMap<>();

    public ApiServer(int port) {
        super("127.0.0.1", port);
    }

    public static void main(String[] args) throws Exception {
        ApiServer server = new ApiServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        server.start();
        System.out.println("ApiServer on http://127.0.0.1:" + server.getListeningPort());
        Thread.currentThread().join();
    }

    public synchronized List<Map<String, String>> exceptions(String uid) {
        return new ArrayList<>(mExceptions.getOrDefault(uid, new ArrayList<>()));
    }

    public synchronized List<JSONObject> trainings() {
        return new ArrayList<>(mTrainings);
    }

    public synchronized JSONArray deviceData(String uid) {
        return mDeviceData.get(uid);
    }

    public synchronized String installed(String uid) {
        return mInstalled.get(uid);
    }

    public synchronized Map<String, String> deviceServerConfig(String uid) {
        return mServerConfig.get(uid);
    }

    @Override
    public synchronized Response serve(IHTTPSession session) {
        Map<String, String> files = new HashMap<>();
        try {
            if (session.getMethod() == Method.POST) {
                session.parseBody(files);
            }
            return handle(session.getUri(), session.getParms(), files.get("postData"), session.getHeaders());
        } catch (Exception ex) {
            return json(Response.Status.BAD_REQUEST, "bad request: " + ex);
        }
    }

    private Response handle(String uri, Map<String, String> p, String body, Map<String, String> headers) throws Exception {
        String uid = p.get("deviceuid");
        switch (uri) {
            case "/api/exception":
                if (uid == null) break;
                mExceptions.computeIfAbsent(uid, k -> new ArrayList<>()).add(new HashMap<>(p));
                return json(Response.Status.OK, "OK");
            case "/api2/addtraining": {
                JSONObject t = new JSONObject(body == null ? "" : body);
                if (t.optString("device_uid", "").isEmpty()) break;
                mTrainings.add(t);
                return json(Response.Status.OK, "OK", "id", mTrainings.size());
            }
            case "/api/devicedata": {
                if (uid == null || p.get("data") == null) break;
                JSONArray rows = new JSONArray(new String(Base64.getDecoder().decode(p.get("data")), StandardCharsets.UTF_8));
                if (p.get("devicetype") != null) {
                    rows.put(new JSONObject().put("key", "DEVICETYPE_APK").put("group", "DEVICE").put("value", p.get("devicetype")));
                }
                mDeviceData.put(uid, rows);
                mDeviceHosts.computeIfAbsent(uid, k -> new HashSet<>()).add(headers.get("remote-addr"));
                return json(Response.Status.OK, "OK");
            }
            case "/api2/devicedata": {
                JSONArray rows = mDeviceData.get(uid);
                if (rows == null) return json(Response.Status.NOT_FOUND, "unknown device");
                JSONArray data = new JSONArray();
                for (int i = 0; i < rows.length(); i++) {
                    JSONObject r = rows.getJSONObject(i);
                    data.put(new JSONObject().put("data_id", r.optString("key")).put("data_group", r.optString("group"))
                            .put("data_value", r.optString("value")));
                }
                return json(Response.Status.OK, "OK", "data", data);
            }
            case "/api2/checkid": {
                if (p.get("id") == null) break;
                Set<String> hosts = mDeviceHosts.get(p.get("id").trim());
                return json(Response.Status.OK, Integer.toString(hosts == null ? 0 : hosts.size()));
            }
            case "/api/updateapk": {
                int version = Integer.parseInt(p.get("version"));
                if (version >= LATEST_VERSION) {
                    return json(Response.Status.OK, "OK", "update", false, "version", LATEST_VERSION);
                }
                return json(Response.Status.OK, "OK", "update", true, "version", LATEST_VERSION, "file", LATEST_FILE,
                        "url", "http://" + headers.get("host") + "/assets/upload/" + LATEST_FILE,
                        "md5", String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(LATEST_APK))));
            }
            case "/assets/upload/" + LATEST_FILE:
                return new Response(Response.Status.OK, "application/vnd.android.package-archive", new ByteArrayInputStream(LATEST_APK));
            case "/api/installed":
                if (uid == null || p.get("version") == null) break;
                mInstalled.put(uid, p.get("version"));
                return json(Response.Status.OK, "OK");
            case "/api/deviceserverconfig":
                if (uid == null || p.get("address") == null || p.get("port") == null) break;
                mServerConfig.put(uid, new HashMap<>(p));
                return json(Response.Status.OK, "OK");
            case "/api2/devicemode":
            case "/api/lockinfo":
            case "/api/enteredtrialcodes":
            case "/api2/pincode":
            case "/api/devicesettings":
            case "/api2/settings":
                return json(Response.Status.FORBIDDEN, "refused: not served here");
            default:
                return json(Response.Status.NOT_FOUND, "not found");
        }
        return json(Response.Status.BAD_REQUEST, "missing parameters");
    }

    private static Response json(Response.Status status, String msg, Object... more) {
        JSONObject body = new JSONObject();
        try {
            body.put("status", status.getRequestStatus()).put("msg", msg);
            for (int i = 0; i + 1 < more.length; i += 2) {
                body.put((String) more[i], more[i + 1]);
            }
        } catch (JSONException ex) {
            throw new IllegalArgumentException(ex);
        }
        return new Response(status, "application/json", body.toString());
    }
}
