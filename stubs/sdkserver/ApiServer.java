/*
 * Stand-in for the SDK's API server (the game's account/pay server): a small JDK HTTP server on
 * 127.0.0.1:${sdkserver.port:-80}. Every SDK POST body is {"v": Base64(JSON)}; the core decodes
 * it, checks "sign" with the key of the "appId" header (apps.properties) -> 70001, checks
 * "access_token" on every path but sdk/init -> 70002, then calls the endpoint registered for the
 * path. Core endpoints: sdk/init, /log/up (error-log uploads), GET /img/<name>.png (a generated
 * PNG). AccountApi, PayApi and ActivityApi register the others. State is kept in memory.
 */
package sdkserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.zaldenia.sdk.common.util.MD5Tool;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Random;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

public class ApiServer {
    private static ApiServer instance;

    public interface Endpoint {
        Reply handle(Req req) throws Exception;
    }

    public static final class Req {
        public final JsonObject params;
        private final ApiServer server;

        Req(ApiServer server, JsonObject params) {
            this.server = server;
            this.params = params;
        }

        /** the uid of the "login_token", or null */
        public String uid() {
            return params.has("login_token") ? server.loginTokens.get(params.get("login_token").getAsString()) : null;
        }

        /** the parameter as text, "" when absent */
        public String str(String key) {
            return params.has(key) && !params.get(key).isJsonNull() ? params.get(key).getAsString() : "";
        }

        /** the logged-in player's record, or null */
        public JsonObject user() {
            return uid() == null ? null : server.users.get(uid());
        }
    }

    /** an HTTP answer; ok/fail make the JSON ones, the constructor any other (a page, an image) */
    public static final class Reply {
        public final int status;
        public final String type;
        public final byte[] body;

        public Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    public final Map<String, JsonObject> users = new ConcurrentHashMap<>();   // uid -> user record
    public final Map<String, String> loginTokens = new ConcurrentHashMap<>(); // login token -> uid
    public final Set<String> accessTokens = ConcurrentHashMap.newKeySet();    // given by sdk/init
    public final Map<String, String> deviceUids = new ConcurrentHashMap<>();  // device uuid -> uid
    public final List<String> logs = new CopyOnWriteArrayList<>();            // bodies posted to /log/up
    public final Properties apps = new Properties();                          // app id -> app key
    public final JsonObject initData = new JsonObject();                      // sdk/init answer template
    public volatile int initFailures;                                         // next sdk/init answers: HTTP 500
    private final Map<String, Endpoint> endpoints = new ConcurrentHashMap<>();
    private Thread keeper;

    /**
     * Makes this class loader's instance (one per Robolectric sandbox) the one serving the port:
     * the server of another sandbox in this JVM (found by its "sdkserver" thread) is stopped
     * first, so tests always talk to the state they can see. If another process holds the port,
     * the instance is returned without serving (a line is logged).
     */
    public static synchronized ApiServer start() {
        if (instance == null) {
            instance = new ApiServer();
            AccountApi.register(instance);
            PayApi.register(instance);
            ActivityApi.register(instance);
        }
        if (instance.keeper != null && instance.keeper.isAlive()) return instance;
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getName().equals("sdkserver")) {
                t.interrupt();
                try {
                    t.join();
                } catch (InterruptedException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        int port = Integer.getInteger("sdkserver.port", 80);
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            http.createContext("/", instance::serve);
            http.start();
            // holds the server until another sandbox's start() interrupts it
            instance.keeper = new Thread(() -> {
                try {
                    Thread.sleep(Long.MAX_VALUE);
                } catch (InterruptedException e) {
                    http.stop(0);
                }
            }, "sdkserver");
            instance.keeper.setDaemon(true);
            instance.keeper.start();
        } catch (IOException e) {
            System.out.println("ApiServer: 127.0.0.1:" + port + " not bound here (" + e + "), another process serves it");
        }
        return instance;
    }

    public static ApiServer get() {
        return instance;
    }

    private ApiServer() {
        InputStream resource = ApiServer.class.getResourceAsStream("apps.properties");
        try (InputStream in = resource != null ? resource : new FileInputStream("stubs/sdkserver/apps.properties")) {
            apps.load(in);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        initData.addProperty("event_status", 1);
        initData.addProperty("user_level_status", 0);
        initData.addProperty("log_on", "1");
        initData.addProperty("three_level_status", 1);
        initData.addProperty("defray_key", "1");
        initData.addProperty("share_url", "http://sdk-api.example/share");
        initData.addProperty("notice_status", 0);
        initData.addProperty("notice_url", "");
    }

    public void on(String path, Endpoint e) {
        endpoints.put(path, e);
    }

    public static Reply ok(JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", 200);
        o.addProperty("msg", "ok");
        if (data != null) o.add("data", data);
        return new Reply(200, "application/json", o.toString().getBytes(StandardCharsets.UTF_8));
    }

    public static Reply fail(int code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        return new Reply(200, "application/json", o.toString().getBytes(StandardCharsets.UTF_8));
    }

    public String newToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /** the uid kept for a device, made on its first sdk/init */
    public String deviceUid(String device) {
        return deviceUids.computeIfAbsent(device, d -> String.valueOf(100001 + deviceUids.size()));
    }

    private void serve(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            reply = answer(ex);
        } catch (Exception e) {
            e.printStackTrace();
            reply = new Reply(500, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
        }
        System.out.println("ApiServer: " + ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + reply.status
                + (reply.type.equals("application/json") ? " " + new String(reply.body, StandardCharsets.UTF_8) : ""));
        ex.getResponseHeaders().set("Content-Type", reply.type);
        ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        ex.getResponseBody().write(reply.body);
        ex.close();
    }

    private Reply answer(HttpExchange ex) throws Exception {
        String path = ex.getRequestURI().getPath().substring(1);
        byte[] body = ex.getRequestBody().readAllBytes();
        if (path.equals("log/up")) {
            logs.add(new String(body, StandardCharsets.UTF_8));
            return ok(null);
        }
        if (path.startsWith("img/")) return new Reply(200, "image/png", png(path));
        Endpoint endpoint = endpoints.get(path);
        if (ex.getRequestMethod().equals("GET")) {
            return endpoint == null ? notFound() : endpoint.handle(new Req(this, query(ex.getRequestURI().getRawQuery())));
        }
        if (path.equals("sdk/init") && initFailures > 0) {
            initFailures--;
            return new Reply(500, "text/plain", "init failure".getBytes(StandardCharsets.UTF_8));
        }
        String v = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject().get("v").getAsString();
        JsonObject params = JsonParser.parseString(new String(Base64.getDecoder().decode(v), StandardCharsets.UTF_8)).getAsJsonObject();
        String key = apps.getProperty(String.valueOf(ex.getRequestHeaders().getFirst("appId")));
        if (key == null || !params.has("sign") || !sign(params, key).equals(params.get("sign").getAsString())) {
            return fail(70001, "bad sign");
        }
        if (path.equals("sdk/init")) {
            JsonObject extra = JsonParser.parseString(params.get("extra_params").getAsString()).getAsJsonObject();
            JsonObject data = initData.deepCopy();
            String accessToken = newToken();
            accessTokens.add(accessToken);
            data.addProperty("access_token", accessToken);
            data.addProperty("uid", deviceUid(extra.get("uuidFactory").getAsString()));
            return ok(data);
        }
        if (!params.has("access_token") || !accessTokens.contains(params.get("access_token").getAsString())) {
            return fail(70002, "bad access_token");
        }
        return endpoint == null ? notFound() : endpoint.handle(new Req(this, params));
    }

    /** the SDK's sign: "k=v&" for every key but sign in key order, then the app key, MD5 hex */
    static String sign(JsonObject params, String key) {
        StringBuilder sb = new StringBuilder();
        for (String k : new TreeSet<>(params.keySet())) {
            if (k.equals("sign")) continue;
            JsonElement v = params.get(k);
            sb.append(k).append('=').append(v.isJsonPrimitive() ? v.getAsString() : v.toString()).append('&');
        }
        return MD5Tool.getMD5Str(sb.append(key).toString());
    }

    private static JsonObject query(String raw) {
        JsonObject o = new JsonObject();
        if (raw == null) return o;
        for (String pair : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            o.addProperty(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return o;
    }

    private static Reply notFound() {
        return new Reply(404, "text/plain", "no such endpoint".getBytes(StandardCharsets.UTF_8));
    }

    /** a 128x128 PNG of a colour (from the name) with noise, so it is ~45 KB (downloads show progress) */
    private static byte[] png(String name) throws IOException {
        Random random = new Random(name.hashCode());
        int colour = random.nextInt(0xFFFFFF);
        BufferedImage img = new BufferedImage(128, 128, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 128; y++) {
            for (int x = 0; x < 128; x++) img.setRGB(x, y, colour ^ random.nextInt(0x101010));
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
