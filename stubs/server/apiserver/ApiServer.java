/*
 * Stand-in for the app's REST backend (and the other outside addresses it names: the IP echo, the
 * error-report form). A small working replacement on loopback: ContentRoutes serves recipes,
 * categories, feeds, search, comments, likes and files from seed.json; AccountRoutes keeps accounts,
 * tokens, the forum, feedback and device registrations as they arrive.
 */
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
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ApiServer {

    public static final String API_PATH = "/api/V2/";
    public static final Gson GSON = new Gson();

    /** Answers one request: a Reply, or any other object, which is sent as JSON with status 200. */
    public interface Handler {
        Object handle(Request request) throws Exception;
    }

    public static class Reply {
        public final int status;
        public final String contentType;
        public final byte[] body;
        /** extra response headers, such as Location for a redirect */
        public final Map<String, String> headers = new HashMap<>();

        public Reply(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        public static Reply json(int status, Object body) {
            return new Reply(status, "application/json; charset=utf-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
        }
    }

    public static class Request {
        public String method;
        public String path;
        public String remoteAddress;
        public final Map<String, String> pathParams = new HashMap<>();
        public final Map<String, String> query = new HashMap<>();
        /** url-encoded or multipart text fields */
        public final Map<String, String> form = new HashMap<>();
        /** multipart file parts, by part name */
        public final Map<String, byte[]> files = new HashMap<>();
        public final Map<String, String> headers = new HashMap<>();
        public byte[] rawBody = new byte[0];
        /** the body when it is JSON, else an empty object */
        public JsonObject json = new JsonObject();

        public String header(String name) {
            return headers.get(name.toLowerCase());
        }

        /** a value from the path, the query, the form fields or the JSON body, in that order */
        public String param(String name) {
            if (pathParams.containsKey(name)) return pathParams.get(name);
            if (query.containsKey(name)) return query.get(name);
            if (form.containsKey(name)) return form.get(name);
            JsonElement e = json.get(name);
            return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
        }
    }

    private static class Route {
        final String method;
        final Pattern pattern;
        final List<String> names = new ArrayList<>();
        final Handler handler;

        Route(String method, String template, Handler handler) {
            this.method = method;
            this.handler = handler;
            Matcher m = Pattern.compile("\\{([a-z_]+)}").matcher(template);
            StringBuffer regex = new StringBuffer();
            while (m.find()) {
                names.add(m.group(1));
                m.appendReplacement(regex, "([^/]+)");
            }
            m.appendTail(regex);
            pattern = Pattern.compile(regex.toString());
        }
    }

    private final HttpServer http;
    private final List<Route> routes = new ArrayList<>();
    public final ContentRoutes content;
    public final AccountRoutes accounts;

    private ApiServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::serve);
        content = new ContentRoutes(this);
        accounts = new AccountRoutes(this);
        http.start();
    }

    /** Starts the replacement on loopback; port 0 takes a free one. */
    public static ApiServer start(int port) throws IOException {
        return new ApiServer(port);
    }

    public void stop() {
        http.stop(0);
    }

    /** http://127.0.0.1:PORT/ */
    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public String apiUrl() {
        return baseUrl() + API_PATH.substring(1);
    }

    /** The settings that point the app at this replacement instead of the addresses its code names. */
    public void pointAppHere() {
        System.setProperty("mcpk.api_url", apiUrl());
        System.setProperty("mcpk.get_ip", baseUrl() + "ip/");
        System.setProperty("mcpk.form_url", baseUrl() + "form/formResponse?");
        System.setProperty("mcpk.files_url", baseUrl() + "files/");
        System.setProperty("twitter4j.oauth.requestTokenURL", baseUrl() + "twitter/oauth/request_token");
        System.setProperty("twitter4j.oauth.authorizationURL", baseUrl() + "twitter/oauth/authorize");
        System.setProperty("twitter4j.oauth.authenticationURL", baseUrl() + "twitter/oauth/authenticate");
        System.setProperty("twitter4j.oauth.accessTokenURL", baseUrl() + "twitter/oauth/access_token");
        System.setProperty("twitter4j.restBaseURL", baseUrl() + "twitter/1.1/");
    }

    /** Registers a handler; the template is a full path such as API_PATH + "category/list/{language}". */
    public void route(String method, String template, Handler handler) {
        routes.add(new Route(method, template, handler));
    }

    private static final java.util.concurrent.atomic.AtomicInteger IN_FLIGHT = new java.util.concurrent.atomic.AtomicInteger();
    private static volatile long lastAnswered;

    /** True while a request is being answered, or was answered in the last 300 ms (its callback may still be on its way). */
    public static boolean active() {
        return IN_FLIGHT.get() > 0 || System.currentTimeMillis() - lastAnswered < 300;
    }

    private void serve(HttpExchange exchange) throws IOException {
        IN_FLIGHT.incrementAndGet();
        try {
            answer(exchange);
        } finally {
            lastAnswered = System.currentTimeMillis();
            IN_FLIGHT.decrementAndGet();
        }
    }

    private void answer(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            reply = dispatch(exchange);
        } catch (Exception e) {
            JsonObject error = new JsonObject();
            error.addProperty("status", 500);
            error.addProperty("message", String.valueOf(e));
            reply = Reply.json(500, error);
        }
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        reply.headers.forEach(exchange.getResponseHeaders()::set);
        exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.body);
        }
    }

    private Reply dispatch(HttpExchange exchange) throws Exception {
        String path = exchange.getRequestURI().getRawPath();
        for (Route route : routes) {
            Matcher m = route.pattern.matcher(path);
            if (!route.method.equals(exchange.getRequestMethod()) || !m.matches()) continue;
            Request request = read(exchange);
            for (int i = 0; i < route.names.size(); i++) {
                request.pathParams.put(route.names.get(i), decode(m.group(i + 1)));
            }
            Object result = route.handler.handle(request);
            return result instanceof Reply ? (Reply) result : Reply.json(200, result);
        }
        JsonObject error = new JsonObject();
        error.addProperty("status", 404);
        error.addProperty("message", "No route for " + exchange.getRequestMethod() + " " + path);
        return Reply.json(404, error);
    }

    private static Request read(HttpExchange exchange) throws IOException {
        Request request = new Request();
        request.method = exchange.getRequestMethod();
        request.path = exchange.getRequestURI().getRawPath();
        request.remoteAddress = exchange.getRemoteAddress().getAddress().getHostAddress();
        exchange.getRequestHeaders().forEach((k, v) -> request.headers.put(k.toLowerCase(), v.get(0)));
        parsePairs(exchange.getRequestURI().getRawQuery(), request.query);
        try (InputStream in = exchange.getRequestBody()) {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            in.transferTo(buffer);
            request.rawBody = buffer.toByteArray();
        }
        String type = request.header("content-type") == null ? "" : request.header("content-type");
        String text = new String(request.rawBody, StandardCharsets.UTF_8);
        if (type.startsWith("application/json") || text.trim().startsWith("{")) {
            JsonElement element = new JsonParser().parse(text);
            if (element.isJsonObject()) request.json = element.getAsJsonObject();
        } else if (type.startsWith("application/x-www-form-urlencoded")) {
            parsePairs(text, request.form);
        } else if (type.startsWith("multipart/form-data")) {
            parseMultipart(request, type.substring(type.indexOf("boundary=") + 9));
        }
        return request;
    }

    /** query strings and url-encoded forms: "+" stands for a space there (not in a path) */
    private static void parsePairs(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq < 0) into.put(URLDecoder.decode(pair, StandardCharsets.UTF_8), "");
            else into.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    private static void parseMultipart(Request request, String boundary) {
        // ISO-8859-1 keeps one char per byte, so file parts come back unchanged
        String body = new String(request.rawBody, StandardCharsets.ISO_8859_1);
        for (String part : body.split("--" + Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) continue;
            String head = part.substring(0, split);
            String value = part.substring(split + 4, Math.max(split + 4, part.length() - 2));
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(head);
            if (!name.find()) continue;
            if (head.contains("filename=")) {
                request.files.put(name.group(1), value.getBytes(StandardCharsets.ISO_8859_1));
            } else {
                request.form.put(name.group(1), new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }

    private static String decode(String s) {
        return URLDecoder.decode(s.replace("+", "%2B"), StandardCharsets.UTF_8);
    }
}
