package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stands in for the shop server that the app calls at its api_url setting: a small HTTP server on
 * this machine answering POST /api/{appinfo,login,logincheck} from its own data, and its main page
 * at "/". Tests change its data through the public maps. Run: java stubs/ShopServer.java [port]
 */
public class ShopServer {

    public static final int DEFAULT_PORT = 18089;

    /** The app info answer's fields (besides "success"). */
    public final Map<String, Object> appInfo = new ConcurrentHashMap<>();
    /** Member id to password. */
    public final Map<String, String> members = new ConcurrentHashMap<>();
    /** Member id to the token of its last login; only that token is valid. */
    public final Map<String, String> tokens = new ConcurrentHashMap<>();

    private final int port;
    private HttpServer server;

    public ShopServer(int port) {
        this.port = port;
        String base = "http://localhost:" + port + "/";
        appInfo.put("service_open", true);
        appInfo.put("service_message", "");
        appInfo.put("intro_image_url", "");
        appInfo.put("latest_version", "1.0.0");
        appInfo.put("update_url", base + "update");
        appInfo.put("update_message", "A new version of the app is out. Update now?");
        appInfo.put("main_url", base);
        appInfo.put("languages", Arrays.asList("ko_KR", "en_US"));
        appInfo.put("screen_lock", "none");
        appInfo.put("screen_lock_message", "");
        members.put("shopper", "shop1234");
        members.put("buyer", "buy1234");
    }

    public ShopServer start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/api/", this::handleApi);
        server.createContext("/", exchange -> send(exchange, "text/html",
                "<html><body><h1>Shop</h1></body></html>"));
        server.start();
        return this;
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    private void handleApi(HttpExchange exchange) throws IOException {
        String type = exchange.getRequestURI().getPath().substring("/api/".length());
        Map<String, String> params = parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        send(exchange, "application/json", toJson(answer(type, params)));
    }

    private Map<String, Object> answer(String type, Map<String, String> params) {
        Map<String, Object> answer = new LinkedHashMap<>();
        String memberId = params.get("member_id");
        switch (type) {
            case "appinfo":
                answer.put("success", true);
                answer.putAll(appInfo);
                return answer;
            case "login":
                String password = memberId == null ? null : members.get(memberId);
                if (password == null || !password.equals(params.get("password"))) {
                    return failure(401, "The ID or password is wrong.");
                }
                String token = UUID.randomUUID().toString();
                tokens.put(memberId, token);
                answer.put("success", true);
                answer.put("member_id", memberId);
                answer.put("token", token);
                answer.put("auto_login", "true".equals(params.get("auto_login")));
                return answer;
            case "logincheck":
                String issued = memberId == null ? null : tokens.get(memberId);
                if (issued == null || !issued.equals(params.get("token")) || !members.containsKey(memberId)) {
                    return failure(200, "Your login has expired. Please log in again.");
                }
                answer.put("success", true);
                answer.put("member_id", memberId);
                return answer;
            default:
                return failure(404, "Unknown request type: " + type);
        }
    }

    private static Map<String, Object> failure(int code, String message) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("success", false);
        answer.put("code", code);
        answer.put("message", message);
        return answer;
    }

    private static Map<String, String> parseForm(String form) {
        Map<String, String> params = new HashMap<>();
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    private static String toJson(Object value) {
        if (value instanceof Map) {
            StringBuilder json = new StringBuilder("{");
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                json.append(json.length() > 1 ? "," : "").append(toJson(String.valueOf(entry.getKey())))
                        .append(':').append(toJson(entry.getValue()));
            }
            return json.append('}').toString();
        }
        if (value instanceof List) {
            StringBuilder json = new StringBuilder("[");
            for (Object item : (List<?>) value) {
                json.append(json.length() > 1 ? "," : "").append(toJson(item));
            }
            return json.append(']').toString();
        }
        if (value == null || value instanceof Boolean || value instanceof Number) {
            return String.valueOf(value);
        }
        return "\"" + value.toString().replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n") + "\"";
    }

    private static void send(HttpExchange exchange, String contentType, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", contentType + "; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        new ShopServer(port).start();
        System.out.println("ShopServer listening on http://localhost:" + port + "/");
    }
}
