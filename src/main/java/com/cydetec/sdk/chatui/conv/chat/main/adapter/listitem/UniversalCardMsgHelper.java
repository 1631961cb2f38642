package com.cydetec.sdk.chatui.conv.chat.main.adapter.listitem;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydetec.common.log.Logg;
import com.cydetec.sdk.IM;
import com.cydetec.sdk.chatui.conv.bean.CardButtonBean;
import com.cydetec.sdk.chatui.conv.chat.main.adapter.ChatAdapter;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.util.CydetecImageLoader;
import com.cydetec.sdk.chatui.util.JsonUtil;
import com.cydetec.sdk.chatui.util.SchemeUtil;
import com.cydetec.sdk.chatui.util.UIUtil;
import com.cydetec.sdk.im.IMManager;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.bean.UniversalCardBean;
import com.cydetec.sdk.im.bean.msg.UniversalCardMsgBean;
import com.cydetec.sdk.im.callback.CallBackListener;
import com.cydetec.sdk.im.db.table.Msg;

/**
 * Universal cards in messages: type 331 carries the card itself, type 330 a wrapper whose
 * cardData holds it (fetched from the card service by the wrapper's scheme when missing or
 * expired). Buttons run their scheme, and a card the server sends back replaces the stored one.
 */
public class UniversalCardMsgHelper {
    private static final String TAG = "UniversalCardMsgHelper";

    public static UniversalCardBean getCardBean(Msg msg) {
        if (msg == null) {
            return null;
        }
        if (msg.getMsgType() == 331) {
            return JsonUtil.fromJson(msg.getMsgContent(), UniversalCardBean.class);
        }
        UniversalCardMsgBean msgBean = JsonUtil.fromJson(msg.getMsgContent(), UniversalCardMsgBean.class);
        return msgBean == null ? null : JsonUtil.fromJson(msgBean.cardData, UniversalCardBean.class);
    }

    /**
     * The message's card; an expired one is fetched again and handed to callback.
     */
    public static UniversalCardBean getUniversalCardBean(Msg msg, final SchemeUtil.NotifyCallback callback) {
        UniversalCardBean card = getCardBean(msg);
        if (card != null && card.expiresTime > 0 && card.expiresTime < IMManager.getInstance().getLocalCalibrationTime()
                && callback != null) {
            fetchUniversalCardBean(msg, new CallBackListener<UniversalCardBean>() {
                @Override
                public void onResponse(UniversalCardBean response) {
                    if (response != null) {
                        callback.notifyUpdate(response);
                    }
                }

                @Override
                public void onError(com.cydetec.sdk.im.exception.IMException e) {
                    Logg.e(TAG, "refresh expired card error", e);
                }
            });
        }
        return card;
    }

    public static void fetchUniversalCardBean(Msg msg, CallBackListener<UniversalCardBean> callBackListener) {
        UniversalCardMsgBean msgBean = JsonUtil.fromJson(msg.getMsgContent(), UniversalCardMsgBean.class);
        String scheme = msgBean == null ? null : msgBean.scheme;
        IM.getInstance().fetchUniversalCard(msg.getConvId(), msg.getMsgId(), scheme, callBackListener);
    }

    /** Writes the card into the message in the shape its type uses. */
    public static void updateMsgContent(Msg msg, UniversalCardBean cardBean) {
        if (msg.getMsgType() == 331) {
            msg.setMsgContent(JsonUtil.toJson(cardBean));
            return;
        }
        UniversalCardMsgBean msgBean = JsonUtil.fromJson(msg.getMsgContent(), UniversalCardMsgBean.class);
        if (msgBean == null) {
            msgBean = new UniversalCardMsgBean();
        }
        msgBean.cardData = JsonUtil.toJson(cardBean);
        msg.setMsgContent(JsonUtil.toJson(msgBean));
    }

    /** A card sent back: stored and the whole list redrawn (its row may have moved). */
    public static void notifyCallbackUpdateItemAndMsgs(UniversalCardBean cardBean, Msg msg, ChatAdapter chatAdapter) {
        if (cardBean == null) {
            return;
        }
        updateMsgContent(msg, cardBean);
        IM.getInstance().updateLocalMsg(msg, null);
        chatAdapter.notifyDataSetChanged();
    }

    /** A card button: its text and colour; a tap runs its scheme for this message. */
    public static void initCardButton(final Context activityContext, final Context context, final CardButtonBean button,
                                      TextView view, final Msg msg, final ConvBean convBean, final SchemeUtil.NotifyCallback callback) {
        if (button == null) {
            view.setVisibility(View.GONE);
            return;
        }
        view.setText(button.text);
        setupTextColor(view, button.textColor);
        setClick(activityContext, context, button, view, msg, convBean, callback);
    }

    /** A tappable card icon of the given size (a dimension resource). */
    public static void initClickIcon(Context activityContext, Context context, CardButtonBean button, ImageView view,
                                     int sizeRes, Msg msg, ConvBean convBean, SchemeUtil.NotifyCallback callback) {
        if (button == null || TextUtils.isEmpty(button.icon)) {
            view.setVisibility(View.GONE);
            return;
        }
        view.setVisibility(View.VISIBLE);
        int size = UIUtil.getDimens(context, sizeRes);
        view.getLayoutParams().width = size;
        view.getLayoutParams().height = size;
        CydetecImageLoader.loadCenterCrop(context, button.icon, 0, 0, view);
        setClick(activityContext, context, button, view, msg, convBean, callback);
    }

    /** An invalid or empty colour leaves the text colour as it is. */
    public static void setupTextColor(TextView view, String color) {
        if (TextUtils.isEmpty(color)) {
            return;
        }
        try {
            view.setTextColor(Color.parseColor(color));
        } catch (IllegalArgumentException e) {
            Logg.e(TAG, "bad color " + color);
        }
    }

    private static void setClick(final Context activityContext, final Context context, final CardButtonBean button, View view,
                                 final Msg msg, final ConvBean convBean, final SchemeUtil.NotifyCallback callback) {
        if (TextUtils.isEmpty(button.action)) {
            view.setOnClickListener(null);
            return;
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SchemeUtil.handUrlSchemeClick(activityContext, context, msg, button.action, callback);
                ChatUiSdk.getChatStatisticalAnalysisDependency().onIMCardButtonClickEvent(msg, convBean, button.text, button.action);
            }
        });
    }
}
