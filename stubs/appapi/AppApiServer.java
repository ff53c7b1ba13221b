package appapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import core.AppServices;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the app's own server: a JDK HTTP server on 127.0.0.1 at a port chosen when it
 * starts, which start() names as the app's server (core.AppServices.server). It answers with what
 * it was given: GET / a plain start page; GET splash and GET gps {"code":"200","message":"OK",
 * "data":[...]} with the splash entries and GPS sites given; GET images/NAME an image given.
 */
public final class AppApiServer {
    public final HttpServer http;
    public final String address;
    /** Splash entries: id, type, url, animationType, duration (seconds), expireDate (yyyyMMddHHmm). */
    public final List<JSONObject> splashes = new CopyOnWriteArrayList<>();
    /** GPS sites: siteCode, latitude1, longitude1, latitude2, longitude2. */
    public final List<JSONObject> sites = new CopyOnWriteArrayList<>();
    public final Map<String, byte[]> images = new ConcurrentHashMap<>();

    private AppApiServer(HttpServer http) {
        this.http = http;
        this.address = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    /** Starts the server and points the app at it (a client made before is dropped). */
    public static AppApiServer start() throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        AppApiServer server = new AppApiServer(http);
        http.createContext("/", server::handle);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
        AppServices.server = server.address;
        AppServices.instance = null;
        return server;
    }

    public void stop() {
        http.stop(0);
    }

    /** Serves the image under the name and gives its URL. */
    public String image(String name, byte[] bytes) {
        images.put(name, bytes);
        return address + "images/" + name;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body;
        String type = "application/json";
        int code = 200;
        if (path.equals("/splash") || path.equals("/gps")) {
            JSONArray data = new JSONArray(path.equals("/splash") ? splashes : sites);
            body = ("{\"code\":\"200\",\"message\":\"OK\",\"data\":" + data + "}").getBytes(StandardCharsets.UTF_8);
        } else if (path.startsWith("/images/") && images.containsKey(path.substring(8))) {
            body = images.get(path.substring(8));
            type = "image/jpeg";
        } else if (path.equals("/")) {
            body = "<html><body><h1>Magic</h1></body></html>".getBytes(StandardCharsets.UTF_8);
            type = "text/html";
        } else {
            body = new byte[0];
            code = 404;
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
