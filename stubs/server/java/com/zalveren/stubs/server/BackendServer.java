/*
 * Stand-in for the app's HTTP backend, which can't be had: an in-process HTTP server on loopback
 * (a free port) that keeps its data in memory and computes each answer from the request.
 * The app reaches it through the "app.server" setting (AppDomainConfig).
 */
package com.zalveren.stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.List;

public final class BackendServer {

    /** An endpoint: computes the JSON answer of one request. */
    public interface Endpoint {
        String answer(Request request) throws Exception;
    }

    /** One request: its path (without the leading "/"), and its query and form parameters. */
    public static final class Request {
        public final String method;
        public final String path;
        public final Map<String, String> params = new ConcurrentHashMap<>();
        public final String body;
        /** The body as sent (a multipart upload's file part is binary). */
        public final byte[] bytes;

        Request(String method, String path, byte[] bytes) {
            this.method = method;
            this.path = path;
            this.bytes = bytes;
            this.body = new String(bytes, StandardCharsets.UTF_8);
        }

        public String param(String name) {
            String value = params.get(name);
            return value == null ? "" : value;
        }
    }

    private static BackendServer instance;

    private final HttpServer server;
    private final Map<String, Endpoint> endpoints = new ConcurrentHashMap<>();
    /** Every request served, oldest first, as "path?params". */
    public final List<String> log = new CopyOnWriteArrayList<>();

    // data kept in memory
    /** The visitor id given to each device (mac). */
    public final Map<String, String> visitors = new ConcurrentHashMap<>();
    /** Tokens handed out: token -> user or visitor id. */
    public final Map<String, String> tokens = new ConcurrentHashMap<>();
    /** The IM token of each user session: app token -> IM token. */
    public final Map<String, String> imTokens = new ConcurrentHashMap<>();
    /** Devices whose install was reported. */
    public final List<String> installs = new CopyOnWriteArrayList<>();
    /** App opens reported, as mac. */
    public final List<String> opens = new CopyOnWriteArrayList<>();
    /** Last alive report of each user: uid -> "longitude,latitude". */
    public final Map<String, String> alive = new ConcurrentHashMap<>();
    /** Seconds the app waits between alive reports. */
    public volatile int aliveSeconds = 300;
    /** Each user's friend-notice setting ("0" means notices are on). */
    public final Map<String, String> friendReminder = new ConcurrentHashMap<>();
    /** The published Android version and its update level (0 none, 1 optional, 2 forced). */
    public volatile String publishedVersion = "1.1.6";
    public volatile int updateLevel = 0;
    /** The city, industry, interest and tag data of sys.json. */
    public final JSONObject cityTags = new JSONObject();

    private BackendServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        }));
        server.createContext("/", this::handle);
        seed();
        registerStartEndpoints();
        AccountEndpoints.register(this);
        MessageEndpoints.register(this);
        FindContactEndpoints.register(this);
        MineEndpoints.register(this);
        MomentEndpoints.register(this);
        WebPages.register(this);
        LiveEndpoints.register(this);
        LiveHomeEndpoints.register(this);
        GoLiveEndpoints.register(this);
        AudioBackgroundEndpoints.register(this);
        WatchEndpoints.register(this);
        server.start();
    }

    /** Starts the server once and points the app at it. */
    public static synchronized BackendServer start() {
        if (instance == null) {
            try {
                instance = new BackendServer();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        System.setProperty("app.server", instance.url());
        return instance;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void register(String path, Endpoint endpoint) {
        endpoints.put(path, endpoint);
    }

    private void seed() {
        try {
            cityTags.put("industry", new JSONArray()
                    .put(new JSONObject().put("ind_id", "1").put("industry", "IT/互联网"))
                    .put(new JSONObject().put("ind_id", "2").put("industry", "教育")));
            cityTags.put("interest", new JSONArray()
                    .put(new JSONObject().put("itype", "1").put("interest", new JSONObject().put("i_id", "11").put("interest", "旅行")))
                    .put(new JSONObject().put("itype", "2").put("interest", new JSONObject().put("i_id", "21").put("interest", "电影"))));
            cityTags.put("location", new JSONArray()
                    .put(new JSONObject().put("province", "北京").put("city", new JSONArray().put("北京")))
                    .put(new JSONObject().put("province", "广东").put("city", new JSONArray().put("广州").put("深圳"))));
            cityTags.put("tags", new JSONArray()
                    .put(new JSONObject().put("l_id", "1").put("labels", "阳光"))
                    .put(new JSONObject().put("l_id", "2").put("labels", "幽默")));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** What the app calls from its start: visitor login, status reports, notices, versions, sys data. */
    private void registerStartEndpoints() {
        register("vistorlogin/index", r -> {
            String mac = r.param("mac");
            if (mac.isEmpty()) {
                return result(0, "缺少设备号", null);
            }
            String id = visitors.computeIfAbsent(mac, m -> String.valueOf(900000 + visitors.size()));
            String token = UUID.randomUUID().toString().replace("-", "");
            tokens.put(token, id);
            return result(1, "ok", new JSONObject().put("user_id", id).put("userToken", token));
        });
        register("client/open", r -> {
            opens.add(r.param("mac"));
            return result(1, "ok", null);
        });
        register("client/install", r -> {
            String mac = r.param("mac");
            if (installs.contains(mac)) {
                return result(1, "已记录", null);
            }
            installs.add(mac);
            return result(0, "ok", null);
        });
        register("put_alive_info.fcgi", r -> {
            String sign = md5("0" + r.param("uid") + r.param("timestamp") + r.param("nonce"));
            if (r.param("uid").isEmpty() || !sign.equalsIgnoreCase(r.param("sign"))) {
                return new JSONObject().put("ecode", 1).toString();
            }
            alive.put(r.param("uid"), r.param("longitude") + "," + r.param("latitude"));
            return new JSONObject().put("ecode", 0).put("alivetime", aliveSeconds).toString();
        });
        register("reminder/info", r -> {
            String user = r.param("user_id");
            if (!user.equals(tokens.get(r.param("userToken")))) {
                return result(0, "请先登录", null);
            }
            return result(1, "ok", new JSONObject().put("fr_reminder", friendReminder.getOrDefault(user, "0")));
        });
        register("app/json/switch/switch_android.json", r -> {
            JSONObject detail = new JSONObject().put("version", publishedVersion).put("sq", updateLevel);
            return new JSONObject().put("c", new JSONArray()
                    .put(new JSONObject().put("i", "AN_WTLA").put("t", detail.toString()))).toString();
        });
        register("app/json/sys/sys.json", r -> cityTags.toString());
    }

    /** The backend's usual answer: {"code":…, "msg":…, "data":…}. */
    public static String result(int code, String msg, Object data) throws Exception {
        JSONObject json = new JSONObject().put("code", code).put("msg", msg);
        json.put("data", data == null ? new JSONArray() : data);
        return json.toString();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceFirst("^/+", "");
        Request request = new Request(exchange.getRequestMethod(), path, read(exchange.getRequestBody()));
        String body = request.body;
        parse(exchange.getRequestURI().getRawQuery(), request.params);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.contains("json") && body.startsWith("{")) {
            try {
                JSONObject json = new JSONObject(body);
                for (java.util.Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    request.params.put(key, json.optString(key));
                }
            } catch (Exception ignored) {
                // not JSON: left in body
            }
        } else {
            parse(body, request.params);
        }
        log.add(path + "?" + request.params);
        // an uploaded file, at the url its upload answered
        byte[] file = MomentEndpoints.uploads.get(url() + "/" + path);
        if (file != null) {
            String kind = java.net.URLConnection.guessContentTypeFromName(path);
            exchange.getResponseHeaders().set("Content-Type", kind == null ? "application/octet-stream" : kind);
            exchange.sendResponseHeaders(200, file.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(file);
            }
            return;
        }
        Endpoint endpoint = endpoints.get(path);
        int status = 200;
        String answer;
        try {
            if (endpoint == null) {
                status = 404;
                answer = result(404, "no such endpoint: " + path, null);
            } else {
                answer = endpoint.answer(request);
            }
        } catch (Exception e) {
            status = 500;
            answer = "{\"code\":500,\"msg\":\"" + e + "\"}";
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        // the web pages (WebPages) answer HTML, every other endpoint JSON
        exchange.getResponseHeaders().set("Content-Type", (answer.startsWith("<") ? "text/html" : "application/json") + "; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static String md5(String text) throws Exception {
        byte[] digest = java.security.MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        StringBuilder hex = new StringBuilder();
        for (byte b : digest) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    private static void parse(String encoded, Map<String, String> into) {
        if (encoded == null || encoded.isEmpty()) {
            return;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                into.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            } catch (Exception e) {
                into.put(key, value);
            }
        }
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
