// Local replacement server (stands in for the backends): the analytics and reporting endpoints.
package localserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The analytics and reporting endpoints (stubs' dig client, slowway, non-fatal error, custom
 * event, Flutter error, traffic stats): POST /report/{kind} stores the JSON body under its kind and
 * answers {errno:0, key}; GET /report/{kind} lists what arrived.
 */
public final class ReportRoutes {
    private final Map<String, List<JsonElement>> received = new HashMap<>();

    private ReportRoutes() {
    }

    static void register(LocalServer server) {
        ReportRoutes state = server.area(ReportRoutes.class, ReportRoutes::new);
        server.route("POST", "/report/{kind}", request -> {
            JsonElement body;
            try {
                body = JsonParser.parseString(request.text());
            } catch (RuntimeException e) {
                return LocalServer.Response.status(400, "{\"errno\":400,\"error\":\"body is not JSON\"}");
            }
            String kind = request.pathParam("kind");
            int index;
            synchronized (state) {
                List<JsonElement> list = state.received.computeIfAbsent(kind, k -> new ArrayList<>());
                list.add(body);
                index = list.size();
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("errno", 0);
            answer.addProperty("key", kind + "/" + index);
            return LocalServer.Response.json(answer);
        });
        server.route("GET", "/report/{kind}", request -> LocalServer.Response.json(state.received(request.pathParam("kind"))));
    }

    /** What arrived under a kind so far, oldest first. */
    public synchronized List<JsonElement> received(String kind) {
        List<JsonElement> list = received.get(kind);
        return list == null ? new ArrayList<>() : new ArrayList<>(list);
    }

    /** The state of a running server. */
    public static ReportRoutes of(LocalServer server) {
        return server.area(ReportRoutes.class, ReportRoutes::new);
    }
}
