// Stand-in for the app's servers, which can't be had here: one small HTTP server on loopback.
// - Sign-in and account (a plain stand-in): /api/login, /api/user, /api/token, /api/devices.
// - Activation (a licence server): /api/activate, /api/active/check and /chaturl always refuse.
// - Updates: /app/release.json describes the release in release.json beside this file; /app/release.apk serves app-release.apk.
// - Chat API (OpenAI-style, stream: true): /v1/chat/completions and /chatgptv2 stream a reply computed from the
//   request's messages; a request without a key is refused.
// start() points the app's server setting (the system property app.server) at it. Tests may put their own
// handler for a path into ROUTES.
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class StubServer {
    public static final Map<String, HttpHandler> ROUTES = new ConcurrentHashMap<>();
    private static final Gson GSON = new Gson();
    private static final Path DATA = Path.of("stubs/server");
    private static final Map<String, String> SESSIONS = new ConcurrentHashMap<>();
    private static String base;

    public static synchronized String start() throws IOException {
        if (base == null) {
            HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.createContext("/", exchange -> {
                try {
                    HttpHandler handler = ROUTES.get(exchange.getRequestURI().getPath());
                    if (handler == null) {
                        send(exchange, 404, "{\"code\":404,\"msg\":\"No such page\"}");
                    } else {
                        handler.handle(exchange);
                    }
                } catch (RuntimeException e) {
                    send(exchange, 500, "{\"code\":500,\"msg\":\"" + e + "\"}");
                }
            });
            server.start();
            base = "http://127.0.0.1:" + server.getAddress().getPort();
            System.setProperty("app.server", base);
            routeDefaults();
        }
        return base;
    }

    /** The stand-in's own answers; a test that replaced one puts them back with this. */
    public static void routeDefaults() {
        ROUTES.clear();
        ROUTES.put("/api/login", StubServer::login);
        ROUTES.put("/api/user", exchange -> signedIn(exchange, account -> reply(exchange, user(account, exchange.getRequestHeaders().getFirst("token")))));
        ROUTES.put("/api/token", exchange -> signedIn(exchange, account -> {
            String token = UUID.randomUUID().toString();
            reply(exchange, "{\"code\":0,\"data\":{\"token\":\"" + token + "\"}}");
        }));
        ROUTES.put("/api/devices", exchange -> signedIn(exchange, account -> reply(exchange,
                "{\"code\":0,\"devices\":[{\"activeCode\":\"\"}]}")));
        HttpHandler licence = exchange -> reply(exchange,
                "{\"code\":403,\"expired\":true,\"msg\":\"Refused: the licence server stand-in grants no activation\"}");
        ROUTES.put("/api/activate", licence);
        ROUTES.put("/api/active/check", licence);
        ROUTES.put("/chaturl", licence);
        ROUTES.put("/app/release.json", exchange -> reply(exchange, Files.readString(DATA.resolve("release.json")).replace("{server}", base)));
        ROUTES.put("/app/release.apk", exchange -> send(exchange, 200, Files.readString(DATA.resolve("app-release.apk"))));
        ROUTES.put("/v1/chat/completions", StubServer::chat);
        ROUTES.put("/chatgptv2", StubServer::chat);
    }

    private static void login(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            String[] kv = pair.split("=", 2);
            form.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        String account = form.getOrDefault("account", "");
        if (account.isEmpty() || form.getOrDefault("password", "").isEmpty()) {
            reply(exchange, "{\"code\":1,\"msg\":\"Enter an account and a password\"}");
            return;
        }
        String token = UUID.randomUUID().toString();
        SESSIONS.put(token, account);
        reply(exchange, user(account, token));
    }

    private static String user(String account, String token) {
        JsonObject data = new JsonObject();
        data.addProperty("token", token);
        data.addProperty("account", account);
        data.addProperty("nickname", account);
        data.addProperty("stepKey", Integer.toHexString(account.hashCode()));
        JsonObject answer = new JsonObject();
        answer.addProperty("code", 0);
        answer.add("data", data);
        return answer.toString();
    }

    private interface Action {
        void run(String account) throws IOException;
    }

    private static void signedIn(HttpExchange exchange, Action action) throws IOException {
        String account = SESSIONS.get(String.valueOf(exchange.getRequestHeaders().getFirst("token")));
        if (account == null) {
            reply(exchange, "{\"code\":401,\"msg\":\"Not signed in\"}");
        } else {
            action.run(account);
        }
    }

    /** Streams back a reply made from the request: its model, how many messages, and the last one's words reversed. */
    private static void chat(HttpExchange exchange) throws IOException {
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        if (auth == null || auth.replace("Bearer", "").isBlank()) {
            send(exchange, 401, "{\"error\":{\"message\":\"No API key\"}}");
            return;
        }
        JsonObject request = GSON.fromJson(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), JsonObject.class);
        JsonArray messages = request.getAsJsonArray("messages");
        String last = messages.get(messages.size() - 1).getAsJsonObject().get("content").getAsString();
        String[] words = last.trim().split("\\s+");
        StringBuilder reversed = new StringBuilder();
        for (int i = words.length - 1; i >= 0; i--) {
            reversed.append(words[i]).append(i > 0 ? " " : "");
        }
        String reply = request.get("model").getAsString() + " read " + messages.size() + " messages. Reversed: " + reversed;
        exchange.getResponseHeaders().set("Content-Type", "text/event-stream");
        exchange.sendResponseHeaders(200, 0);
        try (OutputStream out = exchange.getResponseBody()) {
            for (String piece : reply.split("(?<= )")) {
                JsonObject delta = new JsonObject();
                delta.addProperty("content", piece);
                JsonObject choice = new JsonObject();
                choice.add("delta", delta);
                JsonArray choices = new JsonArray();
                choices.add(choice);
                JsonObject chunk = new JsonObject();
                chunk.add("choices", choices);
                out.write(("data: " + chunk + "\n\n").getBytes(StandardCharsets.UTF_8));
                out.flush();
            }
            out.write("data: [DONE]\n\n".getBytes(StandardCharsets.UTF_8));
        }
    }

    public static void reply(HttpExchange exchange, String json) throws IOException {
        send(exchange, 200, json);
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
