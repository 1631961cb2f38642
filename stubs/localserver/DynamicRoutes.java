// Local replacement server (stands in for the backends): the dynamic views' card template server.
package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The card template server of the dynamic views (com.bk.dynamic): templates are published by name
 * (PUT, the template file as the body; each publish is a new version), listed, looked up by name
 * and downloaded.
 */
public final class DynamicRoutes {

    /** The latest version of each template by name. */
    private final Map<String, JsonObject> items = new LinkedHashMap<>();
    private final Map<String, byte[]> files = new LinkedHashMap<>();
    private int nextVersion = 1;

    private DynamicRoutes() {
    }

    static void register(LocalServer server) {
        DynamicRoutes state = server.area(DynamicRoutes.class, DynamicRoutes::new);
        server.route("PUT", "/dynamic/template/{name}", request -> {
            synchronized (state) {
                String name = request.pathParam("name");
                int version = state.nextVersion++;
                JsonObject item = new JsonObject();
                item.addProperty("id", name + "-" + version);
                item.addProperty("name", name);
                item.addProperty("version", version);
                String minSdk = request.query.get("minSdkVersion");
                if (minSdk != null) {
                    item.addProperty("minSdkVersion", minSdk);
                }
                item.addProperty("url", server.baseUrl() + "dynamic/template/file/" + name + "-" + version);
                state.items.put(name, item);
                state.files.put(name + "-" + version, request.body);
                return LocalServer.Response.json(answer(item));
            }
        });
        server.route("GET", "/dynamic/template/list", request -> {
            synchronized (state) {
                JsonArray list = new JsonArray();
                state.items.values().forEach(list::add);
                JsonObject data = new JsonObject();
                data.add("list", list);
                return LocalServer.Response.json(answer(data));
            }
        });
        server.route("GET", "/dynamic/template/get", request -> {
            synchronized (state) {
                JsonObject item = state.items.get(request.param("name"));
                if (item == null) {
                    JsonObject missing = answer(null);
                    missing.addProperty("errno", "404");
                    missing.addProperty("errmsg", "no template " + request.param("name"));
                    return LocalServer.Response.json(missing);
                }
                return LocalServer.Response.json(answer(item));
            }
        });
        server.route("GET", "/dynamic/template/file/{id}", request -> {
            synchronized (state) {
                byte[] file = state.files.get(request.pathParam("id"));
                return file == null ? LocalServer.Response.status(404, "{}")
                        : LocalServer.Response.bytes("application/octet-stream", file);
            }
        });
    }

    private static JsonObject answer(JsonObject data) {
        JsonObject answer = new JsonObject();
        answer.addProperty("errno", "0");
        answer.addProperty("errmsg", "");
        answer.addProperty("request_id", Long.toHexString(System.nanoTime()));
        if (data != null) {
            answer.add("data", data);
        }
        return answer;
    }
}
