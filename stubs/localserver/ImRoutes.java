// Local replacement server (stands in for the backends): the IM server's HTTP paths.
package localserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * The IM server's paths (ConvApi, UserApi, MsgApi and MediaApi of com.cydetec.sdk.im.net.api) over
 * {@link ImState}. Answers are {errno, error, data}; the user is the one whose token the
 * Cydetec-Access-Token header carries, and an unknown token gets errno 41201.
 */
final class ImRoutes {
    private static final Gson GSON = new Gson();

    /** One path's work for a signed-in user: the data of the answer. */
    private interface Call {
        Object answer(String ucid, LocalServer.Request request) throws Exception;
    }

    /** Ends a call with an error answer. */
    private static final class Fail extends RuntimeException {
        final int errno;

        Fail(int errno, String error) {
            super(error);
            this.errno = errno;
        }
    }

    private final LocalServer server;
    private final ImState im;
    private final Map<String, Object[]> shares = new HashMap<>();
    private final Map<String, String> refreshTokens = new HashMap<>();
    private final Map<String, String> virtualPhones = new LinkedHashMap<>();
    private final List<JsonObject> accusations = new ArrayList<>();

    private ImRoutes(LocalServer server) {
        this.server = server;
        this.im = ImState.of(server);
    }

    static void register(LocalServer server) {
        ImRoutes r = new ImRoutes(server);
        // ConvApi
        r.on("GET", "conv/config/get", r::convConfig);
        r.on("GET", "conv/config/list", r::convConfigList);
        r.on("GET", "user/conv/list", r::convList);
        r.on("GET", "conv/detail/fetch", (u, q) -> r.convDetail(u, r.member(u, q)));
        r.on("POST", "conv/create", r::createConv);
        r.on("POST", "conv/create/precheck", r::precheck);
        r.on("POST", "conv/enter", (u, q) -> {
            r.member(u, q);
            return null;
        });
        r.on("POST", "conv/title/set", r::setTitle);
        r.on("POST", "conv/delete", (u, q) -> r.mark(u, q, m -> m.deleted = true));
        r.on("POST", "conv/history/delete", r::clearHistory);
        r.on("POST", "conv/dismiss", r::dismiss);
        r.on("POST", "conv/leave", (u, q) -> {
            r.member(u, q);
            return null;
        });
        r.on("POST", "conv/members/modify", r::modifyMembers);
        r.on("POST", "stickytop/set", (u, q) -> r.mark(u, q, m -> m.stickytop = "1".equals(q.param("op_type"))));
        r.on("POST", "important/conv/set", (u, q) -> r.mark(u, q, m -> m.important = "1".equals(q.param("op_type"))));
        r.on("POST", "nodisturb/set", r::setDisturb);
        r.on("GET", "nodisturb/list", r::disturbList);
        r.on("GET", "conv/members/list", r::memberList);
        r.on("POST", "conv/admin/set", r::setAdmin);
        r.on("POST", "conv/accuse", r::accuse);
        r.on("GET", "conv/accuse/config", (u, q) -> ACCUSE_CONFIG);
        r.on("POST", "conv/group/members/ban", r::ban);
        r.on("GET", "conv/group/config", r::groupConfig);
        r.on("GET", "conv/share", r::share);
        r.on("POST", "conv/join", r::join);
        // UserApi
        r.on("GET", "user/detail/fetch", (u, q) -> list(r.users(q.param("ucids"))));
        r.on("GET", "org/user/search", r::searchUsers);
        r.on("GET", "org/child/list", r::orgUsers);
        r.on("GET", "ban/get", r::banStatus);
        r.on("POST", "bind/phone", r::bindPhone);
        server.route("POST", "/oauth/refresh", r::refreshOauth);
        r.on("GET", "account/detail/fetch", (u, q) -> r.account(q.param("account")));
        r.on("GET", "account/detail/list", (u, q) -> list(r.im.accounts()));
        r.on("GET", "account/list", r::accountConfig);
        r.on("GET", "v2/account/list", r::accountConfig);
        r.on("GET", "menu/fetch", r::accountMenu);
        r.on("POST", "menu/click", r::menuClick);
        for (String setting : new String[]{"stickytop", "specialtone", "collapse", "allowmsg", "wechatpush"}) {
            r.on("POST", "account/" + setting + ("wechatpush".equals(setting) ? "/switch" : "/set"), (u, q) -> {
                r.account(q.param("account"));
                r.im.accountSetting(u, setting, q.param("account"), !"0".equals(q.param("status")));
                return null;
            });
        }
        // MsgApi
        r.on("GET", "msg/sync", (u, q) -> r.sync(u, q, false));
        r.on("GET", "msg/revsync", (u, q) -> r.sync(u, q, true));
        r.on("GET", "msg/list", r::history);
        r.on("GET", "msg/detail", (u, q) -> r.im.msgJson(r.msg(r.member(u, q), q), u));
        r.on("POST", "msg/send", r::send);
        r.on("POST", "msg/cmd/send", r::sendCommand);
        r.on("POST", "msg/delivered", r::delivered);
        r.on("POST", "msg/withdraw", r::withdraw);
        r.on("POST", "msg/read", (u, q) -> r.read(u, r.member(u, q), number(q, "msg_id")));
        r.on("POST", "msg/batch/read", r::batchRead);
        r.on("POST", "msg/broadcast", r::broadcast);
        r.on("GET", "card/fetch", r::card);
        r.on("GET", "time/config", (u, q) -> Map.of("timestamp", System.currentTimeMillis()));
        r.on("GET", "user/config", r::userConfig);
        r.on("GET", "remind/option/get", (u, q) -> r.remindOptions(u));
        r.on("POST", "remind/option/set", r::setRemindOptions);
        r.on("POST", "app/enter", (u, q) -> null);
        // MediaApi
        r.on("POST", "upload/log", (u, q) -> Map.of("url", r.upload(q, "log")));
        r.on("POST", "upload/image", r::uploadImage);
        r.on("POST", "upload/audio", r::uploadAudio);
        r.on("GET", "upload/presigned", r::presigned);
        server.route("PUT", "/media/{id}", r::putMedia);
        server.route("GET", "/media/{id}", r::getMedia);
        // call commands over the long link
        server.longLink().task(0, r::callCommand);
    }

    // ---- plumbing ----

    private void on(String method, String path, Call call) {
        server.route(method, "/" + path, request -> {
            String ucid = im.ucidOf(request.header("Cydetec-Access-Token"));
            if (ucid == null) {
                return answer(41201, "登录已失效", null);
            }
            try {
                Object data = call.answer(ucid, request);
                return data instanceof LocalServer.Response ? (LocalServer.Response) data : answer(0, "", data);
            } catch (Fail fail) {
                return answer(fail.errno, fail.getMessage(), null);
            }
        });
    }

    /** The IM API's answer {errno, error, data}; the other IM-side routes answer with it too. */
    static LocalServer.Response answer(int errno, String error, Object data) {
        JsonObject json = new JsonObject();
        json.addProperty("errno", errno);
        json.addProperty("error", error);
        json.add("data", data == null ? null : data instanceof JsonElement ? (JsonElement) data : GSON.toJsonTree(data));
        return LocalServer.Response.json(json);
    }

    private static Map<String, Object> list(Object list) {
        return Map.of("list", list);
    }

    private static long number(LocalServer.Request request, String name) {
        String value = request.param(name);
        try {
            return value == null || value.isEmpty() ? 0 : Long.parseLong(value);
        } catch (NumberFormatException e) {
            throw new Fail(40001, name + " is not a number");
        }
    }

    private static List<String> ucids(String text) {
        List<String> list = new ArrayList<>();
        if (text != null) {
            for (String ucid : text.replaceAll("[\\[\\]\"\\s]", "").split(",")) {
                if (!ucid.isEmpty()) {
                    list.add(ucid);
                }
            }
        }
        return list;
    }

    /** The conversation named by conv_id, which the user must be in. */
    private ImState.Conv member(String ucid, LocalServer.Request request) {
        long convId = number(request, "conv_id");
        if (im.conv(convId) == null) {
            throw new Fail(40401, "会话不存在");
        }
        ImState.Conv conv = im.memberConv(ucid, convId);
        if (conv == null) {
            throw new Fail(40301, "不在该会话中");
        }
        return conv;
    }

    private ImState.Conv group(String ucid, LocalServer.Request request) {
        ImState.Conv conv = member(ucid, request);
        if (conv.conv_type != ImState.GROUP) {
            throw new Fail(40002, "不是群聊");
        }
        return conv;
    }

    private void admin(String ucid, ImState.Conv conv) {
        if (!ucid.equals(conv.admin)) {
            throw new Fail(40302, "只有群主可以操作");
        }
    }

    /** The users the server has of these ucids. */
    private List<ImState.User> users(String ucids) {
        List<ImState.User> list = new ArrayList<>();
        for (String ucid : ucids(ucids)) {
            ImState.User user = im.known(ucid);
            if (user != null) {
                list.add(user);
            }
        }
        return list;
    }

    // ---- conversations ----

    private Object convConfig(String ucid, LocalServer.Request request) {
        ImState.Conv conv = member(ucid, request);
        ImState.Mark mark = conv.mark(ucid);
        Map<String, Object> config = new LinkedHashMap<>();
        config.put("conv_id", conv.conv_id);
        config.put("is_nodisturb", mark.nodisturb);
        config.put("is_stickytop", mark.stickytop);
        config.put("menulist", conv.menulist);
        if (conv.conv_type == ImState.SINGLE) {
            // the one-to-one settings page: the peer, whether I blocked them, making a group, the report entry
            String peer = conv.members.stream().filter(m -> !m.equals(ucid)).findFirst().orElse(ucid);
            config.put("user_info", im.user(peer));
            config.put("is_blocked", im.blocked(ucid, peer));
            config.put("add_member_switch", true);
            config.put("accuse_item", Map.of("jump_scheme", "lianjiaim://ljim/gotoaccuse?conv_id=" + conv.conv_id + "&ucid=" + peer));
        }
        return config;
    }

    private Object convConfigList(String ucid, LocalServer.Request request) {
        List<Long> nodisturb = new ArrayList<>();
        List<Long> stickytop = new ArrayList<>();
        for (ImState.Conv conv : im.convsOf(ucid)) {
            if (conv.mark(ucid).nodisturb) {
                nodisturb.add(conv.conv_id);
            }
            if (conv.mark(ucid).stickytop) {
                stickytop.add(conv.conv_id);
            }
        }
        return Map.of("nodisturb", nodisturb, "stickytop", stickytop);
    }

    private Object convList(String ucid, LocalServer.Request request) {
        List<ImState.Conv> convs = im.convsOf(ucid);
        int offset = (int) Math.min(number(request, "offset"), convs.size());
        long limit = number(request, "limit");
        JsonArray list = new JsonArray();
        for (ImState.Conv conv : convs.subList(offset, (int) Math.min(convs.size(), offset + (limit > 0 ? limit : 20)))) {
            list.add(im.convJson(conv, ucid));
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        data.addProperty("total", convs.size());
        return data;
    }

    private JsonObject convDetail(String ucid, ImState.Conv conv) {
        JsonObject data = new JsonObject();
        data.add("conv_info", im.convJson(conv, ucid));
        data.add("members", GSON.toJsonTree(users(String.join(",", conv.members))));
        return data;
    }

    /**
     * A first chat with a user held as needing verification asks for a captcha (risk_status 2; the
     * chat screen takes 1 as refused) in a scene of its own risk_uuid.
     */
    private Object precheck(String ucid, LocalServer.Request request) {
        List<String> others = ucids(request.param("members"));
        others.remove(ucid);
        boolean verify = im.needsVerification(ucid, others);
        String risk = UUID.randomUUID().toString();
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("risk_status", verify ? 2 : 0);
        result.put("biz_data", "");
        result.put("pass_scene_id", verify ? captchaScene(risk) : "");
        result.put("risk_uuid", risk);
        return result;
    }

    private static String captchaScene(String riskUuid) {
        return "conv_create_" + riskUuid;
    }

    /** A create that needs verification takes a pass_token that the captcha issued for its risk_uuid's scene. */
    private Object createConv(String ucid, LocalServer.Request request) {
        int type = (int) number(request, "conv_type");
        List<String> others = ucids(request.param("members"));
        others.remove(ucid);
        if (type == ImState.SINGLE ? others.size() != 1 : type != ImState.GROUP || others.isEmpty()) {
            throw new Fail(40001, "成员或会话类型不对");
        }
        if (im.needsVerification(ucid, others) && (request.param("risk_uuid") == null
                || !captchaScene(request.param("risk_uuid")).equals(CaptchaRoutes.sceneOf(server, request.param("pass_token"))))) {
            throw new Fail(40005, "请先完成安全验证");
        }
        ImState.Conv conv = im.createConv(ucid, others, type);
        return convDetail(ucid, conv);
    }

    private Object setTitle(String ucid, LocalServer.Request request) {
        ImState.Conv conv = group(ucid, request);
        String title = request.param("title");
        if (title == null || title.trim().isEmpty()) {
            throw new Fail(40001, "群名不能为空");
        }
        conv.title = title.trim();
        im.send(conv, ucid, 160, GSON.toJson(Map.of("operator", ucid, "desc", im.user(ucid).name + "修改群名为" + conv.title)),
                "", im.user(ucid).name + "修改群名为" + conv.title, 0, null);
        return null;
    }

    private Object setAdmin(String ucid, LocalServer.Request request) {
        ImState.Conv conv = group(ucid, request);
        admin(ucid, conv);
        String admin = request.param("admin");
        if (!conv.members.contains(admin)) {
            throw new Fail(40001, "新群主不在群里");
        }
        conv.admin = admin;
        String desc = im.user(admin).name + "成为群主";
        im.send(conv, ucid, 161, GSON.toJson(Map.of("operator", ucid, "desc", desc)), "", desc, 0, null);
        return null;
    }

    private interface MarkChange {
        void apply(ImState.Mark mark);
    }

    private Object mark(String ucid, LocalServer.Request request, MarkChange change) {
        ImState.Conv conv = member(ucid, request);
        synchronized (im) {
            change.apply(conv.mark(ucid));
        }
        im.configChanged(ucid);
        return null;
    }

    private Object setDisturb(String ucid, LocalServer.Request request) {
        ImState.Conv conv = member(ucid, request);
        boolean on = "1".equals(request.param("op_type"));
        conv.mark(ucid).nodisturb = on;
        Map<String, Object> notice = new LinkedHashMap<>();
        notice.put("conv_id", conv.conv_id);
        notice.put("disturb_setting_type", on ? 1 : 2);
        im.notice(conv, ucid, 173, notice, List.of(ucid));
        return null;
    }

    private Object disturbList(String ucid, LocalServer.Request request) {
        JsonArray list = new JsonArray();
        for (ImState.Conv conv : im.convsOf(ucid)) {
            if (conv.mark(ucid).nodisturb) {
                list.add(im.convJson(conv, ucid));
            }
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        return data;
    }

    private Object clearHistory(String ucid, LocalServer.Request request) {
        ImState.Conv conv = member(ucid, request);
        ImState.Msg latest = conv.latest();
        conv.mark(ucid).cleared_msg_id = latest == null ? 0 : latest.msg_id;
        conv.mark(ucid).deleted = true;
        return null;
    }

    private Object memberList(String ucid, LocalServer.Request request) {
        ImState.Conv conv = member(ucid, request);
        List<String> members = new ArrayList<>(conv.members);
        int offset = (int) Math.min(number(request, "offset"), members.size());
        long limit = number(request, "limit");
        List<Object> list = new ArrayList<>();
        for (String member : members.subList(offset, (int) Math.min(members.size(), offset + (limit > 0 ? limit : 100)))) {
            list.add("1".equals(request.param("short")) ? Map.of("ucid", member) : im.user(member));
        }
        return Map.of("list", list, "total", members.size());
    }

    private Object modifyMembers(String ucid, LocalServer.Request request) {
        ImState.Conv conv = group(ucid, request);
        if (request.param("add_members") != null) {
            List<String> added = ucids(request.param("add_members"));
            added.removeAll(conv.members);
            if (added.isEmpty()) {
                throw new Fail(40001, "没有新成员");
            }
            List<String> names = new ArrayList<>();
            synchronized (im) {
                for (String member : added) {
                    names.add(im.user(member).name);
                    conv.members.add(member);
                    conv.mark(member).deleted = false;
                }
            }
            String desc = im.user(ucid).name + "邀请" + String.join("、", names) + "加入了群聊";
            im.send(conv, ucid, 162, GSON.toJson(Map.of("add_members", added)), "", desc, 0, null);
            return null;
        }
        List<String> removed = ucids(request.param("del_members"));
        if (!removed.equals(List.of(ucid))) {
            admin(ucid, conv);
        }
        return removeMembers(ucid, conv, removed, request.param("new_admin"));
    }

    /** Members leave or are removed (notice 172 to everyone who was in); a leaving admin hands on. */
    private Object removeMembers(String ucid, ImState.Conv conv, List<String> removed, String newAdmin) {
        if (conv.conv_type != ImState.GROUP) {
            throw new Fail(40002, "不是群聊");
        }
        Set<String> before;
        List<String> names = new ArrayList<>();
        synchronized (im) {
            before = new LinkedHashSet<>(conv.members);
            for (String member : removed) {
                if (conv.members.remove(member)) {
                    names.add(im.user(member).name);
                }
            }
            if (names.isEmpty()) {
                throw new Fail(40001, "不在群里");
            }
            if (!conv.members.contains(conv.admin)) {
                conv.admin = newAdmin != null && conv.members.contains(newAdmin) ? newAdmin
                        : conv.members.isEmpty() ? "" : conv.members.iterator().next();
            }
        }
        Map<String, Object> notice = new LinkedHashMap<>();
        notice.put("conv_id", conv.conv_id);
        notice.put("conv_title", conv.title);
        notice.put("operator", ucid);
        notice.put("del_members", removed);
        notice.put("desc", removed.equals(List.of(ucid)) ? im.user(ucid).name + "退出了群聊"
                : im.user(ucid).name + "将" + String.join("、", names) + "移出了群聊");
        im.notice(conv, ucid, 172, notice, before);
        return null;
    }

    private Object dismiss(String ucid, LocalServer.Request request) {
        ImState.Conv conv = group(ucid, request);
        admin(ucid, conv);
        Set<String> members;
        synchronized (im) {
            members = new LinkedHashSet<>(conv.members);
            conv.members.clear();
            conv.dismissed = true;
        }
        Map<String, Object> notice = new LinkedHashMap<>();
        notice.put("conv_id", conv.conv_id);
        notice.put("conv_type", conv.conv_type);
        notice.put("operator", ucid);
        notice.put("desc", im.user(ucid).name + "解散了群聊");
        im.notice(conv, ucid, 900, notice, members);
        return null;
    }

    private Object ban(String ucid, LocalServer.Request request) {
        ImState.Conv conv = group(ucid, request);
        admin(ucid, conv);
        boolean ban = "1".equals(request.param("op_type"));
        synchronized (im) {
            for (String member : ucids(request.param("ucids"))) {
                if (ban) {
                    conv.banned.add(member);
                } else {
                    conv.banned.remove(member);
                }
            }
        }
        return null;
    }

    private Object groupConfig(String ucid, LocalServer.Request request) {
        ImState.Conv conv = group(ucid, request);
        Map<String, Object> config = new LinkedHashMap<>();
        config.put("speak_to_b_user", !conv.banned.contains(ucid));
        config.put("speak_to_c_user", !conv.banned.contains(ucid));
        config.put("stick_msg_top", ucid.equals(conv.admin));
        config.put("roles", Map.of("agents", List.of(conv.admin)));
        return config;
    }

    private Object share(String ucid, LocalServer.Request request) {
        ImState.Conv conv = group(ucid, request);
        String sign = UUID.randomUUID().toString().replace("-", "");
        long expire = System.currentTimeMillis() + 7L * 24 * 3600 * 1000;
        synchronized (shares) {
            shares.put(sign, new Object[]{conv.conv_id, ucid, expire});
        }
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("qrcode_url", server.baseUrl() + "conv/join?s=" + sign);
        result.put("sign", sign);
        result.put("expire_time", expire);
        return result;
    }

    /** Joins by the sign of conv/share (the QR code's URL carries it as its s parameter). */
    private Object join(String ucid, LocalServer.Request request) {
        String sign = request.param("sign");
        Object[] share;
        synchronized (shares) {
            share = shares.get(sign);
        }
        if (share == null || (long) share[2] < System.currentTimeMillis()
                || (request.param("conv_id") != null && number(request, "conv_id") != (long) share[0])) {
            throw new Fail(40003, "邀请已失效");
        }
        ImState.Conv conv = im.conv((long) share[0]);
        if (conv == null || conv.dismissed) {
            throw new Fail(40401, "群聊已解散");
        }
        if (!conv.members.contains(ucid)) {
            synchronized (im) {
                conv.members.add(ucid);
                conv.mark(ucid).deleted = false;
            }
            im.send(conv, ucid, 162, GSON.toJson(Map.of("add_members", List.of(ucid))), "",
                    im.user(ucid).name + "加入了群聊", 0, null);
        }
        return Map.of("conv_info", im.convJson(conv, ucid));
    }

    private Object accuse(String ucid, LocalServer.Request request) {
        ImState.Conv conv = member(ucid, request);
        JsonObject information = JsonParser.parseString(request.param("accuse_information")).getAsJsonObject();
        information.addProperty("conv_id", conv.conv_id);
        information.addProperty("reporter", ucid);
        synchronized (accusations) {
            accusations.add(information);
        }
        return null;
    }

    /** The report categories the server takes. */
    private static final Map<String, Object> ACCUSE_CONFIG = Map.of(
            "AccuseHintMsgBefore", "请选择举报原因",
            "AccuseHintMsgAfter", "举报已提交，我们会尽快核实处理",
            "AccuseInformation", List.of(
                    Map.of("id", "1", "title", "骚扰", "suboptions", List.of("言语骚扰", "频繁打扰")),
                    Map.of("id", "2", "title", "欺诈", "suboptions", List.of("虚假信息", "索要钱财")),
                    Map.of("id", "3", "title", "其他", "suboptions", List.of())));

    // ---- users and accounts ----

    private Object searchUsers(String ucid, LocalServer.Request request) {
        String keyword = request.param("keyword") == null ? "" : request.param("keyword");
        List<ImState.User> found = new ArrayList<>();
        for (ImState.User user : im.users()) {
            if (!keyword.isEmpty() && (user.name.contains(keyword) || user.ucid.contains(keyword) || user.mobile.contains(keyword))) {
                found.add(user);
            }
        }
        return list(found);
    }

    private Object orgUsers(String ucid, LocalServer.Request request) {
        List<ImState.User> found = new ArrayList<>();
        for (ImState.User user : im.users()) {
            if (!user.org_code.isEmpty() && user.org_code.equals(request.param("org_code"))) {
                found.add(user);
            }
        }
        return Map.of("user", list(found));
    }

    private Object banStatus(String ucid, LocalServer.Request request) {
        List<String> banned = new ArrayList<>();
        for (String other : ucids(request.param("ucids"))) {
            if (im.banned(other)) {
                banned.add(other);
            }
        }
        return Map.of("ban_list", banned);
    }

    /** A virtual number that stands for the user's phone. */
    private Object bindPhone(String ucid, LocalServer.Request request) {
        String phone = request.param("phone");
        if (phone == null || !phone.matches("\\+?\\d{5,15}")) {
            throw new Fail(40001, "手机号不对");
        }
        synchronized (virtualPhones) {
            String virtual = virtualPhones.computeIfAbsent(request.param("bind_ucid") + "/" + phone,
                    k -> String.format("170%08d", virtualPhones.size() + 1));
            return Map.of("virtual_phone", virtual);
        }
    }

    /** A refresh token is one issued here, or the IM token itself; it is used once. */
    private LocalServer.Response refreshOauth(LocalServer.Request request) {
        String refresh = request.param("refresh_token");
        String ucid;
        synchronized (refreshTokens) {
            ucid = refreshTokens.remove(refresh);
        }
        if (ucid == null) {
            ucid = im.ucidOf(refresh);
        }
        if (ucid == null) {
            return answer(41201, "登录已失效", null);
        }
        String access = UUID.randomUUID().toString();
        String next = UUID.randomUUID().toString();
        im.signIn(ucid, null, access);
        synchronized (refreshTokens) {
            refreshTokens.put(next, ucid);
        }
        Map<String, Object> oauth = new LinkedHashMap<>();
        oauth.put("token_type", "Bearer");
        oauth.put("access_token", access);
        oauth.put("refresh_token", next);
        oauth.put("expires_in", 2L * 3600 * 1000);
        oauth.put("update_time", System.currentTimeMillis());
        oauth.put("user_id", ucid);
        return answer(0, "", oauth);
    }

    private ImState.Account account(String account) {
        ImState.Account found = im.account(account);
        if (found == null) {
            throw new Fail(40401, "公众号不存在");
        }
        return found;
    }

    private Object accountConfig(String ucid, LocalServer.Request request) {
        Map<String, List<Map<String, String>>> byKind = new LinkedHashMap<>();
        Map<String, Map<String, Object>> collapsed = new LinkedHashMap<>();
        for (String kind : new String[]{"subscribe", "notification", "function"}) {
            byKind.put(kind, new ArrayList<>());
            collapsed.put(kind, new LinkedHashMap<>(Map.of("name", kind, "list", new ArrayList<String>())));
        }
        for (ImState.Account account : im.accounts()) {
            byKind.get(account.kind).add(Map.of("en_name", account.ucid, "schema", "", "trace_id", ""));
            if (im.accountSetting(ucid, "collapse").contains(account.ucid)) {
                ((List<String>) collapsed.get(account.kind).get("list")).add(account.ucid);
            }
        }
        Map<String, Object> config = new LinkedHashMap<>();
        config.put("account", byKind);
        config.put("collapsed", collapsed);
        config.put("stickytop", im.accountSetting(ucid, "stickytop"));
        config.put("forbidden_msg", im.accountSetting(ucid, "forbidden_msg"));
        config.put("specialtone", im.accountSetting(ucid, "specialtone"));
        List<String> noDisturb = new ArrayList<>();
        for (ImState.Conv conv : im.convsOf(ucid)) {
            if (conv.conv_type == ImState.ACCOUNT && conv.mark(ucid).nodisturb) {
                noDisturb.add(im.peer(conv, ucid));
            }
        }
        config.put("no_disturb", noDisturb);
        config.put("abnormal_user", im.abnormalUsers());
        return config;
    }

    private Object accountMenu(String ucid, LocalServer.Request request) {
        ImState.Account account = account(request.param("en_name"));
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("chatSwitch", account.chat);
        result.put("hidePlusMenu", !account.chat);
        result.put("menu", Map.of("button", account.menu));
        return result;
    }

    /** A menu click in the conversation with an account (the account's own service takes it from here). */
    private Object menuClick(String ucid, LocalServer.Request request) {
        account(im.peer(member(ucid, request), ucid));
        return null;
    }

    // ---- messages ----

    private Object sync(String ucid, LocalServer.Request request, boolean reverse) {
        int seq = (int) number(request, "seq");
        List<ImState.Entry> entries = im.entries(ucid, seq, 50, reverse);
        JsonArray list = new JsonArray();
        for (ImState.Entry entry : entries) {
            JsonObject item = new JsonObject();
            item.addProperty("seq", entry.seq);
            item.add("msg", im.msgJson(entry.msg, ucid));
            ImState.Conv conv = im.conv(entry.msg.conv_id);
            item.add("conv", im.convJson(conv, ucid));
            list.add(item);
        }
        int latest = im.latestSeq(ucid);
        JsonObject data = new JsonObject();
        data.add("list", list);
        data.addProperty("latest_seq", latest);
        data.addProperty("max_history_seq", reverse ? latest + 1 : seq + 1);
        data.addProperty("has_more", entries.isEmpty() || entries.get(entries.size() - 1).seq >= latest ? 0 : 1);
        return data;
    }

    private Object history(String ucid, LocalServer.Request request) {
        ImState.Conv conv = member(ucid, request);
        long before = number(request, "before_time");
        long limit = number(request, "limit") > 0 ? number(request, "limit") : 20;
        JsonArray list = new JsonArray();
        synchronized (im) {
            for (int i = conv.msgs.size() - 1; i >= 0 && list.size() < limit; i--) {
                ImState.Msg msg = conv.msgs.get(i);
                if ((before <= 0 || msg.send_time < before) && msg.msg_id > conv.mark(ucid).cleared_msg_id) {
                    JsonObject item = new JsonObject();
                    item.addProperty("seq", 0);
                    item.add("msg", im.msgJson(msg, ucid));
                    list.add(item);
                }
            }
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        data.addProperty("has_more", list.size() >= limit ? 1 : 0);
        return data;
    }

    private ImState.Msg msg(ImState.Conv conv, LocalServer.Request request) {
        ImState.Msg msg = im.msg(conv, number(request, "msg_id"));
        if (msg == null) {
            throw new Fail(40401, "消息不存在");
        }
        return msg;
    }

    private Object send(String ucid, LocalServer.Request request) {
        ImState.Conv conv = member(ucid, request);
        if (conv.banned.contains(ucid)) {
            throw new Fail(40303, "你已被禁言");
        }
        if (conv.conv_type == ImState.ACCOUNT && im.account(ucid) == null && !im.account(im.peer(conv, ucid)).chat) {
            throw new Fail(40304, "该公众号不接收消息");
        }
        ImState.Msg msg = im.send(conv, ucid, (int) number(request, "msg_type"), request.param("msg_payload"),
                request.param("msg_attr"), request.param("msg_summary"), number(request, "msg_local_id"),
                request.header("X-Request-Id"));
        return sent(msg);
    }

    private static Map<String, Object> sent(ImState.Msg msg) {
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("conv_id", msg.conv_id);
        result.put("msg_id", msg.msg_id);
        result.put("msg_local_id", msg.msg_local_id);
        result.put("send_time", msg.send_time);
        return result;
    }

    /** A command goes to the other members' inboxes (rcv_group "all": to the sender's too), not into the history. */
    private Object sendCommand(String ucid, LocalServer.Request request) {
        ImState.Conv conv = member(ucid, request);
        List<String> to = new ArrayList<>(conv.members);
        if (!"all".equals(request.param("rcv_group"))) {
            to.remove(ucid);
        }
        Map<String, Object> content = new LinkedHashMap<>();
        content.put("msg_id", number(request, "msg_id"));
        content.put("content", request.param("content"));
        ImState.Msg msg = im.notice(conv, ucid, (int) number(request, "msg_type"), content, to);
        return sent(msg);
    }

    /** Records when an important message (ext: {msg_id}) reached the user. */
    private Object delivered(String ucid, LocalServer.Request request) {
        ImState.Conv conv = member(ucid, request);
        JsonObject ext = JsonParser.parseString(request.param("ext") == null ? "{}" : request.param("ext")).getAsJsonObject();
        long msgId = ext.has("msg_id") ? ext.get("msg_id").getAsLong() : 0;
        ImState.Msg msg = im.msg(conv, msgId);
        if (msg == null) {
            throw new Fail(40401, "消息不存在");
        }
        im.delivered(conv, msg, ucid, number(request, "delivered_time"));
        return sent(msg);
    }

    private Object withdraw(String ucid, LocalServer.Request request) {
        ImState.Conv conv = member(ucid, request);
        ImState.Msg msg = msg(conv, request);
        if (!ucid.equals(msg.from_ucid) && !ucid.equals(conv.admin)) {
            throw new Fail(40305, "只能撤回自己的消息");
        }
        if (msg.msg_type == 802) {
            throw new Fail(40006, "消息已撤回");
        }
        im.withdraw(conv, msg, im.user(ucid).name + "撤回了一条消息");
        return null;
    }

    private Object read(String ucid, ImState.Conv conv, long msgId) {
        im.read(conv, ucid, msgId);
        return null;
    }

    private Object batchRead(String ucid, LocalServer.Request request) {
        for (JsonElement item : JsonParser.parseString(request.param("read_list")).getAsJsonArray()) {
            long convId = item.getAsJsonObject().get("conv_id").getAsLong();
            ImState.Conv conv = im.memberConv(ucid, convId);
            if (conv != null) {
                im.read(conv, ucid, item.getAsJsonObject().get("msg_id").getAsLong());
            }
        }
        return null;
    }

    /**
     * Sends msg from the user to each user that token selects: a comma list of ucids, each in the
     * single chat with the sender; user_type limits them to users of that type.
     */
    private Object broadcast(String ucid, LocalServer.Request request) {
        JsonObject msg = JsonParser.parseString(request.param("msg")).getAsJsonObject();
        int count = 0;
        for (String to : ucids(request.param("token"))) {
            if (to.equals(ucid) || (request.param("user_type") != null && !request.param("user_type").isEmpty()
                    && !request.param("user_type").equals(String.valueOf(im.user(to).type)))) {
                continue;
            }
            ImState.Conv conv = im.createConv(ucid, List.of(to), ImState.SINGLE);
            im.send(conv, ucid, msg.get("msg_type").getAsInt(), text(msg, "msg_payload"), text(msg, "msg_attr"),
                    text(msg, "msg_summary"), 0, request.header("X-Request-Id"));
            count++;
        }
        return Map.of("count", count);
    }

    private static String text(JsonObject json, String key) {
        return json.has(key) && !json.get(key).isJsonNull() ? json.get(key).getAsString() : "";
    }

    /** The card a universal card message carries (its payload's cardData), looked up by its scheme. */
    private Object card(String ucid, LocalServer.Request request) {
        ImState.Msg msg = msg(member(ucid, request), request);
        JsonObject payload;
        try {
            payload = JsonParser.parseString(msg.msg_payload).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new Fail(40401, "不是卡片消息");
        }
        if (!payload.has("cardData") || !text(payload, "scheme").equals(request.param("url"))) {
            throw new Fail(40401, "卡片不存在");
        }
        JsonElement card = payload.get("cardData");
        return card.isJsonPrimitive() ? JsonParser.parseString(card.getAsString()) : card;
    }

    private Object userConfig(String ucid, LocalServer.Request request) {
        JsonObject config = new JsonObject();
        config.addProperty("msg_switch", true);
        config.addProperty("notification_switch", true);
        config.addProperty("search_switch", true);
        config.addProperty("important_conv_switch", true);
        config.addProperty("media_group_chat_limit", 20);
        // voice-to-text and grouped phrases are offered (the chat also asks its host page switch for the latter)
        config.addProperty("audio2text", true);
        config.addProperty("v2_phrase_switch", true);
        config.add("current_time", GSON.toJsonTree(Map.of("timestamp", System.currentTimeMillis())));
        config.add("switch_config", GSON.toJsonTree(Map.of("unread_open", true)));
        return config;
    }

    private Object remindOptions(String ucid) {
        Map<String, String> options = im.remindOptions(ucid);
        String chosen = options.getOrDefault("strategy", "first");
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("switch_status", Integer.parseInt(options.getOrDefault("switch_status", "0")));
        result.put("current_conv_switch", Integer.parseInt(options.getOrDefault("current_conv_switch", "0")));
        result.put("strategy", List.of(
                Map.of("type", "first", "detail", "仅首条未读消息提醒", "switch_status", "first".equals(chosen) ? 1 : 0),
                Map.of("type", "every", "detail", "每条消息都提醒", "switch_status", "every".equals(chosen) ? 1 : 0)));
        result.put("begin_time", options.getOrDefault("begin_time", "09:00"));
        result.put("end_time", options.getOrDefault("end_time", "18:00"));
        result.put("setting_guide", "");
        return result;
    }

    private Object setRemindOptions(String ucid, LocalServer.Request request) {
        Map<String, String> options = new HashMap<>();
        for (String key : new String[]{"switch_status", "current_conv_switch", "strategy", "begin_time", "end_time"}) {
            String value = request.param(key);
            if (value != null && !value.isEmpty()) {
                options.put(key, value);
            }
        }
        if ((options.containsKey("strategy") && !Arrays.asList("first", "every").contains(options.get("strategy")))
                || (options.containsKey("begin_time") && !options.get("begin_time").matches("\\d{2}:\\d{2}"))
                || (options.containsKey("end_time") && !options.get("end_time").matches("\\d{2}:\\d{2}"))) {
            throw new Fail(40001, "提醒设置不对");
        }
        im.setRemindOptions(ucid, options);
        return remindOptions(ucid);
    }

    // ---- media ----

    private String upload(LocalServer.Request request, String part) {
        LocalServer.Part file = request.part(part);
        if (file == null) {
            throw new Fail(40001, "缺少文件");
        }
        return server.putFile(file.fileName, file.content);
    }

    private Object uploadImage(String ucid, LocalServer.Request request) {
        String url = upload(request, "image");
        return Map.of("original", url, "thumbnail", url);
    }

    private Object uploadAudio(String ucid, LocalServer.Request request) {
        return Map.of("url", upload(request, "audio"), "text", "");
    }

    private final Map<String, String> presigned = new HashMap<>();
    private final Map<String, byte[]> media = new HashMap<>();

    private Object presigned(String ucid, LocalServer.Request request) {
        String id = UUID.randomUUID().toString().replace("-", "") + "-"
                + String.valueOf(request.param("name")).replaceAll("[^A-Za-z0-9._-]", "_");
        synchronized (media) {
            presigned.put(id, ucid);
        }
        String url = server.baseUrl() + "media/" + id;
        return Map.of("pre_signed_url", url, "url", url);
    }

    /** The PUT to a pre-signed URL (once); afterwards a GET of it serves the file. */
    private LocalServer.Response putMedia(LocalServer.Request request) {
        synchronized (media) {
            if (presigned.remove(request.pathParam("id")) == null) {
                return LocalServer.Response.status(403, "{\"errno\":403,\"error\":\"not signed\"}");
            }
            media.put(request.pathParam("id"), request.body);
        }
        return LocalServer.Response.status(200, "{}");
    }

    private LocalServer.Response getMedia(LocalServer.Request request) {
        byte[] file;
        synchronized (media) {
            file = media.get(request.pathParam("id"));
        }
        return file == null ? LocalServer.Response.status(404, "{\"errno\":404,\"error\":\"no file\"}")
                : LocalServer.Response.bytes(java.util.Objects.requireNonNullElse(
                java.net.URLConnection.guessContentTypeFromName(request.pathParam("id")), "application/octet-stream"), file);
    }

    // ---- voice calls ----

    /** A call: its id, room, the dial request, who is called and who is in it. */
    private static final class VoiceCall {
        final String id;
        final int room;
        final JsonObject request;
        final Set<String> members = new LinkedHashSet<>();
        final Set<String> joined = new LinkedHashSet<>();

        VoiceCall(String id, int room, JsonObject request) {
            this.id = id;
            this.room = room;
            this.request = request;
        }
    }

    private final Map<String, VoiceCall> calls = new HashMap<>();
    private int nextRoom = 1;

    /**
     * Call signalling over the long link. A command is a MessagePack map whose "data" holds JSON
     * with the call_id. A dial (768, group 784) opens a call: the caller gets the response (769,
     * 785) with call_id and room_id, the called get the request; a group dial calling nobody is
     * refused. Queries (779, 795) are answered
     * with the call (780, 796, valid false once it is over); a group heartbeat (793) with who is
     * in the call (797); an invite (799) dials the invited and answers 800. Clicks (781), notice
     * acknowledgements (783, 798) and quality reports (816) go no further. Any other command goes
     * to the call's other members under its own id; a 1:1 call ends with terminate, reject,
     * hang-up or busy (771, 773, 775, 776), a member leaves a group call with 789, 791 or 792, and
     * the group call ends with 787. The task's answer is {errno, error}.
     */
    private byte[] callCommand(String ucid, int cmdId, byte[] body) throws java.io.IOException {
        JsonObject data = new JsonObject();
        try (org.msgpack.core.MessageUnpacker unpacker = org.msgpack.core.MessagePack.newDefaultUnpacker(body)) {
            int size = unpacker.unpackMapHeader();
            for (int i = 0; i < size; i++) {
                String key = unpacker.unpackString();
                org.msgpack.value.Value value = unpacker.unpackValue();
                data.addProperty(key, value.isStringValue() ? value.asStringValue().asString() : value.toString());
            }
        }
        if (data.has("data")) {
            data = JsonParser.parseString(data.get("data").getAsString()).getAsJsonObject();
        }
        LongLinkServer link = server.longLink();
        synchronized (calls) {
            VoiceCall call = calls.get(text(data, "call_id"));
            if (cmdId == 779 || cmdId == 795) {
                JsonObject answer = call == null ? new JsonObject() : call.request.deepCopy();
                answer.addProperty("call_id", text(data, "call_id"));
                answer.addProperty("valid", call != null);
                link.push(ucid, cmdId + 1, callData(answer));
                return ok();
            }
            if (cmdId == 781 || cmdId == 783 || cmdId == 798 || cmdId == 816) {
                return ok();
            }
            if (call == null && (cmdId == 768 || cmdId == 784)) {
                return dial(ucid, cmdId == 784, data);
            }
            if (call == null || !call.members.contains(ucid)) {
                return ImState.Proto.msgPack(Map.of("errno", 1, "error", "no such call"));
            }
            if (cmdId == 793) {
                link.push(ucid, 797, callData(broadcast(call, data)));
            } else if (cmdId == 799) {
                invite(ucid, call, data);
            } else {
                for (String member : call.members) {
                    if (!member.equals(ucid)) {
                        link.push(member, cmdId, callData(data));
                    }
                }
                if (cmdId == 772 || cmdId == 788) {
                    call.joined.add(ucid);
                } else if (cmdId == 789 || cmdId == 791 || cmdId == 792) {
                    call.members.remove(ucid);
                    call.joined.remove(ucid);
                }
                if (Arrays.asList(771, 773, 775, 776, 787).contains(cmdId) || call.joined.isEmpty()) {
                    calls.remove(call.id);
                }
            }
        }
        return ok();
    }

    private byte[] dial(String ucid, boolean group, JsonObject data) {
        if (group && (!data.has("called_ucids") || data.getAsJsonArray("called_ucids").size() == 0)) {
            return ImState.Proto.msgPack(Map.of("errno", 1, "error", "nobody to call"));
        }
        VoiceCall call = new VoiceCall("call-" + UUID.randomUUID(), nextRoom++, data);
        calls.put(call.id, call);
        call.members.add(ucid);
        call.joined.add(ucid);
        if (group) {
            for (JsonElement called : data.getAsJsonArray("called_ucids")) {
                call.members.add(called.getAsString());
            }
        } else {
            call.members.add(text(data, "called_ucid"));
        }
        data.addProperty("call_id", call.id);
        data.addProperty("room_id", call.room);
        ImState.User called = im.user(group ? ucid : text(data, "called_ucid"));
        JsonObject response = new JsonObject();
        response.addProperty("call_id", call.id);
        response.addProperty("room_id", call.room);
        response.addProperty("called_avatar", called.avatar);
        response.addProperty("called_name", called.name);
        response.addProperty("calling_type", text(data, "calling_type"));
        response.add("trace_Info", data.get("trace_Info"));
        server.longLink().push(ucid, group ? 785 : 769, callData(response));
        // the caller's voice call (e2s) reaches the called as theirs (s2e), ringing for a minute
        if ("e2s".equals(text(data, "calling_type"))) {
            data.addProperty("calling_type", "s2e");
        }
        data.addProperty("popup_duration", 60);
        for (String member : call.members) {
            if (!member.equals(ucid)) {
                server.longLink().push(member, group ? 784 : 768, callData(data));
            }
        }
        return ok();
    }

    private JsonObject broadcast(VoiceCall call, JsonObject data) {
        JsonArray users = new JsonArray();
        for (String member : call.joined) {
            ImState.User user = im.user(member);
            JsonObject info = new JsonObject();
            info.addProperty("ucid", user.ucid);
            info.addProperty("name", user.name);
            info.addProperty("avatar", user.avatar);
            users.add(info);
        }
        JsonObject state = new JsonObject();
        state.addProperty("call_id", call.id);
        state.add("users", users);
        state.add("trace_info", data.get("trace_Info"));
        return state;
    }

    private void invite(String ucid, VoiceCall call, JsonObject data) {
        JsonArray invited = data.has("called_ucids") ? data.getAsJsonArray("called_ucids") : new JsonArray();
        JsonObject request = call.request.deepCopy();
        request.add("called_ucids", invited);
        for (JsonElement called : invited) {
            if (call.members.add(called.getAsString())) {
                server.longLink().push(called.getAsString(), 784, callData(request));
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("call_id", call.id);
        answer.addProperty("errno", 0);
        answer.addProperty("error", "");
        answer.add("called_ucids", invited);
        answer.add("trace_Info", data.get("trace_Info"));
        server.longLink().push(ucid, 800, callData(answer));
    }

    private static byte[] ok() {
        return ImState.Proto.msgPack(Map.of("errno", 0, "error", ""));
    }

    private static byte[] callData(JsonObject data) {
        return ImState.Proto.msgPack(Map.of("data", data.toString()));
    }
}
