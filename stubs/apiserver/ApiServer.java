// Stand-in for the app's API server (not served anywhere reachable): a small HTTP server on this
// machine that keeps accounts, works, comments, praises, collections, follows, blocks, reports and
// ratings, albums, topics, ideas, chat groups, cloud drafts, gifts, wallets and memberships (orders
// stay unpaid) and messages in memory, and
// answers in the JSON form the app's result models read ({"status":1,"msg":"",...}).
// Start: java -cp <classpath> apiserver.ApiServer [port]   (default port 8765, see ApiConfig).
package apiserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public class ApiServer {

    public static final int DEFAULT_PORT = 8765;

    /** One endpoint: takes the request, answers a JSON value (status 1 unless it says otherwise). */
    public interface Route {
        JsonElement handle(Request request) throws ApiError;
    }

    /** A request the server refuses: answered as {"status":status,"msg":msg}. */
    public static class ApiError extends Exception {
        final int status;

        public ApiError(int status, String msg) {
            super(msg);
            this.status = status;
        }
    }

    private final Map<String, Route> routes = new HashMap<>();
    private final ApiState state = new ApiState();
    private final PlatformRoutes platform = new PlatformRoutes();
    private HttpServer server;

    public ApiServer() {
        new AccountSettingsRoutes(state).register(this);
        platform.register(this);
        new AccountRoutes(state).register(this);
        new WorkRoutes(state).register(this);
        new SocialRoutes(state).register(this);
        new EvaluateRoutes(state).register(this);
        new WalletRoutes(state).register(this);
        new GroupRoutes(state).register(this);
        new AlbumRoutes(state).register(this);
        new TopicRoutes(state).register(this);
        new IdeaRoutes(state).register(this);
        new DraftRoutes(state).register(this);
        new LevelRoutes(state).register(this);
        route("api/test/testRequest", r -> ApiServer.ok());
    }

    public ApiState state() {
        return state;
    }

    /** The platform data a run can set: courses, rooms, the update config. */
    public PlatformRoutes platform() {
        return platform;
    }

    void route(String path, Route route) {
        routes.put(normalize(path), route);
    }

    public ApiServer start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::serve);
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.start();
        return this;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** Address the app's ApiConfig should point at. */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            ((java.util.concurrent.ExecutorService) server.getExecutor()).shutdownNow();
        }
    }

    private static String normalize(String path) {
        String p = path;
        while (p.startsWith("/")) {
            p = p.substring(1);
        }
        while (p.endsWith("/") || p.endsWith("?")) {
            p = p.substring(0, p.length() - 1);
        }
        return p;
    }

    private void serve(HttpExchange exchange) throws IOException {
        int code = 200;
        String body;
        try {
            Request request = Request.read(exchange);
            Route route = routes.get(normalize(exchange.getRequestURI().getPath()));
            if (route == null) {
                code = 404;
                body = answer(0, "no such endpoint: " + exchange.getRequestURI().getPath(), null).toString();
            } else {
                JsonElement result = route.handle(request);
                body = result.toString();
            }
        } catch (ApiError e) {
            body = answer(e.status, e.getMessage(), null).toString();
        } catch (RuntimeException e) {
            code = 500;
            body = answer(0, "server error: " + e, null).toString();
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** {"status":status,"msg":msg} plus "data" when data is not null. */
    static JsonObject answer(int status, String msg, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("msg", msg == null ? "" : msg);
        if (data != null) {
            o.add("data", data);
        }
        return o;
    }

    static JsonObject ok(JsonElement data) {
        return answer(1, "", data);
    }

    static JsonObject ok() {
        return answer(1, "", null);
    }

    /** The parameters of one request: query string and form body (repeated names keep every value), and a JSON body. */
    public static class Request {
        final String method;
        final Map<String, List<String>> params = new LinkedHashMap<>();
        JsonElement json;

        Request(String method) {
            this.method = method;
        }

        static Request read(HttpExchange exchange) throws IOException {
            Request r = new Request(exchange.getRequestMethod());
            r.parseForm(exchange.getRequestURI().getRawQuery());
            byte[] raw = readAll(exchange.getRequestBody());
            if (raw.length > 0) {
                String text = new String(raw, StandardCharsets.UTF_8).trim();
                if (text.startsWith("{") || text.startsWith("[")) {
                    r.json = JsonParser.parseString(text);
                } else {
                    r.parseForm(text);
                }
            }
            return r;
        }

        private static byte[] readAll(InputStream in) throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        }

        private void parseForm(String text) {
            if (text == null || text.isEmpty()) {
                return;
            }
            for (String pair : text.split("&")) {
                if (pair.isEmpty()) {
                    continue;
                }
                int eq = pair.indexOf('=');
                String name = decode(eq < 0 ? pair : pair.substring(0, eq));
                String value = eq < 0 ? "" : decode(pair.substring(eq + 1));
                if (name.endsWith("[]")) {
                    // kept under both names: "ids[]" and "ids"
                    params.computeIfAbsent(name, k -> new ArrayList<>()).add(value);
                    name = name.substring(0, name.length() - 2);
                }
                params.computeIfAbsent(name, k -> new ArrayList<>()).add(value);
            }
        }

        private static String decode(String s) {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        }

        public String str(String name) {
            List<String> values = params.get(name);
            return values == null || values.isEmpty() ? null : values.get(0);
        }

        public String str(String name, String fallback) {
            String v = str(name);
            return v == null ? fallback : v;
        }

        public int integer(String name, int fallback) {
            String v = str(name);
            if (v == null || v.isEmpty()) {
                return fallback;
            }
            try {
                return (int) Double.parseDouble(v);
            } catch (NumberFormatException e) {
                return fallback;
            }
        }

        /** A required whole number: refused with status 0 when absent or not a number. */
        public int require(String name) throws ApiError {
            String v = str(name);
            try {
                return Integer.parseInt(v);
            } catch (NumberFormatException | NullPointerException e) {
                throw new ApiError(0, "missing parameter " + name);
            }
        }

        public String requireText(String name) throws ApiError {
            String v = str(name);
            if (v == null || v.isEmpty()) {
                throw new ApiError(0, "missing parameter " + name);
            }
            return v;
        }

        public List<Integer> integers(String name) {
            List<Integer> out = new ArrayList<>();
            List<String> values = params.get(name);
            if (values != null) {
                for (String v : values) {
                    for (String part : v.split(",")) {
                        try {
                            out.add(Integer.parseInt(part.trim()));
                        } catch (NumberFormatException ignored) {
                            // not a number: skipped
                        }
                    }
                }
            }
            return out;
        }

        public JsonObject jsonObject() throws ApiError {
            if (json == null || !json.isJsonObject()) {
                throw new ApiError(0, "missing JSON body");
            }
            return json.getAsJsonObject();
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        ApiServer s = new ApiServer().start(port);
        System.out.println("API server stand-in listening on " + s.baseUrl());
    }

    static final Gson GSON = new Gson();
}
