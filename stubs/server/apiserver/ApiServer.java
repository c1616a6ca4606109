/*
 * Stand-in for the app's backend API server, which can't be had here. It serves on localhost the
 * calls the app makes (login, whatsapp, dashboard) and the slider images, keeping OTPs and sessions
 * in memory and the rest in stubs/data.json. The OTP that would go out by SMS is printed on the
 * console. Start it with the command in the README; the port is the setting stub.port (default 8080).
 */
package apiserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class ApiServer {
    static final String[] ACCOUNT_FIELDS = {"account", "gpay", "phonepay", "paytm", "bankname", "ifsc", "accountno"};
    static final Path DIR = Paths.get("stubs");

    final Gson gson = new Gson();
    final SecureRandom random = new SecureRandom();
    public final JsonObject data;
    /** mobile to the last OTP made for it, mobile to name, session token to mobile. */
    public final Map<String, String> otps = new ConcurrentHashMap<>(), names = new ConcurrentHashMap<>(),
            sessions = new ConcurrentHashMap<>();
    /** The image files asked for. */
    public final Set<String> served = ConcurrentHashMap.newKeySet();
    final HttpServer http;

    public ApiServer(int port) throws IOException {
        try (FileReader reader = new FileReader(DIR.resolve("data.json").toFile())) {
            data = gson.fromJson(reader, JsonObject.class);
        }
        http = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        http.createContext("/login", ex -> answer(ex, login(read(ex))));
        http.createContext("/whatsapp", ex -> answer(ex, reply(true, data.get("whatsapp").getAsString())));
        http.createContext("/dashboard", ex -> answer(ex, dashboard(read(ex), ex.getRequestHeaders().getFirst("Host"))));
        http.createContext("/img/", this::image);
        http.start();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    JsonObject login(JsonObject in) {
        String mobile = text(in, "mobile"), otp = text(in, "otp");
        if (otp.isEmpty()) {
            names.put(mobile, text(in, "name"));
            String code = String.format("%04d", random.nextInt(10000));
            otps.put(mobile, code);
            System.out.println("OTP for " + mobile + ": " + code);
            return reply(true, "OTP sent to " + mobile);
        }
        if (!otp.equals(otps.get(mobile))) {
            return reply(false, "Invalid OTP");
        }
        otps.remove(mobile);
        String token = UUID.randomUUID().toString();
        sessions.put(token, mobile);
        JsonObject out = reply(true, "Welcome " + names.getOrDefault(mobile, ""));
        out.addProperty("token", token);
        JsonObject account = data.getAsJsonObject("accounts").getAsJsonObject(mobile);
        for (String field : ACCOUNT_FIELDS) {
            out.addProperty(field, account == null ? "" : text(account, field));
        }
        return out;
    }

    JsonObject dashboard(JsonObject in, String host) {
        if (!sessions.containsKey(text(in, "token"))) {
            return reply(false, "Session expired, login again");
        }
        JsonObject out = reply(true, "");
        out.add("game", data.get("game"));
        JsonArray slider = new JsonArray();
        for (var file : data.getAsJsonArray("slider")) {
            JsonObject entry = new JsonObject();
            entry.addProperty("file", "http://" + host + "/img/" + file.getAsString());
            slider.add(entry);
        }
        out.add("slider", slider);
        return out;
    }

    void image(HttpExchange ex) throws IOException {
        String name = Paths.get(ex.getRequestURI().getPath()).getFileName().toString();
        Path file = DIR.resolve("img").resolve(name);
        served.add(name);
        if (!Files.isRegularFile(file)) {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        ex.getResponseHeaders().set("Content-Type", "image/png");
        send(ex, Files.readAllBytes(file));
    }

    JsonObject read(HttpExchange ex) throws IOException {
        try (InputStreamReader reader = new InputStreamReader(ex.getRequestBody(), StandardCharsets.UTF_8)) {
            JsonObject in = gson.fromJson(reader, JsonObject.class);
            return in == null ? new JsonObject() : in;
        }
    }

    static String text(JsonObject object, String key) {
        return object.has(key) && !object.get(key).isJsonNull() ? object.get(key).getAsString() : "";
    }

    static JsonObject reply(boolean status, String message) {
        JsonObject out = new JsonObject();
        out.addProperty("status", status);
        out.addProperty("message", message);
        return out;
    }

    void answer(HttpExchange ex, JsonObject out) throws IOException {
        ex.getResponseHeaders().set("Content-Type", "application/json");
        send(ex, gson.toJson(out).getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange ex, byte[] body) throws IOException {
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        ApiServer server = new ApiServer(Integer.getInteger("stub.port", 8080));
        System.out.println("API stand-in on http://localhost:" + server.port() + "/");
    }
}
