// Local replacement server (stands in for the backends): the IM long link and push server.
package localserver;

import org.msgpack.core.MessageBufferPacker;
import org.msgpack.core.MessagePack;
import org.msgpack.core.MessageUnpacker;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BiPredicate;

/**
 * The local server's long link, one socket port for two kinds of client: the IM long link
 * ({@code com.cydetec.sdk.mars.MarsServiceProxy}) and push ({@code com.cydetec.sdk.push.PushManager}).
 * Frames are [int length][int cmdId][int taskId][body]. A connection's first frame names who it is:
 * cmdId 1 carries the IM identify, cmdId 2 a push subscription, both a MessagePack map with "ucid"
 * and "access_token"; the answer (same cmdId) is the map {errcode, errmsg}, 10102 for a token that
 * isn't the user's. Then IM clients send tasks (taskId > 0) answered under the same taskId, and
 * receive pushes (taskId 0); push clients receive notifications (cmdId 3, JSON).
 */
public final class LongLinkServer {
    public static final int CMD_IDENTIFY = 1;
    public static final int CMD_PUSH_SUBSCRIBE = 2;
    public static final int CMD_NOTIFICATION = 3;

    /** Answers one task of a signed-in user; the returned bytes go back under the task's id. */
    public interface TaskHandler {
        byte[] handle(String ucid, int cmdId, byte[] body) throws Exception;
    }

    private final ServerSocket serverSocket;
    private final Map<Integer, TaskHandler> tasks = new ConcurrentHashMap<>();
    private final Map<String, List<Connection>> imLinks = new ConcurrentHashMap<>();
    private final Map<String, List<Connection>> pushLinks = new ConcurrentHashMap<>();
    private volatile BiPredicate<String, String> authenticator = (ucid, token) -> false;

    LongLinkServer(int port) throws IOException {
        serverSocket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
    }

    void start() {
        Thread accept = new Thread(() -> {
            while (!serverSocket.isClosed()) {
                try {
                    Connection connection = new Connection(serverSocket.accept());
                    Thread reader = new Thread(connection::run, "longlink-conn");
                    reader.setDaemon(true);
                    reader.start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "longlink-accept");
        accept.setDaemon(true);
        accept.start();
    }

    void stop() {
        try {
            serverSocket.close();
        } catch (IOException ignored) {
        }
        for (Map<String, List<Connection>> links : List.of(imLinks, pushLinks)) {
            for (List<Connection> list : links.values()) {
                for (Connection connection : list) {
                    connection.close();
                }
            }
        }
    }

    /** Decides whether a token belongs to a user (the IM area's sign-in state). */
    public void authenticator(BiPredicate<String, String> authenticator) {
        this.authenticator = authenticator;
    }

    /** Registers the answer to the tasks of one command id (0: of every command without its own). */
    public void task(int cmdId, TaskHandler handler) {
        tasks.put(cmdId, handler);
    }

    /** Whether the user has an IM long link open. */
    public boolean online(String ucid) {
        List<Connection> list = imLinks.get(ucid);
        return list != null && !list.isEmpty();
    }

    /** Pushes to every IM long link of the user; false when there is none. */
    public boolean push(String ucid, int cmdId, byte[] body) {
        return send(imLinks, ucid, cmdId, body);
    }

    /** Sends a notification (JSON) to every push subscription of the user; false when there is none. */
    public boolean notify(String ucid, String json) {
        return send(pushLinks, ucid, CMD_NOTIFICATION, json.getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    private static boolean send(Map<String, List<Connection>> links, String ucid, int cmdId, byte[] body) {
        List<Connection> list = links.get(ucid);
        boolean sent = false;
        if (list != null) {
            for (Connection connection : list) {
                sent |= connection.write(cmdId, 0, body);
            }
        }
        return sent;
    }

    private static Map<String, String> readStringMap(byte[] body) throws IOException {
        Map<String, String> map = new HashMap<>();
        try (MessageUnpacker unpacker = MessagePack.newDefaultUnpacker(body)) {
            int size = unpacker.unpackMapHeader();
            for (int i = 0; i < size; i++) {
                String key = unpacker.unpackString();
                org.msgpack.value.Value value = unpacker.unpackValue();
                map.put(key, value.isStringValue() ? value.asStringValue().asString() : value.toString());
            }
        }
        return map;
    }

    private static byte[] identifyAnswer(int errcode, String errmsg) throws IOException {
        try (MessageBufferPacker packer = MessagePack.newDefaultBufferPacker()) {
            packer.packMapHeader(2);
            packer.packString("errcode").packInt(errcode);
            packer.packString("errmsg").packString(errmsg);
            return packer.toByteArray();
        }
    }

    private final class Connection {
        private final Socket socket;
        private final DataOutputStream out;
        private String ucid;
        private Map<String, List<Connection>> links;

        Connection(Socket socket) throws IOException {
            this.socket = socket;
            this.out = new DataOutputStream(socket.getOutputStream());
        }

        void run() {
            try (DataInputStream in = new DataInputStream(socket.getInputStream())) {
                while (true) {
                    int length = in.readInt();
                    int cmdId = in.readInt();
                    int taskId = in.readInt();
                    byte[] body = new byte[length];
                    in.readFully(body);
                    if (ucid == null) {
                        if (!signIn(cmdId, body)) {
                            return;
                        }
                        continue;
                    }
                    TaskHandler handler = tasks.getOrDefault(cmdId, tasks.get(0));
                    byte[] answer;
                    try {
                        answer = handler == null ? null : handler.handle(ucid, cmdId, body);
                    } catch (Exception e) {
                        e.printStackTrace();
                        answer = null;
                    }
                    if (answer == null) {
                        System.err.println("[LongLinkServer] no answer for cmd " + cmdId);
                    } else {
                        write(cmdId, taskId, answer);
                    }
                }
            } catch (IOException e) {
                // closed
            } finally {
                close();
            }
        }

        private boolean signIn(int cmdId, byte[] body) throws IOException {
            Map<String, String> identify = cmdId == CMD_IDENTIFY || cmdId == CMD_PUSH_SUBSCRIBE
                    ? readStringMap(body) : new HashMap<>();
            String user = identify.get("ucid");
            boolean valid = user != null && authenticator.test(user, identify.get("access_token"));
            write(cmdId, 0, valid ? identifyAnswer(0, "ok") : identifyAnswer(10102, "login invalid"));
            if (!valid) {
                return false;
            }
            ucid = user;
            links = cmdId == CMD_IDENTIFY ? imLinks : pushLinks;
            links.computeIfAbsent(ucid, k -> new CopyOnWriteArrayList<>()).add(this);
            return true;
        }

        synchronized boolean write(int cmdId, int taskId, byte[] body) {
            try {
                out.writeInt(body.length);
                out.writeInt(cmdId);
                out.writeInt(taskId);
                out.write(body);
                out.flush();
                return true;
            } catch (IOException e) {
                close();
                return false;
            }
        }

        void close() {
            if (links != null && ucid != null) {
                List<Connection> list = links.get(ucid);
                if (list != null) {
                    list.remove(this);
                }
            }
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }
}
