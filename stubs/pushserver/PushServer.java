package pushserver;

import android.content.Context;

import com.belnovex.android.ananti.BelnoVexManager;
import com.belnovex.android.ananti.FPConstants;
import com.belnovex.android.ananti.FPUtility;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the push SDK's server (com.belnovex.android.ananti): a JDK HTTP server on
 * 127.0.0.1 at a port chosen when it starts. start() writes its address into the SDK's "server"
 * setting. Every endpoint, parameter and reply key is named by FPConstants, as the app reads
 * them. It keeps real state per device (registration with token index and key, identity, push
 * flags, tags, pushes with their opened flag, campaign reports, segment, receipts); what it
 * answers comes from what it was sent, or given by the methods below (pushes, campaigns,
 * images, the app's release).
 */
public final class PushServer {

    /** One registered device, found by its token index. */
    public static final class Device {
        public final String index;
        /** Base64 AES key that the device encrypts identity and segment values with. */
        public final String key;
        public final Map<String, String> registration = new HashMap<>();
        public String identity = "";
        public String agreePush = "";
        public String mail = "";
        public boolean pushOn = true;
        public boolean adPushOn = true;
        public int connections;
        /** Tag to the date it was added. */
        public final Map<String, String> tags = new LinkedHashMap<>();
        public final List<JSONObject> pushes = new ArrayList<>();
        public final List<String> displayed = new ArrayList<>();
        public final List<String> clicked = new ArrayList<>();
        public final List<String> receipts = new ArrayList<>();
        public final Map<String, String> segment = new HashMap<>();
        public int segmentSends;

        Device(String index, String key) {
            this.index = index;
            this.key = key;
        }

        public String appKey() {
            return registration.get(name("pak"));
        }
    }

    public final HttpServer http;
    public final String address;
    public final Map<String, Device> devices = new LinkedHashMap<>();
    /** App key to its count of install reports. */
    public final Map<String, Integer> installs = new HashMap<>();
    /** App key to its latest release: android_version, android_int_version, beupdalert_a. */
    public final Map<String, JSONObject> releases = new HashMap<>();
    /** Campaign messages for every device, and those for one device (by token index). */
    public final List<JSONObject> campaigns = new ArrayList<>();
    public final Map<String, List<JSONObject>> targetedCampaigns = new HashMap<>();
    /** Image files served under the SDK's image domain, by name. */
    public final Map<String, byte[]> images = new HashMap<>();
    /** Whether devices may send segments (told to them as rtsegava). */
    public boolean segmentsAllowed = true;
    /** The code token changes are refused with (503: register anew); null lets them through. */
    public String changeRefusal;

    private final Map<String, String> routes = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private int nextIndex = 1;

    private PushServer(HttpServer http) {
        this.http = http;
        this.address = "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** Starts the server and points the SDK's settings at it. */
    public static PushServer start(Context context) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        PushServer server = new PushServer(http);
        FPConstants.settings(context).setProperty("server", server.address);
        for (String endpoint : "sd cdt bc sia si sui ri gdi sbp sbap st rt rat gtl pl plp pc cp gcmsl gcml srm chkm gar sml".split(" ")) {
            server.routes.put(URI.create(FPConstants.value(endpoint)).getPath(), endpoint);
        }
        http.createContext("/", server::handle);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
        return server;
    }

    public void stop() {
        http.stop(0);
    }

    /*
     * What the tests and the start give the server.
     */

    /** Adds a push to the device's list: msgTag, mode, title, content, ... as given; not opened. */
    public synchronized void push(Device device, JSONObject push) throws JSONException {
        device.pushes.add(new JSONObject(push.toString()).put("opened", "N"));
    }

    /** The URL that a push's data.rcvchkUrl names for the device to confirm it received msgTag. */
    public String receiptUrl(Device device, String msgTag) {
        return address + "/receipt/" + device.index + "/" + msgTag;
    }

    /** The image's URL, as the SDK's image domain plus its name. */
    public String image(String name, byte[] bytes) {
        images.put(name, bytes);
        return FPConstants.value("imageDomain") + name;
    }

    public synchronized Device deviceByToken(String token) {
        for (Device device : devices.values()) {
            if (token.equals(device.registration.get(name("pd")))) return device;
        }
        return null;
    }

    /*
     * HTTP
     */

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith("/receipt/")) {
                String[] parts = path.split("/");
                synchronized (this) {
                    Device device = devices.get(parts[2]);
                    if (device != null) device.receipts.add(parts[3]);
                }
                reply(exchange, 200, "text/plain", new byte[0]);
            } else if (path.startsWith(URI.create(FPConstants.value("imageDomain")).getPath())) {
                byte[] image = images.get(path.substring(path.lastIndexOf('/') + 1));
                reply(exchange, image == null ? 404 : 200, "image/png", image == null ? new byte[0] : image);
            } else if (routes.containsKey(path)) {
                JSONObject answer;
                synchronized (this) {
                    answer = answer(routes.get(path), form(read(exchange.getRequestBody())));
                }
                reply(exchange, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
            } else {
                reply(exchange, 404, "text/plain", new byte[0]);
            }
        } catch (Exception e) {
            reply(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void reply(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    private static Map<String, String> form(byte[] body) throws IOException {
        Map<String, String> params = new HashMap<>();
        for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return params;
    }

    /*
     * Endpoints
     */

    private JSONObject answer(String endpoint, Map<String, String> p) throws Exception {
        switch (endpoint) {
            case "sd":
                return register(p);
            case "sia":
                installs.merge(p.get(name("pak")), 1, Integer::sum);
                return result("200", "installed");
            case "gar": {
                JSONObject release = releases.get(p.get(name("pak")));
                return release == null ? result("404", "no release") : result("200", "ok").put("info", release);
            }
            default:
                break;
        }
        Device device = devices.get(p.get(name("pti")));
        if (device == null || !device.appKey().equals(p.get(name("pak")))) {
            return result("404", "device not registered");
        }
        switch (endpoint) {
            case "cdt":
                if (changeRefusal != null) return result(changeRefusal, "change refused");
                device.registration.putAll(p);
                return registered(device, "200");
            case "bc":
                device.connections++;
                return result("200", "connected").put(name("rtsegava"), String.valueOf(segmentsAllowed));
            case "gdi":
                return result("200", "ok").put("info", new JSONObject()
                        .put("identity", encode(device.identity))
                        .put("activity", device.pushOn ? "A" : "D")
                        .put("ad_activity", device.adPushOn ? "A" : "D")
                        .put("appid", device.appKey())
                        .put("device_type", device.registration.get(name("pdt")))
                        .put("timezone", device.registration.get(name("ptz")))
                        .put("osver", device.registration.get(name("pov")))
                        .put("appintver", device.registration.get(name("paiv")))
                        .put("appver", device.registration.get(name("pav"))));
            case "si":
            case "sui": {
                String identity = decrypt(device, p.get(name("pi")));
                if (identity.isEmpty()) return result("505", "no identity");
                if ("sui".equals(endpoint)) {
                    device.agreePush = p.get(name("pmf"));
                    device.mail = p.getOrDefault(name("pum"), "");
                }
                if (identity.equals(device.identity)) return result("504", "identity already set");
                device.identity = identity;
                return result("200", "identity set");
            }
            case "ri":
                if (device.identity.isEmpty()) return result("404", "no identity");
                device.identity = "";
                return result("200", "identity removed");
            case "sbp":
                device.pushOn = "A".equals(p.get(name("pa")));
                return result("200", "push " + p.get(name("pa")));
            case "sbap":
                device.adPushOn = "A".equals(p.get(name("pa")));
                return result("200", "ad push " + p.get(name("pa")));
            case "st":
                for (String tag : csv(p.get(name("pt")))) device.tags.put(tag, now());
                return result("200", "tags added");
            case "rt":
                device.tags.keySet().removeAll(csv(p.get(name("pt"))));
                return result("200", "tags removed");
            case "rat":
                device.tags.clear();
                return result("200", "tags removed");
            case "gtl":
                return tagList(device, name("tta").equals(p.get(name("ptt"))));
            case "pl":
                return pushList(device, 1, Math.max(1, device.pushes.size()));
            case "plp":
                return pushList(device, Integer.parseInt(p.get(name("pp"))), Integer.parseInt(p.get(name("plc"))));
            case "pc":
            case "cp": {
                JSONObject push = find(device, p.get(name("pt")), p.get(name("pm")));
                if (push == null) return result("404", "no such push");
                if ("cp".equals(endpoint)) {
                    push.put("opened", "Y");
                    return result("200", "opened");
                }
                JSONObject content = new JSONObject(push.toString());
                content.put("content", encode(push.optString("content")));
                return result("200", "ok").put("push", content);
            }
            case "gcmsl": {
                List<JSONObject> list = targetedCampaigns.getOrDefault(device.index, new ArrayList<>());
                return result(list.isEmpty() ? "404" : "200", "ok").put("msglist", new JSONArray(list));
            }
            case "gcml":
                return result("200", "ok").put("msglist", new JSONArray(campaigns));
            case "srm":
            case "chkm":
                ("srm".equals(endpoint) ? device.displayed : device.clicked).add(p.get(name("pcix")) + ":" + p.get(name("pmix")));
                return result("200", "reported");
            case "sml":
                List<String> defaults = Arrays.asList(name("pak"), name("psk"), name("pti"), name("pdt"), name("pdc"));
                for (Map.Entry<String, String> entry : p.entrySet()) {
                    if (!defaults.contains(entry.getKey())) {
                        device.segment.put(entry.getKey(), BelnoVexManager.isEncryptedField(entry.getKey()) ? decrypt(device, entry.getValue()) : entry.getValue());
                    }
                }
                device.segmentSends++;
                return result("200", "segment saved").put(name("rtsegava"), String.valueOf(segmentsAllowed));
            default:
                return result("404", "unknown endpoint");
        }
    }

    /** A new device, or the one already registered for this app key and token (201). */
    private JSONObject register(Map<String, String> p) throws JSONException {
        if (isEmpty(p.get(name("pak"))) || isEmpty(p.get(name("psk"))) || isEmpty(p.get(name("pd")))) {
            return result("400", "app key, secret and token are needed");
        }
        for (Device device : devices.values()) {
            if (p.get(name("pd")).equals(device.registration.get(name("pd"))) && p.get(name("pak")).equals(device.appKey())) {
                device.registration.putAll(p);
                return registered(device, "201");
            }
        }
        byte[] key = new byte[16];
        random.nextBytes(key);
        Device device = new Device(String.valueOf(nextIndex++), Base64.getEncoder().encodeToString(key));
        device.registration.putAll(p);
        devices.put(device.index, device);
        return registered(device, "200");
    }

    private JSONObject registered(Device device, String code) throws JSONException {
        return result(code, "registered")
                .put(name("rtkix"), device.index)
                .put(name("rpky"), device.key)
                .put(name("rtsegava"), String.valueOf(segmentsAllowed));
    }

    private JSONObject tagList(Device device, boolean all) throws JSONException {
        Map<String, String> tags = new LinkedHashMap<>();
        if (all) {
            for (Device other : devices.values()) {
                if (other.appKey().equals(device.appKey())) tags.putAll(other.tags);
            }
        } else {
            tags.putAll(device.tags);
        }
        JSONArray list = new JSONArray();
        for (String tag : new TreeSet<>(tags.keySet())) {
            list.put(new JSONObject().put("tag", encode(tag)).put("date", tags.get(tag)));
        }
        return result("200", "ok").put("total", tags.size()).put("tagList", list);
    }

    /** Page is 1-based; the newest push comes first. */
    private JSONObject pushList(Device device, int page, int count) throws JSONException {
        JSONArray list = new JSONArray();
        for (int i = (page - 1) * count; i < Math.min(page * count, device.pushes.size()); i++) {
            JSONObject push = new JSONObject(device.pushes.get(device.pushes.size() - 1 - i).toString());
            list.put(push.put("content", encode(push.optString("content"))));
        }
        return result("200", "ok")
                .put("total", device.pushes.size())
                .put("totalpage", (device.pushes.size() + count - 1) / count)
                .put("pushList", list);
    }

    private static JSONObject find(Device device, String msgTag, String mode) {
        for (JSONObject push : device.pushes) {
            if (push.optString("msgTag").equals(msgTag) && push.optString("mode").equals(mode)) return push;
        }
        return null;
    }

    private static JSONObject result(String code, String message) throws JSONException {
        return new JSONObject().put(name("rcd"), code).put(name("rmsg"), message);
    }

    /** The SDK's name for what the server calls it: a parameter or reply key. */
    private static String name(String constant) {
        return FPConstants.value(constant);
    }

    private static List<String> csv(String text) {
        return isEmpty(text) ? new ArrayList<>() : Arrays.asList(text.split(","));
    }

    private static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }

    private static String encode(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    /** Reverses FPUtility.encrypt: a 16-byte IV, then AES/CBC cipher text, in Base64. */
    private static String decrypt(Device device, String value) {
        if (isEmpty(value)) return "";
        try {
            byte[] data = Base64.getDecoder().decode(value);
            Cipher cipher = Cipher.getInstance(FPUtility.WIRE_CIPHER);
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Base64.getDecoder().decode(device.key), "AES"), new IvParameterSpec(data, 0, 16));
            return new String(cipher.doFinal(data, 16, data.length - 16), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }
}
