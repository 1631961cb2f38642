/*
 * Binds a collapsed card notice row. It reads the card from the message content, shows the card's
 * collapseText as rich text, and makes that text clickable. A tap clears the card's collapse flag,
 * writes the updated JSON back into the message, refreshes this row and reports the click. The
 * content comes in two shapes, chosen by msgType: for 331 the content is the card itself;
 * otherwise the card is a JSON string in the cardData field of a wrapper. bindView and the tap
 * listener use the same msgType test, so the content is written back in the shape it was read.
 */
package com.cydetec.sdk.chatui.conv.chat.main.adapter.listitem;

import android.content.Context;
import android.view.View;

import com.cydetec.sdk.chatui.conv.chat.main.adapter.ChatAdapter;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.util.JsonUtil;
import com.cydetec.sdk.chatui.util.UiConstant;
import com.cydetec.sdk.im.bean.UniversalCardBean;
import com.cydetec.sdk.im.bean.msg.UniversalCardMsgBean;
import com.cydetec.sdk.im.db.table.Msg;

public class UniversalCardCollapsedMsgHandler extends ChatNoticeBaseMsgHandler {

    /**
     * Taken from the handler params so the tap listener can refresh this row after it rewrites the
     * message content.
     */
    private ChatAdapter mChatAdapter;

    public UniversalCardCollapsedMsgHandler(MsgHandlerParam msgHandlerParam) {
        super(msgHandlerParam);
        this.mChatAdapter = msgHandlerParam.mChatAdapter;
    }

    @Override
    public void bindView() {
        // The listener reads mMsg and mPosition when it is tapped, not when it is created, so it
        // acts on whatever message the row holds at click time.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mMsg == null) {
                    return;
                }
                UniversalCardBean universalCardBean;
                // 消息内容直接为UniversalCardBean结构的折叠消息（msgType=331）
                if (mMsg.getMsgType() == 331) {
                    universalCardBean = JsonUtil.fromJson(mMsg.getMsgContent(), UniversalCardBean.class);
                    if (universalCardBean == null) {
                        return;
                    }
                    // Only the collapse flag changes. The re-serialized card replaces the message
                    // content, so the rebind triggered below reads the expanded state.
                    universalCardBean.collapse = false;
                    mMsg.setMsgContent(JsonUtil.toJson(universalCardBean));
                } else {
                    // 以UniversalCardMsgBean结构存储的折叠消息，卡片数据在cardData中
                    UniversalCardMsgBean cardMsgBean = JsonUtil.fromJson(mMsg.getMsgContent(), UniversalCardMsgBean.class);
                    if (cardMsgBean == null) {
                        return;
                    }
                    // Here the card is parsed a second time from the cardData string. On
                    // write-back the card is serialized into cardData first, and then the wrapper
                    // is serialized into the message.
                    universalCardBean = JsonUtil.fromJson(cardMsgBean.cardData, UniversalCardBean.class);
                    if (universalCardBean == null) {
                        return;
                    }
                    universalCardBean.collapse = false;
                    cardMsgBean.cardData = JsonUtil.toJson(universalCardBean);
                    mMsg.setMsgContent(JsonUtil.toJson(cardMsgBean));
                }

                // The refresh runs after setMsgContent so the rebound row sees the new content.
                // universalCardBean is non-null here because every failed parse returned earlier.
                mChatAdapter.notifyItemChanged(mPosition);
                ChatUiSdk.getChatStatisticalAnalysisDependency().onMsgCollapsedItemClickEvent(mMsg, mChatContext.getConvBean(), universalCardBean.collapseText);
            }
        };
        // This must match the msgType test inside the listener; otherwise a tap would parse the
        // content in the wrong shape and return without expanding.
        if (mMsg.getMsgType() == 331) {
            bindStaticCardCollapsedView(mContext, mViewHolder, mMsg, clickListener);
        } else {
            bindCardCollapsedView(mContext, mViewHolder, mMsg, clickListener);
        }
    }

    /**
     * 消息内容为UniversalCardMsgBean结构，卡片数据从cardData中解析
     */
    void bindCardCollapsedView(Context context, ChatNoticeViewHolder mViewHolder, Msg mMsg, View.OnClickListener clickListener) {
        UniversalCardMsgBean cardMsgBean = JsonUtil.fromJson(mMsg.getMsgContent(), UniversalCardMsgBean.class);
        if (cardMsgBean == null) {
            // The handler passes null instead of just returning, so initCollapasedDetail can reset
            // the reused row. A null parse of cardData on the next path ends the same way.
            initCollapasedDetail(context, mViewHolder, mMsg, clickListener, null);
            return;
        }
        UniversalCardBean universalCardBean = JsonUtil.fromJson(cardMsgBean.cardData, UniversalCardBean.class);
        initCollapasedDetail(context, mViewHolder, mMsg, clickListener, universalCardBean);
    }

    /**
     * msgType=331，消息内容直接为UniversalCardBean结构
     */
    void bindStaticCardCollapsedView(Context context, ChatNoticeViewHolder mViewHolder, Msg mMsg, View.OnClickListener clickListener) {
        UniversalCardBean universalCardBean = JsonUtil.fromJson(mMsg.getMsgContent(), UniversalCardBean.class);
        initCollapasedDetail(context, mViewHolder, mMsg, clickListener, universalCardBean);
    }

    /**
     * 处理折叠消息的提示文字
     */
    void initCollapasedDetail(Context context, ChatNoticeViewHolder mViewHolder, Msg mMsg, View.OnClickListener clickListener, UniversalCardBean universalCardBean) {
        // A null card clears the text and listener left from the previous bind of this row.
        if (universalCardBean == null) {
            mViewHolder.mNoticeMsgTextView.setText("");
            mViewHolder.mNoticeMsgTextView.setOnClickListener(null);
            return;
        }
        // The link color comes from UiConstant.getMainColor(), a color resource id that is
        // resolved through the context.
        mViewHolder.mNoticeMsgTextView.setLinkTextColor(context.getResources().getColor(UiConstant.getMainColor()));
        RichTextHelper.setupView(mActivityContext, context, null, universalCardBean.collapseText, mViewHolder.mNoticeMsgTextView, mMsg, false);
        // The listener is set last and replaces any listener from a previous bind of this row.
        mViewHolder.mNoticeMsgTextView.setOnClickListener(clickListener);
    }
}
