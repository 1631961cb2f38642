// Local replacement server (stands in for the backends): the chat screen's own server paths.
package localserver;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The chat screen's own paths (ChatFunctionInfoApi's menu, timely config and receipts, the custom
 * emoticons, choosing a consultant): answers built from the IM state (conversations, members,
 * read marks) and per-user state here. Answers are {errno, error, data}; the user is the one whose
 * token Cydetec-Access-Token carries.
 */
final class ChatScreenRoutes {
    private static final Gson GSON = new Gson();

    private interface Call {
        Object answer(String ucid, LocalServer.Request request) throws Exception;
    }

    private final ImState im;
    /** Custom emoticons by user, in the order added. */
    private final Map<String, List<Map<String, Object>>> emoticons = new HashMap<>();
    /** The consultant each amplified conversation chose. */
    private final Map<Long, String> consultants = new HashMap<>();
    private long nextEmoticonId = 1;

    private ChatScreenRoutes(LocalServer server) {
        this.im = ImState.of(server);
    }

    static void register(LocalServer server) {
        ChatScreenRoutes r = new ChatScreenRoutes(server);
        // ChatFunctionInfoApi: the menu depends on the conversation's type; receipts on the read marks
        r.on(server, "GET", "conv/menu/get", (u, q) -> r.menu(u, r.conv(u, q)));
        r.on(server, "GET", "conv/config/timely", (u, q) -> r.timelyConfig(r.conv(u, q)));
        r.on(server, "GET", "msg/receipt/count", (u, q) -> r.receiptCount(r.conv(u, q), q));
        r.on(server, "GET", "msg/receipt/members", (u, q) -> r.receiptMembers(r.conv(u, q), q));
        // EmoticonManager
        r.on(server, "GET", "emoticon/custom/list", (u, q) -> r.emoticons(u));
        r.on(server, "POST", "emoticon/custom/add", (u, q) -> r.addEmoticon(u, q.param("url")));
        r.on(server, "POST", "emoticon/custom/collect", (u, q) -> {
            long id = Long.parseLong(q.param("emoticon_id"));
            Map<String, Object> collected = new LinkedHashMap<>();
            collected.put("emoticonId", r.addEmoticon(u, r.emoticonUrl(id)).get("id"));
            collected.put("emoticonBagId", 0);
            return collected;
        });
        r.on(server, "POST", "emoticon/custom/delete", (u, q) -> {
            List<String> ids = Arrays.asList(q.param("ids").split(","));
            r.emoticons(u).removeIf(e -> ids.contains(String.valueOf(e.get("id"))));
            return r.emoticons(u);
        });
        // AmplifyApi: the chosen consultant must be a user
        r.on(server, "POST", "consult/amplify/choose", (u, q) -> {
            if (r.im.known(q.param("ucid")) == null) {
                throw new IllegalArgumentException("顾问不存在");
            }
            r.consultants.put(Long.parseLong(q.param("conv_id")), q.param("ucid"));
            return null;
        });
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

    private ImState.Conv conv(String ucid, LocalServer.Request request) {
        ImState.Conv conv = im.memberConv(ucid, Long.parseLong(request.param("conv_id")));
        if (conv == null) {
            throw new IllegalArgumentException("会话不存在");
        }
        return conv;
    }

    /**
     * The quick bar ("in": phrases, the conversation's dropdown when it has one) and the more panel;
     * receipts only where others can read them, blocking as the user has it.
     */
    private Map<String, Object> menu(String ucid, ImState.Conv conv) {
        List<Map<String, Object>> items = new ArrayList<>();
        items.add(item(7, "phrase", "常用语", null, "in"));
        if (!conv.dropdown.isEmpty()) {
            Map<String, Object> dropdown = item(11, "dropdown", conv.dropdownTitle, "lianjiaim://ljim/conv_menu_dropdown", "in");
            dropdown.put("data", GSON.toJson(Map.of("buttons", conv.dropdown)));
            items.add(dropdown);
        }
        items.add(item(1, "gallery", "相册", null, "more"));
        items.add(item(2, "camera", "拍摄", null, "more"));
        items.add(item(12, "speech", "语音输入", null, "more"));
        items.add(item(11, "file", "文件", "lianjiaim://ljim/uploadfile", "more"));
        items.add(item(11, "location", "位置", "lianjiaim://ljim/location", "more"));
        if (conv.conv_type != ImState.ACCOUNT) {
            items.add(item(13, "receipt", "回执消息", null, "more"));
        }
        if (conv.conv_type == ImState.SINGLE) {
            items.add(shieldItem(im.blocked(ucid, im.peer(conv, ucid))));
            Map<String, Object> report = item(11, "report", "举报", "lianjiaim://ljim/report", "more");
            report.put("menuFlag", "report");
            items.add(report);
            items.add(item(11, "rtccall", "音视频通话", "lianjiaim://ljim/rtccall", "more"));
        }
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("updateInterval", 600);
        info.put("funcList", items);
        return info;
    }

    /** The blocking item: it offers to block, or to lift the block (state 1). */
    static Map<String, Object> shieldItem(boolean blocked) {
        Map<String, Object> shield = item(11, "shield", blocked ? "取消屏蔽" : "屏蔽", "lianjiaim://ljim/shield?state=" + (blocked ? 1 : 0), "more");
        shield.put("menuFlag", "shield");
        return shield;
    }

    private static Map<String, Object> item(int funcType, String id, String text, String url, String place) {
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("funcType", funcType);
        item.put("itemId", id);
        item.put("text", text);
        // every item has a link (the chat compares them); the ones the chat acts on itself name their id
        item.put("url", url != null ? url : "lianjiaim://ljim/" + id);
        item.put("place", place);
        return item;
    }

    /** Everything is on, except that an official account takes no voice or video. */
    private Map<String, Object> timelyConfig(ImState.Conv conv) {
        boolean account = conv.conv_type == ImState.ACCOUNT;
        Map<String, Object> config = new LinkedHashMap<>();
        config.put("audio_policy", account ? 1 : 4);
        config.put("arec_version", "v2");
        config.put("audio_codec", "opus");
        config.put("video_policy", account ? "disable" : "enable");
        config.put("emoticon_policy", "enable");
        config.put("urgent_policy", account ? "disable" : "enable");
        config.put("buser_avatar_url", "");
        return config;
    }

    private ImState.Msg msg(ImState.Conv conv, LocalServer.Request request) {
        ImState.Msg msg = im.msg(conv, Long.parseLong(request.param("msg_id")));
        if (msg == null) {
            throw new IllegalArgumentException("消息不存在");
        }
        return msg;
    }

    /** {conv_id, msg_id, read_num, unread_num}: the other members whose read mark reaches it. */
    private Map<String, Object> receiptCount(ImState.Conv conv, LocalServer.Request request) {
        ImState.Msg msg = msg(conv, request);
        Map<String, Object> count = new LinkedHashMap<>();
        int read = readers(conv, msg, true).size();
        count.put("conv_id", conv.conv_id);
        count.put("msg_id", msg.msg_id);
        count.put("read_num", read);
        count.put("unread_num", conv.members.size() - 1 - read);
        return count;
    }

    private Map<String, Object> receiptMembers(ImState.Conv conv, LocalServer.Request request) {
        ImState.Msg msg = msg(conv, request);
        Map<String, Object> members = new LinkedHashMap<>();
        members.put("read_list", users(readers(conv, msg, true)));
        members.put("unread_list", users(readers(conv, msg, false)));
        return members;
    }

    private List<String> readers(ImState.Conv conv, ImState.Msg msg, boolean read) {
        List<String> result = new ArrayList<>();
        for (String member : conv.members) {
            if (!member.equals(msg.from_ucid) && (conv.mark(member).read_msg_id >= msg.msg_id) == read) {
                result.add(member);
            }
        }
        return result;
    }

    private List<Map<String, Object>> users(List<String> ucids) {
        List<Map<String, Object>> users = new ArrayList<>();
        for (String ucid : ucids) {
            ImState.User user = im.user(ucid);
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("ucid", ucid);
            info.put("name", user == null ? ucid : user.name);
            info.put("avatar", user == null ? "" : user.avatar);
            users.add(info);
        }
        return users;
    }

    private List<Map<String, Object>> emoticons(String ucid) {
        return emoticons.computeIfAbsent(ucid, k -> new ArrayList<>());
    }

    private Map<String, Object> addEmoticon(String ucid, String url) {
        if (url == null || url.isEmpty()) {
            throw new IllegalArgumentException("表情不存在");
        }
        Map<String, Object> emoticon = new LinkedHashMap<>();
        emoticon.put("id", nextEmoticonId++);
        emoticon.put("url", url);
        emoticons(ucid).add(emoticon);
        return emoticon;
    }

    /** The picture of an emoticon anyone added. */
    private String emoticonUrl(long id) {
        for (List<Map<String, Object>> list : emoticons.values()) {
            for (Map<String, Object> emoticon : list) {
                if (((Number) emoticon.get("id")).longValue() == id) {
                    return (String) emoticon.get("url");
                }
            }
        }
        throw new IllegalArgumentException("表情不存在");
    }
}
