/*
 * Stand-in on loopback for the two web servers the app calls, which can't be reached here:
 * Last.fm's album.search (GET <base>/2.0/?method=album.search&album=...), answered from the
 * catalogue stubs/web/albums.json with the albums whose name contains the one asked for, the
 * cover images under stubs/web/covers/ those answers name, and the promotion feed
 * stubs/web/promote_apps.json. Started by the start and the tests; the app reaches it through the
 * promote_app_url string and the lastfm.base_url setting of LastFMHelper.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Locale;

public class WebStandIn {
    public static final int PORT = 18089;
    public static final String BASE = "http://localhost:" + PORT + "/";
    private static final File DATA = new File("stubs/web");

    /** Starts the server once per process (Robolectric loads this class once per sandbox, so a system property marks it). */
    public static synchronized void start() throws IOException {
        if (Boolean.getBoolean("standin.web.started")) {
            return;
        }
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
        server.createContext("/", WebStandIn::handle);
        server.start();
        System.setProperty("standin.web.started", "true");
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try {
            if (path.equals("/2.0/")) {
                send(exchange, 200, "application/json", albumSearch(exchange.getRequestURI().getRawQuery()).getBytes(StandardCharsets.UTF_8));
                return;
            }
            File file = new File(DATA, path.substring(1));
            if (!path.contains("..") && file.isFile()) {
                send(exchange, 200, path.endsWith(".json") ? "application/json" : "image/png", Files.readAllBytes(file.toPath()));
                return;
            }
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        } catch (JSONException e) {
            send(exchange, 500, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    private static String albumSearch(String query) throws IOException, JSONException {
        String album = "";
        for (String pair : query == null ? new String[0] : query.split("&")) {
            if (pair.startsWith("album=")) {
                album = URLDecoder.decode(pair.substring(6), "UTF-8").toLowerCase(Locale.ROOT);
            }
        }
        JSONArray catalogue = new JSONArray(new String(Files.readAllBytes(new File(DATA, "albums.json").toPath()), StandardCharsets.UTF_8));
        JSONArray found = new JSONArray();
        for (int i = 0; i < catalogue.length(); i++) {
            JSONObject entry = catalogue.getJSONObject(i);
            if (!album.isEmpty() && entry.getString("name").toLowerCase(Locale.ROOT).contains(album)) {
                String cover = BASE + "covers/" + entry.getString("cover");
                found.put(new JSONObject().put("name", entry.getString("name")).put("artist", entry.getString("artist"))
                        .put("url", BASE + "album/" + entry.getString("cover"))
                        .put("image", new JSONArray().put(new JSONObject().put("#text", cover).put("size", "small"))
                                .put(new JSONObject().put("#text", cover).put("size", "extralarge"))));
            }
        }
        return new JSONObject().put("results", new JSONObject().put("albummatches", new JSONObject().put("album", found))).toString();
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
