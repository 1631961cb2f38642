/*
 * Runs one Robolectric test against the IM database. setUp opens it for the account "me" through
 * the DBManager singleton. The test then fills messages, a conversation, a user and a membership
 * through the DAO helpers, and reads back pages, searches, conversation lookups and read marks.
 * tearDown closes the manager, so the next test opens it again.
 */
package com.cydetec.sdk.im.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.cydetec.sdk.im.db.helper.ConvDaoHelper;
import com.cydetec.sdk.im.db.helper.MsgDaoHelper;
import com.cydetec.sdk.im.db.table.Conv;
import com.cydetec.sdk.im.db.table.ConvMember;
import com.cydetec.sdk.im.db.table.Msg;
import com.cydetec.sdk.im.db.table.User;
import com.cydetec.sdk.im.util.MsgUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Messages and conversations stored through the DAO helpers on SQLite and read back.
 */
@RunWith(RobolectricTestRunner.class)
public class IMDatabaseTest {

    @Before
    public void setUp() {
        // The account id "me" is also the sender of message 2, the test's own message.
        DBManager.getInstance().initDB(RuntimeEnvironment.getApplication(), "me", false);
    }

    @After
    public void tearDown() {
        DBManager.getInstance().close();
    }

    /**
     * Builds a message whose unique id comes from MsgUtils.buildMsgUniqueId(convId, msgId).
     * sendTime and content each fill two fields, and every other field gets the same fixed value
     * for all test messages.
     */
    private static Msg msg(long convId, long msgId, String from, int type, String content, long sendTime) {
        return new Msg(MsgUtils.buildMsgUniqueId(convId, msgId), msgId, 0, convId, sendTime, content, from,
                type, sendTime, null, 0, 2, 0, null, content, null);
    }

    @Test
    public void storesMessagesAndConversationsAndReadsThemBack() {
        MsgDaoHelper msgs = DBManager.getInstance().getMsgDaoHelper();
        ConvDaoHelper convs = DBManager.getInstance().getConvDaoHelper();
        Msg latest = msg(7, 3, "peer", -1, "see you at noon", 3000);
        // Conversation 7 gets three messages, at 1000, 2000 and 3000. Conversation 8 gets one at
        // 1500, so a search can tell one conversation apart from all of them.
        msgs.insertMsgsList(Arrays.asList(msg(7, 1, "peer", -1, "hello", 1000),
                msg(7, 2, "me", -1, "noon?", 2000), latest, msg(8, 1, "peer", -1, "noon elsewhere", 1500)));
        convs.insertOrUpdateConv(new Conv(7, 1, "Peer", null, null, 1, 3, 1000, 3000, 2, "me", null,
                0, 2, 0, latest, 0, 0, null, null));
        DBManager.getInstance().getUserDaoHelper().insertUserList(Collections.singletonList(new User("peer", null,
                null, null, "Peer", null, null, 0, null, null, null, null, null, null, null, null, null, null, null,
                1, 0, 0, null, null, null, null)));
        // queryConvByUserId("peer") below is expected to find this membership row. No row names
        // "me", so that lookup gives null.
        DBManager.getInstance().getConvMemberDaoHelper().getConvMemberDao().insert(new ConvMember(7, "peer"));

        // a page is the newest messages before a time, newest first
        List<Msg> page = msgs.getConvMsgList(7, 2, 2500);
        // With 2 and 2500, message 3 (sent at 3000) is left out, and ids 2 then 1 come back.
        assertEquals(Arrays.asList(2L, 1L), Arrays.asList(page.get(0).getMsgId(), page.get(1).getMsgId()));
        assertEquals("see you at noon", msgs.getLatestMsg(7).getMsgContent());
        // Conversation 7 holds "noon?" and "see you at noon", which gives 2. Id 0 widens the
        // search to conversation 8's "noon elsewhere" as well, which gives 3.
        assertEquals(2, msgs.searchMsgs(7, "noon").size());
        assertEquals(3, msgs.searchMsgs(0, "noon").size());

        Conv conv = convs.getConvById(7);
        assertEquals("see you at noon", conv.getLatestMsg().getMsgContent());
        assertEquals(7, convs.queryConvByUserId("peer").getConvId());
        assertNull(convs.queryConvByUserId("me"));

        // reading moves the read mark and clears the unread count
        convs.updateConvReadMsgId(7, 3);
        assertEquals(0, convs.getConvById(7).getUnreadMsgCount());
        assertEquals(3, convs.getConvById(7).getReadedMsgId());

        // a read receipt marks the own message read
        assertNotNull(msgs.markMsgReaded(7, 2, 4000));
        // After the receipt at time 4000, message 2's status is expected to read 5.
        assertEquals(5, msgs.getMsgById(7, 2).getStatus());
    }
}
