// Local replacement server (stands in for the backends): the sign-in (UC) service.
package localserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.crypto.Cipher;

/**
 * Stand-in for the sign-in (UC) service, not rebuilt: login tickets, SMS codes for any well-formed
 * phone number (a wrong code refused; after two wrong codes a captcha pass from {@link CaptchaRoutes}
 * is asked for, errno 40002), password login and reset with the RSA public key it hands out (an
 * account takes any password until one is set), third-party and QR-code login, and the
 * ticket-granting and service tickets a login issues. An unknown or used login ticket answers
 * 40003. Envelope {errno, error, data}; paths under /uc/.
 */
public final class UcRoutes {
    private static final Gson GSON = new Gson();
    private static final String PHONE = "1\\d{10}";

    private final LocalServer server;
    private final KeyPair keyPair;
    private final SecureRandom random = new SecureRandom();
    private final Set<String> loginTickets = new HashSet<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, Integer> failures = new HashMap<>();
    private final Map<String, String[]> accounts = new HashMap<>();
    private final Map<String, String> passwords = new HashMap<>();
    private final Map<String, String[]> accountsByTgt = new HashMap<>();
    private final Map<String, String[]> accountsBySt = new HashMap<>();
    private final Map<String, String> qrStates = new HashMap<>();
    private final Map<String, String[]> qrAccounts = new HashMap<>();
    private int nextUser = 1;

    private UcRoutes(LocalServer server) {
        this.server = server;
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(1024);
            keyPair = generator.generateKeyPair();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static void register(LocalServer server) {
        UcRoutes state = server.area(UcRoutes.class, () -> new UcRoutes(server));
        server.route("POST", "/uc/authn/initialize", state::initialize);
        server.route("POST", "/uc/authn/password/initialize", r -> ok(state.publicKey()));
        server.route("POST", "/uc/authn/sms", state::querySms);
        server.route("POST", "/uc/authn/login", state::login);
        server.route("POST", "/uc/authn/password/reset", state::resetPassword);
        server.route("POST", "/uc/authn/logout", state::logout);
        server.route("GET", "/uc/authn/third-party/token", state::thirdPartyToken);
        server.route("GET", "/uc/q/{id}", r -> LocalServer.Response.status(302, "{}")
                .header("Location", base(r) + "uc/qrcode/scan?key=" + r.pathParam("id")));
        server.route("GET", "/uc/qrcode/state", r -> state.qrAnswer(r.param("key"), null, null));
        server.route("POST", "/uc/qrcode/bind", state::qrBind);
        server.route("POST", "/uc/qrcode/confirm", r -> state.qrAnswer(r.param("id"), "SCANNED", "CONFIRMED"));
    }

    /**
     * {ucId, name, phone} of the account a service ticket was issued to, or null; a service ticket
     * is good for one exchange.
     */
    public static String[] redeem(LocalServer server, String serviceTicket) {
        UcRoutes state = server.area(UcRoutes.class, () -> new UcRoutes(server));
        synchronized (state) {
            return serviceTicket == null ? null : state.accountsBySt.remove(serviceTicket);
        }
    }

    /** The code last sent to a phone number, as its SMS carries it (one not yet used), or null. */
    public static String sentCode(LocalServer server, String phone) {
        UcRoutes state = server.area(UcRoutes.class, () -> new UcRoutes(server));
        synchronized (state) {
            return state.smsCodes.get(phone);
        }
    }

    // ---- routes ----

    private synchronized LocalServer.Response initialize(LocalServer.Request request) {
        String system = request.param("accountSystem") == null ? "" : request.param("accountSystem");
        String ticket = "LT-" + UUID.randomUUID();
        loginTickets.add(ticket);
        String qrId = "qr-" + UUID.randomUUID();
        qrStates.put(qrId, "WAITING");

        JsonArray methods = new JsonArray();
        for (String type : new String[]{"phone-code", "username-password", "third-party", "qrcode"}) {
            JsonObject method = new JsonObject();
            method.addProperty("type", type);
            if ("qrcode".equals(type)) {
                JsonObject options = new JsonObject();
                options.addProperty("id", qrId);
                options.addProperty("qrCodeContent", base(request) + "uc/q/" + qrId);
                method.add("initialOptions", options);
            }
            methods.add(method);
        }
        JsonObject byAccountSystem = new JsonObject();
        byAccountSystem.add(system, methods);
        // The client has no register page: the service hides its entry.
        JsonObject viewStyle = new JsonObject();
        viewStyle.addProperty("hide-register", "true");
        JsonObject accountSystem = new JsonObject();
        accountSystem.addProperty("id", system);
        accountSystem.add("viewStyle", viewStyle);

        JsonObject data = publicKey();
        data.addProperty("loginTicketId", ticket);
        data.add("accountSystem", accountSystem);
        data.add("authenticationMethods", byAccountSystem);
        return ok(data);
    }

    private synchronized LocalServer.Response querySms(LocalServer.Request request) {
        JsonObject credential = request.json().getAsJsonObject("credential");
        String phone = text(credential, "username");
        if (!phone.matches(PHONE)) {
            return error(40001, "请输入有效的手机号");
        }
        if (!loginTickets.contains(text(credential, "ticketId"))) {
            return error(40003, "登录凭证已失效");
        }
        if (!captchaPassed(phone, credential)) {
            return error(40002, "请完成安全验证");
        }
        String code = String.format("%06d", random.nextInt(1_000_000));
        smsCodes.put(phone, code);
        JsonObject data = new JsonObject();
        data.addProperty("securityCode", code);
        return ok(data);
    }

    private synchronized LocalServer.Response login(LocalServer.Request request) {
        JsonObject body = request.json();
        String ticket = text(body, "loginTicketId");
        if (!loginTickets.contains(ticket)) {
            return error(40003, "登录凭证已失效");
        }
        JsonObject credential = body.has("credential") ? body.getAsJsonObject("credential") : new JsonObject();
        String method = text(body, "mainAuthMethodName");
        String[] account;
        switch (method) {
            case "phone-code": {
                String phone = text(credential, "phoneNum");
                if (!phone.matches(PHONE)) {
                    return error(40001, "请输入有效的手机号");
                }
                if (!captchaPassed(phone, credential)) {
                    return error(40002, "请完成安全验证");
                }
                if (!text(credential, "code").equals(smsCodes.get(phone))) {
                    failures.merge(phone, 1, Integer::sum);
                    return error(40001, "验证码错误");
                }
                smsCodes.remove(phone);
                account = account(phone, phone);
                break;
            }
            case "username-password": {
                String username = text(credential, "username");
                if (!captchaPassed(username, credential)) {
                    return error(40002, "请完成安全验证");
                }
                String password = decrypt(text(credential, "password"));
                if (username.isEmpty() || password == null || password.isEmpty()
                        || passwords.containsKey(username) && !passwords.get(username).equals(password)) {
                    failures.merge(username, 1, Integer::sum);
                    return error(40001, "账号或密码错误");
                }
                account = account(username, username.matches(PHONE) ? username : "");
                break;
            }
            case "third-party": {
                String openId = text(credential, "openId");
                if (openId.isEmpty() || text(credential, "accessToken").isEmpty()) {
                    return error(40001, "授权信息无效");
                }
                account = account(text(credential, "plat") + ":" + openId, "");
                break;
            }
            case "qrcode": {
                String id = text(credential, "id");
                if (!"CONFIRMED".equals(qrStates.get(id))) {
                    return error(40001, "二维码未确认");
                }
                qrStates.put(id, "USED");
                account = qrAccounts.get(id);
                break;
            }
            default:
                return error(40001, "不支持的登录方式");
        }
        loginTickets.remove(ticket);
        failures.remove(account[1]);
        String tgt = "TGT-" + UUID.randomUUID();
        String st = "ST-" + UUID.randomUUID();
        accountsByTgt.put(tgt, account);
        accountsBySt.put(st, account);
        JsonObject data = new JsonObject();
        data.add("ticketGrantingTicket", idOf(tgt));
        data.add("serviceTicket", idOf(st));
        return ok(data);
    }

    private synchronized LocalServer.Response resetPassword(LocalServer.Request request) {
        JsonObject credential = request.json().getAsJsonObject("credential");
        String phone = text(credential, "phoneNum");
        if (!captchaPassed(phone, credential)) {
            return error(40002, "请完成安全验证");
        }
        if (!phone.matches(PHONE) || !text(credential, "code").equals(smsCodes.get(phone))) {
            failures.merge(phone, 1, Integer::sum);
            return error(40001, "验证码错误");
        }
        String password = decrypt(text(credential, "password"));
        if (password == null || password.length() < 8) {
            return error(40001, "密码格式不正确");
        }
        smsCodes.remove(phone);
        passwords.put(phone, password);
        JsonObject data = new JsonObject();
        data.addProperty("account", phone);
        return ok(data);
    }

    private synchronized LocalServer.Response logout(LocalServer.Request request) {
        if (accountsByTgt.remove(request.param("ticket")) == null) {
            return error(40004, "登录状态已失效");
        }
        return ok(new JsonObject());
    }

    private synchronized LocalServer.Response thirdPartyToken(LocalServer.Request request) {
        String code = request.param("code");
        String plat = request.param("plat");
        if (code == null || code.isEmpty() || plat == null || plat.isEmpty()) {
            return error(40001, "授权码无效");
        }
        JsonObject data = new JsonObject();
        data.addProperty("openId", plat + "-" + UUID.nameUUIDFromBytes(code.getBytes(StandardCharsets.UTF_8)));
        data.addProperty("accessToken", "AT-" + UUID.randomUUID());
        return ok(data);
    }

    private synchronized LocalServer.Response qrBind(LocalServer.Request request) {
        String id = request.param("id");
        String[] account = accountsByTgt.get(request.param("credentialCode"));
        if (account == null) {
            return error(40004, "登录状态已失效");
        }
        qrAccounts.put(id, account);
        return qrAnswer(id, "WAITING", "SCANNED");
    }

    /** The QR code's state, moved from {@code from} to {@code to} when both are given. */
    private synchronized LocalServer.Response qrAnswer(String id, String from, String to) {
        String state = qrStates.get(id);
        JsonObject data = new JsonObject();
        boolean success = state != null && (from == null || from.equals(state));
        if (success && to != null) {
            qrStates.put(id, to);
            state = to;
        }
        data.addProperty("success", success);
        data.addProperty("state", state);
        data.addProperty("message", state == null ? "二维码不存在" : success ? "" : "二维码状态为" + state);
        return ok(data);
    }

    // ---- helpers ----

    private JsonObject publicKey() {
        JsonObject key = new JsonObject();
        key.addProperty("key", Base64.getEncoder().encodeToString(keyPair.getPublic().getEncoded()));
        key.addProperty("version", "1");
        JsonObject data = new JsonObject();
        data.add("publicKey", key);
        return data;
    }

    private String decrypt(String base64) {
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, keyPair.getPrivate());
            return new String(cipher.doFinal(Base64.getDecoder().decode(base64)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    /** After two failures an account needs a pass the captcha page issued for the named scene. */
    private boolean captchaPassed(String account, JsonObject credential) {
        if (failures.getOrDefault(account, 0) < 2) {
            return true;
        }
        String scene = CaptchaRoutes.sceneOf(server, text(credential, "captchaToken"));
        return scene != null && scene.equals(text(credential, "captchaScene"));
    }

    /** {ucId, name, phone}; the same user each time for a name. */
    private String[] account(String name, String phone) {
        return accounts.computeIfAbsent(name, n -> new String[]{String.valueOf(1000 + nextUser++), n, phone});
    }

    private static JsonObject idOf(String id) {
        JsonObject ticket = new JsonObject();
        ticket.addProperty("id", id);
        return ticket;
    }

    private static String text(JsonObject json, String key) {
        return json != null && json.has(key) && !json.get(key).isJsonNull() ? json.get(key).getAsString() : "";
    }

    private static String base(LocalServer.Request request) {
        return "http://" + request.header("host") + "/";
    }

    private static LocalServer.Response ok(JsonObject data) {
        JsonObject answer = new JsonObject();
        answer.addProperty("errno", 0);
        answer.addProperty("error", "");
        answer.add("data", data);
        return LocalServer.Response.json(GSON.toJson(answer));
    }

    private static LocalServer.Response error(int errno, String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("errno", errno);
        answer.addProperty("error", message);
        return LocalServer.Response.json(GSON.toJson(answer));
    }
}
