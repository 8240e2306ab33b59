/*
 * Stand-in for the app's backend API, which can't be had: a small HTTP server on localhost that
 * answers every address of UtiliyConstants.UrlLocation from data/api-data.json, in the JSON shapes
 * the app's models read, and serves the audio file and image its answers point at.
 * Run: java hmlstub.ApiServer [port] (8089 unless given).
 */
package hmlstub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class ApiServer {

    public static final File DATA_DIR = new File(System.getProperty("hml.data", "stubs/server/data"));

    private final JsonObject data;
    private final Map<String, JsonObject> tokens = new ConcurrentHashMap<>();

    ApiServer(JsonObject data) {
        this.data = data;
    }

    public static HttpServer start(int port) throws IOException {
        JsonObject data;
        try (InputStreamReader reader = new InputStreamReader(
                Files.newInputStream(new File(DATA_DIR, "api-data.json").toPath()), StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(reader).getAsJsonObject();
        }
        ApiServer api = new ApiServer(data);
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", exchange -> {
            try {
                api.handle(exchange);
            } catch (RuntimeException e) {
                api.send(exchange, 500, message(500, e.toString()));
            }
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        start(port);
        System.out.println("API stand-in on http://localhost:" + port + "/api/");
    }

    void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String method = exchange.getRequestMethod();
        if (path.startsWith("/files/") && method.equals("GET")) {
            serveFile(exchange, path.substring("/files/".length()));
            return;
        }
        JsonObject body = readBody(exchange);
        if (path.equals("/api/user/login") && method.equals("POST")) {
            JsonObject user = findUser(text(body, "email"));
            if (user == null || !user.get("password").getAsString().equals(text(body, "password"))) {
                send(exchange, 401, message(401, "Invalid email or password"));
                return;
            }
            String token = UUID.randomUUID().toString();
            tokens.put(token, user);
            JsonObject profile = new JsonObject();
            for (String key : new String[]{"f_name", "l_name", "email"}) {
                profile.add(key, user.get(key));
            }
            profile.addProperty("token", token);
            JsonObject answer = message(200, "Welcome back, " + user.get("f_name").getAsString());
            answer.add("data", new JsonObject());
            answer.getAsJsonObject("data").add("user", profile);
            send(exchange, 200, answer);
            return;
        }
        if (path.equals("/api/user/forgot-password") && method.equals("POST")) {
            if (findUser(text(body, "email")) == null) {
                send(exchange, 404, message(404, "No account uses this email"));
            } else {
                send(exchange, 200, message(200, "A reset link was sent to your email"));
            }
            return;
        }

        JsonObject user = tokens.get(String.valueOf(exchange.getRequestHeaders().getFirst("x-auth-token")));
        if (user == null) {
            send(exchange, 401, message(401, "Your session has expired, please log in again"));
            return;
        }
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        String locale = query.getOrDefault("locale", "en_US");
        String files = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/files/";

        if (path.equals("/api/user/subscribe") && method.equals("PUT")) {
            send(exchange, 200, message(200, "Subscribed to " + text(body, "topic") + " alerts"));
        } else if (path.equals("/api/videos") && method.equals("GET")) {
            JsonArray list = new JsonArray();
            for (JsonElement element : data.getAsJsonArray("videos")) {
                JsonObject video = element.getAsJsonObject().deepCopy();
                video.addProperty("video_image_url", files.substring(0, files.length() - 1));
                video.addProperty("media", files + video.get("media").getAsString());
                video.addProperty("status", 1);
                list.add(video);
            }
            send(exchange, 200, list("response", list));
        } else if (path.equals("/api/affirmation/categories") && method.equals("GET")) {
            JsonArray list = new JsonArray();
            for (JsonElement element : data.getAsJsonArray("categories")) {
                JsonObject category = element.getAsJsonObject();
                JsonObject item = new JsonObject();
                item.add("id", category.get("id"));
                item.add("title", localized(category, "title", locale));
                item.addProperty("image_url", files + category.get("image").getAsString());
                list.add(item);
            }
            send(exchange, 200, list("response", list));
        } else if (path.startsWith("/api/affirmation/list/") && method.equals("GET")) {
            int catId = Integer.parseInt(path.substring("/api/affirmation/list/".length()));
            JsonArray en = new JsonArray();
            JsonArray oth = new JsonArray();
            for (JsonElement element : data.getAsJsonArray("affirmations")) {
                JsonObject affirmation = element.getAsJsonObject();
                if (affirmation.get("cat_id").getAsInt() == catId) {
                    en.add(affirmation(affirmation, user, "en_US"));
                    oth.add(affirmation(affirmation, user, locale));
                }
            }
            JsonObject response = new JsonObject();
            response.add("en", en);
            response.add("oth", oth);
            send(exchange, 200, list("response", response));
        } else if (path.equals("/api/media") && method.equals("GET")) {
            JsonArray list = new JsonArray();
            for (JsonElement element : data.getAsJsonArray("media")) {
                JsonObject media = element.getAsJsonObject();
                if (media.get("type").getAsString().equals(query.get("type"))) {
                    list.add(media(media, user, locale, files));
                }
            }
            send(exchange, 200, list("data", list));
        } else if (path.equals("/api/affirmation/free-count") && method.equals("POST")) {
            synchronized (user) {
                user.addProperty("free_count", Math.max(0, user.get("free_count").getAsInt() - 1));
            }
            JsonObject answer = message(200, "Free count updated");
            answer.add("free_count", user.get("free_count"));
            send(exchange, 200, answer);
        } else {
            send(exchange, 404, message(404, "Not found"));
        }
    }

    private JsonObject affirmation(JsonObject source, JsonObject user, String locale) {
        JsonObject item = new JsonObject();
        for (String key : new String[]{"affirmation_id", "is_free", "google_inapp_product_id", "purchase_price_title",
                "purchase_description", "fee_charge"}) {
            item.add(key, source.get(key));
        }
        item.addProperty("package_price_title", source.get("purchase_price_title").getAsString());
        item.add("title", localized(source, "title", locale));
        item.add("affirmation", localized(source, "affirmation", locale));
        item.add("free_count", user.get("free_count"));
        item.addProperty("is_available", true);
        item.addProperty("is_subscribed", false);
        return item;
    }

    private JsonObject media(JsonObject source, JsonObject user, String locale, String files) {
        JsonObject item = new JsonObject();
        for (String key : new String[]{"id", "is_free", "google_inapp_product_id", "sound_duration", "purchase_price_title",
                "purchase_description", "fee_charge"}) {
            item.add(key, source.get(key));
        }
        item.add("title", localized(source, "title", locale));
        item.add("description", localized(source, "description", locale));
        item.addProperty("sound_url", files + source.get("sound").getAsString());
        item.addProperty("image_url", files + "image.png");
        item.add("free_count", user.get("free_count"));
        item.addProperty("is_available", true);
        item.addProperty("is_subscribed", false);
        item.addProperty("is_package", source.has("package"));
        if (source.has("package")) {
            item.add("package_info", source.get("package"));
        }
        return item;
    }

    private JsonObject findUser(String email) {
        for (JsonElement element : data.getAsJsonArray("users")) {
            if (element.getAsJsonObject().get("email").getAsString().equalsIgnoreCase(email)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private void serveFile(HttpExchange exchange, String name) throws IOException {
        File file = new File(DATA_DIR, name);
        if (name.contains("/") || name.endsWith(".json") || !file.isFile()) {
            send(exchange, 404, message(404, "Not found"));
            return;
        }
        byte[] bytes = Files.readAllBytes(file.toPath());
        exchange.getResponseHeaders().set("Content-Type", name.endsWith(".png") ? "image/png" : "audio/wav");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static JsonElement localized(JsonObject source, String key, String locale) {
        JsonObject texts = source.getAsJsonObject(key);
        return texts.has(locale) ? texts.get(locale) : texts.get("en_US");
    }

    private static JsonObject message(int status, String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", status);
        answer.addProperty("message", message);
        return answer;
    }

    private static JsonObject list(String key, JsonElement value) {
        JsonObject answer = message(200, "OK");
        answer.add(key, value);
        return answer;
    }

    private static String text(JsonObject body, String key) {
        return body.has(key) && !body.get(key).isJsonNull() ? body.get(key).getAsString() : "";
    }

    private static JsonObject readBody(HttpExchange exchange) throws IOException {
        String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
        return text.startsWith("{") ? JsonParser.parseString(text).getAsJsonObject() : new JsonObject();
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> query = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int equals = pair.indexOf('=');
                if (equals > 0) {
                    query.put(URLDecoder.decode(pair.substring(0, equals), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return query;
    }

    void send(HttpExchange exchange, int status, JsonObject answer) throws IOException {
        byte[] bytes = new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
