/*
 * Declares the Msg table queries beyond BaseDao's generic insert, update and delete: lookups by
 * conversation plus local or server message id, paged and ranged listings, at-mention and
 * own-message queries, keyword search and a storage-expiry scan. MsgDaoHelper wraps these, passing
 * 0 for every workId argument, the logged-in user id as the sender filter and -1 as indexType when
 * searching.
 */
package com.cydetec.sdk.im.db.dao;

import com.cydetec.sdk.im.db.table.Msg;

import java.util.List;

public interface MsgDao extends BaseDao<Msg> {
    Msg getLocalMsg(long convId, long localMsgId);

    Msg getMsgById(long convId, long msgId);

    List<Msg> getConvMsgList(final long convId, final int size, final long beforeMsgId, final int msgType);

    Msg getLatestMsg(long convId, int workId);

    List<Msg> getOpposingMsgList(long convId, String fromUcId, int workId);

    List<Msg> getOpposingMsgList(List<Long> convIds, List<Integer> convTypes, String fromUcId, int workId, long msgId, int status);

    List<Msg> getConvMsgs(long convId);

    List<Msg> getGroupConvAtMsg(long convId, long latestReadedMsgId, String userId, int workId);

    Msg getLatestOwnMsg(long convId, long maxReadedMsgId, String fromUcId, int workId);

    List<Msg> queryConvMsgs(long convId, int indexType, long beginIndexId, long endIndexId, int workId);

    List<Msg> queryConvMsgs(long convId, int indexType, String fromUcId, long beginIndexId, long endIndexId, int workId);

    List<Msg> queryConvMsgs(long convId, int indexType, int workId);

    List<Msg> queryConvMsgs(int indexType, int workId);

    List<Msg> searchMsgs(long convId, int indexType, String searchKey);

    List<Msg> searchMsgs(int indexType, String searchKey);

    List<Msg> queryStorageExpiredMsgs(long minArchiveTime, long maxMsgContentSize);
}
