// Stand-in for the app's servers (see README): sign-in and account (/api/login, /api/user, /api/token,
// /api/devices); a licence server that always refuses (/api/activate, /api/active/check, /chaturl); updates
// (/app/release.json, /app/release.apk, from the files beside this one); an OpenAI-style streaming chat API
// (/v1/chat/completions, /chatgptv2). start() runs it on loopback and points the setting app.server at it;
// a test may put its own handler into ROUTES.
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
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StubServer {
    public static final Map<String, HttpHandler> ROUTES = new ConcurrentHashMap<>();
    private static final Gson GSON = new Gson();
    private static final Path DATA = Path.of("stubs/server");
    private static final Map<String, String> SESSIONS = new ConcurrentHashMap<>();
    private static String base;

    public static synchronized String start() throws IOException {
        if (base == null) {
            HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.createContext("/", exchange -> ROUTES.getOrDefault(exchange.getRequestURI().getPath(),
                    e -> send(e, 404, "{\"code\":404,\"msg\":\"No such page\"}")).handle(exchange));
            server.start();
            base = "http://127.0.0.1:" + server.getAddress().getPort();
            System.setProperty("app.server", base);
            routeDefaults();
        }
        return base;
    }

    public static void routeDefaults() {
        ROUTES.clear();
        ROUTES.put("/api/login", StubServer::login);
        ROUTES.put("/api/user", e -> signedIn(e, account -> "{\"code\":0,\"data\":" + user(account, token(e)) + "}"));
        ROUTES.put("/api/token", e -> signedIn(e, account -> "{\"code\":0,\"data\":{\"token\":\"" + UUID.randomUUID() + "\"}}"));
        ROUTES.put("/api/devices", e -> signedIn(e, account -> "{\"code\":0,\"devices\":[{\"activeCode\":\"\"}]}"));
        HttpHandler licence = e -> send(e, 200, "{\"code\":403,\"expired\":true,\"msg\":\"Refused: the licence server stand-in grants no activation\"}");
        ROUTES.put("/api/activate", licence);
        ROUTES.put("/api/active/check", licence);
        ROUTES.put("/chaturl", licence);
        ROUTES.put("/app/release.json", e -> send(e, 200, Files.readString(DATA.resolve("release.json")).replace("{server}", base)));
        ROUTES.put("/app/release.apk", e -> send(e, 200, Files.readString(DATA.resolve("app-release.apk"))));
        ROUTES.put("/v1/chat/completions", StubServer::chat);
        ROUTES.put("/chatgptv2", StubServer::chat);
    }

    private static void login(HttpExchange e) throws IOException {
        String form = new String(e.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String account = field(form, "account");
        if (account.isEmpty() || field(form, "password").isEmpty()) {
            send(e, 200, "{\"code\":1,\"msg\":\"Enter an account and a password\"}");
            return;
        }
        String token = UUID.randomUUID().toString();
        SESSIONS.put(token, account);
        send(e, 200, "{\"code\":0,\"data\":" + user(account, token) + "}");
    }

    private static String field(String form, String name) {
        Matcher m = Pattern.compile("(?:^|&)" + name + "=([^&]*)").matcher(form);
        return m.find() ? URLDecoder.decode(m.group(1), StandardCharsets.UTF_8) : "";
    }

    private static String token(HttpExchange e) {
        return String.valueOf(e.getRequestHeaders().getFirst("token"));
    }

    private static String user(String account, String token) {
        return GSON.toJson(Map.of("token", token, "account", account, "nickname", account, "stepKey", Integer.toHexString(account.hashCode())));
    }

    private static void signedIn(HttpExchange e, Function<String, String> answer) throws IOException {
        String account = SESSIONS.get(token(e));
        send(e, 200, account != null ? answer.apply(account) : "{\"code\":401,\"msg\":\"Not signed in\"}");
    }

    /** Streams, a word a chunk, the model, how many messages came and the last one. */
    private static void chat(HttpExchange e) throws IOException {
        // Any non-blank bearer value passes here, unlike the OpenAI API, which answers 401 to a
        // key it does not know; and the reply is always streamed as server-sent events, whereas
        // that API sends one JSON body unless the request sets stream to true.
        String auth = e.getRequestHeaders().getFirst("Authorization");
        if (auth == null || auth.replace("Bearer", "").isBlank()) {
            send(e, 401, "{\"error\":{\"message\":\"No API key\"}}");
            return;
        }
        JsonObject request = GSON.fromJson(new String(e.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), JsonObject.class);
        JsonArray messages = request.getAsJsonArray("messages");
        String reply = request.get("model").getAsString() + " read " + messages.size() + " messages. Last: "
                + messages.get(messages.size() - 1).getAsJsonObject().get("content").getAsString();
        e.getResponseHeaders().set("Content-Type", "text/event-stream");
        e.sendResponseHeaders(200, 0);
        try (OutputStream out = e.getResponseBody()) {
            for (String piece : reply.split("(?<= )")) {
                out.write(("data: {\"choices\":[{\"delta\":{\"content\":" + GSON.toJson(piece) + "}}]}\n\n").getBytes(StandardCharsets.UTF_8));
                out.flush();
            }
            out.write("data: [DONE]\n\n".getBytes(StandardCharsets.UTF_8));
        }
    }

    public static void send(HttpExchange e, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        e.getResponseHeaders().set("Content-Type", "application/json");
        e.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = e.getResponseBody()) {
            out.write(bytes);
        }
    }
}
