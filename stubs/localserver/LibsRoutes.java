// Local replacement server (stands in for the backends): the small libraries' servers (cloud config, monitoring gateway).
package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * The small libraries' servers: the shadow server's cloud config, the monitoring gateway (log
 * salvage records, record ids, monitoring uploads; signed requests) and its object storage.
 */
public final class LibsRoutes {

    /** The gateway's access keys: id to secret. */
    private final Map<String, String> accessKeys = new HashMap<>();
    /** Cloud config features by key; each holds its "version". */
    private final Map<String, JsonObject> features = new LinkedHashMap<>();
    private int nextVersion = 1;
    /** Salvage records by id. */
    private final Map<String, JsonObject> records = new LinkedHashMap<>();
    private final Map<String, List<JsonElement>> uploads = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();

    private LibsRoutes() {
        accessKeys.put("YOUR_GATEWAY_ACCESS_KEY_ID", "YOUR_GATEWAY_ACCESS_KEY_SECRET");
    }

    public static LibsRoutes of(LocalServer server) {
        return server.area(LibsRoutes.class, LibsRoutes::new);
    }

    static void register(LocalServer server) {
        LibsRoutes state = of(server);
        server.route("POST", "/config/control/getConfig", state::getConfig);
        server.route("PUT", "/config/control/feature/{key}", request -> {
            synchronized (state) {
                JsonObject feature = request.json();
                feature.addProperty("version", state.nextVersion++);
                state.features.put(request.pathParam("key"), feature);
            }
            return LocalServer.Response.json("{\"error_code\":200}");
        });
        server.route("DELETE", "/config/control/feature/{key}", request -> {
            synchronized (state) {
                state.features.remove(request.pathParam("key"));
            }
            return LocalServer.Response.json("{\"error_code\":200}");
        });
        server.route("GET", "/netstat/neteye/salvage/getRecord", request -> state.signed(request, () -> {
            JsonArray pending = new JsonArray();
            synchronized (state) {
                for (JsonObject record : state.records.values()) {
                    if (!record.has("state") && record.get("udid").getAsString().equals(request.header("udid"))) {
                        pending.add(record);
                    }
                }
            }
            return gatewayAnswer(pending);
        }));
        server.route("POST", "/netstat/neteye/salvage/getRecordId", request -> state.signed(request, () -> {
            JsonObject asked = request.json();
            asked.addProperty("infoType", 1);
            return gatewayAnswer(state.addRecord(asked));
        }));
        // What the admin console does: asks a device for the logs of a time window.
        server.route("POST", "/netstat/neteye/salvage/record", request -> LocalServer.Response.json(state.addRecord(request.json())));
        server.route("POST", "/netstat/neteye/salvage/getFinished", request -> state.signed(request, () -> {
            JsonObject report = request.json();
            synchronized (state) {
                JsonObject record = state.records.get(report.get("recordId").getAsString());
                if (record == null) {
                    return LocalServer.Response.status(404, "{\"code\":404,\"msg\":\"no such record\"}");
                }
                record.add("state", report.get("state"));
                record.add("msg", report.get("msg"));
                record.add("logs", report.get("logs"));
            }
            return gatewayAnswer(null);
        }));
        server.route("GET", "/netstat/neteye/salvage/record/{id}", request -> {
            synchronized (state) {
                JsonObject record = state.records.get(request.pathParam("id"));
                return record == null ? LocalServer.Response.status(404, "{}") : LocalServer.Response.json(record);
            }
        });
        server.route("POST", "/netstat/neteye/upload/{type}", request -> {
            JsonElement body = JsonParser.parseString(request.text());
            synchronized (state) {
                state.uploads.computeIfAbsent(request.pathParam("type"), k -> new ArrayList<>()).add(body);
            }
            return gatewayAnswer(null);
        });
        server.route("GET", "/netstat/neteye/upload/{type}", request -> LocalServer.Response.json(state.uploads(request.pathParam("type"))));
        server.route("PUT", "/s3/{bucket}/{name}", request -> {
            String key = request.pathParam("bucket") + "/" + request.pathParam("name");
            synchronized (state) {
                state.files.put(key, request.body);
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("url", server.baseUrl() + "s3/" + key);
            return LocalServer.Response.json(answer);
        });
        server.route("GET", "/s3/{bucket}/{name}", request -> {
            byte[] file;
            synchronized (state) {
                file = state.files.get(request.pathParam("bucket") + "/" + request.pathParam("name"));
            }
            return file == null ? LocalServer.Response.status(404, "{}") : LocalServer.Response.bytes("application/octet-stream", file);
        });
    }

    /** The uploads of a type so far, oldest first: each {udid, sid, app_identifier, list}. */
    public synchronized List<JsonElement> uploads(String type) {
        List<JsonElement> list = uploads.get(type);
        return list == null ? new ArrayList<>() : new ArrayList<>(list);
    }

    private synchronized JsonObject addRecord(JsonObject asked) {
        JsonObject record = new JsonObject();
        String id = "record-" + (records.size() + 1);
        record.addProperty("recordId", id);
        for (String field : new String[]{"udid", "infoType", "startTime", "endTime", "expireTime"}) {
            if (asked.has(field)) {
                record.add(field, asked.get(field));
            }
        }
        records.put(id, record);
        return record.deepCopy();
    }

    /**
     * Answers what the app holds an older version of (or no longer exists: status -1), and every
     * version under "featureVersion".
     */
    private LocalServer.Response getConfig(LocalServer.Request request) {
        JsonObject formData = request.json().has("formData") ? request.json().getAsJsonObject("formData") : null;
        if (formData == null) {
            return LocalServer.Response.json("{\"error_code\":400,\"error_msg\":\"no formData\"}");
        }
        JsonObject held = formData.has("featureVersion") ? formData.getAsJsonObject("featureVersion") : new JsonObject();
        JsonObject data = new JsonObject();
        JsonObject versions = new JsonObject();
        synchronized (this) {
            for (Map.Entry<String, JsonObject> feature : features.entrySet()) {
                int version = feature.getValue().get("version").getAsInt();
                versions.addProperty(feature.getKey(), version);
                if (!held.has(feature.getKey()) || held.get(feature.getKey()).getAsInt() != version) {
                    data.add(feature.getKey(), feature.getValue());
                }
            }
            for (String key : held.keySet()) {
                if (!features.containsKey(key)) {
                    JsonObject gone = new JsonObject();
                    gone.addProperty("status", -1);
                    data.add(key, gone);
                }
            }
        }
        data.add("featureVersion", versions);
        JsonObject answer = new JsonObject();
        answer.addProperty("error_code", 200);
        answer.add("data", data);
        return LocalServer.Response.json(answer);
    }

    private static LocalServer.Response gatewayAnswer(JsonElement data) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", 0);
        answer.addProperty("msg", "ok");
        if (data != null) {
            answer.add("data", data);
        }
        return LocalServer.Response.json(answer);
    }

    /**
     * Serves a gateway request whose Authorization ("LJ-HMAC-SHA256 Credential=, SignedHeaders=,
     * Signature=") is an HMAC-SHA256, with a known key's secret, of method, path, host and the
     * signed headers; 401 otherwise.
     */
    private LocalServer.Response signed(LocalServer.Request request, java.util.concurrent.Callable<LocalServer.Response> serve)
            throws Exception {
        String auth = request.header("authorization");
        Map<String, String> parts = new HashMap<>();
        if (auth != null && auth.startsWith("LJ-HMAC-SHA256 ")) {
            for (String part : auth.substring(15).split(",\\s*")) {
                int eq = part.indexOf('=');
                if (eq > 0) {
                    parts.put(part.substring(0, eq), part.substring(eq + 1));
                }
            }
        }
        String secret = accessKeys.get(parts.get("Credential"));
        if (secret == null || parts.get("Signature") == null) {
            return LocalServer.Response.status(401, "{\"code\":401,\"msg\":\"unsigned\"}");
        }
        Map<String, String> headers = new TreeMap<>();
        String signedHeaders = parts.getOrDefault("SignedHeaders", "");
        for (String name : signedHeaders.isEmpty() ? new String[0] : signedHeaders.split(";")) {
            headers.put(name, request.header(name));
        }
        StringBuilder toSign = new StringBuilder(request.method).append('\n').append(request.path.substring(1))
                .append('\n').append(request.header("host"));
        for (Map.Entry<String, String> header : headers.entrySet()) {
            toSign.append('\n').append(header.getKey()).append(':').append(header.getValue());
        }
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        StringBuilder hex = new StringBuilder();
        for (byte b : mac.doFinal(toSign.toString().getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        if (!hex.toString().equals(parts.get("Signature"))) {
            return LocalServer.Response.status(401, "{\"code\":401,\"msg\":\"bad signature\"}");
        }
        return serve.call();
    }
}
