// Local replacement server (stands in for the backends): the speech recognition (ASR) service.
package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the speech recognition (ASR) service, not rebuilt: POST /asr takes one packet of a
 * session (header Session-Id, body {speech base64, sequence_id, property, reference}); its
 * "sentence" is derived from what arrived: "[n:bytes]" for packet n, "[ref:reference]" for a
 * stored file. Each answer carries the duration of the session's 16-bit PCM so far, the last packet
 * (negative sequence_id) the session's audio_key; a property outside 8-48 kHz and 1-2 channels is
 * refused (error_code 40010). POST /asr/correction takes the user's edit of a session's text.
 */
public final class AsrRoutes {
    private final Map<String, Long> bytesBySession = new HashMap<>();

    private AsrRoutes() {
    }

    static void register(LocalServer server) {
        AsrRoutes state = server.area(AsrRoutes.class, AsrRoutes::new);
        server.route("POST", "/asr", state::recognize);
        server.route("POST", "/asr/correction", request -> request.param("session_id") == null
                ? LocalServer.Response.status(400, "{\"errno\":400,\"error\":\"no session_id\"}")
                : LocalServer.Response.json("{\"errno\":0}"));
    }

    private synchronized LocalServer.Response recognize(LocalServer.Request request) {
        String session = request.header("Session-Id");
        JsonObject body = request.json();
        if (session == null || !body.has("sequence_id")) {
            return LocalServer.Response.json(answer(session, 0, 40001, null));
        }
        int seq = body.get("sequence_id").getAsInt();
        String speech = body.has("speech") && !body.get("speech").isJsonNull() ? body.get("speech").getAsString() : "";
        String reference = body.has("reference") && !body.get("reference").isJsonNull() ? body.get("reference").getAsString() : null;
        JsonObject property = body.has("property") && body.get("property").isJsonObject() ? body.getAsJsonObject("property") : new JsonObject();
        int rate = property.has("rate") ? property.get("rate").getAsInt() : 0;
        int channels = property.has("channels") ? property.get("channels").getAsInt() : 0;
        if (rate < 8000 || rate > 48000 || channels < 1 || channels > 2) {
            return LocalServer.Response.json(answer(session, seq, 40010, null));
        }
        int bytes = Base64.getDecoder().decode(speech).length;
        long total = bytesBySession.merge(session, (long) bytes, Long::sum);

        JsonObject answer = answer(session, seq, 0, reference != null ? "[ref:" + reference + "]"
                : bytes > 0 ? "[" + Math.abs(seq) + ":" + bytes + "]" : null);
        JsonObject result = answer.getAsJsonObject("session");
        result.addProperty("audio_source", reference != null ? 1 : 0);
        boolean pcm = property.has("format") && "pcm".equals(property.get("format").getAsString());
        result.addProperty("processed_duration", pcm ? (int) (total * 1000 / (rate * channels * 2L)) : 0);
        if (seq < 0) {
            result.addProperty("audio_key", reference != null ? reference : "audio-" + session);
        }
        return LocalServer.Response.json(answer);
    }

    private static JsonObject answer(String session, int seq, int errorCode, String text) {
        JsonObject result = new JsonObject();
        result.addProperty("error_code", errorCode);
        result.addProperty("session_id", session);
        result.addProperty("sequence_id", seq);
        result.addProperty("wanted_sequence_id", seq < 0 ? -1 : seq + 1);
        result.addProperty("is_silence", text == null);
        JsonArray sentences = new JsonArray();
        if (text != null) {
            JsonObject sentence = new JsonObject();
            sentence.addProperty("sentence_id", Math.abs(seq));
            sentence.addProperty("text", text);
            sentences.add(sentence);
        }
        result.add("sentence", sentences);
        JsonObject answer = new JsonObject();
        answer.add("session", result);
        return answer;
    }
}
