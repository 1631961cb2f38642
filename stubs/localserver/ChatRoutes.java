// Local replacement server (stands in for the backends): the chat UI's own server paths.
package localserver;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The chat UI's own paths (com.cydetec.sdk.chatui.conv.net.api: phrases, remarks, customer tags,
 * urgent messages, delegation, blocking and reporting, card actions, server-driven UI parts) over
 * per-user state; who blocks whom and the UI parts are held in the IM state.
 * Answers are {errno, error, data}; the user is the one whose token Cydetec-Access-Token carries.
 */
final class ChatRoutes {
    private static final Gson GSON = new Gson();

    private interface Call {
        Object answer(String ucid, LocalServer.Request request) throws Exception;
    }

    /** One user's phrases: the v1 list per conversation port and the v2 groups. */
    private static final class Phrases {
        final Map<String, List<Map<String, Object>>> byPort = new HashMap<>();
        final Set<String> stickyIds = new LinkedHashSet<>();
        final List<Map<String, Object>> groups = new ArrayList<>();
        final Map<String, List<Map<String, Object>>> byGroup = new HashMap<>();
    }

    private final ImState im;
    private final Map<String, Phrases> phrases = new HashMap<>();
    private final Map<String, Map<String, String>> remarks = new HashMap<>();
    private final Map<String, List<String>> customerTags = new HashMap<>();
    private final Map<String, Set<String>> defineTags = new HashMap<>();
    private final List<Map<String, Object>> reports = new ArrayList<>();
    private final Set<String> urgentMsgs = new LinkedHashSet<>();
    /** Delegation status per conversation. */
    private final Map<Long, String> delegations = new HashMap<>();
    private final Set<Long> amplifyCancelled = new LinkedHashSet<>();
    final List<String> uiNotices = new ArrayList<>();
    private final List<String> cardActions = new ArrayList<>();
    private int nextId = 1;

    private ChatRoutes(LocalServer server) {
        this.im = ImState.of(server);
    }

    static void register(LocalServer server) {
        ChatRoutes r = server.area(ChatRoutes.class, () -> new ChatRoutes(server));
        // ChatCommonLanguageInfoApi, v1: one list per conversation port
        r.on(server, "GET", "user/phrase/list", (u, q) -> r.phraseInfo(u, q.param("port")));
        r.on(server, "POST", "user/phrase/create", (u, q) -> {
            r.portList(u, q.param("port")).add(r.phrase(q.param("phrase")));
            return null;
        });
        r.on(server, "POST", "user/phrase/update", (u, q) -> {
            r.find(r.portList(u, q.param("port")), q.param("id")).put("phrase", q.param("phrase"));
            return null;
        });
        r.on(server, "POST", "user/phrase/remove", (u, q) -> {
            List<String> ids = split(q.param("ids"));
            r.portList(u, q.param("port")).removeIf(p -> ids.contains(p.get("id")));
            return null;
        });
        r.on(server, "POST", "user/phrase/stickytop", (u, q) -> {
            Set<String> sticky = r.phrases(u).stickyIds;
            if ("1".equals(q.param("op_type"))) {
                sticky.add(q.param("id"));
            } else {
                sticky.remove(q.param("id"));
            }
            return r.phraseInfo(u, q.param("port"));
        });
        // v2: phrases in groups
        r.on(server, "GET", "v2/user/phrase/group/list", (u, q) -> {
            Phrases p = r.phrases(u);
            for (Map<String, Object> group : p.groups) {
                group.put("total", p.byGroup.getOrDefault((String) group.get("id"), List.of()).size());
            }
            return Map.of("list", p.groups);
        });
        r.on(server, "POST", "v2/user/phrase/group/create", (u, q) -> {
            Map<String, Object> group = new LinkedHashMap<>();
            group.put("id", String.valueOf(r.nextId++));
            group.put("name", q.param("name"));
            group.put("type", 0);
            r.phrases(u).groups.add(group);
            return group;
        });
        r.on(server, "POST", "v2/user/phrase/group/update", (u, q) -> {
            r.find(r.phrases(u).groups, q.param("id")).put("name", q.param("name"));
            return null;
        });
        r.on(server, "POST", "v2/user/phrase/group/manage", (u, q) -> {
            Phrases p = r.phrases(u);
            List<String> deleted = split(q.param("delete_ids"));
            p.groups.removeIf(g -> deleted.contains(g.get("id")));
            deleted.forEach(p.byGroup::remove);
            reorder(p.groups, split(q.param("new_order")));
            return null;
        });
        r.on(server, "GET", "v2/user/phrase/list", (u, q) -> Map.of("list", r.groupList(u, q.param("group_id"))));
        r.on(server, "POST", "v2/user/phrase/create", (u, q) -> {
            Map<String, Object> phrase = r.phrase(q.param("phrase"));
            r.groupList(u, q.param("group_id")).add(phrase);
            return phrase;
        });
        r.on(server, "POST", "v2/user/phrase/update", (u, q) -> {
            r.find(r.groupList(u, q.param("group_id")), q.param("id")).put("phrase", q.param("phrase"));
            return null;
        });
        r.on(server, "POST", "v2/user/phrase/manage", (u, q) -> {
            List<Map<String, Object>> list = r.groupList(u, q.param("group_id"));
            List<String> deleted = split(q.param("delete_ids"));
            list.removeIf(p -> deleted.contains(p.get("id")));
            reorder(list, split(q.param("new_order")));
            return null;
        });
        // UserInfoApi
        r.on(server, "POST", "remark/set", (u, q) -> {
            Map<String, String> mine = r.remarks.computeIfAbsent(u, k -> new HashMap<>());
            if ("1".equals(q.param("op_type"))) {
                mine.put(q.param("remark_ucid"), q.param("remark"));
            } else {
                mine.remove(q.param("remark_ucid"));
            }
            return null;
        });
        // CustomerTagApi: tags per (user, customer); every tag a user has used is one of their own
        r.on(server, "GET", "customer/tag/get", (u, q) -> {
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("tags", r.customerTags.getOrDefault(u + "/" + q.param("customer_ucid"), List.of()));
            info.put("define_tags", new ArrayList<>(r.defineTags.getOrDefault(u, Set.of())));
            return info;
        });
        r.on(server, "POST", "customer/tag/set", (u, q) -> {
            List<String> tags = split(q.param("tags"));
            r.customerTags.put(u + "/" + q.param("customer_ucid"), tags);
            r.defineTags.computeIfAbsent(u, k -> new LinkedHashSet<>()).addAll(tags);
            return null;
        });
        // ChatFunctionInfoApi
        r.on(server, "POST", "msg/urgent/send", (u, q) -> {
            if (!r.urgentMsgs.add(q.param("conv_id") + "/" + q.param("msg_id"))) {
                throw new IllegalStateException("该消息已加急");
            }
            return null;
        });
        // ReportAndBlockApi: the answer is the updated block function item
        r.on(server, "POST", "user/block", (u, q) -> {
            boolean block = "1".equals(q.param("op_type"));
            r.im.block(u, q.param("ucid"), block);
            return ChatScreenRoutes.shieldItem(block);
        });
        r.on(server, "POST", "user/report", (u, q) -> {
            Map<String, Object> report = new LinkedHashMap<>();
            report.put("reporter", u);
            report.put("ucid", q.param("ucid"));
            report.put("type", q.param("type"));
            report.put("state", q.param("state"));
            r.reports.add(report);
            return Map.of("key", "report", "funcList", List.of());
        });
        // DelegationApi: a conversation asked once waits for the peer's delegation from then on
        r.on(server, "GET", "delegation/status", (u, q) -> {
            long convId = Long.parseLong(q.param("conv_id"));
            String status = r.delegations.getOrDefault(convId, "no_delegate");
            r.delegations.putIfAbsent(convId, "delegate_wait");
            Map<String, Object> result = new HashMap<>();
            result.put("status", status);
            return result;
        });
        r.on(server, "GET", "delegation/type", (u, q) -> {
            String convId = q.param("conv_id");
            List<Map<String, String>> schemes = new ArrayList<>();
            for (String type : new String[]{"sale", "rent"}) {
                schemes.add(Map.of("title", "sale".equals(type) ? "委托出售" : "委托出租",
                        "scheme", "apartment://delegation?type=" + type + "&convId=" + convId));
            }
            Map<String, Object> result = new HashMap<>();
            result.put("status", r.delegations.getOrDefault(Long.parseLong(convId), "no_delegate"));
            result.put("schemes", schemes);
            return result;
        });
        // AmplifyApi
        r.on(server, "POST", "consult/amplify/cancel", (u, q) -> {
            boolean first = r.amplifyCancelled.add(Long.parseLong(q.param("conv_id")));
            return Map.of("msg", first ? "已取消放大咨询" : "放大咨询已经取消过了");
        });
        // BizActionApi: the card url's own "action" parameter is the scheme to run next
        r.on(server, "POST", "card/action/send", (u, q) -> {
            String url = URLDecoder.decode(q.param("url"), StandardCharsets.UTF_8);
            r.cardActions.add(q.param("conv_id") + " " + url);
            Map<String, Object> result = new HashMap<>();
            result.put("action", queryParam(url, "action"));
            return result;
        });
        // UiControllerApi: acknowledges a UI part's use with its own response text
        r.on(server, "POST", "ui/notice/callback", (u, q) -> {
            r.uiNotices.add(q.param("url"));
            Map<String, Object> result = new HashMap<>();
            result.put("show_response", queryParam(q.param("url"), "toast"));
            result.put("action_url", queryParam(q.param("url"), "action"));
            // a UI command (ui_model) gets its part back: the banners or the menu item of its biz_data
            JsonObject model = q.param("ui_model") == null ? null : GSON.fromJson(q.param("ui_model"), JsonObject.class);
            if (model != null && model.has("biz_data") && model.has("ui_location")) {
                String location = model.get("ui_location").getAsString();
                result.put("top_bar".equals(location) ? "top_bar" : "menu_action",
                        GSON.fromJson(model.get("biz_data").getAsString(), JsonObject.class));
            }
            return result;
        });
        // PartialUIConfigApi and XiaobeiFloatViewApi: what the server has set out (ImState)
        r.on(server, "GET", "ui/partial/config", (u, q) -> Map.of("items", r.im.convListBanners()));
        r.on(server, "GET", "assistant/float/config", (u, q) -> r.im.assistant());
    }

    private void on(LocalServer server, String method, String path, Call call) {
        server.route(method, "/" + path, request -> {
            String ucid = im.ucidOf(request.header("Cydetec-Access-Token"));
            if (ucid == null) {
                return ImRoutes.answer(41201, "登录已失效", null);
            }
            try {
                synchronized (this) {
                    return ImRoutes.answer(0, "", call.answer(ucid, request));
                }
            } catch (IllegalStateException | IllegalArgumentException e) {
                return ImRoutes.answer(1, e.getMessage(), null);
            }
        });
    }

    private Phrases phrases(String ucid) {
        return phrases.computeIfAbsent(ucid, k -> new Phrases());
    }

    private List<Map<String, Object>> portList(String ucid, String port) {
        return phrases(ucid).byPort.computeIfAbsent(port == null ? "" : port, k -> new ArrayList<>());
    }

    private List<Map<String, Object>> groupList(String ucid, String groupId) {
        if (groupId == null || find(phrases(ucid).groups, groupId) == null) {
            throw new IllegalArgumentException("分组不存在");
        }
        return phrases(ucid).byGroup.computeIfAbsent(groupId, k -> new ArrayList<>());
    }

    /** CommonLanguageInfo: the port's phrases, the pinned ones first. */
    private Map<String, Object> phraseInfo(String ucid, String port) {
        Set<String> sticky = phrases(ucid).stickyIds;
        List<Map<String, Object>> list = new ArrayList<>(portList(ucid, port));
        list.sort((a, b) -> Boolean.compare(sticky.contains(b.get("id")), sticky.contains(a.get("id"))));
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("voList", list);
        info.put("onTopList", new ArrayList<>(sticky));
        info.put("allowAdd", true);
        info.put("allowEdit", true);
        info.put("allowDel", true);
        return info;
    }

    private Map<String, Object> phrase(String text) {
        if (text == null || text.trim().isEmpty()) {
            throw new IllegalArgumentException("常用语不能为空");
        }
        Map<String, Object> phrase = new LinkedHashMap<>();
        phrase.put("id", String.valueOf(nextId++));
        phrase.put("phrase", text);
        return phrase;
    }

    private Map<String, Object> find(List<Map<String, Object>> list, String id) {
        for (Map<String, Object> item : list) {
            if (item.get("id").equals(id)) {
                return item;
            }
        }
        throw new IllegalArgumentException("不存在：" + id);
    }

    private static void reorder(List<Map<String, Object>> list, List<String> order) {
        list.sort((a, b) -> Integer.compare(rank(order, a), rank(order, b)));
    }

    private static int rank(List<String> order, Map<String, Object> item) {
        int i = order.indexOf(item.get("id"));
        return i < 0 ? Integer.MAX_VALUE : i;
    }

    /** Ids sent as one field: comma separated, or a JSON array. */
    private static List<String> split(String ids) {
        if (ids == null || ids.trim().isEmpty()) {
            return new ArrayList<>();
        }
        if (ids.trim().startsWith("[")) {
            List<String> list = new ArrayList<>();
            GSON.fromJson(ids, com.google.gson.JsonArray.class).forEach(e -> list.add(e.getAsString()));
            return list;
        }
        return new ArrayList<>(Arrays.asList(ids.trim().split("\\s*,\\s*")));
    }

    private static String queryParam(String url, String name) {
        if (url == null) {
            return null;
        }
        String query = URI.create(url.replace(" ", "%20")).getRawQuery();
        if (query == null) {
            return null;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).equals(name)) {
                return URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            }
        }
        return null;
    }
}
