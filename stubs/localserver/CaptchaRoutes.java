// Local replacement server (stands in for the backends): the captcha page and its pass.
package localserver;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * The captcha H5 page the stubs' VerificationCodeView loads (GET /view/h5) and the pass it asks for
 * (POST /captcha/pass with scene_id: answers {errno:0, token}). Other areas check a token with
 * {@link #sceneOf}.
 */
public final class CaptchaRoutes {
    private static final String PAGE = "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
            + "<meta name=\"viewport\" content=\"width=device-width\"></head><body style=\"background:transparent\">"
            + "<div style=\"margin:40px auto;padding:16px;width:260px;background:#fff;border-radius:8px;text-align:center\">"
            + "<p>安全验证</p><button id=\"pass\" style=\"background:#2f7cf6;color:#fff;padding:8px 24px\">点击完成验证</button>"
            + "<p><a id=\"close\" href=\"#\">关闭</a></p></div><script>"
            + "var q=new URLSearchParams(location.search);"
            + "document.getElementById('pass').onclick=function(){"
            + "fetch('/captcha/pass?scene_id='+encodeURIComponent(q.get('scene_id')||''),{method:'POST'})"
            + ".then(function(r){return r.json()}).then(function(j){VerificationBridge.onVerified(j.token||'')})"
            + ".catch(function(){VerificationBridge.onVerified('')})};"
            + "document.getElementById('close').onclick=function(){VerificationBridge.onClose();return false};"
            + "</script></body></html>";

    private final Map<String, String> sceneByToken = new HashMap<>();

    private CaptchaRoutes() {
    }

    static void register(LocalServer server) {
        CaptchaRoutes state = server.area(CaptchaRoutes.class, CaptchaRoutes::new);
        server.route("GET", "/view/h5", request ->
                LocalServer.Response.bytes("text/html; charset=utf-8", PAGE.getBytes(StandardCharsets.UTF_8)));
        server.route("POST", "/captcha/pass", request -> {
            String token = UUID.randomUUID().toString();
            synchronized (state) {
                state.sceneByToken.put(token, String.valueOf(request.param("scene_id")));
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("errno", 0);
            answer.addProperty("token", token);
            return LocalServer.Response.json(answer);
        });
    }

    /** The scene a token was issued for, or null when this server never issued it. */
    public static String sceneOf(LocalServer server, String token) {
        CaptchaRoutes state = server.area(CaptchaRoutes.class, CaptchaRoutes::new);
        synchronized (state) {
            return state.sceneByToken.get(token);
        }
    }
}
