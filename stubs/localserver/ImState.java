// Local replacement server (stands in for the backends): the IM server's state.
package localserver;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The IM server's state: users and their tokens, conversations with members and per-member marks
 * (read, no-disturb, sticky, important, deleted), messages, and each user's inbox, where every
 * message stored for the user gets the user's next sequence number. Storing a message pushes it
 * (cmdId 342, protobuf LcBody) to the user's IM long links, or, with none open, sends a
 * notification to the user's push subscriptions (not for notices, group dynamics or a conversation
 * the user set to no-disturb). Conversation types: 1 single, 2 group, 3 official account. Also who
 * blocks whom, the users others must pass a captcha for before a first chat, and what the server
 * sets out on the app's screens (banners, the assistant's entry, folders, menus), none until set.
 */
public final class ImState {
    static final int CMD_NEW_MSG = 342;
    static final int CMD_CONFIG_REFRESH = 337;
    static final int CMD_TRACK_READ = 341;
    static final int SINGLE = 1;
    static final int GROUP = 2;
    static final int ACCOUNT = 3;
    private static final Gson GSON = new Gson();

    /** A user as the IM server describes one. */
    public static final class User {
        public String ucid;
        public String name;
        public String avatar = "";
        public String mobile = "";
        public String org = "";
        public String org_code = "";
        public String position = "";
        public int type;
    }

    /** An official account (a user too); kind: subscribe, notification or function. */
    public static final class Account {
        public String ucid;
        public String name;
        public String avatar = "";
        public String desc = "";
        public String kind = "notification";
        /** Whether users may write to it. */
        public boolean chat;
        /** Its menu: [{name, url, sub_button:[{name, url}]}]. */
        public final List<Map<String, Object>> menu = new ArrayList<>();
    }

    /** A message; withdrawing one turns it into type 802. */
    static final class Msg {
        long conv_id;
        int conv_type;
        String from_ucid;
        long msg_id;
        long msg_local_id;
        int msg_type;
        String msg_payload;
        String msg_attr;
        String msg_summary;
        long send_time;
    }

    /** One member's marks on a conversation. */
    static final class Mark {
        long read_msg_id;
        boolean nodisturb;
        boolean stickytop;
        boolean important;
        boolean deleted;
        long cleared_msg_id;
    }

    static final class Conv {
        long conv_id;
        int conv_type;
        String title = "";
        String subtitle = "";
        String avatar = "";
        String attr = "";
        String categories = "";
        String creator;
        String admin;
        long ctime;
        long mtime;
        boolean dismissed;
        /** The settings page's entries (conv config menulist) and the chat's dropdown: its title and buttons. */
        List<Map<String, String>> menulist = List.of();
        String dropdownTitle;
        List<Map<String, Object>> dropdown = List.of();
        final Set<String> members = new LinkedHashSet<>();
        final Set<String> banned = new LinkedHashSet<>();
        final List<Msg> msgs = new ArrayList<>();
        final Map<String, Mark> marks = new HashMap<>();

        Mark mark(String ucid) {
            return marks.computeIfAbsent(ucid, k -> new Mark());
        }

        Msg latest() {
            return msgs.isEmpty() ? null : msgs.get(msgs.size() - 1);
        }
    }

    /** An inbox entry: the message (as stored then) under the user's sequence number. */
    static final class Entry {
        final int seq;
        final Msg msg;
        final String requestId;

        Entry(int seq, Msg msg, String requestId) {
            this.seq = seq;
            this.msg = msg;
            this.requestId = requestId;
        }
    }

    private final LongLinkServer link;
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    final Map<Long, Conv> convs = new LinkedHashMap<>();
    private final Map<String, List<Entry>> inboxes = new HashMap<>();
    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Map<String, Map<String, Set<String>>> accountSettings = new HashMap<>();
    private final Map<String, Map<String, String>> remindOptions = new HashMap<>();
    private final Set<String> bannedUsers = new LinkedHashSet<>();
    private final Set<String> verifyFirst = new LinkedHashSet<>();
    private final Map<String, Set<String>> blocked = new HashMap<>();
    private List<Map<String, Object>> convListBanners = List.of();
    private static final Map<String, Object> NO_ASSISTANT = Map.of("open", false, "timeLimit", 0L);
    private Map<String, Object> assistant = NO_ASSISTANT;
    private Map<String, Object> abnormalUsers;
    private final Map<String, Long> deliveries = new HashMap<>();
    private long nextConvId = 10001;
    private long nextMsgId = 1;

    private ImState(LongLinkServer link) {
        this.link = link;
        link.authenticator(this::owns);
    }

    /** The IM state of a running server. */
    public static ImState of(LocalServer server) {
        return server.area(ImState.class, () -> new ImState(server.longLink()));
    }

    // ---- users and tokens ----

    /** Signs a user in with an IM token (issued by the sign-in that the app's backend does). */
    public synchronized User signIn(String ucid, String name, String token) {
        User user = user(ucid);
        if (name != null && !name.isEmpty()) {
            user.name = name;
        }
        tokens.put(token, ucid);
        return user;
    }

    synchronized boolean owns(String ucid, String token) {
        return token != null && ucid.equals(tokens.get(token));
    }

    synchronized String ucidOf(String token) {
        return token == null ? null : tokens.get(token);
    }

    /** The user, known from here on (a ucid never seen before gets its ucid as its name). */
    synchronized User user(String ucid) {
        return users.computeIfAbsent(ucid, k -> {
            User user = new User();
            user.ucid = k;
            user.name = k;
            return user;
        });
    }

    /** The user, or null when the server has none of that ucid. */
    synchronized User known(String ucid) {
        return users.get(ucid);
    }

    synchronized List<User> users() {
        return new ArrayList<>(users.values());
    }

    // ---- conversations ----

    synchronized Conv conv(long convId) {
        return convs.get(convId);
    }

    /** A member's view of a conversation, or null when the user isn't in it. */
    synchronized Conv memberConv(String ucid, long convId) {
        Conv conv = convs.get(convId);
        return conv != null && conv.members.contains(ucid) ? conv : null;
    }

    /** Creates a conversation; a single chat between the same two users is found again. */
    synchronized Conv createConv(String creator, List<String> others, int type) {
        Set<String> members = new LinkedHashSet<>();
        members.add(creator);
        members.addAll(others);
        if (type != GROUP) {
            for (Conv conv : convs.values()) {
                if (conv.conv_type == type && conv.members.equals(members)) {
                    conv.mark(creator).deleted = false;
                    return conv;
                }
            }
        }
        Conv conv = new Conv();
        conv.conv_id = nextConvId++;
        conv.conv_type = type;
        conv.creator = creator;
        conv.admin = type == GROUP ? creator : "";
        conv.ctime = conv.mtime = System.currentTimeMillis();
        for (String member : members) {
            user(member);
            conv.members.add(member);
        }
        convs.put(conv.conv_id, conv);
        return conv;
    }

    /** Others must pass a captcha before their first chat with the user (on), or no longer. */
    public synchronized void verifyBeforeFirstChat(String ucid, boolean on) {
        if (on) {
            verifyFirst.add(ucid);
        } else {
            verifyFirst.remove(ucid);
        }
    }

    /** Whether one of the others is held as needing a captcha and has no one-to-one chat with the creator yet. */
    synchronized boolean needsVerification(String creator, List<String> others) {
        for (String other : others) {
            boolean chatted = false;
            for (Conv conv : convs.values()) {
                chatted |= conv.conv_type == SINGLE && conv.members.contains(creator) && conv.members.contains(other);
            }
            if (verifyFirst.contains(other) && !chatted) {
                return true;
            }
        }
        return false;
    }

    /** Conversations the user is in and hasn't deleted, newest first. */
    synchronized List<Conv> convsOf(String ucid) {
        List<Conv> list = new ArrayList<>();
        for (Conv conv : convs.values()) {
            if (conv.members.contains(ucid) && !conv.mark(ucid).deleted) {
                list.add(conv);
            }
        }
        list.sort((a, b) -> Long.compare(b.mtime, a.mtime));
        return list;
    }

    synchronized int unread(Conv conv, String ucid) {
        Mark mark = conv.mark(ucid);
        int count = 0;
        for (Msg msg : conv.msgs) {
            if (msg.msg_id > mark.read_msg_id && msg.msg_id > mark.cleared_msg_id && countsAsUnread(msg, ucid)) {
                count++;
            }
        }
        return count;
    }

    /** The peer of a single chat. */
    synchronized String peer(Conv conv, String ucid) {
        for (String member : conv.members) {
            if (!member.equals(ucid)) {
                return member;
            }
        }
        return ucid;
    }

    /** The conversation as the user sees it (the shape of the IM API's conv objects). */
    synchronized JsonObject convJson(Conv conv, String ucid) {
        JsonObject json = new JsonObject();
        Mark mark = conv.mark(ucid);
        Msg latest = conv.latest();
        json.addProperty("conv_id", conv.conv_id);
        json.addProperty("conv_type", conv.conv_type);
        String title = conv.title;
        String avatar = conv.avatar;
        if (conv.conv_type != GROUP) {
            User peer = user(peer(conv, ucid));
            title = peer.name;
            avatar = peer.avatar;
            json.add("peer", GSON.toJsonTree(peer));
            if (latest != null && ucid.equals(latest.from_ucid)) {
                JsonObject status = new JsonObject();
                status.addProperty("read_status", conv.mark(peer.ucid).read_msg_id >= latest.msg_id);
                json.add("peer_conv_status", status);
            }
        } else if (title.isEmpty()) {
            List<String> names = new ArrayList<>();
            for (String member : conv.members) {
                names.add(user(member).name);
            }
            title = String.join("、", names);
        }
        json.addProperty("conv_title", title);
        json.addProperty("conv_subtitle", conv.subtitle);
        json.addProperty("conv_avatar", avatar);
        json.addProperty("summary", latest == null || latest.msg_id <= mark.cleared_msg_id ? "" : summary(latest));
        json.addProperty("conv_attr", conv.attr);
        json.addProperty("read_msg_id", mark.read_msg_id);
        json.addProperty("latest_msg_id", latest == null ? 0 : latest.msg_id);
        json.addProperty("is_in", conv.members.contains(ucid));
        json.addProperty("ctime", conv.ctime);
        json.addProperty("mtime", conv.mtime);
        json.addProperty("members_num", conv.members.size());
        json.addProperty("creator", conv.creator);
        json.addProperty("admin", conv.admin);
        json.addProperty("categories", conv.categories);
        json.addProperty("unread_msg_count", unread(conv, ucid));
        return json;
    }

    /** A message from someone else that isn't a notice or a group dynamic (160-164). */
    private static boolean countsAsUnread(Msg msg, String ucid) {
        return !ucid.equals(msg.from_ucid) && msg.msg_type < 800 && (msg.msg_type < 160 || msg.msg_type > 164);
    }

    private static String summary(Msg msg) {
        return msg.msg_summary != null && !msg.msg_summary.isEmpty() ? msg.msg_summary : msg.msg_payload;
    }

    // ---- messages ----

    /** Stores a message from a member and delivers it to every member's inbox. */
    synchronized Msg send(Conv conv, String from, int type, String payload, String attr, String summary,
                          long localId, String requestId) {
        Msg msg = new Msg();
        msg.conv_id = conv.conv_id;
        msg.conv_type = conv.conv_type;
        msg.from_ucid = from;
        msg.msg_id = nextMsgId++;
        msg.msg_local_id = localId;
        msg.msg_type = type;
        msg.msg_payload = payload == null ? "" : payload;
        msg.msg_attr = attr == null ? "" : attr;
        msg.msg_summary = summary == null ? "" : summary;
        msg.send_time = System.currentTimeMillis();
        conv.msgs.add(msg);
        conv.mtime = msg.send_time;
        conv.mark(from).read_msg_id = msg.msg_id;
        for (String member : conv.members) {
            conv.mark(member).deleted = false;
            deliver(member, conv, msg, requestId);
        }
        return msg;
    }

    /** A notice (e.g. 172 left, 173 no-disturb, 900 disbanded) to the given users only. */
    synchronized Msg notice(Conv conv, String from, int type, Object content, Iterable<String> to) {
        Msg msg = new Msg();
        msg.conv_id = conv.conv_id;
        msg.conv_type = conv.conv_type;
        msg.from_ucid = from;
        msg.msg_id = nextMsgId++;
        msg.msg_type = type;
        msg.msg_payload = GSON.toJson(content);
        msg.msg_attr = "";
        msg.msg_summary = content instanceof Map && ((Map<?, ?>) content).get("desc") != null
                ? String.valueOf(((Map<?, ?>) content).get("desc")) : "";
        msg.send_time = System.currentTimeMillis();
        for (String member : to) {
            deliver(member, conv, msg, null);
        }
        return msg;
    }

    /** Replaces a message with its withdrawal (type 802, a message of its own) and delivers that. */
    synchronized Msg withdraw(Conv conv, Msg original, String desc) {
        Map<String, Object> content = new LinkedHashMap<>();
        content.put("msg_id", original.msg_id);
        content.put("msg_type", original.msg_type);
        content.put("msg_content", original.msg_payload);
        content.put("desc", desc);
        Msg msg = new Msg();
        msg.conv_id = original.conv_id;
        msg.conv_type = original.conv_type;
        msg.from_ucid = original.from_ucid;
        msg.msg_id = nextMsgId++;
        msg.msg_local_id = original.msg_local_id;
        msg.msg_type = 802;
        msg.msg_payload = GSON.toJson(content);
        msg.msg_attr = original.msg_attr;
        msg.msg_summary = desc;
        msg.send_time = original.send_time;
        conv.msgs.set(conv.msgs.indexOf(original), msg);
        for (String member : conv.members) {
            deliver(member, conv, msg, null);
        }
        return msg;
    }

    synchronized Msg msg(Conv conv, long msgId) {
        for (Msg msg : conv.msgs) {
            if (msg.msg_id == msgId) {
                return msg;
            }
        }
        return null;
    }

    private void deliver(String ucid, Conv conv, Msg msg, String requestId) {
        List<Entry> inbox = inboxes.computeIfAbsent(ucid, k -> new ArrayList<>());
        Entry entry = new Entry(inbox.size() + 1, msg, requestId);
        inbox.add(entry);
        byte[] lcBody = Proto.lcBody(entry, convJson(conv, ucid), msgJson(msg, ucid));
        if (!link.push(ucid, CMD_NEW_MSG, lcBody) && countsAsUnread(msg, ucid) && !conv.mark(ucid).nodisturb) {
            notifyMsg(ucid, conv, msg);
        }
    }

    private void notifyMsg(String ucid, Conv conv, Msg msg) {
        JsonObject push = new JsonObject();
        push.addProperty("title", convJson(conv, ucid).get("conv_title").getAsString());
        push.addProperty("desc", summary(msg));
        push.addProperty("icon", user(msg.from_ucid).avatar);
        push.addProperty("actionUrl", "lianjiaim://im/chat?conv_id=" + msg.conv_id + "&conv_type=" + msg.conv_type
                + "&msg_id=" + msg.msg_id + "&msg_local_id=" + msg.msg_local_id + "&from_ucid=" + msg.from_ucid);
        push.addProperty("statisKey", "im");
        link.notify(ucid, push.toString());
    }

    /** The message as the user receives it. */
    synchronized JsonObject msgJson(Msg msg, String ucid) {
        JsonObject json = GSON.toJsonTree(msg).getAsJsonObject();
        json.addProperty("msg_unread_delta", countsAsUnread(msg, ucid) ? 1 : 0);
        Conv conv = convs.get(msg.conv_id);
        if (conv != null && conv.conv_type == SINGLE && ucid.equals(msg.from_ucid)) {
            JsonObject status = new JsonObject();
            status.addProperty("read_status", conv.mark(peer(conv, ucid)).read_msg_id >= msg.msg_id);
            json.add("peer_conv_status", status);
        }
        return json;
    }

    /** Entries after seq (at most limit); reverse: the latest limit entries. */
    synchronized List<Entry> entries(String ucid, int seq, int limit, boolean reverse) {
        List<Entry> inbox = inboxes.getOrDefault(ucid, new ArrayList<>());
        int from = reverse ? Math.max(0, inbox.size() - limit) : Math.min(Math.max(seq, 0), inbox.size());
        return new ArrayList<>(inbox.subList(from, Math.min(inbox.size(), from + limit)));
    }

    synchronized int latestSeq(String ucid) {
        return inboxes.getOrDefault(ucid, new ArrayList<>()).size();
    }

    /**
     * Marks the conversation read up to msgId; each newly read message's sender is told how many
     * members have read it (cmdId 341, MessagePack {conv_id, msg_id, read_num, unread_num}).
     */
    synchronized void read(Conv conv, String ucid, long msgId) {
        Mark mark = conv.mark(ucid);
        long before = mark.read_msg_id;
        mark.read_msg_id = Math.max(before, msgId);
        for (Msg msg : conv.msgs) {
            if (msg.msg_id > before && msg.msg_id <= mark.read_msg_id && !ucid.equals(msg.from_ucid)) {
                int read = 0;
                for (String member : conv.members) {
                    if (!member.equals(msg.from_ucid) && conv.mark(member).read_msg_id >= msg.msg_id) {
                        read++;
                    }
                }
                Map<String, Long> track = new LinkedHashMap<>();
                track.put("conv_id", conv.conv_id);
                track.put("msg_id", msg.msg_id);
                track.put("read_num", (long) read);
                track.put("unread_num", (long) (conv.members.size() - 1 - read));
                link.push(msg.from_ucid, CMD_TRACK_READ, Proto.msgPack(track));
            }
        }
    }

    synchronized void delivered(Conv conv, Msg msg, String ucid, long time) {
        deliveries.put(conv.conv_id + "/" + msg.msg_id + "/" + ucid, time);
    }

    // ---- official accounts, bans, options ----

    /** Adds an official account (the start command and tests set them up). */
    public synchronized Account addAccount(String ucid, String name, String kind, boolean chat) {
        Account account = new Account();
        account.ucid = ucid;
        account.name = name;
        account.kind = kind;
        account.chat = chat;
        accounts.put(ucid, account);
        user(ucid).name = name;
        user(ucid).type = ACCOUNT;
        return account;
    }

    /** The account writes to a user (dropped when the user turned its messages off). */
    public synchronized Msg accountMessage(String account, String to, int type, String payload, String summary) {
        if (accountSetting(to, "forbidden_msg").contains(account)) {
            return null;
        }
        return send(createConv(account, List.of(to), ACCOUNT), account, type, payload, "", summary, 0, null);
    }

    synchronized List<Account> accounts() {
        return new ArrayList<>(accounts.values());
    }

    synchronized Account account(String ucid) {
        return accounts.get(ucid);
    }

    /** The accounts a user set: stickytop, specialtone, collapse, forbidden_msg, wechatpush. */
    synchronized List<String> accountSetting(String ucid, String setting) {
        return new ArrayList<>(accountSettings.computeIfAbsent(ucid, k -> new HashMap<>())
                .computeIfAbsent(setting, k -> new LinkedHashSet<>()));
    }

    /** Turns a setting on or off ("allowmsg" off puts the account on forbidden_msg). */
    synchronized void accountSetting(String ucid, String setting, String account, boolean on) {
        if ("allowmsg".equals(setting)) {
            setting = "forbidden_msg";
            on = !on;
        }
        Set<String> set = accountSettings.computeIfAbsent(ucid, k -> new HashMap<>())
                .computeIfAbsent(setting, k -> new LinkedHashSet<>());
        if (on) {
            set.add(account);
        } else {
            set.remove(account);
        }
    }

    /** Bans a user from the IM service, or lifts the ban. */
    public synchronized void ban(String ucid, boolean banned) {
        if (banned) {
            bannedUsers.add(ucid);
        } else {
            bannedUsers.remove(ucid);
        }
    }

    synchronized boolean banned(String ucid) {
        return bannedUsers.contains(ucid);
    }

    /** The user blocks other, or lifts it. */
    synchronized void block(String ucid, String other, boolean on) {
        Set<String> mine = blocked.computeIfAbsent(ucid, k -> new LinkedHashSet<>());
        if (on) {
            mine.add(other);
        } else {
            mine.remove(other);
        }
    }

    synchronized boolean blocked(String ucid, String other) {
        return blocked.getOrDefault(ucid, Set.of()).contains(other);
    }

    // ---- what the server sets out on the app's screens (none, or off, until set) ----

    /** The conversation list's banners: [{name (the card template), data}]. */
    public synchronized void setConvListBanners(List<Map<String, Object>> items) {
        convListBanners = List.copyOf(items);
    }

    synchronized List<Map<String, Object>> convListBanners() {
        return convListBanners;
    }

    /** The assistant's floating entry, which opens the chat with the user ucid (null: off). */
    public synchronized void setAssistant(String ucid, long timeLimit) {
        assistant = ucid == null ? NO_ASSISTANT : Map.of("open", true, "en_name", ucid, "timeLimit", timeLimit);
    }

    synchronized Map<String, Object> assistant() {
        return assistant;
    }

    /** The folder the conversation list puts the chats with these users in (null: none). */
    public synchronized void setAbnormalUsers(String name, String tips, List<String> ucids) {
        abnormalUsers = name == null ? null : Map.of("name", name, "tips", tips, "ucid_list", List.copyOf(ucids));
    }

    synchronized Map<String, Object> abnormalUsers() {
        return abnormalUsers;
    }

    /** The entries of the conversation's settings page: [{title, summary, jump_scheme}]. */
    public synchronized void setConvMenu(long convId, List<Map<String, String>> menu) {
        convs.get(convId).menulist = List.copyOf(menu);
    }

    /** The conversation's dropdown in its chat's quick bar: its title and buttons [{title, msg_type, msg_payload, msg_attr}]. */
    public synchronized void setDropdown(long convId, String title, List<Map<String, Object>> buttons) {
        convs.get(convId).dropdownTitle = title;
        convs.get(convId).dropdown = List.copyOf(buttons);
    }

    synchronized Map<String, String> remindOptions(String ucid) {
        return new HashMap<>(remindOptions.getOrDefault(ucid, new HashMap<>()));
    }

    synchronized void setRemindOptions(String ucid, Map<String, String> options) {
        remindOptions.computeIfAbsent(ucid, k -> new HashMap<>()).putAll(options);
    }

    /** Tells the user's other devices to refetch the conversation config (cmdId 337). */
    void configChanged(String ucid) {
        link.push(ucid, CMD_CONFIG_REFRESH, Proto.msgPack(Map.of("api_name", "ConvConfigList")));
    }

    /** The protobuf of the new-message push, written field by field. */
    static final class Proto {
        private final ByteArrayOutputStream out = new ByteArrayOutputStream();

        static byte[] lcBody(Entry entry, JsonObject conv, JsonObject msg) {
            Proto msgBody = new Proto().varint(1, entry.seq).bytes(2, convInfo(conv)).bytes(3, msgContent(msg));
            if (entry.requestId != null) {
                msgBody.string(4, entry.requestId);
            }
            return new Proto().bytes(1, msgBody.out.toByteArray()).out.toByteArray();
        }

        private static byte[] convInfo(JsonObject c) {
            Proto p = new Proto().varint(1, c.get("conv_id").getAsLong()).varint(2, c.get("conv_type").getAsLong())
                    .string(3, text(c, "conv_title")).string(5, text(c, "conv_subtitle")).string(6, text(c, "conv_avatar"))
                    .varint(7, c.get("read_msg_id").getAsLong()).varint(8, c.get("latest_msg_id").getAsLong())
                    .varint(9, c.get("ctime").getAsLong()).varint(10, c.get("mtime").getAsLong())
                    .string(11, text(c, "summary")).varint(12, c.get("members_num").getAsLong())
                    .string(13, text(c, "creator")).string(14, text(c, "admin"))
                    .varint(15, c.get("is_in").getAsBoolean() ? 1 : 0);
            if (c.has("peer")) {
                JsonObject u = c.getAsJsonObject("peer");
                p.bytes(16, new Proto().string(1, text(u, "ucid")).string(5, text(u, "name")).string(7, text(u, "avatar"))
                        .string(9, text(u, "mobile")).string(10, text(u, "org")).string(11, text(u, "org_code"))
                        .string(12, text(u, "position")).varint(20, u.get("type").getAsLong()).out.toByteArray());
            }
            if (c.has("peer_conv_status")) {
                p.bytes(17, new Proto().varint(1, c.getAsJsonObject("peer_conv_status").get("read_status").getAsBoolean() ? 1 : 0).out.toByteArray());
            }
            return p.string(18, text(c, "categories")).varint(19, c.get("unread_msg_count").getAsLong())
                    .string(20, text(c, "conv_attr")).out.toByteArray();
        }

        private static byte[] msgContent(JsonObject m) {
            return new Proto().varint(1, m.get("conv_id").getAsLong()).varint(2, m.get("conv_type").getAsLong())
                    .string(3, text(m, "from_ucid")).varint(4, m.get("msg_local_id").getAsLong())
                    .varint(5, m.get("msg_type").getAsLong()).string(6, text(m, "msg_payload"))
                    .string(7, text(m, "msg_summary")).varint(8, m.get("msg_unread_delta").getAsLong())
                    .string(9, text(m, "msg_attr")).varint(10, m.get("msg_id").getAsLong())
                    .varint(11, m.get("send_time").getAsLong()).out.toByteArray();
        }

        private static String text(JsonObject json, String key) {
            return json.has(key) && !json.get(key).isJsonNull() ? json.get(key).getAsString() : "";
        }

        private Proto varint(int field, long value) {
            tag(field, 0);
            raw(value);
            return this;
        }

        private Proto string(int field, String value) {
            return bytes(field, value.getBytes(StandardCharsets.UTF_8));
        }

        private Proto bytes(int field, byte[] value) {
            tag(field, 2);
            raw(value.length);
            out.write(value, 0, value.length);
            return this;
        }

        private void tag(int field, int wireType) {
            raw(((long) field << 3) | wireType);
        }

        private void raw(long value) {
            while ((value & ~0x7FL) != 0) {
                out.write((int) ((value & 0x7F) | 0x80));
                value >>>= 7;
            }
            out.write((int) value);
        }

        /** A MessagePack map of the given keys and values (strings or numbers). */
        static byte[] msgPack(Map<String, ?> map) {
            try (org.msgpack.core.MessageBufferPacker packer = org.msgpack.core.MessagePack.newDefaultBufferPacker()) {
                packer.packMapHeader(map.size());
                for (Map.Entry<String, ?> entry : map.entrySet()) {
                    packer.packString(entry.getKey());
                    if (entry.getValue() instanceof Number) {
                        packer.packLong(((Number) entry.getValue()).longValue());
                    } else {
                        packer.packString(String.valueOf(entry.getValue()));
                    }
                }
                return packer.toByteArray();
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
