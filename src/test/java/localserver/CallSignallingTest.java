package localserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.cydetec.sdk.IM;
import com.cydetec.sdk.im.callback.CallBackListener;
import com.cydetec.sdk.im.exception.IMException;
import com.cydetec.sdk.im.function.MsgPackTaskWrapper;
import com.cydetec.sdk.im.net.api.IMUri;
import com.cydetec.sdk.im.param.IMParam;
import com.cydetec.sdk.mars.MarsPushData;
import com.cydetec.sdk.mars.TaskProperty;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.Socket;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.msgpack.core.MessageBufferPacker;
import org.msgpack.core.MessagePack;
import org.msgpack.core.MessageUnpacker;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Voice call commands over the long link: a dial opens a call, later commands reach the other side. */
@RunWith(RobolectricTestRunner.class)
public class CallSignallingTest {
    /** The answer of a call command. */
    public static class CmdAnswer {
        public int errno = -1;
        public String error;
    }

    @TaskProperty(cmdId = 768)
    public static class DialTask extends MsgPackTaskWrapper<CmdAnswer> {
        DialTask(Map<String, String> params, CallBackListener<CmdAnswer> listener) {
            super(params, new CmdAnswer(), listener);
        }
    }

    @TaskProperty(cmdId = 775)
    public static class HangUpTask extends MsgPackTaskWrapper<CmdAnswer> {
        HangUpTask(Map<String, String> params, CallBackListener<CmdAnswer> listener) {
            super(params, new CmdAnswer(), listener);
        }
    }

    private LocalServer server;
    private Socket peer;
    private final List<MarsPushData> pushes = new CopyOnWriteArrayList<>();
    private final List<CmdAnswer> answers = new CopyOnWriteArrayList<>();

    private final CallBackListener<CmdAnswer> answered = new CallBackListener<CmdAnswer>() {
        @Override
        public void onResponse(CmdAnswer answer) {
            answers.add(answer);
        }

        @Override
        public void onError(IMException e) {
            throw new AssertionError(e);
        }
    };

    @Before
    public void setUp() throws Exception {
        server = LocalServer.start(0);
        ImState.of(server).signIn("1001", "甲", "token-a");
        ImState.of(server).signIn("1002", "乙", "token-b");
        IM.getInstance().initIM(RuntimeEnvironment.getApplication(),
                new IMParam("1001", true, IMUri.SERVER_ENV_DEV, "token-a", "app", "key", "ua", "device"), null);
        IM.getInstance().registerMarsPushDataListener(pushes::add);
        await(() -> IM.getInstance().isMarsConnected());
        peer = new Socket("127.0.0.1", server.port() + 1);
        write(1, pack(Map.of("ucid", "1002", "access_token", "token-b")));
        read();
    }

    @After
    public void tearDown() throws Exception {
        peer.close();
        IM.getInstance().closeIM();
        server.stop();
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    private static byte[] pack(Map<String, String> map) throws Exception {
        try (MessageBufferPacker packer = MessagePack.newDefaultBufferPacker()) {
            packer.packMapHeader(map.size());
            for (Map.Entry<String, String> entry : map.entrySet()) {
                packer.packString(entry.getKey()).packString(entry.getValue());
            }
            return packer.toByteArray();
        }
    }

    /** The other side's own long link: one frame out. */
    private void write(int cmdId, byte[] body) throws Exception {
        DataOutputStream out = new DataOutputStream(peer.getOutputStream());
        out.writeInt(body.length);
        out.writeInt(cmdId);
        out.writeInt(cmdId == 1 ? 0 : 1);
        out.write(body);
        out.flush();
    }

    /** One frame in: {cmdId, the call data of a push}. */
    private Object[] read() throws Exception {
        DataInputStream in = new DataInputStream(peer.getInputStream());
        byte[] body = new byte[in.readInt()];
        int cmdId = in.readInt();
        in.readInt();
        in.readFully(body);
        return new Object[]{cmdId, body};
    }

    private static JsonObject callData(byte[] body) throws Exception {
        try (MessageUnpacker unpacker = MessagePack.newDefaultUnpacker(body)) {
            unpacker.unpackMapHeader();
            unpacker.unpackString();
            return JsonParser.parseString(unpacker.unpackString()).getAsJsonObject();
        }
    }

    private static Map<String, String> dataParam(String json) {
        Map<String, String> params = new HashMap<>();
        params.put("data", json);
        return params;
    }

    @Test
    public void dialOpensACallAndHangUpReachesTheOtherSide() throws Exception {
        IM.getInstance().sendMarsTask(new DialTask(dataParam(
                "{\"calling_ucid\":\"1001\",\"called_ucid\":\"1002\",\"calling_type\":\"e2s\"}"), answered));

        Object[] dial = read();
        assertEquals(768, dial[0]);
        JsonObject request = callData((byte[]) dial[1]);
        assertEquals("1001", request.get("calling_ucid").getAsString());
        String callId = request.get("call_id").getAsString();
        await(() -> answers.size() == 1 && pushes.stream().anyMatch(p -> p.cmdId == 769));
        assertEquals(0, answers.get(0).errno);
        MarsPushData response = pushes.stream().filter(p -> p.cmdId == 769).findFirst().get();
        assertEquals(callId, callData(response.data).get("call_id").getAsString());
        assertEquals("乙", callData(response.data).get("called_name").getAsString());

        write(772, pack(dataParam("{\"call_id\":\"" + callId + "\"}")));
        await(() -> pushes.stream().anyMatch(p -> p.cmdId == 772));

        IM.getInstance().sendMarsTask(new HangUpTask(dataParam("{\"call_id\":\"" + callId + "\"}"), answered));
        Object[] hangUp = read();
        while ((int) hangUp[0] != 775) {
            hangUp = read();
        }
        assertEquals(callId, callData((byte[]) hangUp[1]).get("call_id").getAsString());
    }

    @Test
    public void commandOfAnUnknownCallIsRefused() throws Exception {
        IM.getInstance().sendMarsTask(new HangUpTask(dataParam("{\"call_id\":\"nope\"}"), answered));
        await(() -> answers.size() == 1);
        assertEquals(1, answers.get(0).errno);
    }
}
