/*
 * Pulls chat messages from the server on a dedicated background thread and writes them into the
 * local database in seq order. Callers go through startMsgSyncService or startSyncMsg, which turn
 * a trigger (type, request id, optional pushed messages) into JSON and post it to a handler. The
 * handler either pages through the sync API from the stored seq or handles a pushed batch
 * directly. Each page passes through handleMsgResults, which stores conversations, refreshes users
 * and sets push flags, and then through processMsgs, which routes notices and group dynamic
 * messages, inserts the rest, stores the new seq and refreshes conversations. The seq kept in
 * UserConfigSP is the shared cursor between runs, and the processing services are created lazily
 * and kept until quit().
 */
package com.cydetec.sdk.im.service;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.collection.LongSparseArray;

import com.cydetec.common.log.Logg;
import com.cydetec.common.utils.base.NetworkUtil;
import com.cydetec.common.utils.base.StringUtil;
import com.cydetec.common.utils.collect.CollectionUtil;
import com.cydetec.common.utils.json.JsonTools;
import com.cydetec.sdk.im.IMManager;
import com.cydetec.sdk.im.bean.MsgSyncBean;
import com.cydetec.sdk.im.bean.TriggerTypeAndRequestIdBean;
import com.cydetec.sdk.im.bean.msg.GroupConvLeaveMsgBean;
import com.cydetec.sdk.im.bean.notice.ConvDisbandedNoticeBean;
import com.cydetec.sdk.im.bean.notice.GroupConvLeaveNoticeBean;
import com.cydetec.sdk.im.bean.notice.GroupConvStickerNoticeBean;
import com.cydetec.sdk.im.db.DBManager;
import com.cydetec.sdk.im.db.table.Conv;
import com.cydetec.sdk.im.db.table.ConvMember;
import com.cydetec.sdk.im.db.table.Msg;
import com.cydetec.sdk.im.event.IMEventBus;
import com.cydetec.sdk.im.event.WakeupSyncMsgEvent;
import com.cydetec.sdk.im.itf.NoticeMsgProcessingProxy;
import com.cydetec.sdk.im.net.IMNetManager;
import com.cydetec.sdk.im.net.response.ConvResult;
import com.cydetec.sdk.im.net.response.MsgListResponse;
import com.cydetec.sdk.im.net.response.MsgListResult;
import com.cydetec.sdk.im.net.response.MsgResult;
import com.cydetec.sdk.im.net.response.MsgResultInfo;
import com.cydetec.sdk.im.util.MsgUtils;
import com.cydetec.sdk.im.util.StatisticalUtil;
import com.cydetec.sdk.im.util.UserConfigSP;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

public class MsgSyncService {
    private static final String TAG = "MsgSyncService";
    public static final String MSG_FROM_SYSTEM = "SYSTEM";

    /**
     * Delay passed with the retry broadcast when handleMessage catches an unexpected failure while
     * the device is online.
     */
    private static final long MSG_SYNC_ERROR_RETRY_TIMEMILLIS = 3000;
    /**
     * Bound to mHandlerThread's looper, so every sync request is handled one at a time on that
     * thread rather than on the caller's.
     */
    private final MsgSyncHandler mMsgSyncHandler;
    private final HandlerThread mHandlerThread;

    private final Context mContext;
    private final String mUserId;

    /**
     * These three services are created on first use inside processMsgs and dropped by quit();
     * after quit they would be created again if processMsgs ran.
     */
    private ConvMsgProcessingService mConvMsgProcessingService;
    private NoticeMsgProcessingService mNoticeMsgProcessingService;
    private GroupDynamicMsgProcessingService mGroupDynamicMsgProcessingService;

    // 是否为本服务的第一次同步，用于同步耗时统计
    private boolean isFirstSync = true;

    // 记录上次拉消息失败的seq，避免同一个seq重复上报失败统计
    private long lastSyncFailedSeq;

    public MsgSyncService(Context context, String userId) {
        mContext = context;
        mUserId = userId;
        // The thread is a daemon so it does not keep the process alive on its own; it must be
        // started before getLooper() is called, because the handler needs its looper.
        mHandlerThread = new HandlerThread("MsgSyncService");
        mHandlerThread.setDaemon(true);
        mHandlerThread.start();
        mMsgSyncHandler = new MsgSyncHandler(mHandlerThread.getLooper());
    }

    public static void startMsgSyncService(String triggerType) {
        startMsgSyncService(triggerType, null, null);
    }

    public static void startMsgSyncService(String triggerType, String xRequestId) {
        startMsgSyncService(triggerType, xRequestId, null);
    }

    /**
     * 启动Service同步消息
     */
    public static void startMsgSyncService(String triggerType, String xRequestId, List<MsgResult> msgResultList) {
        // Static entry point: if IMManager currently holds no service instance, the request is
        // only logged and dropped.
        MsgSyncService msgSyncService = IMManager.getInstance().getMsgSyncService();
        if (msgSyncService == null) {
            Logg.e(TAG, "startMsgSyncService error,msgSyncService is null");
            return;
        }
        Logg.i(TAG, "startMsgSyncService");
        msgSyncService.startSyncMsg(triggerType, xRequestId, msgResultList);
    }

    /**
     * 同步消息
     */
    public void startSyncMsg(String triggerType, String xRequestId, List<MsgResult> msgResultList) {
        // Clearing the queue first collapses bursts of triggers into the newest one, including any
        // earlier pushed lists still waiting; a sync already running on the handler thread is not
        // interrupted, so the new request runs after it.
        mMsgSyncHandler.removeCallbacksAndMessages(null);
        Message message = Message.obtain();
        TriggerTypeAndRequestIdBean triggerTypeAndRequestIdBean = new TriggerTypeAndRequestIdBean(triggerType, xRequestId, msgResultList);
        // The trigger is sent as a JSON string and rebuilt with fromJson in handleMessage, so the
        // handler works on its own copy of the bean.
        message.obj = JsonTools.toJson(triggerTypeAndRequestIdBean);
        mMsgSyncHandler.sendMessage(message);
    }

    public boolean isAlive() {
        return mHandlerThread.isAlive();
    }

    /**
     * Queued requests are removed before the looper stops, so nothing posted earlier runs
     * afterwards; isAlive() reports whether the thread has finished.
     */
    public void quit() {
        mMsgSyncHandler.removeCallbacksAndMessages(null);
        mHandlerThread.quit();
        if (mConvMsgProcessingService != null) {
            mConvMsgProcessingService = null;
        }
        if (mGroupDynamicMsgProcessingService != null) {
            mGroupDynamicMsgProcessingService = null;
        }
        if (mNoticeMsgProcessingService != null) {
            mNoticeMsgProcessingService = null;
        }
    }

    private class MsgSyncHandler extends Handler {

        public MsgSyncHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            try {
                UserConfigSP userConfigSP = UserConfigSP.getInstance(mContext);
                // The stored cursor is read once per request and is the starting seq for both the
                // pull path and the push check.
                int latestSeq = userConfigSP.getLastestSeq();

                TriggerTypeAndRequestIdBean triggerTypeAndRequestIdBean = JsonTools.fromJson(String.valueOf(msg.obj), TriggerTypeAndRequestIdBean.class);
                List<MsgResult> msgResultList = triggerTypeAndRequestIdBean.msgResultList;
                // With no pushed messages the handler pulls from the server; otherwise it
                // processes the pushed batch without any network request.
                if (CollectionUtil.isEmpty(msgResultList)) {
                    syncMsg(latestSeq, triggerTypeAndRequestIdBean.triggerType, triggerTypeAndRequestIdBean.xRequestId);

                    if (IMService.isOpenPoll) {
                        IMService.sendPollMsgBroadcastReceiver(mContext);
                    }
                } else {
                    // The last pushed entry is taken as the newest one, and its seq decides
                    // whether the batch is still new.
                    MsgResult msgResult = msgResultList.get(msgResultList.size() - 1);
                    // A sync that ran since the push was queued may already have brought it.
                    if (msgResult.seq <= latestSeq) {
                        return;
                    }
                    // Example: with stored seq 40 and pushed seqs 41, 42, 43, the batch is handled
                    // with latestSeq and maxHistorySeq both 43, so hasMoreMsg becomes false and
                    // only entries with seq at least 43 get needPush set.
                    handleMsgResults(msgResultList, triggerTypeAndRequestIdBean.triggerType, false, false, msgResult.seq, msgResult.seq);
                }
            } catch (Throwable t) {
                // Failures while offline are dropped without a retry; another trigger has to start
                // the next sync.
                if (!NetworkUtil.isConnected(mContext)) {
                    return;
                }
                Logg.e(TAG, "msg sync error", t);
                // Any throwable from the blocking network calls, JSON parsing or database writes
                // ends up here, and the retry broadcast is scheduled 3000 ms later.
                IMService.sendSyncMsgBroadcastReceiver(mContext, MSG_SYNC_ERROR_RETRY_TIMEMILLIS);
            }
        }

        /**
         * seq为0且开启未读同步时走首次同步接口，否则增量同步，循环拉取直到没有更多消息
         */
        private void syncMsg(int latestSeq, String triggerType, String xRequestId) {
            // wakeup 触发的同步，发送同步中事件
            if (TextUtils.equals(triggerType, "wakeup")) {
                IMEventBus.get().postSticky(new WakeupSyncMsgEvent(1));
            }

            boolean hasMore;
            long syncMsgStartTimeMillis = System.currentTimeMillis();
            // latestSeq is the paging cursor, moved to the last seq of each page; lastestSeq keeps
            // the server's latest_seq from the last non-empty page and is reported in the cost
            // event.
            int lastestSeq = latestSeq;
            int syncMsgCount = 0;
            do {
                Logg.i(TAG, "syncMsg start：" + triggerType);

                MsgListResponse response;
                //未读INBOX同步（首次同步）开关开启
                boolean isFirstSyncMsg = UserConfigSP.getInstance(mContext).isUnreadOpen() && latestSeq == 0;
                // Recomputed on every pass: once the first page has moved latestSeq above 0, later
                // pages use the incremental API.
                if (isFirstSyncMsg) {
                    // toBlocking().single() waits on the handler thread; an error from the request
                    // is thrown up to handleMessage's catch instead of producing a null response.
                    response = IMNetManager.getInstance().getMsgApi().revSyncMsg(-1, latestSeq, triggerType, 1, xRequestId).toBlocking().single();
                } else {
                    response = IMNetManager.getInstance().getMsgApi().syncMsg(latestSeq, triggerType, 1, xRequestId).toBlocking().single();
                }

                Logg.i(TAG, "syncMsg end,response:" + JsonTools.toJson(response));

                boolean hasMsgList = false;
                // A failed response leaves hasMsgList false, so the loop ends without an exception
                // and no retry broadcast is sent.
                if (response == null || response.errno != 0 || response.data == null) {
                    // 拉取消息失败
                    if (TextUtils.equals(triggerType, "wakeup")) {
                        IMEventBus.get().postSticky(new WakeupSyncMsgEvent(3));
                    }
                    // Failure statistics are sent at most once in a row for the same seq: two
                    // failed runs at seq 57 send one report, and a later failure at another seq
                    // sends a new one.
                    if (lastSyncFailedSeq != latestSeq) {
                        StatisticalUtil.onMsgSyncErrorEvent(
                                String.valueOf(latestSeq),
                                String.valueOf(response == null ? "" : response.errno)
                        );
                        lastSyncFailedSeq = latestSeq;
                    }
                } else {
                    Logg.i(TAG, "");
                    // 没有更多消息时通知同步完成
                    if (TextUtils.equals(triggerType, "wakeup") && response.data.has_more == 0) {
                        IMEventBus.get().postSticky(new WakeupSyncMsgEvent(2));
                    }
                }

                if (response != null && response.errno == 0 && response.data != null && CollectionUtil.isNotEmpty(response.data.list)) {
                    hasMsgList = true;
                }

                // Paging continues as long as a page holds messages, regardless of has_more, so a
                // complete run ends with one request that returns an empty page or fails.
                hasMore = hasMsgList;

                if (hasMsgList) {
                    List<MsgResult> msgResultList = response.data.list;
                    lastestSeq = response.data.latest_seq;
                    // 处理本页消息，返回本页最后一条消息的seq
                    latestSeq = handleMsgResults(msgResultList, triggerType, hasMsgList, isFirstSyncMsg, lastestSeq, response.data.max_history_seq);
                    syncMsgCount += msgResultList.size();
                }

            } while (hasMore);

            long syncMsgEndTimeMillis = System.currentTimeMillis();
            // Example: a run taking 850 ms reports 850 as the cost and, if it is the first run of
            // this service, 850 again as the last value; later runs report 0 there.
            IMManager.getInstance().onMsgSyncCostTimeEvent(latestSeq, lastestSeq, syncMsgEndTimeMillis - syncMsgStartTimeMillis, triggerType, isFirstSync, syncMsgCount, isFirstSync ? System.currentTimeMillis() - syncMsgStartTimeMillis : 0);
            isFirstSync = false;
        }

        /**
         * The list must be non-empty because its last element is read; both callers only pass
         * non-empty lists.
         */
        private int handleMsgResults(List<MsgResult> msgResultList, String triggerType, boolean hasMore, boolean isFirstSyncMsg, int latestSeq, int maxHistorySeq) {
            int resultSize = msgResultList.size();

            // 拉取消息数
            Logg.i(TAG, "syncMsg,size = " + resultSize);
            StatisticalUtil.onMessageStartHandleEvent(msgResultList, triggerType, hasMore, isFirstSyncMsg, latestSeq, maxHistorySeq);

            //服务端最后一条msg的seq
            int lastMsgSeq = msgResultList.get(msgResultList.size() - 1).seq;
            Logg.i(TAG, "server lastMsgSeq=" + lastMsgSeq);

            //未读INBOX同步（首次同步）开关开启
            if (isFirstSyncMsg) {
                Logg.i(TAG, "first sync,update currentSeq:" + lastMsgSeq);
                // On the first sync only the cursor moves to the page's last seq; the page's
                // messages are not stored or processed.
                UserConfigSP.getInstance(mContext).setLastestSeq(lastMsgSeq);
                return lastMsgSeq;
            }

            long localCalibrationTime = IMManager.getInstance().getLocalCalibrationTime();

            // Walks the page from newest to oldest and reports a delivery delay, calibrated local
            // time minus send_time, for each message not sent by the current user.
            for (int i = resultSize - 1; i >= 0; i--) {
                MsgResultInfo msgResultInfo = msgResultList.get(i).msg;
                if (msgResultInfo != null && !TextUtils.equals(msgResultInfo.from_ucid, mUserId)) {
                    IMManager.getInstance().onMsgSyncDurationEvent(msgResultInfo.from_ucid, msgResultInfo.send_time,
                            localCalibrationTime - msgResultInfo.send_time, msgResultInfo.conv_id, msgResultInfo.conv_type, msgResultInfo.msg_id, triggerType);
                }
            }

            boolean hasMoreMsg = hasMore;
            // Example: a page ending at seq 120 with server latest_seq 120 clears the flag; a page
            // ending at 100 with latest_seq 150 keeps the caller's value.
            if (lastMsgSeq >= latestSeq) {
                hasMoreMsg = false;
            }

            final List<MsgResultInfo> msgResultInfos = new ArrayList<>(msgResultList.size());
            final List<Conv> convs = new ArrayList<>();
            final HashSet<String> ucIds = new HashSet<>();

            Logg.i(TAG, "max_history_seq=" + maxHistorySeq);
            boolean hasGroupConv = false;
            for (MsgResult result : msgResultList) {
                if (result.msg != null) {
                    // 首次同步时将未读delta置为0
                    if (isFirstSyncMsg) {
                        result.msg.msg_unread_delta = 0;
                    }
                    msgResultInfos.add(result.msg);
                    // Example: with max_history_seq 105, entries with seq 105 to 110 are marked
                    // for push and earlier ones are not; a max_history_seq of 0 marks none.
                    result.msg.needPush = maxHistorySeq != 0 && result.seq >= maxHistorySeq;
                    StatisticalUtil.onMessageNeedPushEvent(result.msg.msg_id, result.msg.conv_id, result.msg.needPush);
                }
                if (result.conv != null) {
                    //上层补全convResult的用户信息
                    Conv conv = result.conv.buildConv();
                    // Fills in the conversation's user details and adds to ucIds the user ids that
                    // updateUsers refreshes below.
                    IMManager.getInstance().getConvImpl().improveConvInfo(result.conv, conv, ucIds);
                    // A conversation of type 3 in the page triggers the account-level config sync
                    // after the conversations are saved.
                    if (conv.getConvType() == 3) {
                        hasGroupConv = true;
                    }
                    convs.add(conv);
                }
            }

            if (CollectionUtil.isNotEmpty(convs)) {
                // Conversations are saved before processMsgs runs, so updateConv can find them
                // locally instead of asking the server for them again.
                DBManager.getInstance().getConvDaoHelper().insertConvList(convs);
                IMManager.getInstance().getConvImpl().syncConvConfigList();

                // 有该类型的会话时，同步下账号级别配置
                if (hasGroupConv) {
                    IMManager.getInstance().getConvImpl().syncAccountConfigInfo();
                }
            }

            if (CollectionUtil.isNotEmpty(ucIds)) {
                IMManager.getInstance().getUserImpl().updateUsers(ucIds);
            }

            processMsgs(lastMsgSeq, hasMoreMsg, msgResultInfos);

            return lastMsgSeq;
        }

        /**
         * 处理消息列表
         */
        private void processMsgs(int fetchMsgSeq, boolean hasMoreMessage, List<MsgResultInfo> msgList) {
            // When conversion yields no messages, this returns before setLastestSeq, so the stored
            // cursor is not moved for this page.
            List<Msg> msgs = MsgUtils.convertMsgList(msgList);
            if (CollectionUtil.isEmpty(msgs)) {
                return;
            }

            List<Msg> insertMsgList = new ArrayList<>();
            SortedSet<Long> convIdSet = new TreeSet<>();
            for (Msg msg : msgs) {
                // Taken from the message before any conversion, because a converted 905 notice
                // becomes type 163 and would otherwise lose this flag.
                boolean isStickerConvMsg = msg.getMsgType() == 905;
                // 将通知消息去除并处理
                if (isNoticeMsg(msg)) {
                    // 可转换的群通知转换为群动态消息
                    final Msg groupConvMsg = conversionGroupConvLeaveMsg(msg);
                    if (groupConvMsg == null) {
                        // 其余通知交给通知处理服务
                        if (mNoticeMsgProcessingService == null) {
                            mNoticeMsgProcessingService = new NoticeMsgProcessingService(mUserId);
                        }
                        // Notices that are not converted are handed off and never inserted here or
                        // counted toward conversation updates.
                        mNoticeMsgProcessingService.handleNoticeMsg(msg);
                        continue;
                    } else {
                        msg = groupConvMsg;
                    }
                }

                if (isGroupConvMsg(msg)) {
                    if (mGroupDynamicMsgProcessingService == null) {
                        mGroupDynamicMsgProcessingService = new GroupDynamicMsgProcessingService(mUserId);
                    }
                    // Group dynamic messages go to the group service first and may still be
                    // inserted below unless they are hidden.
                    mGroupDynamicMsgProcessingService.handleGroupMsg(msg);

                    // 置顶通知以外需要隐藏的群消息不入库
                    if (!isStickerConvMsg && MsgUtils.isGroupConvMsgHidden(msg, mUserId)) {
                        // Hidden group messages skip both the insert and the conversation update;
                        // the sticker flag keeps converted 905 notices from being dropped here.
                        continue;
                    }
                }

                insertMsgList.add(msg);
                convIdSet.add(msg.getConvId());
            }
            // Messages are inserted before the cursor is saved, so if the insert throws the next
            // sync starts again from the old seq.
            DBManager.getInstance().getMsgDaoHelper().insertMsgsList(insertMsgList);

            UserConfigSP.getInstance(mContext).setLastestSeq(fetchMsgSeq);

            // Uses the sorted, deduplicated ids of the inserted messages; conversations of skipped
            // notices and hidden messages are not touched.
            updateConv(convIdSet);

            // 更新会话
            if (CollectionUtil.isNotEmpty(insertMsgList)) {
                if (mConvMsgProcessingService == null) {
                    mConvMsgProcessingService = new ConvMsgProcessingService(mUserId);
                }
                // The conversation service gets only the inserted messages, together with whether
                // the server has more pages.
                mConvMsgProcessingService.startConvMsgProcessingService(new MsgSyncBean(insertMsgList, hasMoreMessage));
            }
        }

        private void updateConv(SortedSet<Long> convIdSet) {
            if (CollectionUtil.isEmpty(convIdSet)) {
                return;
            }

            //查询离线消息中的会话是否为为空
            final LongSparseArray<Conv> mapMsgConv = getConvArray(convIdSet);
            // 找到对应会话缓存
            SortedSet<Long> notFindConvIdList = new TreeSet<>();
            for (Long convId : convIdSet) {
                // getConvArray holds only conversations found in the local database, so a null
                // here means the conversation is not stored locally.
                Conv pedding = mapMsgConv.get(convId);
                if (pedding != null) {
                    if (pedding.getHidden() == 1) {
                        // 隐藏的会话收到新消息后恢复显示
                        DBManager.getInstance().getConvDaoHelper().updateConvDisplayType(pedding, 0);
                    }
                } else {
                    notFindConvIdList.add(convId);
                }
            }
            // 需要去接口确认的会话
            if (!notFindConvIdList.isEmpty()) {
                // Conversations missing locally are fetched from the server in one call, with
                // their ids in ascending order.
                IMManager.getInstance().getConvImpl().syncConvDetail(new ArrayList<>(notFindConvIdList));
            }
        }

        private LongSparseArray<Conv> getConvArray(SortedSet<Long> convIdSet) {
            LongSparseArray<Conv> mapMsgConv = new LongSparseArray<>();
            // One database query for all ids; the result is keyed by conversation id for the
            // lookups in updateConv.
            List<Conv> convList = DBManager.getInstance().getConvDaoHelper().getConvList(new ArrayList<>(convIdSet));

            if (CollectionUtil.isNotEmpty(convList)) {
                for (Conv conv : convList) {
                    mapMsgConv.put(conv.getConvId(), conv);
                }
            }

            return mapMsgConv;
        }

        /**
         * 将群通知消息转换为群离开类型的消息，无需转换时返回null
         */
        private Msg conversionGroupConvLeaveMsg(Msg msg) {
            String fromUcid = UserConfigSP.getInstance(mContext).getUserID();
            // Without a stored current user id nothing is converted, so every notice goes to the
            // notice service.
            if (StringUtil.isBlanks(fromUcid)) {
                return null;
            }

            if (msg.getMsgType() == 172) {
                // Unlike the other two branches, this parse is not wrapped in a try; a parse
                // exception reaches handleMessage's catch and triggers the retry broadcast.
                GroupConvLeaveNoticeBean lms = JsonTools.fromJson(msg.getMsgContent(), GroupConvLeaveNoticeBean.class);
                if (lms == null) {
                    return null;
                }

                if (CollectionUtil.isEmpty(lms.delMembers)) {
                    return null;
                }

                // 操作人是自己时不转换
                if (TextUtils.equals(lms.operator, fromUcid)) {
                    // When the current user is the operator, the notice is not converted and goes
                    // to the notice service instead.
                    return null;
                }

                long sendTime = msg.getSendTime();

                GroupConvLeaveMsgBean leaveMsgBean = new GroupConvLeaveMsgBean();
                leaveMsgBean.operator = lms.operator;
                leaveMsgBean.delMembers = lms.delMembers;
                leaveMsgBean.desc = lms.desc;
                leaveMsgBean.conv_title = lms.conv_title;

                // The new message gets type 163, an id built from conversation id and send time,
                // the operator as sender and the original message's hidden flag.
                Msg leaveMsg = new Msg(
                        MsgUtils.buildMsgUniqueId(lms.convId, sendTime),
                        sendTime,
                        0L,
                        lms.convId,
                        msg.getSendTime(),
                        JsonTools.toJson(leaveMsgBean),
                        lms.operator,
                        163,
                        msg.getReceiptTime(),
                        msg.getFilePath(),
                        msg.getMarkReadedTime(),
                        msg.getStatus(),
                        msg.getHidden(),
                        msg.getMsgAttr(),
                        lms.desc, null
                );
                return leaveMsg;
            } else if (msg.getMsgType() == 900) {
                ConvDisbandedNoticeBean bean;
                try {
                    bean = JsonTools.fromJson(msg.getMsgContent(), ConvDisbandedNoticeBean.class);
                } catch (Throwable e) {
                    Logg.e(TAG, "conversionGroupConvLeaveMsg NOTICE_CONV_DISBANDED Throwable = ", e);
                    bean = null;
                }
                if (bean == null) {
                    return null;
                }

                // Only notices whose convType is 2 are converted; others go to the notice service.
                if (bean.convType != 2) {
                    return null;
                }

                // The removed-member list is built from the members stored locally; with no stored
                // members the notice is not converted.
                List<ConvMember> convMemberList = DBManager.getInstance().getConvMemberDaoHelper().getMemberListByConvId(bean.convId);
                if (CollectionUtil.isEmpty(convMemberList)) {
                    return null;
                }

                List<String> delMembers = new ArrayList<>(convMemberList.size());
                for (ConvMember convMember : convMemberList) {
                    delMembers.add(convMember.getUcId());
                }

                long sendTime = msg.getSendTime();

                GroupConvLeaveMsgBean leaveMsgBean = new GroupConvLeaveMsgBean();
                leaveMsgBean.operator = bean.operator;
                leaveMsgBean.delMembers = delMembers;
                leaveMsgBean.desc = bean.desc;

                // Unlike the first branch, the sender is the current user and the hidden flag is
                // forced to 0.
                Msg leaveMsg = new Msg(
                        MsgUtils.buildMsgUniqueId(bean.convId, sendTime),
                        sendTime,
                        0L,
                        bean.convId,
                        msg.getSendTime(),
                        JsonTools.toJson(leaveMsgBean),
                        fromUcid,
                        163,
                        msg.getReceiptTime(),
                        msg.getFilePath(),
                        msg.getMarkReadedTime(),
                        msg.getStatus(),
                        0,
                        msg.getMsgAttr(),
                        bean.desc, null
                );

                return leaveMsg;
            } else if (msg.getMsgType() == 905) {// 群通知置顶
                GroupConvStickerNoticeBean bean;
                try {
                    bean = JsonTools.fromJson(msg.getMsgContent(), GroupConvStickerNoticeBean.class);
                } catch (Throwable e) {
                    Logg.e(TAG, "conversionGroupConvLeaveMsg NOTICE_CONV_DISBANDED Throwable = ", e);
                    bean = null;
                }
                if (bean == null) {
                    return null;
                }

                long sendTime = msg.getSendTime();

                GroupConvLeaveMsgBean leaveMsgBean = new GroupConvLeaveMsgBean();
                leaveMsgBean.desc = bean.desc;

                // Built the same way as the branch above, with only the description carried into
                // the content.
                Msg leaveMsg = new Msg(
                        MsgUtils.buildMsgUniqueId(bean.convId, sendTime),
                        sendTime,
                        0L,
                        bean.convId,
                        msg.getSendTime(),
                        JsonTools.toJson(leaveMsgBean),
                        fromUcid,
                        163,
                        msg.getReceiptTime(),
                        msg.getFilePath(),
                        msg.getMarkReadedTime(),
                        msg.getStatus(),
                        0,
                        msg.getMsgAttr(),
                        bean.desc, null
                );
                // Keeps 905 as the origin type, since the message type is now 163.
                leaveMsg.setOriginMsgType(msg.getMsgType()); // 保存原始消息类型
                return leaveMsg;
            }
            return null;
        }

        /**
         * 判断是否是通知消息
         */
        private boolean isNoticeMsg(Msg msg) {

            if (isInnerNoticeMsg(msg)) {
                return true;
            }

            // The built-in types are checked first; without a proxy from IMManager, only those
            // types count as notices.
            final NoticeMsgProcessingProxy msgProcessingProxy = IMManager.getInstance().getNoticeMsgProcessingProxy();
            if (msgProcessingProxy == null) {
                return false;
            }

            return msgProcessingProxy.isNoticeMsg(msg);
        }

        /**
         * 判断是否是SDK内置的通知消息
         */
        private boolean isInnerNoticeMsg(Msg msg) {
            // Types listed here are always treated as notices, whether or not a proxy is set.
            switch (msg.getMsgType()) {
                case 172:
                case 173:
                case 174:
                case 808:
                case 900:
                case 901:
                case 905:
                case 907:
                    return true;
            }
            return false;
        }

        /**
         * 判断是否是群动态消息
         */
        private boolean isGroupConvMsg(Msg msg) {
            // Includes 163, the type given to converted notices, and 905, so converted and
            // unconverted sticker notices both reach the group service.
            switch (msg.getMsgType()) {
                case 160:
                case 161:
                case 162:
                case 163:
                case 164:
                case 905:
                    return true;
            }
            return false;
        }
    }
}
