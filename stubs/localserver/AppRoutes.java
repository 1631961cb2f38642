// Local replacement server (stands in for the backends): the apartment app API's own backend.
package localserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.imageio.ImageIO;

/**
 * The app's own backend (replaces the apartment app API): sign-in with a service ticket, consent
 * records, the bank data-sync agreement, rent-unit share data and its QR code, the version check
 * with its package download and file upload. Answers use the app's envelope {errorCode, msg, data}; the update
 * service uses {error_code, error_msg, data}. A request that needs a user and carries no valid
 * Cydetec-Access-Token gets errorCode 401.
 */
public final class AppRoutes {

    /** A signed-in user. */
    public static final class User {
        public final String ucId;
        public final String userName;
        public final String phone;
        public final String token = "app-" + UUID.randomUUID();
        public final String imToken = "im-" + UUID.randomUUID();
        public boolean syncAuthorized;
        public boolean syncRead;

        User(String ucId, String userName, String phone) {
            this.ucId = ucId;
            this.userName = userName;
            this.phone = phone;
        }
    }

    /** A rent unit that can be shared. */
    public static final class House {
        public final String title;
        public final String location;
        public final int rent;
        public final double area;
        public final String layout;
        public final List<String> pictures = new ArrayList<>();

        public House(String title, String location, int rent, double area, String layout) {
            this.title = title;
            this.location = location;
            this.rent = rent;
            this.area = area;
            this.layout = layout;
        }
    }

    /** A published app version; its package is served for download. */
    public static final class Release {
        final int innerVersion;
        final String displayVersion;
        final String notes;
        final boolean force;
        final byte[] apk;

        Release(int innerVersion, String displayVersion, String notes, boolean force, byte[] apk) {
            this.innerVersion = innerVersion;
            this.displayVersion = displayVersion;
            this.notes = notes;
            this.force = force;
            this.apk = apk;
        }
    }

    private static final String[] SYNC_TERMS = {
            "1. 授权后，您在本应用录入的房源数据将同步至合作银行的住房租赁平台。",
            "2. 同步的数据仅用于房源备案与租赁服务，您可随时在设置中取消授权。"};

    private final Map<String, User> usersByToken = new HashMap<>();
    private final Map<String, JsonObject> consentRecords = new LinkedHashMap<>();
    private final Map<String, House> houses = new HashMap<>();
    private final Map<String, byte[]> uploads = new LinkedHashMap<>();
    private final Set<String> cancelledAccounts = new HashSet<>();
    private final LocalServer server;
    private Release latest;
    private int nextId = 1;
    private File sessionFile;

    private AppRoutes(LocalServer server) {
        this.server = server;
    }

    /** The state of a running server. */
    public static AppRoutes of(LocalServer server) {
        return server.area(AppRoutes.class, () -> new AppRoutes(server));
    }

    static void register(LocalServer server) {
        AppRoutes state = of(server);
        server.route("GET", "/api/user/loginWithST", state::loginWithServiceTicket);
        server.route("POST", "/app/agreement/grant/saveRecord", state::saveConsent);
        server.route("POST", "/app/agreement/grant/updateRecord", state::updateConsent);
        server.route("GET", "/zulin-saas-house/agreement/{bank}/judgeShowWindow", r -> state.syncAgreement(r, null));
        server.route("GET", "/zulin-saas-house/agreement/{bank}/read", r -> state.syncAgreement(r, "read"));
        server.route("GET", "/zulin-saas-house/agreement/{bank}/authorization", r -> state.syncAgreement(r, "authorization"));
        server.route("GET", "/zulin-saas-house/agreement/{bank}/document", r -> LocalServer.Response.bytes(
                "text/html; charset=utf-8", ("<html><body><h3>房源数据同步授权协议</h3><p>" + String.join("</p><p>", SYNC_TERMS)
                        + "</p></body></html>").getBytes(StandardCharsets.UTF_8)));
        server.route("GET", "/zulin-saas-house/decen/house/houseUnitShare", state::houseUnitShare);
        server.route("GET", "/share/house/{code}", state::houseQrCode);
        server.route("GET", "/app/version/latest", state::latestVersion);
        server.route("GET", "/app/version/package/{version}", state::versionPackage);
        server.route("POST", "/upload/file", state::upload);
        server.route("GET", "/upload/file/{id}", state::uploaded);
    }

    // ---- what tests and the start command set up ----

    /** Signs a user in directly (as loginWithST does) and returns the session. */
    public synchronized User signIn(String ucId, String userName, String phone) {
        User user = new User(ucId, userName, phone);
        usersByToken.put(user.token, user);
        ImState.of(server).signIn(ucId, userName, user.imToken);
        return user;
    }

    /**
     * Keeps the sessions in a file, as the real backend keeps them across its restarts: the ones
     * saved there hold again, and each new one is saved (the start command's later runs keep their login).
     */
    public synchronized void keepSessionsIn(File file) throws IOException {
        sessionFile = file;
        if (file.isFile()) {
            for (User user : new Gson().fromJson(Files.readString(file.toPath()), User[].class)) {
                usersByToken.put(user.token, user);
                ImState.of(server).signIn(user.ucId, user.userName, user.imToken);
            }
        }
    }

    private void saveSessions() {
        if (sessionFile != null) {
            try {
                Files.writeString(sessionFile.toPath(), new Gson().toJson(usersByToken.values()));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Marks an account as cancelled in the app: its sign-in is refused. */
    public synchronized void cancelAccount(String ucId) {
        cancelledAccounts.add(ucId);
    }

    /** Adds a rent unit under its code. */
    public synchronized void addHouse(String rentUnitCode, House house) {
        houses.put(rentUnitCode, house);
    }

    /** Publishes a version; clients with a lower version code are offered it. */
    public synchronized void publish(int innerVersion, String displayVersion, String notes, boolean force, byte[] apk) {
        latest = new Release(innerVersion, displayVersion, notes, force, apk);
    }

    public synchronized List<JsonObject> consentRecords() {
        return new ArrayList<>(consentRecords.values());
    }

    public synchronized Map<String, byte[]> uploads() {
        return new LinkedHashMap<>(uploads);
    }

    public synchronized User userOf(String token) {
        return token == null ? null : usersByToken.get(token);
    }

    // ---- routes ----

    private synchronized LocalServer.Response loginWithServiceTicket(LocalServer.Request request) {
        String ticket = request.param("ticket");
        if (!"employee".equals(request.param("accountSystem"))) {
            return envelope(400, "不支持的账号体系", null);
        }
        String[] account = UcRoutes.redeem(server, ticket);
        if (account == null) {
            return envelope(1001, "登录凭证无效，请重新登录", null);
        }
        if (cancelledAccounts.contains(account[0])) {
            return envelope(1002, "该账号已在app注销，无法登录app", null);
        }
        User user = new User(account[0], account[1], account[2]);
        usersByToken.put(user.token, user);
        ImState.of(server).signIn(user.ucId, user.userName, user.imToken);
        saveSessions();
        return envelope(0, "success", userJson(user));
    }

    private synchronized LocalServer.Response saveConsent(LocalServer.Request request) {
        String deviceId = request.param("deviceId");
        if (deviceId == null || request.param("agreementVersion") == null) {
            return envelope(400, "缺少参数", null);
        }
        JsonObject record = new JsonObject();
        String id = String.valueOf(nextId++);
        record.addProperty("id", id);
        record.addProperty("deviceId", deviceId);
        record.addProperty("agreementTitle", request.param("agreementTitle"));
        record.addProperty("agreementVersion", request.param("agreementVersion"));
        record.addProperty("clientVersion", request.param("clientVersion"));
        record.addProperty("grantTime", System.currentTimeMillis());
        consentRecords.put(id, record);
        JsonObject data = new JsonObject();
        data.addProperty("id", id);
        return envelope(0, "success", data);
    }

    /** Ties a device's consent record to the user who signed in after it. */
    private synchronized LocalServer.Response updateConsent(LocalServer.Request request) {
        User user = userOf(request.header("Cydetec-Access-Token"));
        if (user == null) {
            return envelope(401, "登录已失效，请重新登录", null);
        }
        JsonObject record = consentRecords.get(request.param("recordId"));
        if (record == null) {
            return envelope(404, "记录不存在", null);
        }
        record.addProperty("ucId", user.ucId);
        return envelope(0, "success", true);
    }

    private synchronized LocalServer.Response syncAgreement(LocalServer.Request request, String action) {
        User user = userOf(request.header("Cydetec-Access-Token"));
        if (user == null) {
            return envelope(401, "登录已失效，请重新登录", null);
        }
        String bank = request.pathParam("bank");
        if ("read".equals(action)) {
            user.syncRead = true;
            saveSessions();
            return envelope(0, "success", true);
        }
        if ("authorization".equals(action)) {
            user.syncAuthorized = true;
            saveSessions();
            return envelope(0, "success", true);
        }
        JsonObject data = new JsonObject();
        data.addProperty("show" + Character.toUpperCase(bank.charAt(0)) + bank.substring(1) + "Window",
                !user.syncAuthorized && !user.syncRead);
        data.addProperty("agreementUrl", server.baseUrl() + "zulin-saas-house/agreement/" + bank + "/document");
        JsonArray contents = new JsonArray();
        for (String term : SYNC_TERMS) {
            contents.add(term);
        }
        data.add("agreementContentList", contents);
        return envelope(0, "success", data);
    }

    private synchronized LocalServer.Response houseUnitShare(LocalServer.Request request) {
        User user = userOf(request.header("Cydetec-Access-Token"));
        if (user == null) {
            return envelope(401, "登录已失效，请重新登录", null);
        }
        String code = request.param("rentUnitCode");
        House house = code == null ? null : houses.get(code);
        if (house == null) {
            return envelope(404, "房源不存在", null);
        }
        String base = server.baseUrl();
        JsonObject data = new JsonObject();
        data.addProperty("brandName", user.userName + "的公寓");
        data.addProperty("apartmentName", house.location);
        data.addProperty("houseTitle", house.title);
        data.addProperty("location", house.location);
        JsonArray meta = new JsonArray();
        meta.add(meta("rent", "租金", String.valueOf(house.rent), "元/月"));
        meta.add(meta("area", "面积", String.valueOf(house.area), "㎡"));
        meta.add(meta("layout", "户型", house.layout, ""));
        data.add("metaInfo", meta);
        data.addProperty("houseTags", house.layout + " · " + house.area + "㎡");
        JsonArray pictures = new JsonArray();
        for (String url : house.pictures) {
            JsonObject picture = new JsonObject();
            picture.addProperty("pictureType", "room");
            picture.addProperty("pictureName", url.substring(url.lastIndexOf('/') + 1));
            picture.addProperty("pictureGroup", "default");
            picture.addProperty("pictureUrl", url);
            pictures.add(picture);
        }
        data.add("housePicture", pictures);
        String path = "pages/house/detail?rentUnitCode=" + code;
        JsonObject qr = new JsonObject();
        qr.add("wechat", weChat(path, base + "share/house/" + code, "微信扫码查看房源"));
        qr.add("moment", weChat(path, base + "share/house/" + code, "长按识别小程序码查看房源"));
        data.add("qrCodeUrl", qr);
        data.addProperty("logoUrl", "");
        data.addProperty("backgroundUrl", "");
        data.addProperty("appGhId", "gh_apartment");
        return envelope(0, "success", data);
    }

    /** The mini-program code a share card shows: a QR code (PNG) of the rent unit's page path. */
    private synchronized LocalServer.Response houseQrCode(LocalServer.Request request) {
        String code = request.pathParam("code");
        if (!houses.containsKey(code)) {
            return LocalServer.Response.status(404, "{}");
        }
        try {
            BitMatrix matrix = new QRCodeWriter().encode("pages/house/detail?rentUnitCode=" + code, BarcodeFormat.QR_CODE, 200, 200);
            BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < matrix.getWidth(); x++) {
                for (int y = 0; y < matrix.getHeight(); y++) {
                    image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
                }
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            return LocalServer.Response.bytes("image/png", png.toByteArray());
        } catch (WriterException | IOException e) {
            return LocalServer.Response.status(500, "{}");
        }
    }

    /** The client's version code is the last part of its client_info header ("29-2-CODE"). */
    private synchronized LocalServer.Response latestVersion(LocalServer.Request request) {
        String clientInfo = request.header("client_info");
        int installed;
        try {
            installed = Integer.parseInt(clientInfo.substring(clientInfo.lastIndexOf('-') + 1));
        } catch (RuntimeException e) {
            return update(400, "缺少 client_info", null);
        }
        if (latest == null || latest.innerVersion <= installed) {
            return update(20000, "已是最新版本", null);
        }
        JsonObject data = new JsonObject();
        data.addProperty("id", String.valueOf(latest.innerVersion));
        data.addProperty("content", latest.notes);
        data.addProperty("display_version", latest.displayVersion);
        data.addProperty("inner_version", String.valueOf(latest.innerVersion));
        data.addProperty("url", server.baseUrl() + "app/version/package/" + latest.innerVersion);
        data.addProperty("is_force", latest.force ? "1" : "0");
        data.addProperty("status", "1");
        return update(0, "success", data);
    }

    private synchronized LocalServer.Response versionPackage(LocalServer.Request request) {
        if (latest == null || !String.valueOf(latest.innerVersion).equals(request.pathParam("version"))) {
            return LocalServer.Response.status(404, "{\"error_code\":404}");
        }
        return LocalServer.Response.bytes("application/vnd.android.package-archive", latest.apk);
    }

    /** Keeps the multipart part named "file" and answers its address. */
    private synchronized LocalServer.Response upload(LocalServer.Request request) {
        User user = userOf(request.header("Cydetec-Access-Token"));
        if (user == null) {
            return envelope(401, "登录已失效，请重新登录", null);
        }
        String[] part = filePart(request);
        if (part == null) {
            return envelope(400, "缺少文件", null);
        }
        String id = nextId++ + "-" + part[0];
        byte[] bytes = part[1].getBytes(StandardCharsets.ISO_8859_1);
        uploads.put(id, bytes);
        JsonObject data = new JsonObject();
        data.addProperty("url", server.baseUrl() + "upload/file/" + id);
        data.addProperty("name", part[0]);
        data.addProperty("size", bytes.length);
        return envelope(0, "success", data);
    }

    private synchronized LocalServer.Response uploaded(LocalServer.Request request) {
        byte[] bytes = uploads.get(request.pathParam("id"));
        return bytes == null ? LocalServer.Response.status(404, "{\"errorCode\":404}")
                : LocalServer.Response.bytes("application/octet-stream", bytes);
    }

    // ---- helpers ----

    /** {file name, content as ISO-8859-1 text} of the part named "file", or null. */
    private static String[] filePart(LocalServer.Request request) {
        String type = request.header("content-type");
        if (type == null || !type.contains("boundary=")) {
            return null;
        }
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
        String body = new String(request.body, StandardCharsets.ISO_8859_1);
        for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd < 0 || !part.substring(0, headerEnd).contains("name=\"file\"")) {
                continue;
            }
            String headers = part.substring(0, headerEnd);
            int nameAt = headers.indexOf("filename=\"");
            String name = nameAt < 0 ? "file" : headers.substring(nameAt + 10, headers.indexOf('"', nameAt + 10));
            String content = part.substring(headerEnd + 4);
            if (content.endsWith("\r\n")) {
                content = content.substring(0, content.length() - 2);
            }
            return new String[]{name, content};
        }
        return null;
    }

    private static JsonObject userJson(User user) {
        JsonObject json = new JsonObject();
        json.addProperty("ucId", user.ucId);
        json.addProperty("userId", user.ucId);
        json.addProperty("userName", user.userName);
        json.addProperty("displayName", user.userName);
        json.addProperty("phone", user.phone);
        json.addProperty("state", 1);
        json.addProperty("businessCode", "apartment");
        json.addProperty("businessName", "公寓");
        json.addProperty("token", user.token);
        json.addProperty("imToken", user.imToken);
        return json;
    }

    private static JsonObject meta(String key, String name, String desc, String unit) {
        JsonObject json = new JsonObject();
        json.addProperty("key", key);
        json.addProperty("name", name);
        json.addProperty("desc", desc);
        json.addProperty("descUnit", unit);
        return json;
    }

    private static JsonObject weChat(String path, String url, String desc) {
        JsonObject json = new JsonObject();
        json.addProperty("path", path);
        json.addProperty("wechatAppletUrl", url);
        json.addProperty("wechatAppletDesc", desc);
        json.addProperty("wechatAppletUrlBase64", "");
        return json;
    }

    private static LocalServer.Response envelope(int code, String msg, Object data) {
        JsonObject json = new JsonObject();
        json.addProperty("errorCode", code);
        json.addProperty("msg", msg);
        json.addProperty("success", code == 0);
        json.add("data", data == null ? null : new com.google.gson.Gson().toJsonTree(data));
        return LocalServer.Response.json(json);
    }

    private static LocalServer.Response update(int code, String msg, JsonObject data) {
        JsonObject json = new JsonObject();
        json.addProperty("error_code", code);
        json.addProperty("error_msg", msg);
        json.addProperty("request_id", UUID.randomUUID().toString());
        json.add("data", data);
        json.addProperty("status", code == 0 ? 1 : 0);
        return LocalServer.Response.json(json);
    }
}
