/*
 * Acts as a second device on the long link in call tests: a daemon reader thread queues every
 * incoming frame as {cmdId, taskId, body}, while the test thread writes frames and takes entries
 * from that queue. The constructor identifies the user and returns only after the server's
 * identify reply. Each frame is three big-endian ints (body length, command id, task id) followed
 * by a MessagePack body. Every wait idles the Robolectric main looper, so the app's main-thread
 * work keeps running.
 */
package com.cydetec.sdk.chatui.component.voip;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import localserver.LongLinkServer;

import org.msgpack.core.MessageBufferPacker;
import org.msgpack.core.MessagePack;
import org.msgpack.core.MessageUnpacker;

/**
 * Another user's device in call tests: its own long link to the local server, sending call
 * commands ({data: JSON}) and reading the pushes relayed to it, while the app's main thread runs.
 */
public final class PeerLink {
    private final Socket socket;
    /**
     * Filled only by the reader thread and drained only by readUntil, which drops each polled
     * frame that is not the one awaited.
     */
    private final BlockingQueue<Object[]> frames = new LinkedBlockingQueue<>();

    public PeerLink(int port, String ucid, String token) throws Exception {
        socket = new Socket("127.0.0.1", port);
        // Ends when the socket closes: the blocked read throws and the loop exits quietly.
        Thread reader = new Thread(() -> {
            try {
                DataInputStream in = new DataInputStream(socket.getInputStream());
                while (true) {
                    byte[] body = new byte[in.readInt()];
                    int cmdId = in.readInt();
                    int taskId = in.readInt();
                    in.readFully(body);
                    frames.add(new Object[]{cmdId, taskId, body});
                }
            } catch (IOException e) {
                // closed
            }
        }, "peer-longlink");
        // Daemon, so a reader still blocked on an open socket cannot keep the test JVM alive.
        reader.setDaemon(true);
        reader.start();
        write(LongLinkServer.CMD_IDENTIFY, pack("ucid", ucid, "access_token", token));
        readUntil(LongLinkServer.CMD_IDENTIFY);
    }

    public void close() throws IOException {
        socket.close();
    }

    /** Sends a command of the call; group commands (from 784) carry the group call type. */
    public void send(int cmdId, String callId) throws Exception {
        // For example, 774 gives s2e and 784 gives group_video_call.
        String type = cmdId >= 784 ? "group_video_call" : "s2e";
        sendData(cmdId, "{\"call_id\":\"" + callId + "\",\"calling_type\":\"" + type + "\"}");
    }

    public void sendData(int cmdId, String json) throws Exception {
        write(cmdId, pack("data", json));
    }

    /** Waits for a push of cmdId about the call. */
    public JsonObject awaitPush(int cmdId, String callId) throws Exception {
        while (true) {
            JsonObject data = callData(readUntil(cmdId));
            if (callId.equals(data.get("call_id").getAsString())) {
                return data;
            }
        }
    }

    /** Waits for the next push of cmdId: its call data. */
    public JsonObject awaitPush(int cmdId) throws Exception {
        return callData(readUntil(cmdId));
    }

    /**
     * Returns the body of the first frame with this command id and task id 0, and drops any other
     * frames it polls on the way. Times out after 15 s with an AssertionError.
     */
    private byte[] readUntil(int cmdId) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Object[] frame = frames.poll(20, TimeUnit.MILLISECONDS);
            if (frame != null && (int) frame[0] == cmdId && (int) frame[1] == 0) {
                return (byte[]) frame[2];
            }
        }
        throw new AssertionError("no push " + cmdId);
    }

    private void write(int cmdId, byte[] body) throws IOException {
        DataOutputStream out = new DataOutputStream(socket.getOutputStream());
        out.writeInt(body.length);
        out.writeInt(cmdId);
        // The identify frame goes out with task id 0 and every other command with task id 1.
        out.writeInt(cmdId == LongLinkServer.CMD_IDENTIFY ? 0 : 1);
        out.write(body);
        out.flush();
    }

    private static byte[] pack(String... keysAndValues) throws IOException {
        try (MessageBufferPacker packer = MessagePack.newDefaultBufferPacker()) {
            // Keys and values alternate, so pack("data", json) makes a map with one entry.
            packer.packMapHeader(keysAndValues.length / 2);
            for (String text : keysAndValues) {
                packer.packString(text);
            }
            return packer.toByteArray();
        }
    }

    /**
     * Skips the first key and parses the first value as a JSON object, so the push body must lead
     * with its data entry.
     */
    private static JsonObject callData(byte[] body) throws IOException {
        try (MessageUnpacker unpacker = MessagePack.newDefaultUnpacker(body)) {
            unpacker.unpackMapHeader();
            unpacker.unpackString();
            return JsonParser.parseString(unpacker.unpackString()).getAsJsonObject();
        }
    }

    /** Runs the main thread until the condition holds (15 s at most). */
    public static void await(java.util.function.BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        // The condition is checked before any idling, so a condition that already holds returns at
        // once.
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
