/*
 * Integration tests of the IM facade, each run against a LocalServer started on a free port. setUp
 * points the SDK at that server through the lj.server system property, registers three users in
 * ImState, opens the session and waits for the long connection. tearDown closes the session,
 * drains the main looper, stops the server and clears the property, in that order. await turns
 * each callback-style IM call into a blocking return by polling, while call and as reach the
 * server as other users. Tests check both what the callbacks return and what the local database
 * and UserConfigSP end up holding.
 */
package com.cydetec.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.cydetec.sdk.im.IMManager;
import com.cydetec.sdk.im.bean.AccountListBean;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.bean.ConvCreateBean;
import com.cydetec.sdk.im.bean.DraftBean;
import com.cydetec.sdk.im.bean.GroupConvDetailBean;
import com.cydetec.sdk.im.bean.LoginInvalidInfo;
import com.cydetec.sdk.im.bean.MsgRecordSearchBean;
import com.cydetec.sdk.im.bean.msg.FileMsgBean;
import com.cydetec.sdk.im.callback.CallBackListener;
import com.cydetec.sdk.im.db.DBManager;
import com.cydetec.sdk.im.db.helper.DaoSessionHelper;
import com.cydetec.sdk.im.db.table.Conv;
import com.cydetec.sdk.im.db.table.Msg;
import com.cydetec.sdk.im.exception.IMException;
import com.cydetec.sdk.im.function.MsgFileUploadManager;
import com.cydetec.sdk.im.function.MsgSendWrapper;
import com.cydetec.sdk.im.function.OfficialAccountConfigManager;
import com.cydetec.sdk.im.itf.LoginSignatureListener;
import com.cydetec.sdk.im.itf.MsgListener;
import com.cydetec.sdk.im.net.response.AccountDetailInfo;
import com.cydetec.sdk.chatui.conv.ConvTestEnv;
import com.cydetec.sdk.im.net.response.BaseResponse;
import com.cydetec.sdk.im.net.response.BaseResponseInfo;
import com.cydetec.sdk.im.net.response.ConvInfoResult;
import com.cydetec.sdk.im.net.response.ShortUserInfo;
import com.cydetec.sdk.im.param.IMParam;
import com.cydetec.sdk.im.param.OauthInfo;
import com.cydetec.sdk.im.util.AppUtils;
import com.cydetec.sdk.im.util.UserConfigSP;
import com.cydetec.common.utils.json.JsonTools;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import localserver.ImState;
import localserver.LocalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Each job of the IM core, run from IM.getInstance() against the local server: "me" is signed in
 * through initIM, "peer" and "other" act through the server's HTTP paths.
 */
@RunWith(RobolectricTestRunner.class)
public class IMTest {
    /**
     * One shared client, used only to download an uploaded file straight from the URL the server
     * returned.
     */
    private static final OkHttpClient HTTP = new OkHttpClient();
    private LocalServer server;
    private ImState im;
    private Application app;

    @Before
    public void setUp() throws IOException {
        // Port 0 takes any free port, so the base URL is known only after start. It goes into the
        // property before the session is opened below.
        server = LocalServer.start(0);
        System.setProperty("lj.server", server.baseUrl());
        im = ImState.of(server);
        // Each user signs in with its own token. open() uses "t-me", while the other tokens are
        // for call and as acting as those users.
        im.signIn("me", "Me", "t-me");
        im.signIn("peer", "Peer", "t-peer");
        im.signIn("other", "Other", "t-other");
        app = RuntimeEnvironment.getApplication();
        open("t-me");
        // Every test begins with the long connection up, so pushed data and sync can reach this
        // device.
        waitUntil(() -> IM.getInstance().isMarsConnected());
    }

    @After
    public void tearDown() {
        // The session is closed and its main-looper work drained while the server still runs. Only
        // then is the server stopped and the property removed, so the next test sets both afresh.
        IM.getInstance().closeIM();
        shadowOf(Looper.getMainLooper()).idle();
        server.stop();
        System.clearProperty("lj.server");
    }

    private void open(String token) {
        // The ucid is always "me" and only the token varies, so a test can reopen the same user
        // with a token the server rejects. The third initIM argument is null.
        IM.getInstance().initIM(app, new IMParam("me", false, 1, token, "app", "key", "ua", "device"), null);
    }

    // ---- helpers ----

    private static void waitUntil(BooleanSupplier condition) {
        // Waits up to 15 seconds. Each pass idles the main looper, because callbacks posted there
        // run only when it is idled. Both a timeout and an interruption throw AssertionError,
        // which fails the test.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            shadowOf(Looper.getMainLooper()).idle();
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Runs an IM call and waits for its callback; an error fails the test.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static <T> T await(Consumer<CallBackListener> call) {
        // The slots hold the response, the error and a done flag. The flag is needed because a
        // successful response may itself be null, as with fetchDraftByConvId after a delete, and
        // the wait must still end.
        final Object[] result = new Object[3];
        call.accept(new CallBackListener<Object>() {
            @Override
            public void onResponse(Object response) {
                result[0] = response;
                result[2] = true;
            }

            @Override
            public void onError(IMException e) {
                result[1] = e;
                result[2] = true;
            }
        });
        waitUntil(() -> result[2] != null);
        if (result[1] != null) {
            // An IMException becomes the cause of an AssertionError, so the server's error shows
            // in the test failure.
            throw new AssertionError((Throwable) result[1]);
        }
        // Unchecked cast to the caller's target type. A mismatch shows up as a ClassCastException
        // where the result is used.
        return (T) result[0];
    }

    /**
     * A call to the server as another user; answers {errno, error, data}.
     */
    private JsonObject call(String token, String method, String path, String... params) throws IOException {
        // Params are name/value pairs in order, such as "conv_id", "7".
        return ConvTestEnv.call(server, token, method, path, params);
    }

    /**
     * The data of a call that must succeed.
     */
    private JsonElement as(String token, String method, String path, String... params) throws IOException {
        JsonObject answer = call(token, method, path, params);
        // The whole answer is the assertion message, so a nonzero errno shows the server's error
        // text.
        assertEquals(answer.toString(), 0, answer.get("errno").getAsInt());
        return answer.get("data");
    }

    private long convWith(String token, String type, String members) throws IOException {
        // Creates the conversation as the token's user. The tests pass "1" for one-to-one chats
        // and "2" for groups, and members is a comma-separated list of ucids.
        return as(token, "POST", "conv/create", "members", members, "conv_type", type)
                .getAsJsonObject().getAsJsonObject("conv_info").get("conv_id").getAsLong();
    }

    private long send(String token, long convId, String text) throws IOException {
        // Sends as the token's user with msg_type -1, the type these tests use for plain text. The
        // summary repeats the text, and the returned value is the server's msg_id.
        return as(token, "POST", "msg/send", "conv_id", String.valueOf(convId), "msg_type", "-1",
                "msg_payload", text, "msg_summary", text, "msg_local_id", "1").getAsJsonObject().get("msg_id").getAsLong();
    }

    private long createConv(List<String> members, int type) {
        // Unlike convWith, this goes through the SDK as "me" and returns the conversation id from
        // the create response.
        return ((ConvCreateBean) await(cb -> IM.getInstance().createConv(members, type, cb))).data.convId;
    }

    /**
     * Waits until the message from another user has come to this device (by sync).
     */
    private Msg arrived(long convId, long msgId) {
        // Polls the local database until sync has stored the message, then reads it once more to
        // return it.
        waitUntil(() -> DBManager.getInstance().getMsgDaoHelper().getMsgById(convId, msgId) != null);
        return DBManager.getInstance().getMsgDaoHelper().getMsgById(convId, msgId);
    }

    /**
     * Waits until the inbox has a seq: the first sync only takes the latest seq (the messages
     * before it come through the history), every later one brings the messages.
     */
    private void syncStarted() throws IOException {
        // Also leaves a conversation with "other" holding one message. That is why tests that
        // follow compare unread totals relative to a value read earlier rather than from zero.
        waitUntil(() -> UserConfigSP.getInstance(app).getConvUpdateTime() != 0);
        long convId = convWith("t-other", "1", "me");
        send("t-other", convId, "ready");
        waitUntil(() -> UserConfigSP.getInstance(app).getLastestSeq() > 0);
    }

    private static ConvBean find(List<ConvBean> convs, long convId) {
        // A linear scan by conversation id; returns null when the id is absent.
        for (ConvBean conv : convs) {
            if (conv.convId == convId) {
                return conv;
            }
        }
        return null;
    }

    private File file(String name, int size) throws IOException {
        // Writes size zero bytes to the named file in the cache directory, overwriting any earlier
        // file with that name.
        File file = new File(app.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
        return file;
    }

    // ---- 1. open and close the session ----

    @Test
    public void opensAndClosesTheSessionAndReportsAnInvalidLogin() {
        // The message config arrives after initIM asynchronously, so it is awaited before the
        // other checks.
        waitUntil(() -> UserConfigSP.getInstance(app).getMsgConfig() != null);
        assertNotNull(DaoSessionHelper.getInstance().getDBHelper());
        assertTrue(UserConfigSP.getInstance(app).isUnreadOpen());
        assertEquals("me", UserConfigSP.getInstance(app).getIMParam().ucid);

        // The next three assertions run right after closeIM with no wait, so it must clear the
        // database helper, the stored IMParam and the initialized flag synchronously.
        IM.getInstance().closeIM();
        assertNull(DaoSessionHelper.getInstance().getDBHelper());
        assertNull(UserConfigSP.getInstance(app).getIMParam());
        assertFalse(IMManager.getInstance().isInitialized());

        final LoginInvalidInfo[] invalid = new LoginInvalidInfo[1];
        final OauthInfo[] refreshed = new OauthInfo[1];
        IM.getInstance().registerLoginSignatureListener(new LoginSignatureListener() {
            @Override
            public void loginInvalid(LoginInvalidInfo loginInvalidInfo) {
                invalid[0] = loginInvalidInfo;
            }

            @Override
            public void onOauthTokenRefresh(OauthInfo oauthInfo) {
                refreshed[0] = oauthInfo;
            }
        });
        // a token past half its lifetime is refreshed when the session opens
        IMParam param = new IMParam("me", false, 1, "t-me", "app", "key", "ua", "device");
        param.oauthInfo = new OauthInfo();
        param.oauthInfo.refresh_token = "t-me";
        // The lifetime is 7,200,000 ms, and update_time lies 3,660,000 ms in the past. That is one
        // minute beyond half (3,600,000 ms), so opening the session must trigger a refresh.
        param.oauthInfo.expires_in = 2 * 3600 * 1000L;
        param.oauthInfo.update_time = System.currentTimeMillis() - 3600 * 1000L - 60000;
        IM.getInstance().initIM(app, param, null);
        waitUntil(() -> refreshed[0] != null);
        // The refreshed OauthInfo must carry the signed-in user's id.
        assertEquals("me", refreshed[0].user_id);
        IM.getInstance().closeIM();

        // "expired" was never signed in on the server, so both the HTTP paths and the long link
        // reject it and the listener gets loginInvalid.
        open("expired");
        waitUntil(() -> invalid[0] != null);
        // the HTTP paths answer 41201, the long link refuses the identify with 10102
        assertTrue(invalid[0].code == 41201 || invalid[0].code == 10102);
        // Unregisters so that the IM singleton does not keep a listener that holds this test's
        // arrays.
        IM.getInstance().unregisterLoginSignatureListener();
    }

    // ---- 2. conversation list and details ----

    @Test
    public void listsConversationsFromTheServerStickyFirstWithDrafts() throws Exception {
        long single = convWith("t-peer", "1", "me");
        send("t-peer", single, "hi");
        // Both messages are sent within the same few milliseconds, and the pause makes the group's
        // send time strictly later. The server list is then expected in the order group, single.
        Thread.sleep(5); // the group's message is the later one, to the millisecond
        long group = convWith("t-other", "2", "me,peer");
        send("t-other", group, "hello team");
        // both messages have come by sync, which stores their conversations on its own threads
        waitUntil(() -> DBManager.getInstance().getConvDaoHelper().getConvById(single) != null
                && DBManager.getInstance().getConvDaoHelper().getConvById(group) != null);

        List<ConvBean> convs = await(cb -> IM.getInstance().fetchConvListFromServer(cb));
        assertEquals(Arrays.asList(group, single), Arrays.asList(convs.get(0).convId, convs.get(1).convId));
        // The one-to-one conversation takes its name from the peer's user name, "Peer".
        assertEquals("Peer", convs.get(1).name);

        // fetchConvList below must show the sticky flag just set, moving single ahead of the newer
        // group, and the draft attached to the group.
        await(cb -> IM.getInstance().setConvStickyTop(single, 1, cb));
        DraftBean draft = new DraftBean();
        draft.setConvId(group);
        draft.setContent("unsent");
        draft.setMsgType(-1);
        draft.setTime(System.currentTimeMillis());
        await(cb -> IM.getInstance().insertOrUpdateDraft(draft, cb));
        convs = await(cb -> IM.getInstance().fetchConvList(cb));
        assertEquals(single, convs.get(0).convId);
        assertEquals("unsent", find(convs, group).draftBean.getContent());

        ConvBean detail = await(cb -> IM.getInstance().fetchConvDetail(group, cb));
        // Group details list all three members, me, peer and other.
        assertEquals(3, detail.members.size());
        assertEquals(single, ((ConvBean) await(cb -> IM.getInstance().queryConvByUserId("peer", cb))).convId);
        // Filtering by conversation type 2 returns the group. Only the first entry is checked.
        List<ConvBean> groups = await(cb -> IM.getInstance().fetchSpecificConvList(Collections.singletonList(2), cb));
        assertEquals(group, groups.get(0).convId);
    }

    @Test
    public void aMentionStaysMarkedWhenTheGroupsDetailsAreFetched() throws IOException {
        // The mention below must arrive by sync, so sync has to be running first.
        syncStarted();
        long group = convWith("t-other", "2", "me,peer");
        send("t-other", group, "hello team");
        waitUntil(() -> DBManager.getInstance().getConvDaoHelper().getConvById(group) != null);
        // msg_attr names "me" in its at list, and the stored conversation's at status becomes 1
        // once the message syncs.
        as("t-peer", "POST", "msg/send", "conv_id", String.valueOf(group), "msg_type", "-1", "msg_payload", "@Me look",
                "msg_attr", "{\"at\":[\"me\"]}", "msg_summary", "@Me look", "msg_local_id", "2");
        waitUntil(() -> DBManager.getInstance().getConvDaoHelper().getConvById(group).getAtStatus() == 1);

        // Fetching the group's details from the server must not reset the at status that sync set.
        await(cb -> IM.getInstance().fetchConvDetail(group, cb));
        assertEquals(1, DBManager.getInstance().getConvDaoHelper().getConvById(group).getAtStatus());
    }

    // ---- 3. create a conversation ----

    @Test
    public void createsAConversationOnceAndFindsItAgain() {
        ConvCreateBean created = await(cb -> IM.getInstance().createConv(Collections.singletonList("peer"), 1, cb));
        assertEquals(0, created.errno);
        long convId = created.data.convId;
        assertTrue(convId > 0);
        // Creating a one-to-one chat with the same member again returns the existing conversation
        // id instead of a new one.
        assertEquals(convId, createConv(Collections.singletonList("peer"), 1));
        assertEquals(convId, ((ConvBean) await(cb -> IM.getInstance().queryConvByUserId("peer", cb))).convId);
    }

    // ---- 4. conversation settings ----

    @Test
    public void changesConversationSettingsOnTheServerAndOnTheDevice() throws IOException {
        // Sync is started so that this device stores the conversation's latest message, which the
        // delete step below waits for.
        syncStarted();
        long single = createConv(Collections.singletonList("peer"), 1);
        // Marking the conversation important must add the category string checked next to the
        // stored conversation.
        await(cb -> IM.getInstance().updateConvImportantStatus(single, 1, cb));
        assertTrue(DBManager.getInstance().getConvDaoHelper().getConvById(single).getCategories().contains("重要"));
        await(cb -> IM.getInstance().setDisturb(single, 1, cb));
        await(cb -> IM.getInstance().enterConv(single, null, cb));
        await(cb -> IM.getInstance().leaveConv(single, cb));
        Conv conv = DBManager.getInstance().getConvDaoHelper().getConvById(single);
        assertEquals(1, conv.getDisturbStatus());
        // Only the chat with peer has no-disturb on, so it comes first in the server's no-disturb
        // list.
        assertEquals(single, ((List<ConvBean>) await(cb -> IM.getInstance().fetchDisturbList(cb))).get(0).convId);
        Msg kept = await(cb -> IM.getInstance().sendMsg(single, new MsgSendWrapper("me").buildMsg(single, -1, "kept"), cb));
        // the message also comes back to this device's inbox; deleting after its sync (which ends by
        // storing the conversation's latest message) keeps it deleted
        waitUntil(() -> DBManager.getInstance().getConvDaoHelper().getConvById(single).getLatestMsgId() == kept.getMsgId());
        // deleteConv removes the conversation row but keeps its messages, as the next two
        // assertions show.
        assertTrue(await(cb -> IM.getInstance().deleteConv(single, cb)));
        assertNull(DBManager.getInstance().getConvDaoHelper().getConvById(single));
        assertEquals("kept", DBManager.getInstance().getMsgDaoHelper().getLatestMsg(single).getMsgContent());

        long group = createConv(Arrays.asList("peer", "other"), 2);
        // setConvTitle answers with a BaseResponseInfo whose errno must be 0. Title and admin are
        // checked both in the local row and, for the title, as peer sees it on the server.
        assertEquals(0, ((BaseResponseInfo) await(cb -> IM.getInstance().setConvTitle(group, "Team", cb))).errno);
        await(cb -> IM.getInstance().setConvAdmin(group, "peer", cb));
        conv = DBManager.getInstance().getConvDaoHelper().getConvById(group);
        assertEquals("Team", conv.getConvTitle());
        assertEquals("peer", conv.getAdmin());
        assertEquals("Team", as("t-peer", "GET", "conv/detail/fetch", "conv_id", String.valueOf(group))
                .getAsJsonObject().getAsJsonObject("conv_info").get("conv_title").getAsString());


        long chat = convWith("t-other", "1", "me");
        long msgId = send("t-other", chat, "old news");
        // Waits until sync has stored this message as the chat's latest, so the history delete
        // covers it.
        waitUntil(() -> {
            Conv stored = DBManager.getInstance().getConvDaoHelper().getConvById(chat);
            return stored != null && stored.getLatestMsg() != null && stored.getLatestMsg().getMsgId() == msgId;
        });
        // Unlike deleteConv above, historyDeleteConv removes both the conversation row and its
        // messages.
        assertTrue(await(cb -> IM.getInstance().historyDeleteConv(chat, cb)));
        assertNull(DBManager.getInstance().getConvDaoHelper().getConvById(chat));
        assertNull(DBManager.getInstance().getMsgDaoHelper().getMsgById(chat, msgId));
    }

    // ---- 5. group management ----

    @Test
    public void managesGroupMembersAndJoinsByQrCode() throws IOException {
        // The group starts with me and peer. Adding other makes 3 members, and removing other
        // brings it back to 2.
        long group = createConv(Collections.singletonList("peer"), 2);
        await(cb -> IM.getInstance().addConvMembers(group, Collections.singletonList("other"), cb));
        assertEquals(3, ((List<ShortUserInfo>) await(cb -> IM.getInstance().fetchConvMemberList(group, cb))).size());
        await(cb -> IM.getInstance().delConvMembers(group, Collections.singletonList("other"), cb));
        GroupConvDetailBean detail = await(cb -> IM.getInstance().fetchGroupConvDetail(group, cb));
        assertEquals(2, detail.convBean.members.size());
        assertTrue(detail.groupConvConfigBean.groupConvConfig.canStickMsgTop());

        await(cb -> IM.getInstance().banConvMembers(group, Collections.singletonList("peer"), cb));
        // While peer is banned, a send by peer must get errno 40303 from the server. After the
        // unban the same send goes through, because as asserts errno 0.
        assertEquals(40303, call("t-peer", "POST", "msg/send", "conv_id", String.valueOf(group), "msg_type", "-1",
                "msg_payload", "x").get("errno").getAsInt());
        await(cb -> IM.getInstance().notBanConvMembers(group, Collections.singletonList("peer"), cb));
        send("t-peer", group, "x");

        long theirs = convWith("t-other", "2", "peer");
        // The share sign for a group that other created with peer is what joinGroupConvByQrcode
        // takes. Joining stores that group on this device.
        String sign = as("t-other", "GET", "conv/share", "conv_id", String.valueOf(theirs)).getAsJsonObject().get("sign").getAsString();
        BaseResponse<ConvInfoResult> joined = await(cb -> IM.getInstance().joinGroupConvByQrcode(sign, cb));
        assertEquals(theirs, joined.data.conv_info.conv_id);
        assertNotNull(DBManager.getInstance().getConvDaoHelper().getConvById(theirs));
        assertEquals(1, ((List<ConvBean>) await(cb -> IM.getInstance().searchGroupConv("Other", cb))).size());

        await(cb -> IM.getInstance().deleteAndLeaveGroupConv(theirs, cb));
        // Leaving brings the group other created back to its two members, other and peer.
        assertEquals(2, as("t-other", "GET", "conv/members/list", "conv_id", String.valueOf(theirs))
                .getAsJsonObject().get("total").getAsInt());
        await(cb -> IM.getInstance().dismissGroupConv(group, cb));
        // After dismissal peer's detail request must get errno 40301.
        assertEquals(40301, call("t-peer", "GET", "conv/detail/fetch", "conv_id", String.valueOf(group)).get("errno").getAsInt());
    }

    // ---- 6. send and manage messages ----

    @Test
    public void sendsTextImagesAndFilesWithdrawsAndFetchesDetails() throws IOException {
        syncStarted();
        long convId = createConv(Collections.singletonList("peer"), 1);
        MsgSendWrapper wrapper = new MsgSendWrapper("me");
        Msg text = await(cb -> IM.getInstance().sendMsg(convId, wrapper.buildMsg(convId, -1, "hello peer"), cb));
        // A sent message ends with status 2 and a server id above 0, and is stored locally under
        // that id.
        assertEquals(2, text.getStatus());
        assertTrue(text.getMsgId() > 0);
        assertNotNull(DBManager.getInstance().getMsgDaoHelper().getMsgById(convId, text.getMsgId()));

        File image = file("photo.jpg", 2048);
        // Sent as type -2 with a local image path. The content sent must contain "original", and
        // the local file path is kept on the message.
        Msg photo = await(cb -> IM.getInstance().sendMsg(convId, wrapper.buildMsg(convId, -2, image.getPath()), cb));
        assertTrue(photo.getMsgContent().contains("original"));
        assertEquals(image.getPath(), photo.getFilePath());

        File doc = file("notes.pdf", 64 * 1024);
        FileMsgBean bean = new FileMsgBean();
        bean.name = doc.getName();
        bean.size = doc.length();
        // The file message's content is a FileMsgBean JSON with name and size. The local file path
        // is set separately for the upload.
        Msg local = wrapper.buildMsg(convId, -6, JsonTools.toJson(bean));
        local.setFilePath(doc.getPath());
        Msg sentDoc = await(cb -> IM.getInstance().sendMsg(convId, local, cb));
        // Progress is read from the local message object passed to sendMsg and must be 100 once
        // the send has finished.
        assertEquals(100, MsgFileUploadManager.getInstance().getMsgFileUploadProgress(local));
        String url = JsonTools.fromJson(sentDoc.getMsgContent(), FileMsgBean.class).url;
        // The URL in the sent content must serve back all 64 KiB that were uploaded.
        try (Response response = HTTP.newCall(new Request.Builder().url(url).build()).execute()) {
            assertEquals(64 * 1024, response.body().bytes().length);
        }

        long other = createConv(Collections.singletonList("other"), 1);
        Msg forwarded = await(cb -> IM.getInstance().forwardMsg(other, text, cb));
        assertEquals("hello peer", forwarded.getMsgContent());
        assertEquals(0, ((BaseResponseInfo) await(cb -> IM.getInstance().withdrawMsg(convId, text.getMsgId(), cb))).errno);
        // A withdraw is confirmed by errno 0, and then by the message leaving the local database,
        // which may happen later, hence the wait.
        waitUntil(() -> DBManager.getInstance().getMsgDaoHelper().getMsgById(convId, text.getMsgId()) == null);
        // Command 101 with payload "typing" is sent against the photo message and must get errno
        // 0.
        assertEquals(0, ((BaseResponseInfo) await(cb -> IM.getInstance().sendCommandMsg(convId, photo.getMsgId(), 101,
                "typing", null, cb))).errno);
        BaseResponse<Msg> detail = await(cb -> IM.getInstance().fetchMsgDetail(convId, photo.getMsgId(), cb));
        assertEquals(photo.getMsgContent(), detail.data.getMsgContent());
    }

    // ---- 7. read history ----

    @Test
    public void readsHistoryPagesFromTheServerOldestFirst() throws IOException {
        long convId = convWith("t-peer", "1", "me");
        send("t-peer", convId, "one");
        send("t-peer", convId, "two");
        send("t-peer", convId, "three");
        // A page of 2 from a time after every send holds the two newest, oldest first: two, three.
        // Asking again from two's send time gives the rest, just one.
        List<Msg> page = await(cb -> IM.getInstance().fetchConvMsgList(convId, 2, System.currentTimeMillis() + 1000, cb));
        assertEquals(Arrays.asList("two", "three"), Arrays.asList(page.get(0).getMsgContent(), page.get(1).getMsgContent()));
        List<Msg> older = await(cb -> IM.getInstance().fetchConvMsgList(convId, 2, page.get(0).getSendTime(), cb));
        assertEquals(1, older.size());
        assertEquals("one", older.get(0).getMsgContent());
        // After these fetches the local store holds all three messages.
        assertEquals(3, ((List<Msg>) await(cb -> IM.getInstance().queryLocalConvMsgs(convId, -1, cb))).size());
    }

    // ---- 8. read state and unread counts ----

    @Test
    public void countsUnreadMessagesAndMarksThemRead() throws IOException {
        syncStarted();
        long convId = convWith("t-peer", "1", "me");
        send("t-peer", convId, "one");
        send("t-peer", convId, "two");
        // Each poll makes a new await call until the conversation reports both unread messages.
        waitUntil(() -> (int) await(cb -> IM.getInstance().syncConvMsgUnreadCount(convId, cb)) == 2);
        assertEquals(2, (int) await(cb -> IM.getInstance().syncConvMsgUnreadCountByUcid("peer", cb)));
        assertNotNull(find(await(cb -> IM.getInstance().syncMsgUnreadConvBeanList(cb)), convId));
        // The total also counts the conversation syncStarted left, so after markRead it must drop
        // by exactly 2 rather than reach 0.
        int total = await(cb -> IM.getInstance().syncMsgUnreadCount(cb));

        await(cb -> IM.getInstance().markRead(convId, cb));
        assertEquals(0, (int) await(cb -> IM.getInstance().syncConvMsgUnreadCount(convId, cb)));
        assertEquals(total - 2, (int) await(cb -> IM.getInstance().syncMsgUnreadCount(cb)));
        // markRead must also reach the server, where me's view of the conversation shows no unread
        // messages.
        assertEquals(0, as("t-me", "GET", "conv/detail/fetch", "conv_id", String.valueOf(convId))
                .getAsJsonObject().getAsJsonObject("conv_info").get("unread_msg_count").getAsInt());
    }

    // ---- 9. search ----

    @Test
    public void searchesMessagesAndConversations() throws IOException {
        syncStarted();
        long convId = convWith("t-peer", "1", "me");
        send("t-peer", convId, "the blue house");
        // Only the second message is awaited, and the search below expects the first to be stored
        // by then too.
        arrived(convId, send("t-peer", convId, "a red car"));
        List<MsgRecordSearchBean> found = await(cb -> IM.getInstance().searchMsgRecord("blue", cb));
        assertEquals(1, found.size());
        assertEquals(convId, found.get(0).convBean.convId);
        assertEquals("the blue house", found.get(0).msgs.get(0).getMsgContent());
        MsgRecordSearchBean inConv = await(cb -> IM.getInstance().searchConvMsgRecord(convId, "car", cb));
        assertEquals(1, inConv.msgs.size());
        // searchCommonConv returns an observable. toBlocking().single() blocks for its one
        // emission and fails if it emits more than one.
        assertEquals(1, IM.getInstance().searchCommonConv("Pee").toBlocking().single().size());
    }

    // ---- 10. users ----

    @Test
    public void fetchesAndCachesUsers() {
        // a ucid the server has no user of is left out
        List<ShortUserInfo> users = await(cb -> IM.getInstance().queryUsers(Arrays.asList("peer", "nobody", "other"), cb));
        // Only the two users the server knows come back. The first entry is peer, so the list
        // keeps the order of the request.
        assertEquals(2, users.size());
        assertEquals("Peer", users.get(0).name);
        assertNotNull(DBManager.getInstance().getUserDaoHelper().getUserById("other"));
        // The remark must be written through to the cached user row.
        assertTrue(await(cb -> IM.getInstance().updateUserRemark("peer", "my peer", cb)));
        assertEquals("my peer", DBManager.getInstance().getUserDaoHelper().getUserById("peer").getRemark());
        assertEquals("peer", ((List<ShortUserInfo>) await(cb -> IM.getInstance().searchWorkmate("Pee", cb))).get(0).ucid);
        im.ban("other", true);
        // Only the user just banned on the server appears in the ban list.
        assertEquals(Collections.singletonList("other"),
                ((BaseResponse<com.cydetec.sdk.im.net.response.BanResult>) await(cb -> IM.getInstance()
                        .queryUserBanStatus(Arrays.asList("peer", "other"), cb))).data.ban_list);
        assertNotNull(((com.cydetec.sdk.im.bean.BindPhoneResponse) await(cb -> IM.getInstance()
                .bindUserPhone("peer", "13800000000", cb))).virtual_phone);
    }

    // ---- 11. official accounts ----

    @Test
    public void loadsOfficialAccountsAndTheirSettings() {
        im.addAccount("notices", "Notices", "notification", false);
        im.addAccount("news", "News", "subscribe", true);
        // The pin is set before the list is fetched, so the fetched config must list news as the
        // only pinned account.
        await(cb -> IM.getInstance().setAccountStickytop("news", 1, cb));
        AccountListBean accounts = await(cb -> IM.getInstance().fetchAccountList(cb));
        assertEquals(2, accounts.accountDetailList.size());
        // each account, and the pinned one, once
        assertEquals(1, accounts.accountConfigInfo.account.subscribe.size());
        assertEquals(Collections.singletonList("news"), accounts.accountConfigInfo.stickytop);
        // Fetching the list also fills OfficialAccountConfigManager, which then knows both
        // accounts.
        assertNotNull(OfficialAccountConfigManager.getInstance().getSystemUserIdMap().get("notices"));
        assertTrue(OfficialAccountConfigManager.getInstance().isOfficialAccount("news"));
        assertEquals("News", ((List<AccountDetailInfo>) await(cb -> IM.getInstance().searchAccount("New", cb))).get(0).name);
        assertEquals("Notices", ((BaseResponse<AccountDetailInfo>) await(cb -> IM.getInstance()
                .fetchAccountDetail("notices", cb))).data.name);
        assertTrue(((BaseResponse<com.cydetec.sdk.im.net.response.AccountMenuResult>) await(cb -> IM.getInstance()
                .fetchAccountMenuInfo("news", cb))).data.chatSwitch);
        await(cb -> IM.getInstance().setAccountCollapse("news", 1, cb));
        // Collapsing reaches the folded map asynchronously, so it is polled.
        waitUntil(() -> OfficialAccountConfigManager.getInstance().getFoldedUseIdMap().containsKey("news"));
    }

    // ---- 12. drafts ----

    @Test
    public void keepsDraftsPerConversation() {
        DraftBean draft = new DraftBean();
        // Conversation 42 is never created, so drafts are kept by conversation id alone.
        draft.setConvId(42);
        draft.setContent("later");
        draft.setMsgType(-1);
        await(cb -> IM.getInstance().insertOrUpdateDraft(draft, cb));
        assertEquals("later", ((DraftBean) await(cb -> IM.getInstance().fetchDraftByConvId(42, cb))).getContent());
        assertEquals(1, ((List<DraftBean>) await(cb -> IM.getInstance().syncDraftList(cb))).size());
        assertTrue(await(cb -> IM.getInstance().deleteDraft(draft, cb)));
        // await lets a null response through, and that is how a missing draft is reported.
        assertNull(await(cb -> IM.getInstance().fetchDraftByConvId(42, cb)));
    }

    // ---- 13. message sync and notices ----

    @Test
    public void pushedMessagesReachListenersAndNoticesChangeConversations() throws IOException {
        syncStarted();
        // A CopyOnWriteArrayList lets the listener add messages from other threads while the test
        // reads the list.
        final List<Msg> received = new java.util.concurrent.CopyOnWriteArrayList<>();
        IM.getInstance().registerMsgListener(new MsgListener() {
            @Override
            public long getConvId() {
                // The listener names conversation id -1 and must still get the new conversation's
                // message.
                return -1;
            }

            @Override
            public void onMsgUpdated(Msg msg) {
                received.add(msg);
            }
        });
        long convId = convWith("t-peer", "1", "me");
        long msgId = send("t-peer", convId, "pushed");
        waitUntil(() -> received.stream().anyMatch(msg -> msg.getMsgId() == msgId));
        assertEquals("pushed", received.stream().filter(msg -> msg.getMsgId() == msgId).findFirst().get().getMsgContent());
        // The pushed message also moves the stored seq above zero.
        assertTrue(UserConfigSP.getInstance(app).getLastestSeq() > 0);

        // a no-disturb change made on another device comes as notice 173
        as("t-me", "POST", "nodisturb/set", "conv_id", String.valueOf(convId), "op_type", "1");
        // The disturb flag changes on this device only through that notice, so it is polled.
        waitUntil(() -> DBManager.getInstance().getConvDaoHelper().getConvById(convId).getDisturbStatus() == 1);
    }

    // ---- 14. network diagnosis, risk environment ----

    @Test
    public void checksTheNetworkAndCollectsTheRiskEnvironment() {
        final String[] result = new String[1];
        // The diagnosis result arrives through the listener as a single string.
        IM.getInstance().registerMarsNetDetectionListener(detectResult -> result[0] = detectResult);
        IM.getInstance().startActiveCheck();
        waitUntil(() -> result[0] != null);
        // The result must name the host of the local server the session uses.
        assertTrue(result[0].contains("127.0.0.1"));

        Map<String, Object> env = AppUtils.getAppEnvParams(app, null);
        // deviceId comes from the last IMParam argument that open() passes, "device".
        assertEquals("device", env.get("deviceId"));
        // a chat's message attributes go as the action, never as the advertising id
        assertEquals("", AppUtils.getAppEnvParams(app, "{\"biz_src\":{}}").get("advertId"));
    }
}
