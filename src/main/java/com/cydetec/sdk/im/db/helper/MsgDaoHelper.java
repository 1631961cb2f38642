/*
 * Lazily created singleton over the MsgDao of the database DaoSessionHelper currently holds;
 * ConvDaoHelper uses it to delete a conversation's messages. It supplies fixed DAO arguments: 0
 * for workId and msgType, the logged-in user id as the sender filter, and -1 as indexType for
 * search. Status changes fetch the row by conversation and message id, mutate it and write it back
 * with insert. Message attr JSON is parsed to pick out at-mention and receipt messages.
 */
package com.cydetec.sdk.im.db.helper;

import android.text.TextUtils;

import com.cydetec.common.log.Logg;
import com.cydetec.common.utils.base.StringUtil;
import com.cydetec.common.utils.collect.CollectionUtil;
import com.cydetec.common.utils.json.JsonTools;
import com.cydetec.sdk.im.bean.msg.MsgAttrBean;
import com.cydetec.sdk.im.db.dao.MsgDao;
import com.cydetec.sdk.im.db.table.Msg;
import com.cydetec.sdk.im.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class MsgDaoHelper {

    private volatile static MsgDaoHelper sInstance;

    private MsgDaoHelper() {
    }

    public static MsgDaoHelper getInstance() {
        if (sInstance == null) {
            synchronized (MsgDaoHelper.class) {
                if (sInstance == null) {
                    sInstance = new MsgDaoHelper();
                }
            }
        }
        return sInstance;
    }

    public MsgDao getMsgDao() {
        return DaoSessionHelper.getInstance().getDBHelper().getMsgDao();
    }

    /**
     * When a row with the same conversation and local id exists, its id and file path are copied
     * onto msg first, so the insert targets that row and a stored file path is not lost to the
     * incoming copy.
     */
    public void insertOrUpdateLocalMsg(Msg msg) {
        Msg localMsg = getLocalMsg(msg.getConvId(), msg.getLocalMsgId());
        if (localMsg != null) {
            msg.setId(localMsg.getId());
            msg.setFilePath(localMsg.getFilePath());
        }
        getMsgDao().insert(msg);
    }

    public long updateLocalMsg(Msg msg) {
        return getMsgDao().insert(msg);
    }

    public void deleteLocalMsg(Msg msg) {
        getMsgDao().delete(msg);
    }

    public Msg getLocalMsg(long convId, long localMsgId) {
        return getMsgDao().getLocalMsg(convId, localMsgId);
    }

    public Msg getMsgById(long convId, long msgId) {
        return getMsgDao().getMsgById(convId, msgId);
    }

    public void insertMsgsList(List<Msg> list) {
        if (CollectionUtils.isEmpty(list)) {
            return;
        }
        getMsgDao().insert(list);
    }

    /**
     * Delegates with 0 for both action and beforeMsgId.
     */
    public List<Msg> getConvMsgList(long convId) {
        return getConvMsgList(convId, 0, 0);
    }

    public List<Msg> getConvMsgList(long convId, int action, long beforeMsgId) {
        return getMsgDao().getConvMsgList(convId, action, beforeMsgId, 0);
    }

    public Msg getLatestMsg(long convId) {
        return getMsgDao().getLatestMsg(convId, 0);
    }

    public List<Msg> getOpposingMsgList(long convId) {
        String name = DaoSessionHelper.getInstance().getUserId();
        return getMsgDao().getOpposingMsgList(convId, name, 0);
    }

    public List<Msg> getOpposingMsgList(List<Long> convIds, List<Integer> convTypes, long msgId, int status) {
        String name = DaoSessionHelper.getInstance().getUserId();
        return getMsgDao().getOpposingMsgList(convIds, convTypes, name, 0, msgId, status);
    }

    /**
     * Candidates come from getGroupConvAtMsg. Only those whose attr JSON has receipt set or a
     * non-empty at list are kept, and messages whose attr parses to null are dropped. It returns
     * null when the query finds nothing, but an empty list when nothing qualifies.
     */
    public List<Msg> getGroupConvAtAndTrackMsg(long convId, long latestReadedMsgId) {
        String name = DaoSessionHelper.getInstance().getUserId();
        List<Msg> msgList = getMsgDao().getGroupConvAtMsg(convId, latestReadedMsgId, name, 0);
        if (CollectionUtil.isEmpty(msgList)) {
            return null;
        }
        List<Msg> ret = new ArrayList<>(msgList.size());
        for (Msg msg : msgList) {
            MsgAttrBean bean = JsonTools.fromJson(msg.getMsgAttr(), MsgAttrBean.class);
            if (bean == null) continue;
            if (bean.receipt || (bean != null && !CollectionUtil.isEmpty(bean.at))) {
                ret.add(msg);
            }
        }
        return ret;
    }

    public Msg updateMsgStatus(long convId, long msgId, int status) {
        return updateMsgStatus(convId, msgId, status, null);
    }

    /**
     * Status is always overwritten, but errorPrompt only when non-empty, so a null or empty prompt
     * keeps any earlier one. Returns null without writing when the message is not stored.
     */
    public Msg updateMsgStatus(long convId, long msgId, int status, String errorPrompt) {
        Msg msg = getMsgById(convId, msgId);
        if (msg != null) {
            msg.setStatus(status);
            if (!TextUtils.isEmpty(errorPrompt)) {
                msg.setErrorPrompt(errorPrompt);
            }
            getMsgDao().insert(msg);
        }
        return msg;
    }

    public Msg markMsgDelivered(long convId, long msgId) {
        // Fixed status 3, no error prompt.
        return updateMsgStatus(convId, msgId, 3);
    }

    /**
     * When the exact message is not stored locally, it falls back to getLatestOwnMsg, with msgId
     * as the read boundary and the logged-in user as sender. Whichever row is found gets status 5
     * and markReadedTime; the result is null when both lookups fail.
     */
    public Msg markMsgReaded(long convId, long msgId, long markReadedTime) {
        Msg msg = getMsgById(convId, msgId);
        if (msg == null) {
            msg = getMsgDao().getLatestOwnMsg(convId, msgId, DaoSessionHelper.getInstance().getUserId(), 0);
            Logg.i(TAG, "markMsgReaded,query msg is null,latestOwnMsg:" + JsonTools.toJson(msg));
        }
        if (msg != null) {
            msg.setStatus(5);
            msg.setMarkReadedTime(markReadedTime);
            getMsgDao().insert(msg);
        }
        return msg;
    }

    public List<Msg> querySecondHandHouseCardMsg(long convId, String ucId, long beginMsgId, long endMsgId) {
        // Index type 1, filtered to ucId as sender, within the begin and end message ids.
        return getMsgDao().queryConvMsgs(convId, 1, ucId, beginMsgId, endMsgId, 0);
    }

    public List<Msg> queryConvMsgs(long convId, int type, long beginMsgId, long endMsgId) {
        return getMsgDao().queryConvMsgs(convId, type, beginMsgId, endMsgId, 0);
    }

    public List<Msg> queryConvMsgs(long convId, int type) {
        return getMsgDao().queryConvMsgs(convId, type, 0);
    }

    public List<Msg> queryConvMsgs(int type) {
        return getMsgDao().queryConvMsgs(type, 0);
    }

    /**
     * Loads every row of the conversation and deletes them in one call; nothing happens when there
     * are none.
     */
    public void deleteConvMsgs(long convId) {
        List<Msg> condition1List = getMsgDao().getConvMsgs(convId);
        if (CollectionUtil.isEmpty(condition1List))
            return;
        getMsgDao().delete(condition1List);
    }

    /**
     * A blank key returns null without querying. A positive convId limits the search to that
     * conversation, while 0 or a negative value searches all of them; both paths pass -1 as
     * indexType.
     */
    public List<Msg> searchMsgs(long convId, String searchKey) {
        if (StringUtil.isBlanks(searchKey)) {
            return null;
        }
        if (convId > 0) {
            return getMsgDao().searchMsgs(convId, -1, searchKey);
        }
        return getMsgDao().searchMsgs(-1, searchKey);
    }

    public List<Msg> queryStorageExpiredMsgs(long minArchiveTime, long maxMsgContentSize) {
        return getMsgDao().queryStorageExpiredMsgs(minArchiveTime, maxMsgContentSize);
    }

    /**
     * Returns 0 for null or empty input without querying; otherwise it returns the count from the
     * DAO delete.
     */
    public int deleteMsgs(List<Msg> msgs) {
        if (CollectionUtil.isEmpty(msgs)) {
            return 0;
        }
        return getMsgDao().delete(msgs);
    }

    private static final String TAG = "MsgDaoHelper";
}
