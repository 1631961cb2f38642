/*
 * Checks ChatUiSdk's entry points against the local server that ConvTestEnv starts. These cover
 * sign-in state, pushed messages reaching the host, unread counting and clearing, closing and
 * reopening IM, and a host processor that hides its own message type. Pushes are collected by a
 * listener registered in setUp and removed in tearDown. Callback-style SDK calls are turned into
 * plain return values by result, which waits for the answer and fails the test on an IMException.
 */
package com.cydetec.sdk.chatui.init;

import static com.cydetec.sdk.chatui.conv.ConvTestEnv.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.cydetec.sdk.IM;
import com.cydetec.sdk.chatui.conv.ConvTestEnv;
import com.cydetec.sdk.chatui.init.dependency.IChatMsgProcessor;
import com.cydetec.sdk.im.bean.IMPushBean;
import com.cydetec.sdk.im.callback.CallBackListener;
import com.cydetec.sdk.im.db.table.Msg;
import com.cydetec.sdk.im.exception.IMException;
import com.cydetec.sdk.im.param.IMParam;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The chat UI's entry: open IM, receive, count, hand messages to the host, close. */
@RunWith(RobolectricTestRunner.class)
public class ChatUiSdkTest {
    private ConvTestEnv env;
    /**
     * Written from the push callback and read from the test thread, hence a copy-on-write list.
     */
    private final List<Msg> pushed = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        env = new ConvTestEnv();
        // Only the message of each push bean is kept, so pushes can count messages by content.
        ChatUiSdk.registerIMPushAfterSRListener((IMPushBean bean) -> pushed.add(bean.msg));
    }

    @After
    public void tearDown() {
        // The listener is removed before the env closes, so no push from a closing session lands
        // in a later test.
        ChatUiSdk.unregisterIMPushAfterSRListener();
        env.close();
    }

    @Test
    public void openedImPushesCountsAndClosesBehindTheLoginGate() throws Exception {
        // ConvTestEnv leaves the SDK signed in, and the test relies on that.
        assertTrue(ChatUiSdk.isLogin());
        long conv = env.conv("t-peer", 1, "me");
        env.send("t-peer", conv, -1, "hello");
        await(() -> pushes("hello") == 1);
        // The wait for the push ensures the unread count already includes "hello".
        assertTrue(ChatUiSdkTest.<Integer>result(ChatUiSdk::syncMsgUnreadCount) > 0);

        ChatUiSdk.clearConvMsgUnreadCount(conv, null);
        // The condition holds only for a count of exactly 0. It uses Integer.valueOf(0).equals so
        // that a null result simply keeps the wait going.
        await(() -> Integer.valueOf(0).equals(ChatUiSdkTest.<Integer>result(ChatUiSdk::syncMsgUnreadCount)));

        ChatUiSdk.closeIM();
        assertFalse(ChatUiSdk.isLogin());
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        // Once closed, the login check fails and finishes the given activity.
        assertFalse(ChatUiSdk.checkIsLoginWithToast(page));
        assertTrue(page.isFinishing());

        // signed in again, each message still reaches the host once
        ChatUiSdk.openIM(env.app, new IMParam("me", false, 1, "t-me", "app", "key", "ua", "device"));
        await(() -> IM.getInstance().isMarsConnected());
        env.send("t-peer", conv, -1, "again");
        await(() -> pushes("again") > 0);
        // The pause gives a second delivery of the same message time to arrive, so the count of
        // exactly 1 also rules out duplicates after reopening.
        Thread.sleep(300);
        await(() -> true);
        assertEquals(1, pushes("again"));
    }

    private long pushes(String content) {
        return pushed.stream().filter(m -> content.equals(m.getMsgContent())).count();
    }

    @Test
    public void registeredProcessorHidesTheHostsOwnTypes() throws Exception {
        // The processor claims only type 9001, and it returns 1 from customMsgDisplay for every
        // message.
        ChatUiSdk.registerChatMsgProcessor(new IChatMsgProcessor() {
            @Override
            public boolean handleMsg(int msgType) {
                return msgType == 9001;
            }

            @Override
            public int customMsgDisplay(Msg msg) {
                return 1;
            }

            @Override
            public List<Msg> processStatusMsg(Msg msg) {
                return null;
            }
        });
        long conv = env.conv("t-peer", 1, "me");
        env.send("t-peer", conv, 9001, "{}");
        env.send("t-peer", conv, -1, "shown");
        // the text is sent last, so once it is stored both are; the hidden one stays out of the list
        await(() -> ChatUiSdkTest.<List<Msg>>result(cb -> ChatUiSdk.fetchConvMsgList(conv, cb)).stream()
                .anyMatch(m -> m.getMsgType() == -1));
        List<Msg> list = ChatUiSdkTest.<List<Msg>>result(cb -> ChatUiSdk.fetchConvMsgList(conv, cb));
        // Of the two types, only the text message may be listed, and its hidden flag must be 0.
        // Sorting by message id fixes the order before the list is printed as "type:hidden".
        assertEquals("[-1:0]", list.stream().filter(m -> m.getMsgType() == 9001 || m.getMsgType() == -1)
                .sorted((a, b) -> Long.compare(a.getMsgId(), b.getMsgId()))
                .map(m -> m.getMsgType() + ":" + m.getHidden()).collect(Collectors.toList()).toString());
    }

    /**
     * Lets a lambda start an SDK call that takes a CallBackListener.
     */
    private interface Call<T> {
        void run(CallBackListener<T> callBack);
    }

    private static <T> T result(Call<T> call) {
        // A response is wrapped in a one-slot array, so even a null response makes out non-null
        // and ends the wait. An error is stored bare, and instanceof tells the two apart.
        AtomicReference<Object> out = new AtomicReference<>();
        call.run(new CallBackListener<T>() {
            @Override
            public void onResponse(T response) {
                out.set(new Object[]{response});
            }

            @Override
            public void onError(IMException e) {
                out.set(e);
            }
        });
        await(() -> out.get() != null);
        if (out.get() instanceof IMException) {
            throw new AssertionError(out.get().toString());
        }
        @SuppressWarnings("unchecked")
        T value = (T) ((Object[]) out.get())[0];
        return value;
    }
}
