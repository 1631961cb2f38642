// Local replacement server (stands in for the backends): the chat UI's message option paths.
package localserver;

import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The chat UI's message option paths (MsgOptionAPI), relative to the IM base URL: each signed-in
 * user's auto reply, robot reply, official-account reminder, text-to-speech and third-party
 * messenger settings, the network check thresholds, and the message delivery test (its hints as
 * set, see {@link #setDiagnoseText}), whose mock message goes to the user's push subscriptions.
 * Answers are {errno, error, data}.
 */
public final class OptionRoutes {
    private final ImState im;
    private final LongLinkServer link;
    private final Map<String, JsonObject> settings = new HashMap<>();
    private JsonObject diagnoseText;

    private OptionRoutes(LocalServer server) {
        im = ImState.of(server);
        link = server.longLink();
    }

    static void register(LocalServer server) {
        OptionRoutes r = server.area(OptionRoutes.class, () -> new OptionRoutes(server));
        r.on(server, "GET", "option/autoreply/receive", (s, q) -> pick(s, "", "receive_peer_message"));
        r.on(server, "POST", "option/autoreply/receive/set", (s, q) -> set(s, q, "", "receive_peer_message"));
        r.on(server, "GET", "option/autoreply", (s, q) -> pick(s, "auto_", "enable", "wait", "wait_sec", "content"));
        r.on(server, "POST", "option/autoreply/set", (s, q) -> {
            String content = q.param("content");
            if (content == null || content.length() > 70) {
                throw new IllegalArgumentException("content must be 1 to 70 characters");
            }
            return set(s, q, "auto_", "enable", "wait", "wait_sec", "content");
        });
        r.on(server, "GET", "option/aireply", (s, q) -> pick(s, "ai_", "show", "enable", "daytime_enable", "begin_time", "end_time",
                "config_page_url", "info_url", "func_tip_when_open", "func_tip_when_close", "conflict_tip"));
        r.on(server, "POST", "option/aireply/set", (s, q) -> set(s, q, "ai_", "enable", "daytime_enable"));
        r.on(server, "GET", "option/oaremind", (s, q) -> pick(s, "oa_", "date", "start", "end"));
        r.on(server, "GET", "option/tts", (s, q) -> pick(s, "tts_", "switch_status", "begin_time", "end_time"));
        r.on(server, "POST", "option/tts/set", (s, q) -> {
            set(s, q, "tts_", "switch_status", "begin_time", "end_time");
            return pick(s, "tts_", "switch_status", "begin_time", "end_time");
        });
        r.on(server, "GET", "option/ping/config", (s, q) -> pick(s, "", "ping_value_min", "ping_value_max"));
        r.on(server, "GET", "option/wechat/settings", (s, q) -> {
            if (!s.get("ucid").getAsString().equals(q.param("ucid"))) {
                throw new IllegalArgumentException("ucid is not the user's");
            }
            return pick(s, "wechat_", "enable", "notify_strategy", "start_time", "end_time");
        });
        r.on(server, "GET", "option/diagnose/text", (s, q) -> r.diagnoseText);
        r.on(server, "POST", "option/diagnose/mock", (s, q) -> {
            JsonObject push = new JsonObject();
            push.addProperty("title", "消息提醒测试");
            push.addProperty("desc", "测试消息（" + q.param("send_time") + "）");
            push.addProperty("actionUrl", "lianjiaim://im/mock?app_status=" + q.param("app_status"));
            push.addProperty("statisKey", "im");
            r.link.notify(s.get("ucid").getAsString(), push.toString());
            s.addProperty("mock_count", s.get("mock_count").getAsInt() + 1);
            return null;
        });
    }

    private interface Call {
        Object answer(JsonObject settings, LocalServer.Request request) throws Exception;
    }

    private void on(LocalServer server, String method, String path, Call call) {
        server.route(method, "/" + path, request -> {
            String ucid = im.ucidOf(request.header("Cydetec-Access-Token"));
            if (ucid == null) {
                return ImRoutes.answer(41201, "登录已失效", null);
            }
            try {
                synchronized (this) {
                    return ImRoutes.answer(0, "", call.answer(settingsOf(ucid), request));
                }
            } catch (IllegalArgumentException e) {
                return ImRoutes.answer(40001, e.getMessage(), null);
            }
        });
    }

    /** A user's settings, made with the defaults on first use. */
    private JsonObject settingsOf(String ucid) {
        return settings.computeIfAbsent(ucid, k -> {
            JsonObject s = new JsonObject();
            s.addProperty("ucid", ucid);
            s.addProperty("receive_peer_message", 1);
            s.addProperty("auto_enable", 0);
            s.addProperty("auto_wait", 2);
            s.addProperty("auto_wait_sec", 0);
            s.addProperty("auto_content", "您好，我现在有事不在，稍后再联系您。");
            s.addProperty("ai_show", true);
            s.addProperty("ai_enable", 0);
            s.addProperty("ai_daytime_enable", 0);
            s.addProperty("ai_begin_time", "22:00");
            s.addProperty("ai_end_time", "08:00");
            s.addProperty("ai_config_page_url", "");
            s.addProperty("ai_info_url", "");
            s.addProperty("ai_func_tip_when_open", "夜间和白天都由机器人代你回复");
            s.addProperty("ai_func_tip_when_close", "机器人回复未全部开启");
            s.addProperty("ai_conflict_tip", "");
            s.addProperty("oa_date", "1,2,3,4,5");
            s.addProperty("oa_start", "09:00");
            s.addProperty("oa_end", "21:00");
            s.addProperty("tts_switch_status", 0);
            s.addProperty("tts_begin_time", "09:00");
            s.addProperty("tts_end_time", "21:00");
            s.addProperty("ping_value_min", 50);
            s.addProperty("ping_value_max", 80);
            s.addProperty("wechat_enable", false);
            s.addProperty("wechat_notify_strategy", "every");
            s.addProperty("wechat_start_time", "09:00");
            s.addProperty("wechat_end_time", "21:00");
            s.addProperty("mock_count", 0);
            return s;
        });
    }

    /** The named settings, stored under prefix + name. */
    private static JsonObject pick(JsonObject s, String prefix, String... keys) {
        JsonObject data = new JsonObject();
        for (String key : keys) {
            data.add(key, s.get(prefix + key));
        }
        return data;
    }

    /** Stores the named form fields under prefix + name (numbers as numbers); a missing field is an error. */
    private static JsonObject set(JsonObject s, LocalServer.Request request, String prefix, String... keys) {
        for (String key : keys) {
            String value = request.param(key);
            if (value == null) {
                throw new IllegalArgumentException(key + " is missing");
            }
            if (s.get(prefix + key).getAsJsonPrimitive().isNumber()) {
                try {
                    s.addProperty(prefix + key, Integer.parseInt(value));
                } catch (NumberFormatException e) {
                    throw new IllegalArgumentException(key + " is not a number");
                }
            } else {
                s.addProperty(prefix + key, value);
            }
        }
        return null;
    }

    /**
     * The delivery test's hints and screenshots: using, backstage and unopen (the app in use, in the
     * background, closed), each {title, script, operation, result}, and message_pop_url,
     * notice_center_url, prirevio_jiaodian_url; none until set.
     */
    public synchronized void setDiagnoseText(JsonObject text) {
        diagnoseText = text;
    }

    /** How many delivery test messages the user asked for. */
    public synchronized int mockCount(String ucid) {
        return settingsOf(ucid).get("mock_count").getAsInt();
    }

    public static OptionRoutes of(LocalServer server) {
        return server.area(OptionRoutes.class, () -> new OptionRoutes(server));
    }
}
