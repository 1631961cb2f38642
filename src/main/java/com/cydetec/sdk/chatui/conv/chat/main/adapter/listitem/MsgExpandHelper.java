/*
 * Builds up to two tappable action buttons under a message from a card stored in its attribute
 * JSON. setupExpand reads the expand scheme and the cached card. When no card is cached,
 * getMsgExpandCardBean starts fetchMsgExpandCardBean and returns null, so the row stays hidden for
 * now. The fetch writes the card back into the message attribute and the local database, the
 * callback refreshes the adapter, and the next bind finds the cached card and shows the buttons.
 * Button taps run their action scheme with the same callback, so a card changed by an action also
 * refreshes the list.
 */
package com.cydetec.sdk.chatui.conv.chat.main.adapter.listitem;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydetec.common.log.Logg;
import com.cydetec.common.utils.base.StringUtil;
import com.cydetec.common.utils.collect.CollectionUtil;
import com.cydetec.common.utils.json.JsonTools;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.conv.bean.CardButtonBean;
import com.cydetec.sdk.chatui.conv.bean.CardModelSeventeen;
import com.cydetec.sdk.chatui.conv.chat.main.adapter.ChatAdapter;
import com.cydetec.sdk.chatui.conv.chat.main.context.ChatContext;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.util.JsonUtil;
import com.cydetec.sdk.chatui.util.CydetecImageLoader;
import com.cydetec.sdk.chatui.util.SchemeUtil;
import com.cydetec.sdk.chatui.util.UIUtil;
import com.cydetec.sdk.im.bean.UniversalCardBean;
import com.cydetec.sdk.im.bean.msg.BaseMsgAttrBean;
import com.cydetec.sdk.im.db.DBManager;
import com.cydetec.sdk.im.db.table.Msg;
import com.cydetec.sdk.im.net.IMNetManager;
import com.cydetec.sdk.im.net.response.BaseResponse;
import com.cydetec.sdk.im.util.IMExecutor;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;

public class MsgExpandHelper {

    private static final String TAG = "MsgExpandHelper";

    /**
     * Every early exit hides the container, so a recycled row never shows stale buttons.
     */
    public static void setupExpand(final Context activityContext, final Context context, final ChatContext chatContext,
                                   final ChatAdapter chatAdapter, final LinearLayout container, final Msg msg, final int position) {
        // A null parse result means this row has no expand data.
        BaseMsgAttrBean msgBean = JsonUtil.fromJson(msg.getMsgAttr(), BaseMsgAttrBean.class);
        if (msgBean == null) {
            container.setVisibility(View.GONE);
            return;
        }

        final String expandScheme = msgBean.expand_scheme;
        // 没有 expand 就隐藏
        if (TextUtils.isEmpty(expandScheme)) {
            container.setVisibility(View.GONE);
            return;
        }

        // Re-binds the rows, wherever this msg now sits, after a fetch or an action updates the
        // card.
        final SchemeUtil.NotifyCallback<UniversalCardBean> callback = new SchemeUtil.NotifyCallback<UniversalCardBean>() {
            @Override
            public void notifyUpdate(UniversalCardBean universalCardBean) {
                // The whole list is refreshed because the callback does not know this row's
                // current position.
                chatAdapter.notifyDataSetChanged();
            }
        };

        // The result is null either after a failed parse or because a fetch was just started; in
        // the fetch case the row appears on the rebind that the callback triggers.
        UniversalCardBean cardBean = getMsgExpandCardBean(msg, msgBean, expandScheme, callback);
        if (cardBean == null) {
            container.setVisibility(View.GONE);
            return;
        }

        // Only card template 17 has an expand layout; any other template hides the row, e.g.
        // cardID 5 ends here even if it has buttons.
        if (cardBean.cardID != 17) {
            container.setVisibility(View.GONE);
            return;
        }

        CardModelSeventeen model = JsonUtil.fromJson(cardBean.uiModel, CardModelSeventeen.class);
        if (model == null || CollectionUtil.isEmpty(model.expands)) {
            container.setVisibility(View.GONE);
            return;
        }

        // 展示前两个按钮
        List<CardButtonBean> cardButtonBeanList;
        if (model.expands.size() <= 2) {
            cardButtonBeanList = model.expands;
        } else {
            // subList gives a view over the first two entries, e.g. five expands show only indices
            // 0 and 1.
            cardButtonBeanList = model.expands.subList(0, 2);
        }

        // The container is cleared before adding so that rebinding a recycled row does not stack
        // buttons from earlier binds.
        container.removeAllViews();
        container.setVisibility(View.VISIBLE);
        for (final CardButtonBean button : cardButtonBeanList) {
            // Each button is inflated without a parent, so its layout params are set by hand
            // below.
            View view = LayoutInflater.from(context).inflate(R.layout.chatui_chat_item_detail_universal_card_seventeen_content_item, null);
            ImageView icon = view.findViewById(R.id.iv_icon);
            TextView content = view.findViewById(R.id.tv_content);
            if (!TextUtils.isEmpty(button.icon)) {
                icon.setVisibility(View.VISIBLE);
                // The icon is scaled into a 14dp square.
                int width = UIUtil.getDimens(context, R.dimen.chatui_dimen_14dp);
                int height = UIUtil.getDimens(context, R.dimen.chatui_dimen_14dp);
                CydetecImageLoader.loadResizeCenterInside(context, button.icon, width, height,
                        R.drawable.chatui_chat_img_loading_circle, R.drawable.chatui_icon_good, icon);
            } else {
                icon.setVisibility(View.GONE);
            }
            content.setText(StringUtil.trim(button.text));
            UniversalCardMsgHelper.setupTextColor(content, button.textColor);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A button with no action does nothing: it sends no analytics event and starts
                    // no scheme handling.
                    if (TextUtils.isEmpty(button.action)) {
                        return;
                    }
                    ChatUiSdk.getChatStatisticalAnalysisDependency().onMsgExpandItemClickEvent(msg, button.action);
                    // The row's callback is reused so that a card changed by this action also
                    // refreshes the list.
                    SchemeUtil.handUrlSchemeClick(activityContext, context, msg, button.action, callback);
                }
            });
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // An 8dp gap after each button keeps the buttons apart in the row.
            layoutParams.rightMargin = UIUtil.getDimens(context, R.dimen.chatui_dimen_8dp);
            view.setLayoutParams(layoutParams);
            container.addView(view);
        }
    }

    /**
     * Cache first: returns the card parsed from cardData, or null after starting an async fetch.
     * Every bind without a cached card starts a new fetch, so a failed fetch is tried again on the
     * next bind.
     */
    static UniversalCardBean getMsgExpandCardBean(final Msg msg, final BaseMsgAttrBean msgAttrBean, final String schemeUrl,
                                                  final SchemeUtil.NotifyCallback<UniversalCardBean> callback) {
        UniversalCardBean cardBean = JsonUtil.fromJson(msgAttrBean.cardData, UniversalCardBean.class);
        if (cardBean == null) {
            fetchMsgExpandCardBean(msg, msgAttrBean, schemeUrl, callback);
        }
        return cardBean;
    }

    static void fetchMsgExpandCardBean(final Msg msg, final BaseMsgAttrBean msgAttrBean, String schemeUrl,
                                       final SchemeUtil.NotifyCallback<UniversalCardBean> callback) {
        // The scheme is URL-encoded before it is sent along with the conversation and message ids.
        IMNetManager.getInstance().getMsgApi().fetchUniversalCard(msg.getConvId(), msg.getMsgId(), Uri.encode(schemeUrl))
                .map(new Func1<BaseResponse<UniversalCardBean>, UniversalCardBean>() {
                    @Override
                    public UniversalCardBean call(BaseResponse<UniversalCardBean> response) {
                        // Every failure here maps to null, which the subscriber ignores after this
                        // log line.
                        if (response == null) {
                            Logg.e(TAG, "fetchUniversalCard failed,response is null");
                            return null;
                        }
                        if (response.errno != 0) {
                            Logg.e(TAG, "fetchUniversalCard failed,response:" + JsonTools.toJson(response));
                            return null;
                        }
                        if (response.data == null) {
                            Logg.e(TAG, "fetchUniversalCard failed,response:" + JsonTools.toJson(response));
                            return null;
                        }

                        UniversalCardBean tmpCardBean = response.data;
                        // The card is cached inside the attribute and the message is saved, so the
                        // next getMsgExpandCardBean call parses it instead of fetching. These are
                        // the same attribute bean and message objects that setupExpand was working
                        // with.
                        msgAttrBean.cardData = JsonUtil.toJson(tmpCardBean);
                        msg.setMsgAttr(JsonUtil.toJson(msgAttrBean));
                        DBManager.getInstance().getMsgDaoHelper().updateLocalMsg(msg);
                        return tmpCardBean;
                    }
                })
                .subscribeOn(IMExecutor.getIMScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<UniversalCardBean>() {
                    @Override
                    public void call(UniversalCardBean cardBean) {
                        if (cardBean == null) {
                            return;
                        }

                        if (callback != null) {
                            callback.notifyUpdate(cardBean);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Errors are only logged; the row stays hidden until a later bind tries
                        // again.
                        Logg.e(TAG, "fetchMsgExpandCardBean error", throwable);
                    }
                });
    }
}
