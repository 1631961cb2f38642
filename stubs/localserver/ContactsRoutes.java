// Local replacement server (stands in for the backends): the chat UI's contacts paths.
package localserver;


import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The chat UI's contacts paths (ContactsApi and SearchDiscoverApi of
 * com.cydetec.sdk.chatui.component.contacts), relative to the IM base URL: each signed-in user's
 * contact groups (a contact is in at most one; the peers of the user's one-to-one chats in none
 * make the last group, 未分组), the users they follow, and the total search's suggestions.
 * Answers are {errno, error, data}.
 */
public final class ContactsRoutes {
    static final String UNGROUPED_ID = "ungrouped";
    static final String UNGROUPED_NAME = "未分组";

    private static final class Group {
        final String id;
        String name;
        final Set<String> members = new LinkedHashSet<>();

        Group(String id, String name) {
            this.id = id;
            this.name = name;
        }
    }

    private interface Call {
        Object answer(String ucid, LocalServer.Request request);
    }

    private final ImState im;
    private final Map<String, Map<String, Group>> groups = new HashMap<>();
    private final Map<String, Set<String>> follows = new HashMap<>();
    private final Map<String, List<Map<String, String>>> discover = new LinkedHashMap<>();
    private int nextGroupId = 1;

    private ContactsRoutes(LocalServer server) {
        im = ImState.of(server);
    }

    public static ContactsRoutes of(LocalServer server) {
        return server.area(ContactsRoutes.class, () -> new ContactsRoutes(server));
    }

    static void register(LocalServer server) {
        ContactsRoutes r = of(server);
        r.on(server, "GET", "contacts/group/list", (u, q) -> r.groupList(u));
        r.on(server, "POST", "contacts/group/add", (u, q) -> {
            String name = q.param("group_name") == null ? "" : q.param("group_name").trim();
            if (name.isEmpty() || name.length() > 10 || name.equals(UNGROUPED_NAME)) {
                throw new IllegalArgumentException("分组名称需为1到10个字");
            }
            for (Group group : r.groupsOf(u).values()) {
                if (group.name.equals(name)) {
                    throw new IllegalArgumentException("分组名称已存在");
                }
            }
            Group group = new Group(String.valueOf(r.nextGroupId++), name);
            r.groupsOf(u).put(group.id, group);
            return Map.of("group_id", group.id);
        });
        r.on(server, "POST", "contacts/group/delete", (u, q) -> {
            r.groupsOf(u).remove(r.group(u, q).id);
            return null;
        });
        r.on(server, "POST", "contacts/group/members/modify", (u, q) -> {
            Group group = r.group(u, q);
            for (String ucid : ucids(q.param("add_ucids"))) {
                for (Group other : r.groupsOf(u).values()) {
                    other.members.remove(ucid);
                }
                r.im.user(ucid);
                group.members.add(ucid);
            }
            group.members.removeAll(ucids(q.param("del_ucids")));
            return null;
        });
        r.on(server, "POST", "contacts/follow/status", (u, q) -> {
            Map<String, Boolean> status = new LinkedHashMap<>();
            for (String ucid : ucids(q.param("ucids"))) {
                status.put(ucid, r.followsOf(u).contains(ucid));
            }
            return status;
        });
        r.on(server, "POST", "contacts/follow/set", (u, q) -> {
            String ucid = q.param("ucid");
            if (ucid == null || ucid.isEmpty() || !("1".equals(q.param("follow_type")) || "0".equals(q.param("follow_type")))) {
                throw new IllegalArgumentException("参数不对");
            }
            if ("1".equals(q.param("follow_type"))) {
                r.followsOf(u).add(ucid);
            } else {
                r.followsOf(u).remove(ucid);
            }
            return null;
        });
        r.on(server, "GET", "search/discover", (u, q) -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map.Entry<String, List<Map<String, String>>> group : r.discover.entrySet()) {
                list.add(Map.of("first_title", group.getKey(), "value", group.getValue()));
            }
            return list;
        });
    }

    /** Adds a suggestion (name opening url) under the title to the total search of every user. */
    public synchronized void addDiscover(String title, String name, String url) {
        discover.computeIfAbsent(title, k -> new ArrayList<>()).add(Map.of("second_title", name, "url", url));
    }

    private static List<String> ucids(String text) {
        List<String> list = new ArrayList<>();
        for (String ucid : text == null ? new String[0] : text.split(",")) {
            if (!ucid.trim().isEmpty()) {
                list.add(ucid.trim());
            }
        }
        return list;
    }

    private Map<String, Group> groupsOf(String ucid) {
        return groups.computeIfAbsent(ucid, k -> new LinkedHashMap<>());
    }

    private Set<String> followsOf(String ucid) {
        return follows.computeIfAbsent(ucid, k -> new LinkedHashSet<>());
    }

    /** The user's group named by group_id (not the ungrouped one). */
    private Group group(String ucid, LocalServer.Request request) {
        Group group = groupsOf(ucid).get(request.param("group_id"));
        if (group == null) {
            throw new IllegalArgumentException("分组不存在");
        }
        return group;
    }

    private List<Map<String, Object>> groupList(String ucid) {
        List<Map<String, Object>> list = new ArrayList<>();
        Set<String> grouped = new LinkedHashSet<>();
        for (Group group : groupsOf(ucid).values()) {
            list.add(Map.of("group_id", group.id, "group_name", group.name, "group_member_list", new ArrayList<>(group.members)));
            grouped.addAll(group.members);
        }
        List<String> ungrouped = new ArrayList<>();
        for (ImState.Conv conv : im.convsOf(ucid)) {
            String peer = im.peer(conv, ucid);
            if (conv.conv_type == ImState.SINGLE && !grouped.contains(peer) && !ungrouped.contains(peer)) {
                ungrouped.add(peer);
            }
        }
        list.add(Map.of("group_id", UNGROUPED_ID, "group_name", UNGROUPED_NAME, "group_member_list", ungrouped));
        return list;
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
            } catch (IllegalArgumentException e) {
                return ImRoutes.answer(40001, e.getMessage(), null);
            }
        });
    }
}
