/*
 * Runs the message list of one chat conversation. It wires a RecyclerView, a ChatAdapter and a
 * pull-to-refresh header, loads 100-message pages through IM, and builds, sends, resends and
 * withdraws outgoing messages. setupConvBean must be called before any send or fetch: it stores
 * mConvBean, which buildMsg, the fetch callbacks and ChatMsgListener all read, registers the
 * listener, loads the newest page and marks the conversation read. Fetched and pushed messages are
 * adjusted first (stale status 1 sends become status 4, and earlier own status 2 messages take the
 * status 5 of a newer one), and then go into the adapter's own list, which the controller edits in
 * place before notifying the adapter. onDestoryView cancels the fetch subscriptions but not
 * mCompositeSubscription.
 */
package com.cydetec.sdk.chatui.conv.chat.main.controller;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.cydetec.common.log.Logg;
import com.cydetec.common.utils.collect.CollectionUtil;
import com.cydetec.sdk.IM;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.component.camera.util.MediaMatedataParser;
import com.cydetec.sdk.chatui.component.location.LocationBean;
import com.cydetec.sdk.chatui.conv.ConvUiHelper;
import com.cydetec.sdk.chatui.conv.bean.CardModelTen;
import com.cydetec.sdk.chatui.conv.bean.FastReadPosition;
import com.cydetec.sdk.chatui.conv.bean.MsgBodyTransferBean;
import com.cydetec.sdk.chatui.conv.chat.chatintent.MsgInfoExtras;
import com.cydetec.sdk.chatui.conv.chat.event.ChatImageClickEvent;
import com.cydetec.sdk.chatui.conv.chat.main.adapter.ChatAdapter;
import com.cydetec.sdk.chatui.conv.chat.main.adapter.listitem.AudioMsgHelper;
import com.cydetec.sdk.chatui.conv.chat.main.adapter.listitem.TrackMessageHelper;
import com.cydetec.sdk.chatui.conv.chat.main.adapter.listitem.UniversalCardMsgHelper;
import com.cydetec.sdk.chatui.conv.chat.main.context.ChatContext;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.util.ChatDateUtil;
import com.cydetec.sdk.chatui.util.ChatUiSp;
import com.cydetec.sdk.chatui.util.FileUtils;
import com.cydetec.sdk.chatui.util.JsonUtil;
import com.cydetec.sdk.chatui.util.MsgContentUtils;
import com.cydetec.sdk.chatui.util.ToastUtil;
import com.cydetec.sdk.chatui.util.TrimOnAddCompositeSubscription;
import com.cydetec.sdk.chatui.view.refresh.CommonPullToRefreshView;
import com.cydetec.sdk.im.IMManager;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.bean.UniversalCardBean;
import com.cydetec.sdk.im.bean.VideoLocalCacheBean;
import com.cydetec.sdk.im.bean.msg.AudioMsgBean;
import com.cydetec.sdk.im.bean.msg.BaseMsgAttrBean;
import com.cydetec.sdk.im.bean.msg.LocationMsgBean;
import com.cydetec.sdk.im.bean.msg.MsgAttrBean;
import com.cydetec.sdk.im.bean.msg.SystemNoticeBean;
import com.cydetec.sdk.im.bean.msg.UniversalCardMsgBean;
import com.cydetec.sdk.im.bean.msg.VideoMsgBean;
import com.cydetec.sdk.im.bean.msg.WithdrawMsgBean;
import com.cydetec.sdk.im.callback.CallBackListener;
import com.cydetec.sdk.im.callback.CallBackWithEventListener;
import com.cydetec.sdk.im.db.DBManager;
import com.cydetec.sdk.im.db.table.Msg;
import com.cydetec.sdk.im.db.table.MsgCardConfig;
import com.cydetec.sdk.im.exception.IMException;
import com.cydetec.sdk.im.exception.MsgException;
import com.cydetec.sdk.im.function.MsgSendWrapper;
import com.cydetec.sdk.im.function.OfficialAccountConfigManager;
import com.cydetec.sdk.im.itf.MsgListener;
import com.cydetec.sdk.im.net.response.BaseResponseInfo;
import com.cydetec.sdk.im.net.response.GroupConvConfig;
import com.cydetec.sdk.im.net.response.ShortUserInfo;
import com.cydetec.sdk.im.util.CollectionUtils;
import com.cydetec.sdk.im.util.FileCacheUtils;
import com.cydetec.sdk.im.util.IMExecutor;
import com.cydetec.sdk.im.util.MsgUtils;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * In initChatContent the adapter is given this controller as its listener, so ChatAdapter calls
 * onItemRender back here for rendered positions.
 */
public class ChatMsgViewController implements IChatMsgViewController, ChatAdapter.IItemLoadListener {
    private static final String TAG = "ChatMsgViewController";

    /**
     * Static, so it is shared by every instance, and nothing in this class sets it to true. The
     * layout-change listener takes one true value: it resets the flag to false and skips its
     * scroll for that layout pass.
     */
    public static boolean topBarCollapsedFlag = false;

    private final Context mActivityContext;
    private final Context mContext;
    private final ChatContext mChatContext;
    private final MsgInfoExtras mMsgInfoExtras;
    /**
     * Taken from the launch extras. When non-empty, buildMsg merges it into the biz_src of each
     * message it builds, and the image, video and location paths also seed their MsgAttrBean from
     * it.
     */
    private final Map<String, String> mSrcMap;
    private final ChatMsgViewInteractions mChatMsgViewInteractions;
    /**
     * Built once with the user id read at construction, and used by buildMsg to create every
     * outgoing Msg.
     */
    private final MsgSendWrapper mMsgSendWrapper;
    private final boolean isIndependentMode;
    /**
     * Created in initChatContent after the list, adapter and layout manager exist. It runs
     * compression tasks for large videos, updates upload progress views, and is cleared in
     * onDestoryView.
     */
    private ChatMsgVideoUploadManager videoUploadManager;

    private ConvBean mConvBean;
    private CommonPullToRefreshView mCommonPullToRefreshView;
    private RecyclerView mRecyclerView;
    private ViewStub mFastReadPromptStub;
    private LinearLayoutManager mLinearLayoutManager;
    private ChatAdapter mChatAdapter;
    /**
     * Holds the subscriptions returned by sendMsg, resendMsg, withdrawMsg and markRead.
     */
    private final TrimOnAddCompositeSubscription mCompositeSubscription = new TrimOnAddCompositeSubscription();
    // Message list fetches only: sends, withdraws and mark-read go on after the page is left.
    private final TrimOnAddCompositeSubscription mFetchSubscription = new TrimOnAddCompositeSubscription();

    /**
     * Built lazily and cached. checkAddNotAllowMsgNotice removes the notice by object equality, so
     * adding and later removing it must use the same instance.
     */
    private Msg mNotAllowMsgNotice;
    /**
     * The local greeting message placed above the confirm placeholder. It is kept here so
     * onSecondConfirmMsgClicked can remove it once the user makes a choice.
     */
    private Msg mSecondConfirmFakeTextMsg;
    private MsgListener mMsgListener = null;
    /**
     * The adapter position that the visible fast-read prompt scrolls to, or -1 when no prompt is
     * pending. The scroll listener clicks the prompt once the first visible item moves above this
     * position.
     */
    private int mFastReadPromptPosition = -1;
    private View mFastReadPrompt;
    /**
     * The last forbidden state that was applied. checkAddNotAllowMsgNotice only edits the list
     * when a new check differs from this value.
     */
    private boolean mIsForbiddenMsg = false;

    /**
     * 1 × 60 × 60 × 1000 = 3,600,000 ms, the age limit used by setOldSendingMsgsStatusToFailed.
     */
    public static final int ONE_HOUR = 1 * 60 * 60 * 1000;

    /**
     * Updated by the scroll listener. When an incoming message is appended, true scrolls straight
     * to the bottom; false tells the host through onNewMessageCome instead.
     */
    private boolean isInLastPage = true;

    /**
     * Builds the chat context from the SDK dependency and wires all views right away. infoExtras
     * must not be null because its srcMap is read here.
     */
    public ChatMsgViewController(Context activityContext, Context context, View rootView,
                                 MsgInfoExtras infoExtras, boolean isIndependentMode, ChatMsgViewInteractions interactions) {
        this.mActivityContext = activityContext;
        this.mContext = context;
        this.mChatContext = new ChatContext(ChatUiSdk.getChatMsgOperationDependency());
        this.mMsgInfoExtras = infoExtras;
        this.mSrcMap = mMsgInfoExtras.srcMap;
        this.mChatMsgViewInteractions = interactions;
        this.mMsgSendWrapper = new MsgSendWrapper(ConvUiHelper.getMyUserId());
        this.isIndependentMode = isIndependentMode;
        initChatContent(rootView);
    }

    /**
     * Generic wrapper around findViewById; the caller's variable type fixes T, so a mismatched
     * view type fails with a ClassCastException at the assignment.
     */
    public <T extends View> T findView(View rootView, int id) {
        return rootView.findViewById(id);
    }

    /**
     * Wiring order matters: the layout manager must be set before the adapter, the adapter must
     * exist before TrackMessageHelper and the upload manager that take it, and the listeners come
     * last.
     */
    private void initChatContent(View rootView) {
        mCommonPullToRefreshView = findView(rootView, R.id.chat_pull_to_refresh_layout);
        mRecyclerView = findView(rootView, R.id.chat_list_view);
        mFastReadPromptStub = findView(rootView, R.id.fast_read_prompt);

        // Exceptions thrown while scrolling or laying out children are logged and swallowed, with
        // a scroll reporting 0 pixels consumed, so they do not propagate out of the RecyclerView.
        mLinearLayoutManager = new LinearLayoutManager(mContext) {
            @Override
            public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
                try {
                    return super.scrollVerticallyBy(dy, recycler, state);
                } catch (Exception e) {
                    Logg.e(TAG, "chat LinearLayoutManager scrollVerticallyBy exception:", e);
                    return 0;
                }
            }

            @Override
            public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
                try {
                    super.onLayoutChildren(recycler, state);
                } catch (Exception e) {
                    Logg.e(TAG, "chat LinearLayoutManager onLayoutChildren exception:", e);
                }
            }
        };
        mRecyclerView.setLayoutManager(mLinearLayoutManager);

        // Set before the adapter is built because the adapter is given this same ChatContext.
        mChatContext.setMyInfo(ChatUiSdk.getMyInfo());
        mChatAdapter = new ChatAdapter(mActivityContext, mContext, mChatContext, isIndependentMode);
        mChatAdapter.setLastListner(this);
        mRecyclerView.setAdapter(mChatAdapter);
        // Needs the adapter instance, so it can only be created after the adapter exists.
        mChatContext.setTrackMessageHelper(new TrackMessageHelper(mChatAdapter));
        ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

        videoUploadManager = new ChatMsgVideoUploadManager(mRecyclerView, mChatAdapter, mLinearLayoutManager);

        // Only a shrinking bottom edge or a lower top edge triggers a scroll, for example a 1920
        // px bottom becoming 1100 px. Growth in either direction leaves the list where it is.
        mCommonPullToRefreshView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
                                       int oldRight, int oldBottom) {
                // 顶栏折叠引起的这一次布局变化不滚动，并把标记恢复为 false
                if (topBarCollapsedFlag) {
                    topBarCollapsedFlag = false;
                    return;
                }

                // scroll when the visible area shrinks, e.g. the soft keyboard is shown.
                if (bottom < oldBottom || top > oldTop) {
                    scrollToBottom();
                }

            }
        });
        // Returns false so the RecyclerView still handles the gesture itself; only ACTION_DOWN
        // hides the keyboard and panel.
        mRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN && mChatMsgViewInteractions != null) {
                    mChatMsgViewInteractions.hideKeyboardAndPanel();
                }
                return false;
            }
        });
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // The first visible position seen in the previous onScrolled call; -1 until that first
            // call.
            int lastFirstVisibleItem = -1;
            // The first visible position recorded the last time the final item was on screen; -1
            // until that happens.
            int offsetVisibleItem = -1;

            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Settling at the top restores a 1000 ms header close and keeps the header shown
                // during refresh, undoing the faster 400 ms settings that onScrolled applies.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastFirstVisibleItem == 0) {
                    //尝试漏个底
                    mCommonPullToRefreshView.setDurationToCloseHeader(1000);
                    mCommonPullToRefreshView.setKeepHeaderWhenRefresh(true);
                }
            }

            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                try {
                    int firstVisibleItem = mLinearLayoutManager.findFirstVisibleItemPosition();
                    int lastVisibleItem = mLinearLayoutManager.findLastVisibleItemPosition();
                    // Once the user scrolls above the prompt's target, the click handler runs as
                    // if tapped: it scrolls to the target, hides the prompt and shows the next
                    // one. With -1 stored this never fires, because visible positions are not
                    // below 0.
                    if (firstVisibleItem < mFastReadPromptPosition && mFastReadPrompt != null) {
                        mFastReadPrompt.performClick();
                    }
                    //关闭动画快一些
                    if (firstVisibleItem == 0 && lastFirstVisibleItem != -1 && lastFirstVisibleItem != firstVisibleItem) {
                        mCommonPullToRefreshView.setDurationToCloseHeader(400);
                        mCommonPullToRefreshView.setKeepHeaderWhenRefresh(false);
                        mCommonPullToRefreshView.autoRefresh(true, 400);
                    }
                    lastFirstVisibleItem = firstVisibleItem;
                    //漏个底
                    if (lastVisibleItem == mChatAdapter.getItemCount() - 1) {
                        offsetVisibleItem = firstVisibleItem;
                    }
                    // Example: with 50 items and 40–49 on screen, offsetVisibleItem becomes 40;
                    // scrolling up to 30–39 gives 40 < 39, which is false. offsetVisibleItem is 0
                    // when the whole list fits on screen, and it stays at -1, which is below any
                    // visible position, until the end has been seen.
                    isInLastPage = offsetVisibleItem == 0 || offsetVisibleItem < lastVisibleItem;
                } catch (Exception e) {
                    Logg.e(TAG, "onScrolled exception : ", e);
                }
            }
        });
    }

    /**
     * Builds a type -7 system notice with the localized text, sent from the peer's ucid when one
     * is known. convBean is only read the first time, because later calls return the cached
     * instance.
     */
    private Msg getNotAllowMsgNotice(ConvBean convBean) {
        if (mNotAllowMsgNotice == null) {
            SystemNoticeBean systemNoticeBean = new SystemNoticeBean();
            systemNoticeBean.notice = mContext.getString(R.string.chatui_not_allow_msg_content);
            mNotAllowMsgNotice = buildLocalMsg(-7, MsgContentUtils.formatSystemNoticeBean(systemNoticeBean));
            ShortUserInfo peerInfo = ConvUiHelper.getPeerInfo(convBean);
            if (peerInfo != null && !TextUtils.isEmpty(peerInfo.ucid)) {
                mNotAllowMsgNotice.setMsgFrom(peerInfo.ucid);
            }
        }
        return mNotAllowMsgNotice;
    }

    /**
     * Does nothing on an empty adapter, so there is no scrollToPosition(-1).
     */
    private void scrollToBottom() {
        int size = mChatAdapter.getItemCount();
        if (size <= 0) {
            return;
        }
        mRecyclerView.scrollToPosition(size - 1);
    }

    /**
     * Installs the pull-to-refresh handler first, so older pages can load, and then requests the
     * newest 100 messages from the calibrated local time.
     */
    private void setupChatContent(final ConvBean convBean) {
        mChatContext.setConvBean(convBean);
        mCommonPullToRefreshView.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadMoreMsgList(convBean);
            }
        });
        long localCalibrationTime = IMManager.getInstance().getLocalCalibrationTime();
        mFetchSubscription.add(IM.getInstance().fetchConvMsgList(convBean.convId, 100, localCalibrationTime, new CallBackListener<List<Msg>>() {
            @Override
            public void onResponse(List<Msg> data) {
                // Order in this callback: the host sees the raw page, the statuses are adjusted,
                // the prompt is computed, the adapter gets the list and scrolls to the end, intent
                // messages are appended, and a requested message position then overrides the
                // scroll. The not-allowed notice is added last so it lands at the end of the list.
                data = CollectionUtil.checkListNull(data);
                mChatMsgViewInteractions.handleMsgRecord(convBean, data);
                setOldSendingMsgsStatusToFailed(data);
                // With no seed, only own messages older than the newest own status 5 message in
                // this page are upgraded.
                setOldUnReadStateMsgsToReaded(data, null);
                setupFastReadPopWidow(convBean, data);
                mChatAdapter.setDatas(data);
                scrollToBottom();
                sendIntentMessageList();
                scrollToDesignatedMsgPosition(data);
                checkAddNotAllowMsgNotice(convBean);
            }

            @Override
            public void onError(IMException e) {
                Logg.e(TAG, "fetchConvMsgList error", e);
            }
        }));
    }

    /**
     * A scrollToMsgId of 0 or less means no target. The search runs from the newest end of the
     * given page, but the index is taken from the adapter's full list, because after
     * loadMoreMsgList the page is only a prefix of it. On a hit the id is reset to 0 so the jump
     * happens once. On a miss, an older page is loaded, and that load calls this method again
     * until the target is found or a fetch returns no messages.
     */
    private void scrollToDesignatedMsgPosition(List<Msg> data) {
        if (mMsgInfoExtras.scrollToMsgId <= 0) {
            return;
        }
        Msg scrollToMsg = null;
        ListIterator<Msg> it = data.listIterator(data.size());
        while (it.hasPrevious()) {
            Msg msg = it.previous();
            if (mMsgInfoExtras.scrollToMsgId == msg.getMsgId()) {
                scrollToMsg = msg;
                break;
            }
        }
        if (scrollToMsg != null) {
            mRecyclerView.scrollToPosition(mChatAdapter.getDatas().indexOf(scrollToMsg));
            mMsgInfoExtras.scrollToMsgId = 0;
        } else {
            Logg.d(TAG, "scrollToDesignatedMsgPosition,msg not found!");
            //尝试读取更多数据
            loadMoreMsgList(mConvBean);
        }
    }

    /**
     * Sends the messages carried in the launch extras. In confirm mode nothing is sent here: a
     * greeting from the peer and a -9999 placeholder holding the JSON of the whole transfer bean
     * are appended, and sending waits for onSecondConfirmMsgClicked.
     */
    private void sendIntentMessageList() {
        MsgBodyTransferBean intentMessageList = mMsgInfoExtras.msgs;
        if (intentMessageList == null) {
            return;
        }

        if (mMsgInfoExtras.isNeedConfirm) {
            mSecondConfirmFakeTextMsg = new Msg();
            mSecondConfirmFakeTextMsg.setMsgType(-1);
            mSecondConfirmFakeTextMsg.setMsgContent("HI，我是你的专属顾问，擅长解答房源问题，为你在线解答~");
            ShortUserInfo peerInfo = ConvUiHelper.getPeerInfo(mConvBean);
            if (peerInfo != null) {
                mSecondConfirmFakeTextMsg.setMsgFrom(peerInfo.ucid);
            }
            mChatAdapter.add(mSecondConfirmFakeTextMsg);

            Msg fakeMsg = new Msg();
            // onSecondConfirmMsgClicked checks the last list item for this type before treating it
            // as the placeholder.
            fakeMsg.setMsgType(-9999);
            fakeMsg.setMsgContent(JsonUtil.toJson(intentMessageList));
            mChatAdapter.add(fakeMsg);
            mChatAdapter.notifyDataSetChanged();
            return;
        }


        Pair<List<Integer>, List<String>> pair = intentMessageList.parseToMsgTypeListAndMsgContentList();
        final List<Integer> msgTypeList = pair.first;
        final List<String> msgContentList = pair.second;

        // The type and content lists are parallel, so an empty list or a length mismatch cancels
        // the whole batch.
        if (CollectionUtils.isEmpty(msgTypeList) || CollectionUtils.isEmpty(msgContentList)
                || msgTypeList.size() != msgContentList.size()) {
            return;
        }
        sendMessageList(msgTypeList, msgContentList);
    }

    /**
     * Takes the first pair off both lists, appends it to the view and sends it. The next pair is
     * sent from the callback, on success or error, so messages go out one at a time in order and a
     * failure does not stop the rest. Both lists must be non-empty when called, and they are
     * consumed. Example: types [1, 2] send 1, then 2 once 1 answers, and then msgs is cleared.
     */
    private void sendMessageList(final List<Integer> msgTypeList, final List<String> msgContentList) {
        int msgType = msgTypeList.remove(0);
        String msgContent = msgContentList.remove(0);
        Msg msgObj = buildMsg(msgType, msgContent, null, null);
        addMsgToList(msgObj);
        sendMessageSilently(msgObj, new CallBackListener<Msg>() {

            @Override
            public void onResponse(Msg data) {
                // Clearing msgs after the last callback makes sendIntentMessageList and
                // onSecondConfirmMsgClicked return early, so the batch is not sent twice.
                if (msgTypeList.size() == 0 || msgContentList.size() == 0) {
                    // 全部发送完毕，清空待发送消息
                    if (mMsgInfoExtras != null) {
                        mMsgInfoExtras.msgs = null;
                    }
                } else {
                    sendMessageList(msgTypeList, msgContentList);
                }
            }

            @Override
            public void onError(IMException error) {
                if (msgTypeList.size() == 0 || msgContentList.size() == 0) {
                    // 全部发送完毕，清空待发送消息
                    if (mMsgInfoExtras != null) {
                        mMsgInfoExtras.msgs = null;
                    }
                } else {
                    sendMessageList(msgTypeList, msgContentList);
                }
            }
        });
    }

    /**
     * Changes the fetched messages in place before the adapter sees them, comparing sendTime with
     * System.currentTimeMillis(). Example: a status 1 message sent 90 minutes ago gives 5,400,000
     * > 3,600,000 and becomes status 4.
     */
    private void setOldSendingMsgsStatusToFailed(List<Msg> datas) {
        if (!CollectionUtil.isEmpty(datas)) {
            for (Msg msg : datas) {
                // A message still at status 1 older than ONE_HOUR is switched to 4, the status
                // this class also gives a failed send.
                if (msg.getStatus() == 1
                        && (System.currentTimeMillis() - msg.getSendTime()) > ONE_HOUR) {
                    msg.setStatus(4);
                }
            }
        }
    }

    /**
     * Scans from index 0, the oldest end, because loadMoreMsgList prepends older pages there. It
     * returns the first visible own message with status 5, or null for a null or empty list or
     * when there is none.
     */
    private Msg getLastReadedMsg(List<Msg> msgList) {
        Msg lastReadedMsg = null;
        int itemCount = msgList == null ? 0 : msgList.size();
        for (int i = 0; i < itemCount; i++) {
            Msg m = msgList.get(i);
            if (TextUtils.equals(ConvUiHelper.getMyUserId(), m.getMsgFrom())) {
                if (m.getHidden() == 0 && m.getStatus() == 5) {
                    // 有可能已读消息有多条，取第一条
                    lastReadedMsg = m;
                    break;
                }
            }
        }
        return lastReadedMsg;
    }

    /**
     * Walks from the newest item to the oldest. Each visible own status 5 message becomes the
     * marker, and every older visible own status 2 message, unless it is type 126 or 128, becomes
     * 5 and copies the marker's markReadedTime. Example, oldest first: [A:2, B:2, C:5, D:2] leaves
     * D at 2 and turns A and B into 5 with C's time. A non-null seed acts as a marker from the
     * start of the walk.
     */
    private void setOldUnReadStateMsgsToReaded(List<Msg> datas, Msg lastReadedMsg) {
        if (!CollectionUtil.isEmpty(datas)) {
            for (int i = datas.size() - 1; i >= 0; i--) {
                Msg msg = datas.get(i);
                if (TextUtils.equals(ConvUiHelper.getMyUserId(), msg.getMsgFrom())) {
                    if (msg.getHidden() == 0) {
                        if (msg.getStatus() == 5) {
                            lastReadedMsg = msg;
                        } else if (lastReadedMsg != null
                                && msg.getStatus() == 2
                                && msg.getMsgType() != 126
                                && msg.getMsgType() != 128) {
                            msg.setStatus(5);
                            msg.setMarkReadedTime(lastReadedMsg.getMarkReadedTime());
                        }
                    }
                }
            }
        }
    }

    /**
     * The host decides the positions; an empty or null result shows no prompt.
     */
    private void setupFastReadPopWidow(ConvBean convBean, List<Msg> datas) {
        List<FastReadPosition> positionList = mChatMsgViewInteractions.buildFastReadPosition(convBean, datas);
        if (CollectionUtils.isEmpty(positionList)) {
            return;
        }
        showFastReadPopWindow(positionList);
    }

    /**
     * Picks the shown entry with the largest minShowPosition. The comparison is strict, so the
     * earliest entry wins a tie, and entries at -1 or below are never picked. Example: show flags
     * on minShowPosition 3 and 7 and off on 9 pick 7. The picked entry is removed from the shared
     * list before the click handler recurses on that list, so each entry is shown at most once.
     */
    private void showFastReadPopWindow(final List<FastReadPosition> list) {
        int max = -1;
        int cacheIndex = -1;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).minShowPosition > max && list.get(i).show) {
                max = list.get(i).minShowPosition;
                cacheIndex = i;
            }
        }
        if (cacheIndex == -1) {
            mFastReadPromptPosition = -1;
            return;
        }
        final FastReadPosition position = list.get(cacheIndex);
        String text = position.desc;
        final int targetPosition = position.position;

        // A picked entry has show set, so this mainly rejects a target position of -1.
        if (targetPosition == -1 || !position.show) {
            mFastReadPromptPosition = -1;
            return;
        }
        TextView textView;
        // A ViewStub can be inflated only once, so the inflated view is kept in mFastReadPrompt
        // and reused for later prompts.
        if (mFastReadPrompt == null) {
            if (mFastReadPromptStub == null) {
                return;
            }
            mFastReadPrompt = mFastReadPromptStub.inflate();
        }
        mFastReadPrompt.setVisibility(View.VISIBLE);
        textView = mFastReadPrompt.findViewById(R.id.fast_read_prompt_tv);
        textView.setText(text);

        mFastReadPromptPosition = targetPosition;
        list.remove(position);
        mFastReadPrompt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mFastReadPromptPosition >= 0) {
                    mRecyclerView.smoothScrollToPosition(mFastReadPromptPosition);
                }
                mFastReadPrompt.setVisibility(View.GONE);
                showFastReadPopWindow(list);
            }
        });
    }

    /**
     * The page is anchored at the sendTime of item 0, the oldest shown message, or at the
     * calibrated local time when the list is empty. refreshComplete runs first in both callbacks,
     * so the header closes on empty pages and errors too.
     */
    private void loadMoreMsgList(final ConvBean convBean) {
        final List<Msg> currentMsgs = mChatAdapter.getDatas();
        long formTime;
        if (CollectionUtils.isEmpty(currentMsgs)) {
            formTime = IMManager.getInstance().getLocalCalibrationTime();
        } else {
            formTime = currentMsgs.get(0).getSendTime();
        }
        mFetchSubscription.add(IM.getInstance().fetchConvMsgList(convBean.convId, 100, formTime, new CallBackListener<List<Msg>>() {
            @Override
            public void onResponse(List<Msg> datas) {
                mCommonPullToRefreshView.refreshComplete();
                if (CollectionUtils.isEmpty(datas)) {
                    return;
                }
                mChatMsgViewInteractions.handleMsgRecord(convBean, datas);
                setOldSendingMsgsStatusToFailed(datas);
                // Seeded from the list already on screen, so that own status 2 messages in the
                // older page are upgraded when a displayed own status 5 message is newer.
                Msg lastReadedMsg = getLastReadedMsg(mChatAdapter.getDatas());
                setOldUnReadStateMsgsToReaded(datas, lastReadedMsg);
                // The page goes in front of the adapter's own list, and the range insert keeps the
                // items on screen in place instead of rebinding the whole list.
                currentMsgs.addAll(0, datas);
                mChatAdapter.notifyItemRangeInserted(0, datas.size());
                scrollToDesignatedMsgPosition(datas);
            }

            @Override
            public void onError(IMException error) {
                mCommonPullToRefreshView.refreshComplete();
                Logg.e(TAG, "fetchConvMsgList error", error);
            }
        }));
    }

    /**
     * Fire-and-forget, with no callback. It runs on setup and for each incoming message from
     * another sender.
     */
    private void markRead(long convId) {
        mCompositeSubscription.add(IM.getInstance().markRead(convId, null));
    }

    @Override
    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    /**
     * The peer is read from mConvBean, while convBean is only used to build the notice. Starting
     * from false, a first check that finds the peer not forbidden changes nothing. A change first
     * removes any old notice and then, when the peer is now forbidden, appends it at the end.
     */
    @Override
    public void checkAddNotAllowMsgNotice(ConvBean convBean) {
        ShortUserInfo peerInfo = ConvUiHelper.getPeerInfo(mConvBean);
        if (peerInfo == null || TextUtils.isEmpty(peerInfo.ucid)) {
            return;
        }
        boolean isForbiddenMsg = OfficialAccountConfigManager.getInstance().getForbiddenMsgSet()
                .contains(peerInfo.ucid);
        if (isForbiddenMsg == mIsForbiddenMsg) {
            return;
        }
        mIsForbiddenMsg = isForbiddenMsg;
        removeMsgFromList(getNotAllowMsgNotice(convBean));
        if (mIsForbiddenMsg) {
            addMsgToList(getNotAllowMsgNotice(convBean));
        }
    }

    /**
     * mConvBean is stored first because the listener's getConvId, buildMsg and the fetch callbacks
     * read it. Registering again drops any earlier listener.
     */
    @Override
    public void setupConvBean(ConvBean convBean) {
        mConvBean = convBean;
        registerMsgLister();
        setupChatContent(convBean);
        markRead(convBean.convId);
    }

    /**
     * A null config leaves the adapter as it is; otherwise every row is rebound with the new
     * config.
     */
    @Override
    public void setupGroupConvConfig(GroupConvConfig groupConvConfig) {
        if (groupConvConfig == null) {
            return;
        }
        mChatAdapter.setGroupConvConfig(groupConvConfig);
        mChatAdapter.notifyDataSetChanged();
    }

    @Override
    public void setupUserProfilePageUrl(String userProfilePageUrl) {
        mChatAdapter.updateUserProfileUrl(userProfilePageUrl);
    }

    /**
     * Unlike setupConvBean, this does not refetch, re-register the listener or mark the
     * conversation read; it only updates the context and rebinds the rows.
     */
    @Override
    public void refreshCurrentConvBean(ConvBean convBean) {
        mConvBean = convBean;
        mChatContext.setConvBean(mConvBean);
        mChatAdapter.notifyDataSetChanged();
    }

    @Override
    public ChatContext getChatContext() {
        return mChatContext;
    }

    @Override
    public void notifyDataSetChanged() {
        mChatAdapter.notifyDataSetChanged();
    }

    @Override
    public void sendMessage(int msgType, String msgContent, String filePath, MsgAttrBean msgAttrBean) {
        Msg msg = buildMsg(msgType, msgContent, filePath, msgAttrBean);
        sendMessage(msg);
    }

    @Override
    public void sendImageMessage(String imagePath) {
        sendImageMessage(imagePath, false);
    }

    @Override
    public void sendImageMessage(String imagePath, boolean showOriginPic) {
        sendImageMessageInner(imagePath, showOriginPic);
    }

    /**
     * An empty path sends nothing. The bean built from mSrcMap is merged again in buildMsg.
     */
    private void sendImageMessageInner(final String imagePath, final boolean showOriginPic) {
        if (TextUtils.isEmpty(imagePath)) {
            return;
        }
        MsgAttrBean msgAttrBean = null;
        if (mSrcMap != null && mSrcMap.size() > 0) {
            msgAttrBean = new MsgAttrBean(mSrcMap);
        }
        getNewPath(imagePath, msgAttrBean, showOriginPic);
    }

    /**
     * Renaming and compression run on the IM executor and the result is delivered on the main
     * thread, then sent as a type -2 message. If compression fails the original path is sent
     * instead. A null observable or an empty new path sends nothing.
     */
    private void getNewPath(final String imagePath, final MsgAttrBean msgAttrBean, boolean showOriginPic) {
        Observable<String> observable = FileUtils.renameAndCompressImage(imagePath, showOriginPic);
        if (observable == null) {
            return;
        }
        observable
                .subscribeOn(Schedulers.from(IMExecutor.getIMExecutor()))
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<String>() {
            @Override
            public void call(final String newImagePath) {
                if (!TextUtils.isEmpty(newImagePath)) {
                    sendMessage(-2, newImagePath, null, msgAttrBean);
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                sendMessage(-2, imagePath, null, msgAttrBean);
            }
        });
    }

    /**
     * A file without readable metadata is dropped before any message is built.
     */
    @Override
    public void sendVideoMessage(String videoPath, String thumbnailPath) {
        MediaMatedataParser.VideoMatedata metaData = MediaMatedataParser.getVideoMatedata(videoPath);
        if (metaData == null) {
            return;
        }

        // compress video
        compressVideoAndSendMessage(videoPath, thumbnailPath, metaData);
    }

    /**
     * Nothing is sent when buildMsg returns null; otherwise the message is appended to the list
     * and sent.
     */
    @Override
    public void sendFileMessage(int msgType, String msgContent, String filePath, MsgAttrBean bean) {
        Msg msgObj = buildMsg(msgType, msgContent, filePath, bean);
        if (msgObj == null) {
            return;
        }
        addMsgToList(msgObj);
        sendMessageSilently(msgObj, null);
    }

    /**
     * The longer side decides the path. 960×540 gives 960, which is not above the limit, so the
     * message is sent at once. 1280×720 gives 1280, so the message is listed with status 0 and
     * sent only after the upload manager reports compression done. The empty onResponse and
     * onError are enough, because sendMessageSilently already updates the list itself.
     */
    private void compressVideoAndSendMessage(String video_path, String image_path, MediaMatedataParser.VideoMatedata metaData) {
        final Msg msg = buildVideoMsg(video_path, image_path, metaData);
        if (msg == null) {
            return;
        }
        final CallBackWithEventListener callbackListner = new CallBackWithEventListener<Msg>() {

            @Override
            public void onResponse(Msg data) {
            }

            @Override
            public void onError(IMException error) {
            }

            @Override
            public void onProcessMessageEvent(CallBackWithEventListener.MessageProcessEvent event, Object... os) {
                // Progress comes from the first extra argument when it is an Integer, and is 0
                // otherwise.
                int progress = 0;
                if (os != null && os.length > 0 && os[0] instanceof Integer) {
                    progress = (Integer) os[0];
                }
                videoUploadManager.uploadVideoViewHandler(msg, event, progress);
            }
        };

        if (Math.max(metaData.videoWidth, metaData.videoHeight) <= 960) {
            addMsgToList(msg);
            sendMessageSilently(msg, callbackListner);
        } else {
            msg.setStatus(0);
            addMsgToList(msg);
            videoUploadManager.createTask(mContext, msg, image_path, video_path,
                    mConvBean.convId, new ChatMsgVideoUploadManager.IVideoCompressListner() {
                        @Override
                        public void onCompressSuccess(Msg msg) {
                            sendMessageSilently(msg, callbackListner);
                        }
                    });
        }
    }

    /**
     * Returns null when the video file is missing or empty. The content is the JSON of
     * VideoMsgBean with a fixed 30 fps, type "mp4", and the file's size and MD5. The JSON of the
     * local paths bean is passed as the filePath argument.
     */
    private Msg buildVideoMsg(String video_path, String image_path, MediaMatedataParser.VideoMatedata metaData) {
        //检测文件是否存在
        File file = new File(video_path);
        if (!file.exists() || file.length() <= 0) {
            return null;
        }
        VideoLocalCacheBean localCache = new VideoLocalCacheBean();
        localCache.local_video_path = video_path;
        localCache.local_thumbnail_path = image_path;
        VideoMsgBean videoMsgBean = new VideoMsgBean();
        videoMsgBean.resolution_width = metaData.videoWidth;
        videoMsgBean.resolution_height = metaData.videoHeight;
        videoMsgBean.frame_rate = 30;
        videoMsgBean.duration = metaData.duration;
        videoMsgBean.type = "mp4";
        videoMsgBean.size = file.length();
        videoMsgBean.md5 = FileCacheUtils.getFileMD5(file);
        MsgAttrBean msgAttrBean = null;
        if (mSrcMap != null && mSrcMap.size() > 0) {
            msgAttrBean = new MsgAttrBean(mSrcMap);
        }
        return buildMsg(-8, JsonUtil.toJson(videoMsgBean),
                JsonUtil.toJson(localCache), msgAttrBean);
    }

    /**
     * Bypasses mMsgSendWrapper, so no conversation id is set on the result; callers set the sender
     * themselves when they need one.
     */
    private Msg buildLocalMsg(int msgType, String msgContent) {
        Msg msgObj = new Msg();
        msgObj.setMsgType(msgType);
        msgObj.setMsgContent(msgContent);
        return msgObj;
    }


    /**
     * Level 0, an empty snapshot path or a null location bean sends nothing. The bean's lng is
     * copied into lon, and the snapshot path becomes the type -9 message's file path.
     */
    @Override
    public void sendLocationMessage(int level, String imagePath, LocationBean locationBean) {
        if (level == 0 || TextUtils.isEmpty(imagePath) || locationBean == null) {
            return;
        }
        LocationMsgBean locationMsgBean = new LocationMsgBean();
        locationMsgBean.level = level;
        locationMsgBean.name = locationBean.name;
        locationMsgBean.address = locationBean.address;
        locationMsgBean.city = locationBean.city;
        locationMsgBean.province = locationBean.province;
        locationMsgBean.district = locationBean.district;
        locationMsgBean.lat = locationBean.lat;
        locationMsgBean.lon = locationBean.lng;
        MsgAttrBean msgAttrBean = null;
        if (mSrcMap != null && mSrcMap.size() > 0) {
            msgAttrBean = new MsgAttrBean(mSrcMap);
        }
        sendMessage(buildMsg(-9, JsonUtil.toJson(locationMsgBean), imagePath, msgAttrBean));
    }

    /**
     * The message is not added to the list again. The result replaces the existing row through the
     * same-message match in onSendMessageResponse, and a failure marks it status 4.
     */
    @Override
    public void resendMessage(final Msg msg) {
        CallBackListener listener = new CallBackListener<Msg>() {
            @Override
            public void onResponse(Msg data) {
                onSendMessageResponse(data);
            }

            @Override
            public void onError(IMException error) {
                onSendMessageFailed(msg, error);
            }
        };
        mCompositeSubscription.add(IM.getInstance().resendMsg(msg.getConvId(), msg, listener));
    }

    /**
     * A null response and an exception show the generic failure toast, while a non-zero errno
     * shows the server's text. On success the row is removed by equality.
     */
    @Override
    public void withdrawMessage(final Msg msg) {
        mCompositeSubscription.add(IM.getInstance().withdrawMsg(msg.getConvId(), msg.getMsgId(), new CallBackListener<BaseResponseInfo>() {
            @Override
            public void onResponse(BaseResponseInfo data) {
                if (data == null) {
                    ToastUtil.toast(mContext, R.string.chatui_withdraw_failed);
                } else if (data.errno != 0) {
                    ToastUtil.toast(mContext, data.error);
                } else {
                    if (mChatAdapter.getDatas().remove(msg)) {
                        mChatAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onError(IMException error) {
                ToastUtil.toast(mContext, R.string.chatui_withdraw_failed);
            }
        }));
    }

    /**
     * The msg argument is ignored, and every row is rebound.
     */
    @Override
    public void notifyDataSetChanged(Msg msg) {
        if(mChatAdapter != null) {
            mChatAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Confirm mode ends as soon as this runs, even if a check below fails. A non-null msg is an
     * option row that is removed from the list; null means the whole batch was chosen, and the
     * last row, which must be the -9999 placeholder, is popped. Either way the greeting row is
     * removed before sending.
     */
    @Override
    public void onSecondConfirmMsgClicked(Msg msg) {
        if (!mMsgInfoExtras.isNeedConfirm) {
            return;
        }
        mMsgInfoExtras.isNeedConfirm = false;

        if (msg != null) {//点击部分选项，则消息内容固定的文本消息
            if (!mChatAdapter.getDatas().remove(msg)) {
                Logg.e(TAG, "msg list has not fake msg");
                return;
            }
        } else { //点击发送整体消息列表
            // Takes the last row off the list; only a -9999 type lets the batch go on.
            Msg lastMsg = mChatAdapter.getDatas().remove(mChatAdapter.getDatas().size() - 1);
            if (lastMsg.getMsgType() != -9999) {
                Logg.e(TAG, "last msg is not fake msg");
                return;
            }
        }

        // 移除前缀文本消息
        if (mSecondConfirmFakeTextMsg != null) {
            mChatAdapter.getDatas().remove(mSecondConfirmFakeTextMsg);
            mSecondConfirmFakeTextMsg = null;
        }
        mChatAdapter.notifyDataSetChanged();

        MsgBodyTransferBean intentMessageList = mMsgInfoExtras.msgs;
        if (intentMessageList == null) {
            return;
        }

        Pair<List<Integer>, List<String>> pair = intentMessageList.parseToMsgTypeListAndMsgContentList();
        final List<Integer> msgTypeList = pair.first;
        final List<String> msgContentList = pair.second;

        if (CollectionUtils.isEmpty(msgTypeList) || CollectionUtils.isEmpty(msgContentList)
                || msgTypeList.size() != msgContentList.size()) {
            return;
        }

        if (msg == null) { // 点击发送整体消息列表
            ArrayList<Integer> msgTypeCacheList = new ArrayList<>();
            ArrayList<String> msgContentCacheList = new ArrayList<>();

            // Entries of type -1 are left out of the whole-batch send. Example: types [-1, 5, -1,
            // 7] send only 5 and 7, in that order.
            for (int index = 0; index < msgTypeList.size(); index++) {
                if (msgTypeList.get(index) != -1) {
                    msgTypeCacheList.add(msgTypeList.get(index));
                    msgContentCacheList.add(msgContentList.get(index));
                }
            }
            if (msgTypeCacheList.size() > 0) {
                sendMessageList(msgTypeCacheList, msgContentCacheList);
            }
        } else { // 点击发送部分选项
            // For an option click the full parsed lists are passed on unfiltered.
            if (msgTypeList.size() > 0) {
                sendMessageList(msgTypeList, msgContentList);
            }
        }
    }

    @Override
    public boolean needSecondConfirm() {
        return mMsgInfoExtras != null ? mMsgInfoExtras.isNeedConfirm : false;
    }

    /**
     * Clicks from other conversations are ignored; mConvBean must already be set.
     */
    @Override
    public void onImageMessageClicked(ChatImageClickEvent event) {
        if (event.msg == null) {
            return;
        } else if (event.msg.getConvId() != mConvBean.convId) {
            return;
        }

        mChatAdapter.onChatImageClicked(event);
    }

    /**
     * Appends the message to the list and scrolls before sending, so it shows in the list before
     * the server answers.
     */
    private void sendMessage(Msg msgObj) {
        addMsgToList(msgObj);
        sendMessageSilently(msgObj, null);
    }

    /**
     * Only a card whose fold_config exists and is not folded changes. It is marked folded with an
     * expiry 24 hours later, and the model is written back. Type 331 stores the card bean JSON
     * directly in the content and updates the local message. Other types wrap it in
     * UniversalCardMsgBean.cardData and also save the new uiModel to the card config table. Only
     * this row is then rebound.
     */
    @Override
    public void foldXiaobeiCardMsg(int position) {
        if (mChatAdapter != null && position >= 0) {
            final Msg msg = mChatAdapter.getItem(position);
            if (msg == null) {
                return;
            }
            final UniversalCardBean cardBean = UniversalCardMsgHelper.getCardBean(msg);
            if (cardBean == null) {
                return;
            }
            CardModelTen cardModelTen = JsonUtil.fromJson(cardBean.uiModel, CardModelTen.class);
            if (cardModelTen == null) {
                return;
            }

            if (cardModelTen.fold_config != null && !cardModelTen.fold_config.is_folded) {
                cardModelTen.fold_config.is_folded = true;
                cardModelTen.fold_config.fold_expiresTime = ChatDateUtil.get24HourLaterStamp();
                cardBean.uiModel = JsonUtil.toJsonObject(cardModelTen);
                if (msg.getMsgType() == 331) {
                    msg.setMsgContent(JsonUtil.toJson(cardBean));
                    IM.getInstance().updateLocalMsg(msg, null);
                } else {
                    UniversalCardMsgBean universalCardMsgBean = JsonUtil.fromJson(msg.getMsgContent(), UniversalCardMsgBean.class);
                    if (universalCardMsgBean == null) {
                        return;
                    }
                    universalCardMsgBean.cardData = JsonUtil.toJson(cardBean);
                    msg.setMsgContent(JsonUtil.toJson(universalCardMsgBean));

                    MsgCardConfig msgCardConfig = DBManager.getInstance().getMsgCardConfigDaoHelper()
                            .getMsgCardConfig(msg.getConvId(), msg.getMsgId());
                    msgCardConfig.setUiModel(JsonUtil.toJsonObject(cardModelTen).toString());
                    DBManager.getInstance().getMsgCardConfigDaoHelper().insertMsgCardConfig(msgCardConfig);
                }
                mChatAdapter.notifyItemChanged(position);
            }
        }
    }

    /**
     * Appending rebinds every row and jumps to the new last position.
     */
    private void addMsgToList(Msg msgObj) {
        mChatAdapter.add(msgObj);
        mChatAdapter.notifyDataSetChanged();
        mRecyclerView.scrollToPosition(mChatAdapter.getCount() - 1);
    }

    /**
     * Removal is by equality, and the adapter is notified only when something was removed.
     */
    private void removeMsgFromList(Msg msgObj) {
        if (mChatAdapter.getDatas().remove(msgObj)) {
            mChatAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Unlike the public send methods, this does not add the message to the list. Callbacks run in
     * this order: the row is replaced locally, the caller's listener is told, and audio timing is
     * reported. Progress events reach the caller only when its listener is a
     * CallBackWithEventListener.
     */
    private void sendMessageSilently(final Msg msg, final CallBackListener<Msg> callBackListener) {
        final long start = System.currentTimeMillis();
        mCompositeSubscription.add(IM.getInstance().sendMsg(msg.getConvId(), msg, new CallBackWithEventListener<Msg>() {
            @Override
            public void onResponse(Msg data) {
                onSendMessageResponse(data);
                if (callBackListener != null) {
                    callBackListener.onResponse(data);
                }
                uploadAudioMessageStatisticalAnalysis(start, data);
            }

            @Override
            public void onError(IMException error) {
                onSendMessageFailed(msg, error);
                if (callBackListener != null) {
                    callBackListener.onError(error);
                }
                uploadAudioMessageStatisticalAnalysis(start, msg);
            }

            @Override
            public void onProcessMessageEvent(CallBackWithEventListener.MessageProcessEvent event, Object... os) {
                if (callBackListener == null) {
                    return;
                }
                if (callBackListener instanceof CallBackWithEventListener) {
                    ((CallBackWithEventListener) callBackListener).onProcessMessageEvent(event, os);
                }
            }
        }));
    }

    /**
     * Reports only type -3 messages. The duration is the wall time since the send started, for
     * example a start at 1000 and an end at 3500 give 2500 ms. Empty or unparsable content is
     * reported as "upload_failed".
     */
    private void uploadAudioMessageStatisticalAnalysis(long startTime, Msg msg) {
        if (msg.getMsgType() != -3) {
            return;
        }

        long endTime = System.currentTimeMillis();
        int timeConsuming = (int) (endTime - startTime);

        String msgStr = msg.getMsgContent();
        if (TextUtils.isEmpty(msgStr)) {
            ChatUiSdk.getChatStatisticalAnalysisDependency().onVoiceTransmitFailedEvent(mChatContext.getConvBean(),
                    "upload_failed");
            return;
        }

        AudioMsgBean audioMsgBean = JsonUtil.fromJson(msgStr, AudioMsgBean.class);
        if (audioMsgBean == null) {
            ChatUiSdk.getChatStatisticalAnalysisDependency().onVoiceTransmitFailedEvent(mChatContext.getConvBean(),
                    "upload_failed");
        } else {
            ChatUiSdk.getChatStatisticalAnalysisDependency().onTransmitVoiceTimeConsumingEvent(mChatContext.getConvBean(),
                    audioMsgBean.url, (int) audioMsgBean.size, timeConsuming, "upload");
        }
    }

    /**
     * Searches from the newest end and replaces the first row that MsgUtils.isSameMessage matches
     * with the server's copy. A null result returns after logging, and a miss is only logged.
     */
    private void onSendMessageResponse(Msg msgObj) {
        Logg.i(TAG, "onSendMessageResponse: " + MsgContentUtils.getDebugString(msgObj));
        if (msgObj == null) {
            return;
        }
        List<Msg> msgList = mChatAdapter.getDatas();
        for (int i = msgList.size() - 1; i > -1; i--) {
            Msg msg = msgList.get(i);
            if (MsgUtils.isSameMessage(ConvUiHelper.getMyUserId(), msg, msgObj)) {
                msgList.set(i, msgObj);
                mChatAdapter.notifyDataSetChanged();
                return;
            }
        }
        Logg.e(TAG, "onSendMessageResponse: msg not found in local msg list: " + MsgContentUtils.getDebugString(msgObj));
    }

    /**
     * The copy carried by a MsgException is preferred. Otherwise the original message is set to
     * status 4 and replaces its row.
     */
    private void onSendMessageFailed(Msg originMsg, IMException error) {
        Logg.e(TAG, "send msg error,msg:[" + JsonUtil.toJson(originMsg) + "]", error);
        if (error instanceof MsgException) {
            Msg msg = ((MsgException) error).getMsg();
            if (msg != null) {
                onSendMessageResponse(msg);
                return;
            }
        }
        originMsg.setStatus(4);
        onSendMessageResponse(originMsg);
    }

    /**
     * Merging rules: with no mSrcMap, the patch's isBizForcibleReplace is cleared and the patch is
     * used as given. With mSrcMap and no patch, a bean is built from mSrcMap. A patch with a null
     * flag gets mSrcMap as its biz_src. A set flag overlays the patch's biz_src on a copy of
     * mSrcMap, so the patch wins: {a:1, port:x} plus {a:2} gives {a:2, port:x}.
     */
    private Msg buildMsg(int msgType, String msgContent, String filePath, MsgAttrBean patchBean) {
        Logg.i(TAG, "buildMsg,convId:%d,msgType:%d,msgContent:%s,filePath:%s,msgAttrBean:%s",
                mConvBean.convId, msgType, msgContent, filePath, JsonUtil.toJson(patchBean));

        Msg msg;
        MsgAttrBean msgAttrBean;
        if (mSrcMap == null || mSrcMap.size() == 0) {
            Logg.i(TAG, "srcMap = " + mSrcMap);
            if (patchBean == null) {
                msgAttrBean = null;
            } else {
                patchBean.isBizForcibleReplace = null;
                msgAttrBean = patchBean;
                Logg.i(TAG, "biz_src:" + JsonUtil.toJson(patchBean));
            }
        } else {
            if (patchBean != null) {
                if (patchBean.isBizForcibleReplace == null) {
                    patchBean.biz_src = mSrcMap;
                } else {
                    HashMap<String, String> bizSrc = new HashMap<>(mSrcMap);
                    if (patchBean.biz_src != null) {
                        bizSrc.putAll(patchBean.biz_src);
                    }
                    patchBean.biz_src = bizSrc;
                    patchBean.isBizForcibleReplace = null;
                }
                Logg.i(TAG, "biz_src:" + JsonUtil.toJson(patchBean));
            } else {
                patchBean = new MsgAttrBean(mSrcMap);
            }
            msgAttrBean = patchBean;
        }

        // Any attribute bean ends up with a biz_src map that has a "port" key, defaulting to
        // "im_unknown".
        if (msgAttrBean != null) {
            if (msgAttrBean.biz_src == null) {
                msgAttrBean.biz_src = new HashMap<>();
            }
            if (!msgAttrBean.biz_src.containsKey("port")) {
                msgAttrBean.biz_src.put("port", "im_unknown");
            }
            msg = mMsgSendWrapper.buildMsg(mConvBean.convId, msgType, msgContent, msgAttrBean);
        } else {
            msg = mMsgSendWrapper.buildMsg(mConvBean.convId, msgType, msgContent);
        }

        // An empty path leaves whatever file path the wrapper set.
        if (!TextUtils.isEmpty(filePath)) {
            msg.setFilePath(filePath);
        }
        return msg;
    }

    /**
     * Pending adapter UI callbacks, fetches, the listener and the video tasks are stopped here,
     * while the send, withdraw and mark-read subscriptions are left running.
     */
    @Override
    public void onDestoryView() {
        mChatAdapter.mUIHandler.removeCallbacksAndMessages(null);
        mFetchSubscription.unsubscribe();
        unregisterMsgListener();
        videoUploadManager.clearTask();
    }

    /**
     * Unregistering first keeps repeated setupConvBean calls from leaving two listeners on IM.
     */
    private void registerMsgLister() {
        unregisterMsgListener();
        mMsgListener = new ChatMsgListener();
        IM.getInstance().registerMsgListener(mMsgListener);
    }

    private void unregisterMsgListener() {
        if (mMsgListener != null) {
            IM.getInstance().unregisterMsgListener(mMsgListener);
        }
    }

    /**
     * Example: 50 rows and amount 3 scroll to position 47. An amount of 0 or less gives an offset
     * of at least size, so nothing scrolls.
     */
    @Override
    public void scrollToListBottomForNewMsg(int amount) {
        int size = mChatAdapter.getItemCount();
        if (size <= 0) {
            return;
        }
        int offset = size - amount;
        if (offset >= size) {
            return;
        }
        mRecyclerView.scrollToPosition(offset);
    }

    /**
     * Only the loaded rows are searched, newest first, by message id. A hit reports the click with
     * a null reason; a miss shows a toast and reports the toast text.
     */
    @Override
    public void scrollToDesignatedMsg(Msg msg) {
        if (msg == null) {
            return;
        }
        Msg scrollToMsg = null;
        List<Msg> msgList = mChatAdapter.getDatas();
        ListIterator<Msg> it = msgList.listIterator(msgList.size());
        while (it.hasPrevious()) {
            Msg m = it.previous();
            if (msg.getMsgId() == m.getMsgId()) {
                scrollToMsg = m;
                break;
            }
        }
        if (scrollToMsg != null) {
            mRecyclerView.scrollToPosition(mChatAdapter.getDatas().indexOf(scrollToMsg));
            ChatUiSdk.getChatStatisticalAnalysisDependency().onReplyContentClick(mConvBean, null);
        } else {
            ToastUtil.toast(mContext, R.string.chatui_msg_reply_error_click_toast);
            ChatUiSdk.getChatStatisticalAnalysisDependency().onReplyContentClick(mConvBean,
                    mContext.getString(R.string.chatui_msg_reply_error_click_toast));
        }
    }

    /**
     * Passes the total row count with the rendered position, so the host can decide whether to
     * hide its new-message hint.
     */
    @Override
    public void onItemRender(int position) {
        int itemCount = mChatAdapter.getItemCount();

        if (mChatMsgViewInteractions != null) {
            mChatMsgViewInteractions.shouldHideNewMessageHint(itemCount, position);
        }
    }

    /**
     * getConvId reads mConvBean each time it is called, so refreshCurrentConvBean changes which
     * conversation this listener reports.
     */
    private class ChatMsgListener implements MsgListener {

        @Override
        public long getConvId() {
            return mConvBean.convId;
        }

        /**
         * The host hooks run first, then the list is merged and withdrawals are applied, and every
         * row is rebound once. Only an appended message triggers the bottom scroll or the
         * new-message signal, and a message from another sender also marks the conversation read.
         */
        @Override
        public void onMsgUpdated(Msg msg) {
            mChatMsgViewInteractions.handleReceivedMsg(mConvBean, msg);
            handlePeerAudioMsg(msg);
            hideAccountMenuClickLoading(msg);
            List<Msg> msgList = mChatAdapter.getDatas();
            boolean scrollFlag = handleNewMsg(msgList, msg);
            handleWithdrawMsg(msgList, msg);
            mChatAdapter.notifyDataSetChanged();
            // 如果是新消息，需要滚动到底部
            if (scrollFlag) {
                if (isInLastPage) {
                    scrollToBottom();
                } else {
                    mChatMsgViewInteractions.onNewMessageCome();
                }
            }

            if (!TextUtils.equals(msg.getMsgFrom(), ConvUiHelper.getMyUserId())) {
                markRead(mConvBean.convId);
            }
        }

        private void handlePeerAudioMsg(Msg msg) {
            if (msg.getMsgType() == -3
                    && !TextUtils.equals(msg.getMsgFrom(), ConvUiHelper.getMyUserId())) {
                mChatMsgViewInteractions.onAudioPolicyChanged();
            }
        }

        /**
         * The msg argument is not used; only a conversation of convType 3 hides the loading state.
         */
        private void hideAccountMenuClickLoading(Msg msg) {
            if (mConvBean.convType == 3) {
                mChatMsgViewInteractions.hideAccountMenuClickLoading();
            }
        }

        /**
         * Returns true only when newMsg was appended instead of replacing an existing row. The
         * walk runs from the newest row. For another sender's message, meeting a smaller id before
         * any match ends the search. When one of our visible status 5 messages matches, the walk
         * goes on: earlier visible status 2 rows become 5 with its markReadedTime, until an
         * earlier status 5 row is reached.
         */
        private boolean handleNewMsg(List<Msg> msgList, Msg newMsg) {
            boolean isHaveFound = false;
            ListIterator<Msg> it = msgList.listIterator(msgList.size());
            // For our own type -2 message whose attributes name a sensitive_image, the cached
            // local image for that message is cleared.
            if (newMsg.getMsgType() == -2
                    && TextUtils.equals(newMsg.getMsgFrom(), ConvUiHelper.getMyUserId())) {
                if (!TextUtils.isEmpty(newMsg.getMsgAttr())) {
                    BaseMsgAttrBean msgAttrBean = JsonUtil.fromJson(newMsg.getMsgAttr(), BaseMsgAttrBean.class);
                    if (msgAttrBean != null && !TextUtils.isEmpty(msgAttrBean.sensitive_image)) {//本地加载的敏感图片
                        ChatUiSp.getInstance().setImageLocalCache(newMsg.getConvId(), newMsg.getMsgId(), null);
                    }
                }
            }
            while (it.hasPrevious()) {
                Msg msg = it.previous();
                if (!TextUtils.equals(newMsg.getMsgFrom(), ConvUiHelper.getMyUserId())) {
                    if (msg.getMsgId() < newMsg.getMsgId() && !isHaveFound) {
                        break;
                    }
                } else if (isHaveFound && msg.getHidden() == 0) {
                    if (msg.getStatus() == 5) {
                        //已到达上一条已读消息
                        break;
                    } else if (msg.getStatus() == 2
                            && newMsg.getMsgType() != 126
                            && newMsg.getMsgType() != 128) {
                        msg.setStatus(5);
                        msg.setMarkReadedTime(newMsg.getMarkReadedTime());
                    }
                }
                if (MsgUtils.isSameMessage(ConvUiHelper.getMyUserId(), msg, newMsg)) {
                    it.set(newMsg);
                    Logg.i(TAG, "hasFound");
                    if (TextUtils.equals(newMsg.getMsgFrom(), ConvUiHelper.getMyUserId())
                            && newMsg.getHidden() == 0
                            && newMsg.getStatus() == 5) {
                        //自己的已读消息，不终止查找，顺便处理一波未读消息变已读
                        isHaveFound = true;
                        continue;
                    }
                    return false;
                }
            }
            // The message is appended when no match was found, which the existing note explains;
            // the return value then tells onMsgUpdated to scroll or signal.
            if (!isHaveFound) {
                /**
                 * 有可能是发送前消息，发送中消息，发送后消息的顺序不对，
                 * 造成收到自己消息，在列表中找不到的情况，
                 * 直接添加到结尾
                 */
                msgList.add(newMsg);
                if (TextUtils.equals(newMsg.getMsgFrom(), ConvUiHelper.getMyUserId())
                        && newMsg.getHidden() == 0
                        && newMsg.getStatus() == 5) {
                    while (it.hasPrevious()) {
                        Msg msg = it.previous();
                        if (TextUtils.equals(msg.getMsgFrom(), ConvUiHelper.getMyUserId())) {
                            continue;
                        }
                        if (msg.getHidden() == 0) {
                            //对方的消息
                            if (msg.getStatus() == 5) {
                                break;
                            } else if (msg.getStatus() == 2
                                    && newMsg.getMsgType() != 126
                                    && newMsg.getMsgType() != 128) {
                                msg.setStatus(5);
                                msg.setMarkReadedTime(newMsg.getMarkReadedTime());
                            }
                        }

                    }
                }
                Logg.e(TAG, "unexpected new msg: " + JsonUtil.toJson(newMsg));
            }
            return !isHaveFound;
        }

        /**
         * Only a type 802 message with a parsable withdraw bean counts. The bean is posted on the
         * event bus before the list is searched. The walk from the newest row removes the row with
         * the withdrawn id, stopping audio first when that row is playing, and gives up once it
         * reaches a smaller id.
         */
        private void handleWithdrawMsg(List<Msg> msgList, Msg newMsg) {
            WithdrawMsgBean withdrawMsgBean = null;
            boolean isLocalWithdrawMsg = false;
            if (newMsg.getMsgType() == 802) {
                withdrawMsgBean = MsgContentUtils.getWithdrawMsgBean(newMsg);
                if (withdrawMsgBean != null) {
                    isLocalWithdrawMsg = true;
                }
            }

            if (!isLocalWithdrawMsg) {
                return;
            }
            ChatUiSdk.getEventBus().post(withdrawMsgBean);

            ListIterator<Msg> it = msgList.listIterator(msgList.size());
            while (isLocalWithdrawMsg && it.hasPrevious()) {
                Msg msg = it.previous();
                if (msg.getMsgId() == withdrawMsgBean.msg_id) {
                    if (AudioMsgHelper.sCurrentPlayMsg != null
                            && msg.getMsgId() == AudioMsgHelper.sCurrentPlayMsg.getMsgId()) {
                        AudioMsgHelper.stopPlay();
                    }
                    it.remove();
                    return;
                } else if (msg.getMsgId() < withdrawMsgBean.msg_id) {
                    break;
                }
            }
        }
    }
}
