/*
 * Stub of the SDK's back end, a server that can't be had here: the JDK's HttpServer on 127.0.0.1 at a
 * free port. "login" verifies a channel login, "order" creates an order; every post is recorded.
 * Replies are {"code","msg","data"}, code 0 for success.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public final class StubBackEnd {
    private final HttpServer server;
    private final Map<String, BlockingQueue<String>> posted = new ConcurrentHashMap<>();
    private int orders;

    public StubBackEnd() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** The next body posted to path, waiting up to 5 s; null when none came. */
    public String next(String path) throws InterruptedException {
        return queue(path).poll(5, TimeUnit.SECONDS);
    }

    private BlockingQueue<String> queue(String path) {
        return posted.computeIfAbsent(path, p -> new LinkedBlockingQueue<>());
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        queue(path).add(body);
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            String[] kv = pair.split("=", 2);
            form.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                    kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        String reply;
        try {
            reply = reply(path, form, body);
        } catch (JSONException e) {
            reply = "{\"code\":2,\"msg\":\"" + e.getMessage() + "\"}";
        }
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private String reply(String path, Map<String, String> form, String body) throws JSONException {
        JSONObject data = new JSONObject();
        if (path.equals("login")) {
            String code = form.get("authorize_code");
            String appId = form.get("app_id");
            if (code == null || code.isEmpty() || appId == null || appId.isEmpty()) {
                return failure("authorize_code and app_id are needed");
            }
            String userId = appId + "_" + Integer.toHexString(code.hashCode());
            data.put("user_id", userId)
                    .put("access_token", Base64.getEncoder().encodeToString((appId + ":" + code).getBytes(StandardCharsets.UTF_8)))
                    .put("unique_id", "gaoshan_" + userId);
        } else if (path.equals("order")) {
            double amount;
            try {
                amount = Double.parseDouble(form.getOrDefault("amount", ""));
            } catch (NumberFormatException e) {
                amount = 0;
            }
            if (form.getOrDefault("product_id", "").isEmpty() || amount <= 0) {
                return failure("product_id and an amount above 0 are needed");
            }
            data.put("order_id", "SO" + System.currentTimeMillis() + "-" + (++orders));
        } else if (body.isEmpty()) {
            return failure("nothing posted");
        }
        return new JSONObject().put("code", 0).put("msg", "ok").put("data", data).toString();
    }

    private static String failure(String message) throws JSONException {
        return new JSONObject().put("code", 1).put("msg", message).toString();
    }
}
