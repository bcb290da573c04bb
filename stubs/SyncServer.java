// Stand-in for the game's sync server, not the real one: it serves only the push that
// SyncPush makes, checks its hash, keeps the saves in memory and answers as SyncPush expects.
// Start it by hand with: java stubs/SyncServer.java PORT PLAYER_SECRET HOST_SECRET
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SyncServer implements HttpHandler {
    private final String playerSecret;
    private final String hostSecret;
    private final Map<String, List<Map<String, String>>> saves = new HashMap<>();
    private HttpServer http;

    public SyncServer(String playerSecret, String hostSecret) {
        this.playerSecret = playerSecret;
        this.hostSecret = hostSecret;
    }

    public static void main(String[] args) throws IOException {
        SyncServer server = new SyncServer(args[1], args[2]).start(Integer.parseInt(args[0]));
        System.out.println("Sync server stand-in on http://127.0.0.1:" + server.port());
    }

    public SyncServer start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/sync/push/", this);
        http.start();
        return this;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** The form fields of each save pushed for app and player, the first one (id 1) first. */
    public synchronized List<Map<String, String>> saves(String app, String player) {
        return saves.getOrDefault(app + "/" + player, new ArrayList<>());
    }

    @Override
    public synchronized void handle(HttpExchange exchange) throws IOException {
        // /sync/push/{app}/{player}/{salt}/{hash}
        String[] path = exchange.getRequestURI().getRawPath().split("/");
        String answer;
        if (path.length != 7) {
            answer = "{\"error\": \"Unknown request\"}";
        } else {
            String app = URLDecoder.decode(path[3], StandardCharsets.UTF_8), player = URLDecoder.decode(path[4], StandardCharsets.UTF_8), salt = path[5];
            Map<String, String> form = new LinkedHashMap<>();
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            for (String field : body.split("&")) {
                String[] pair = field.split("=", 2);
                if (pair.length == 2) {
                    form.put(URLDecoder.decode(pair[0], StandardCharsets.UTF_8), URLDecoder.decode(pair[1], StandardCharsets.UTF_8));
                }
            }
            String saveData = form.getOrDefault("saveData", "");
            if (!md5(app + "/" + player + "/" + salt + saveData + playerSecret + hostSecret).equals(path[6])) {
                answer = "{\"error\": \"Hash does not match\"}";
            } else {
                List<Map<String, String>> list = saves.computeIfAbsent(app + "/" + player, k -> new ArrayList<>());
                list.add(form);
                String id = String.valueOf(list.size());
                System.out.println("push app=" + app + " player=" + player + " id=" + id + " " + form);
                answer = "{\"success\":\"Saved\",\"id\":\"" + id + "\",\"h\":\""
                        + md5(player + salt + id + playerSecret + hostSecret) + "\"}";
            }
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
