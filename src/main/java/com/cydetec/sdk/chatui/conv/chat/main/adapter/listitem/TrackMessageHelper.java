/*
 * Keeps the read counts of my receipt messages in the open chat current.
 * requestRightMessageUnReadCount asks the server once per message id and passes a good reply to
 * updateReadNumbersOnCmd, which the server's read command can also call directly. That method
 * finds the message in the adapter's list, writes its total and unread counts, and redraws that
 * one row. checkReadState only shows the receipt mark on other people's messages.
 */
package com.cydetec.sdk.chatui.conv.chat.main.adapter.listitem;

import android.view.View;
import android.widget.ImageView;

import com.cydetec.common.log.Logg;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.conv.bean.TrackMsgUnReadBean;
import com.cydetec.sdk.chatui.conv.chat.main.adapter.ChatAdapter;
import com.cydetec.sdk.chatui.conv.net.api.ChatFunctionInfoApi;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.db.table.Msg;
import com.cydetec.sdk.im.net.IMNetManager;
import com.cydetec.sdk.im.net.response.BaseResponse;
import com.cydetec.sdk.im.util.IMExecutor;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * Receipt ("track") messages of the open chat: the read counts of mine, fetched once per message
 * and updated by the server's read command, and the receipt mark on the others'.
 */
public class TrackMessageHelper {
    private static final String TAG = "TrackMessageHelper";

    private final ChatAdapter mChatAdapter;
    /**
     * Ids already queried, kept for the helper's lifetime. add returns false for a repeat, so a
     * row bound again sends no second request.
     */
    private final Set<Long> mRequested = new HashSet<>();

    public TrackMessageHelper(ChatAdapter chatAdapter) {
        mChatAdapter = chatAdapter;
    }

    /** A receipt message of someone else: reading the chat reports it, the mark shows it asks. */
    public void checkReadState(ConvBean convBean, Msg msg, ImageView receiptView) {
        receiptView.setVisibility(View.VISIBLE);
        receiptView.setImageResource(R.drawable.chatui_chat_read);
    }

    public void requestRightMessageUnReadCount(ConvBean convBean, final Msg msg) {
        // Skipped when there is no conversation, when the id is zero or below, or when the id is
        // already in mRequested. The id is recorded before the request is sent, so a query that
        // fails is not sent again.
        if (convBean == null || msg.getMsgId() <= 0 || !mRequested.add(msg.getMsgId())) {
            return;
        }
        // The request runs on the IM scheduler and the result arrives on the main thread, because
        // updateReadNumbersOnCmd changes adapter data and notifies the view.
        IMNetManager.getInstance().createApi(ChatFunctionInfoApi.class)
                .queryReceiptCount(convBean.convId, msg.getMsgId())
                .subscribeOn(IMExecutor.getIMScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseResponse<TrackMsgUnReadBean>>() {
                    @Override
                    public void call(BaseResponse<TrackMsgUnReadBean> response) {
                        // Only errno 0 with data is applied; any other reply is dropped with
                        // nothing logged.
                        if (response != null && response.errno == 0 && response.data != null) {
                            updateReadNumbersOnCmd(response.data);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Logg.e(TAG, "queryReceiptCount error", throwable);
                    }
                });
    }

    /** New read counts of one of my messages. */
    public void updateReadNumbersOnCmd(TrackMsgUnReadBean bean) {
        if (bean == null) {
            return;
        }
        List<Msg> msgs = mChatAdapter.getDatas();
        // Searched from the end of the list, stopping at the first message that matches both the
        // message id and the conversation id.
        for (int i = msgs.size() - 1; i >= 0; i--) {
            Msg msg = msgs.get(i);
            if (msg.getMsgId() == bean.msg_id && msg.getConvId() == bean.conv_id) {
                // The total is read plus unread. For example, 3 read and 2 unread give a total of
                // 5 with 2 unread.
                msg.setTotalCount(bean.read_num + bean.unread_num);
                msg.setUnReadCount(bean.unread_num);
                mChatAdapter.notifyItemChanged(i);
                return;
            }
        }
    }
}
