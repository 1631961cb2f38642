// Local replacement server: stands in for the backends that can't be had here, on a loopback port.
package localserver;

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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Local replacement for the backends that can't be had here (app API, IM API, sign-in, upload,
 * speech, cloud config, analytics, crash and log upload, card templates, captcha page): one process
 * on a loopback port, with in-memory state. Each area registers its paths in its own routes class;
 * the answers are built from the request and that state.
 *
 * <p>Start: {@code LocalServer.start(0)} (a free port) in tests and the launcher, or its
 * {@code main} with a port.
 *
 * <p>Setting: the code reaches this server through its own environment switch, whose "this machine"
 * case reads the system property {@code lj.server} ({@code http://127.0.0.1:PORT/}; {@link #start}
 * sets it), e.g. {@code IMUri.SERVER_ENV_LOCAL}; no run or test calls a host the code names.
 * The long link ({@link LongLinkServer}: IM long link and push) listens on PORT + 1.
 */
public final class LocalServer {

    /** A registered path's answer. */
    public interface Handler {
        Response handle(Request request) throws Exception;
    }

    private static final Gson GSON = new Gson();
    private static LocalServer sRunning;

    private final HttpServer httpServer;
    private final LongLinkServer longLink;
    private final List<Route> routes = new ArrayList<>();
    private final Map<Class<?>, Object> areas = new HashMap<>();
    private final Map<String, byte[]> files = new java.util.concurrent.ConcurrentHashMap<>();
    private final java.util.concurrent.atomic.AtomicInteger fileIds = new java.util.concurrent.atomic.AtomicInteger();

    private LocalServer(HttpServer httpServer, LongLinkServer longLink) {
        this.httpServer = httpServer;
        this.longLink = longLink;
    }

    /**
     * Starts the server on 127.0.0.1 (port 0: a free one, with the next one free for the long link)
     * with every area's routes, and sets {@code lj.server} to it.
     */
    public static synchronized LocalServer start(int port) throws IOException {
        HttpServer http = null;
        LongLinkServer longLink = null;
        for (int attempt = 0; longLink == null; attempt++) {
            http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            try {
                longLink = new LongLinkServer(http.getAddress().getPort() + 1);
            } catch (IOException e) {
                http.stop(0);
                if (port != 0 || attempt > 20) {
                    throw e;
                }
            }
        }
        LocalServer server = new LocalServer(http, longLink);
        http.createContext("/", server::dispatch);
        server.route("GET", "/files/{id}", request -> {
            byte[] file = server.files.get(request.pathParam("id"));
            return file == null ? Response.status(404, "{\"errno\":404,\"error\":\"no file\"}")
                    : Response.bytes(java.util.Objects.requireNonNullElse(java.net.URLConnection
                    .guessContentTypeFromName(request.pathParam("id")), "application/octet-stream"), file);
        });
        Routes.registerAll(server);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
        longLink.start();
        sRunning = server;
        System.setProperty("lj.server", server.baseUrl());
        return server;
    }

    /** The server started last in this process, or null. */
    public static synchronized LocalServer running() {
        return sRunning;
    }

    public int port() {
        return httpServer.getAddress().getPort();
    }

    /** "http://127.0.0.1:port/" */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    /** The long link (IM long link and push) on port() + 1. */
    public LongLinkServer longLink() {
        return longLink;
    }

    public void stop() {
        httpServer.stop(0);
        longLink.stop();
        synchronized (LocalServer.class) {
            if (sRunning == this) {
                sRunning = null;
            }
        }
    }

    /**
     * Registers a path. {@code method} is "GET", "POST", ... or "*" for any; {@code path} may hold
     * {name} segments, read back with {@link Request#pathParam}; it may end in "/**" to match a
     * subtree.
     */
    public LocalServer route(String method, String path, Handler handler) {
        routes.add(new Route(method, path, handler));
        return this;
    }

    /** Keeps an uploaded file (name: its file name) and answers the URL it is served at. */
    public String putFile(String name, byte[] bytes) {
        String id = fileIds.incrementAndGet() + "-" + (name == null ? "file" : name.replaceAll("[^A-Za-z0-9._-]", "_"));
        files.put(id, bytes);
        return baseUrl() + "files/" + id;
    }

    /** One state object per area class, shared by the routes of that area. */
    @SuppressWarnings("unchecked")
    public synchronized <T> T area(Class<T> type, java.util.function.Supplier<T> create) {
        return (T) areas.computeIfAbsent(type, k -> create.get());
    }

    private void dispatch(HttpExchange exchange) throws IOException {
        Response response;
        try {
            Request request = Request.read(exchange);
            response = null;
            for (Route route : routes) {
                Map<String, String> pathParams = route.match(request.method, request.path);
                if (pathParams != null) {
                    request.pathParams.putAll(pathParams);
                    response = route.handler.handle(request);
                    break;
                }
            }
            if (response == null) {
                System.err.println("[LocalServer] no route for " + request.method + " " + request.path);
                response = Response.status(404, "{\"errno\":404,\"error\":\"no route\"}");
            }
        } catch (Exception e) {
            e.printStackTrace();
            response = Response.status(500, "{\"errno\":500,\"error\":" + GSON.toJson(String.valueOf(e)) + "}");
        }
        exchange.getResponseHeaders().set("Content-Type", response.contentType);
        for (Map.Entry<String, String> h : response.headers.entrySet()) {
            exchange.getResponseHeaders().set(h.getKey(), h.getValue());
        }
        exchange.sendResponseHeaders(response.status, response.body.length == 0 ? -1 : response.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(response.body);
        }
    }

    public static void main(String[] args) throws IOException {
        LocalServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Local server at " + server.baseUrl());
    }

    private static final class Route {
        final String method;
        final Pattern pattern;
        final List<String> names = new ArrayList<>();
        final Handler handler;

        Route(String method, String path, Handler handler) {
            this.method = method;
            this.handler = handler;
            String p = path.startsWith("/") ? path : "/" + path;
            StringBuilder regex = new StringBuilder();
            Matcher m = Pattern.compile("\\{(\\w+)\\}|/\\*\\*$").matcher(p);
            int last = 0;
            while (m.find()) {
                regex.append(Pattern.quote(p.substring(last, m.start())));
                if (m.group(1) != null) {
                    names.add(m.group(1));
                    regex.append("([^/]+)");
                } else {
                    regex.append("(?:/.*)?");
                }
                last = m.end();
            }
            regex.append(Pattern.quote(p.substring(last)));
            this.pattern = Pattern.compile(regex.toString());
        }

        Map<String, String> match(String requestMethod, String path) {
            if (!"*".equals(method) && !method.equalsIgnoreCase(requestMethod)) {
                return null;
            }
            Matcher m = pattern.matcher(path);
            if (!m.matches()) {
                return null;
            }
            Map<String, String> params = new HashMap<>();
            for (int i = 0; i < names.size(); i++) {
                params.put(names.get(i), m.group(i + 1));
            }
            return params;
        }
    }

    /** A request as the handlers read it. */
    public static final class Request {
        public final String method;
        public final String path;
        public final Map<String, String> query;
        public final Map<String, String> headers = new HashMap<>();
        public final Map<String, String> pathParams = new HashMap<>();
        public final byte[] body;
        private Map<String, String> form;
        private JsonObject json;

        private Request(String method, String path, Map<String, String> query, byte[] body) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.body = body;
        }

        static Request read(HttpExchange exchange) throws IOException {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                byte[] chunk = new byte[8192];
                int n;
                while ((n = in.read(chunk)) > 0) {
                    buffer.write(chunk, 0, n);
                }
            }
            Request request = new Request(exchange.getRequestMethod(), exchange.getRequestURI().getPath(),
                    parseUrlEncoded(exchange.getRequestURI().getRawQuery()), buffer.toByteArray());
            for (Map.Entry<String, List<String>> h : exchange.getRequestHeaders().entrySet()) {
                if (!h.getValue().isEmpty()) {
                    request.headers.put(h.getKey().toLowerCase(), h.getValue().get(0));
                }
            }
            return request;
        }

        public String header(String name) {
            return headers.get(name.toLowerCase());
        }

        public String pathParam(String name) {
            return pathParams.get(name);
        }

        public String text() {
            return new String(body, StandardCharsets.UTF_8);
        }

        /** The url-encoded form fields of the body (empty when the body is not a form). */
        public Map<String, String> form() {
            if (form == null) {
                String type = header("content-type");
                form = type != null && type.contains("application/x-www-form-urlencoded")
                        ? parseUrlEncoded(text()) : new HashMap<>();
            }
            return form;
        }

        /** The body as a JSON object (empty when it is not one). */
        public JsonObject json() {
            if (json == null) {
                try {
                    JsonElement element = JsonParser.parseString(text());
                    json = element.isJsonObject() ? element.getAsJsonObject() : new JsonObject();
                } catch (RuntimeException e) {
                    json = new JsonObject();
                }
            }
            return json;
        }

        /** The multipart part of that name as {file name (or null), content}, or null. */
        public Part part(String name) {
            String type = header("content-type");
            if (type == null || !type.contains("boundary=")) {
                return null;
            }
            String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
            String text = new String(body, StandardCharsets.ISO_8859_1);
            for (String part : text.split(Pattern.quote(boundary))) {
                int headerEnd = part.indexOf("\r\n\r\n");
                if (headerEnd < 0 || !part.substring(0, headerEnd).contains("name=\"" + name + "\"")) {
                    continue;
                }
                String headers = part.substring(0, headerEnd);
                int fileAt = headers.indexOf("filename=\"");
                String content = part.substring(headerEnd + 4);
                if (content.endsWith("\r\n")) {
                    content = content.substring(0, content.length() - 2);
                }
                return new Part(fileAt < 0 ? null : headers.substring(fileAt + 10, headers.indexOf('"', fileAt + 10)),
                        content.getBytes(StandardCharsets.ISO_8859_1));
            }
            return null;
        }

        /** A parameter from the query, else the form, else the top level of a JSON body; null if absent. */
        public String param(String name) {
            if (query.containsKey(name)) {
                return query.get(name);
            }
            if (form().containsKey(name)) {
                return form().get(name);
            }
            JsonElement value = json().get(name);
            if (value == null || value.isJsonNull()) {
                return null;
            }
            return value.isJsonPrimitive() ? value.getAsString() : value.toString();
        }

        private static Map<String, String> parseUrlEncoded(String raw) {
            Map<String, String> out = new LinkedHashMap<>();
            if (raw == null || raw.isEmpty()) {
                return out;
            }
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                out.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
            return out;
        }
    }

    /** One part of a multipart body. */
    public static final class Part {
        public final String fileName;
        public final byte[] content;

        Part(String fileName, byte[] content) {
            this.fileName = fileName;
            this.content = content;
        }

        public String text() {
            return new String(content, StandardCharsets.UTF_8);
        }
    }

    /** An answer: status, content type and body. */
    public static final class Response {
        public final int status;
        public final String contentType;
        public final byte[] body;
        public final Map<String, String> headers = new HashMap<>();

        private Response(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        /** 200 with the object as JSON (a String is sent as it is). */
        public static Response json(Object body) {
            String text = body instanceof String ? (String) body : GSON.toJson(body);
            return new Response(200, "application/json; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
        }

        public static Response status(int status, String jsonBody) {
            return new Response(status, "application/json; charset=utf-8", jsonBody.getBytes(StandardCharsets.UTF_8));
        }

        public static Response bytes(String contentType, byte[] body) {
            return new Response(200, contentType, body);
        }

        public Response header(String name, String value) {
            headers.put(name, value);
            return this;
        }
    }
}
