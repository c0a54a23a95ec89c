package boxoffice;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the live API and box-office servers, which can't be had here. It listens on the
 * loopback address and answers:
 * <ul>
 * <li>GET /events: the event list (HAL JSON) of data.json;</li>
 * <li>POST /boxoffice/present: claims the form field ticket_code against data.json's tickets,
 * answering a Ticket whose stamp this server signs, or 404 for a code it does not know;</li>
 * <li>GET /stream/...: for a valid stamp in the jwt parameter, or the session cookie that such a
 * request set, 200 with a small HLS playlist; 401 otherwise;</li>
 * <li>GET /images/...: the cover image.</li>
 * </ul>
 * "{server}" in data.json stands for this server's own address. The app is pointed at it with
 * the system property live.api.url.
 */
public class BoxOfficeServer {
    private static final String SESSION_COOKIE = "stream_session";
    private static final String PLAYLIST = "#EXTM3U\n#EXT-X-STREAM-INF:BANDWIDTH=2000000,RESOLUTION=1280x720\n720p.m3u8\n";

    private final HttpServer server;
    private final String url;
    private final JsonObject data;
    private final SecretKeySpec key;
    private final SecureRandom random = new SecureRandom();
    private final Set<String> sessions = Collections.synchronizedSet(new HashSet<String>());

    /**
     * Starts the server; port 0 takes a free one.
     */
    public BoxOfficeServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        url = "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + server.getAddress().getPort();
        data = JsonParser.parseString(new String(resource("data.json"), StandardCharsets.UTF_8).replace("{server}", url)).getAsJsonObject();
        byte[] secret = new byte[32];
        random.nextBytes(secret);
        key = new SecretKeySpec(secret, "HmacSHA256");

        server.createContext("/events", exchange -> send(exchange, 200, "application/json", data.get("events").toString().getBytes(StandardCharsets.UTF_8)));
        server.createContext("/boxoffice/present", this::claimTicket);
        server.createContext("/stream/", this::stream);
        server.createContext("/images/cover.png", exchange -> send(exchange, 200, "image/png", resource("cover.png")));
        server.start();
    }

    public static void main(String[] args) throws IOException {
        BoxOfficeServer server = new BoxOfficeServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Box office stand-in at " + server.getUrl());
    }

    /**
     * The address to give the app in live.api.url.
     */
    public String getUrl() {
        return url;
    }

    public void stop() {
        server.stop(0);
    }

    private void claimTicket(HttpExchange exchange) throws IOException {
        String code = form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).get("ticket_code");
        JsonObject tickets = data.getAsJsonObject("tickets");
        if (!"POST".equals(exchange.getRequestMethod()) || code == null || !tickets.has(code)) {
            send(exchange, 404, "application/json", "{\"error\":\"unknown ticket code\"}".getBytes(StandardCharsets.UTF_8));
            return;
        }
        JsonObject payload = new JsonObject();
        payload.addProperty("event_id", tickets.get(code).getAsString());
        payload.addProperty("ticket_code", code);
        JsonObject ticket = payload.deepCopy();
        ticket.addProperty("stamp", sign(payload.toString()));
        send(exchange, 200, "application/json", ticket.toString().getBytes(StandardCharsets.UTF_8));
    }

    private void stream(HttpExchange exchange) throws IOException {
        String jwt = form(exchange.getRequestURI().getRawQuery()).get("jwt");
        String cookies = exchange.getRequestHeaders().getFirst("Cookie");
        boolean allowed = false;
        if (jwt != null && verify(jwt)) {
            byte[] session = new byte[16];
            random.nextBytes(session);
            String id = Base64.getUrlEncoder().withoutPadding().encodeToString(session);
            sessions.add(id);
            exchange.getResponseHeaders().add("Set-Cookie", SESSION_COOKIE + "=" + id + "; Path=/");
            allowed = true;
        } else if (cookies != null) {
            for (String cookie : cookies.split(";\\s*")) {
                allowed |= cookie.startsWith(SESSION_COOKIE + "=") && sessions.contains(cookie.substring(SESSION_COOKIE.length() + 1));
            }
        }
        if (allowed) {
            send(exchange, 200, "application/vnd.apple.mpegurl", PLAYLIST.getBytes(StandardCharsets.UTF_8));
        } else {
            send(exchange, 401, "text/plain", "not authorized".getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * A JSON web token over the payload, signed with this server's key (HS256).
     */
    private String sign(String payload) {
        Base64.Encoder base64 = Base64.getUrlEncoder().withoutPadding();
        String content = base64.encodeToString("{\"alg\":\"HS256\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8))
                + "." + base64.encodeToString(payload.getBytes(StandardCharsets.UTF_8));
        return content + "." + base64.encodeToString(mac(content));
    }

    private boolean verify(String token) {
        int end = token.lastIndexOf('.');
        if (end < 0) {
            return false;
        }
        try {
            byte[] signature = Base64.getUrlDecoder().decode(token.substring(end + 1));
            return MessageDigest.isEqual(signature, mac(token.substring(0, end)));
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    private byte[] mac(String content) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(key);
            return mac.doFinal(content.getBytes(StandardCharsets.UTF_8));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, String> form(String encoded) {
        Map<String, String> fields = new HashMap<>();
        if (encoded != null) {
            for (String field : encoded.split("&")) {
                int split = field.indexOf('=');
                if (split > 0) {
                    fields.put(URLDecoder.decode(field.substring(0, split), StandardCharsets.UTF_8),
                            URLDecoder.decode(field.substring(split + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return fields;
    }

    private static byte[] resource(String name) throws IOException {
        try (InputStream in = BoxOfficeServer.class.getResourceAsStream(name)) {
            return in.readAllBytes();
        }
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
