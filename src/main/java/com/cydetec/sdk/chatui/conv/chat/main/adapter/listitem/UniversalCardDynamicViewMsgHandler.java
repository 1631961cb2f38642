/*
 * Renders universal card messages in a chat card item through a DynamicView. The card's uiModel
 * JSON is rendered with a template named after its cardID, and the conversation, message and
 * update callback are passed along as business data. bindDetailView picks the source by msgType:
 * for 331 it parses the content directly with no callback, and for 330 it uses
 * UniversalCardMsgHelper with a callback that updates the item and its messages; any other type
 * binds nothing. The same uiModel also drives the header label, the subscript and an optional
 * right-side label. Tapping that label disables it in the JSON, stores the message locally and
 * refreshes the list.
 */
package com.cydetec.sdk.chatui.conv.chat.main.adapter.listitem;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bk.dynamic.DynamicView;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.cydetec.common.log.Logg;
import com.cydetec.common.utils.base.StringUtil;
import com.cydetec.sdk.IM;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.conv.bean.CardButtonBean;
import com.cydetec.sdk.chatui.conv.bean.CardModelTen;
import com.cydetec.sdk.chatui.conv.bean.ExternalLabel;
import com.cydetec.sdk.chatui.conv.chat.main.adapter.ChatAdapter;
import com.cydetec.sdk.chatui.conv.chat.main.context.ChatContext;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.init.dv.IMDVMsgExternalDataBean;
import com.cydetec.sdk.chatui.init.dv.IMDynamicViewEventInfo;
import com.cydetec.sdk.chatui.util.JsonUtil;
import com.cydetec.sdk.chatui.util.CydetecImageLoader;
import com.cydetec.sdk.chatui.util.SchemeUtil;
import com.cydetec.sdk.chatui.util.UiConstant;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.bean.UniversalCardBean;
import com.cydetec.sdk.im.callback.CallBackListener;
import com.cydetec.sdk.im.db.table.Msg;
import com.cydetec.sdk.im.exception.IMException;

import org.json.JSONException;
import org.json.JSONObject;

public class UniversalCardDynamicViewMsgHandler extends BaseCardMsgHandler<UniversalCardDynamicViewMsgHandler.DynamicViewMsgViewHolder> {

    private static final String TAG = "UniversalCardDynamicViewMsgHandler";

    @Override
    public int detailLayoutResId() {
        return R.layout.chatui_chat_item_detail_universal_card_dv_content;
    }

    @Override
    public DynamicViewMsgViewHolder newDetailViewHolder(View detailView) {
        return new DynamicViewMsgViewHolder(detailView);
    }

    /**
     * Forces the detail container to full width and content height so the card can size itself.
     * The layout params are changed after the base setup, so these sizes override any size it set.
     */
    @Override
    protected void improveDetailViewContainer(View detailView) {
        super.improveDetailViewContainer(detailView);
        ViewGroup.LayoutParams lp = detailView.getLayoutParams();
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        detailView.setLayoutParams(lp);
    }

    @Override
    public void bindDetailView(final Context context, final ChatContext chatContext,
                                  final ChatAdapter chatAdapter, DynamicViewMsgViewHolder mViewHolder, final Msg msg, final int position) {
        if (msg.getMsgType() == 331) {
            // msgType=331不使用更新回调
            bindStaticCardView(context, mViewHolder, msg, chatContext.getConvBean());
        } else if (msg.getMsgType() == 330) {
            SchemeUtil.NotifyCallback<UniversalCardBean> callback = new SchemeUtil.NotifyCallback<UniversalCardBean>() {
                        @Override
                        public void notifyUpdate(UniversalCardBean bean) {
                            // update and notify
                            UniversalCardMsgHelper.notifyCallbackUpdateItemAndMsgs(bean, msg, chatAdapter);
                        }
                    };
            bindCardView(context, mViewHolder, msg, chatContext.getConvBean(), callback);
        }
    }


    // content
    private void bindCardView(Context context, DynamicViewMsgViewHolder mViewHolder, Msg msg, ConvBean convBean, SchemeUtil.NotifyCallback<UniversalCardBean> callback) {
        // When the card is null, the method returns without changing the views, so a reused row
        // keeps what it showed before.
        UniversalCardBean universalCardBean = UniversalCardMsgHelper.getUniversalCardBean(msg, callback);
        if (universalCardBean == null) {
            return;
        }
        setupCardView(context, mViewHolder, universalCardBean, msg, convBean, callback);
    }
  
    private void bindStaticCardView(Context context, DynamicViewMsgViewHolder mViewHolder, Msg msg, ConvBean convBean) {
        UniversalCardBean universalCardBean = JsonUtil.fromJson(msg.getMsgContent(), UniversalCardBean.class);
        if (universalCardBean == null) {
            return;
        }
        setupCardView(context, mViewHolder, universalCardBean, msg, convBean, null);
    }


    /**
     * The DynamicView is created once per view holder and then kept. On a later bind of a reused
     * row, only the template, the masks, the business data and the model change. removeAllViews
     * empties container_ll before the dynamic view is added.
     */
    private void setupCardView(Context context, final DynamicViewMsgViewHolder mViewHolder, UniversalCardBean universalCardBean, Msg msg, ConvBean convBean, SchemeUtil.NotifyCallback<UniversalCardBean> callback) {
        if (mViewHolder.mDynamicView == null) {
            mViewHolder.mDynamicView = new DynamicView(context);
            mViewHolder.mDynamicView.registerEventInfoHandler(new IMDynamicViewEventInfo(mActivityContext));
            mViewHolder.mRootView.removeAllViews();
            mViewHolder.mRootView.addView(mViewHolder.mDynamicView);
        }

        // The template name is "im_card_" followed by cardID; for example, cardID 12 gives
        // "im_card_12".
        mViewHolder.mDynamicView.setTemplateInfo("im_card_" + universalCardBean.cardID, null);


        // The loading mask and the failure mask share one layout and differ only in their prompt
        // text. Fresh masks are inflated on every bind.
        View loadingMask = View.inflate(mViewHolder.mDynamicView.getContext(), R.layout.chatui_chat_item_detail_universal_card_load_content, null);
        ((TextView) loadingMask.findViewById(R.id.tv_load_prompt)).setText(R.string.chatui_is_loading);
        mViewHolder.mDynamicView.setLoadingView(loadingMask);

        View failureMask = View.inflate(mViewHolder.mDynamicView.getContext(), R.layout.chatui_chat_item_detail_universal_card_load_content, null);
        ((TextView) failureMask.findViewById(R.id.tv_load_prompt)).setText(R.string.chatui_reload);
        // A clickable mask takes taps itself instead of passing them to the views beneath it.
        failureMask.setClickable(true);
        mViewHolder.mDynamicView.setFailedView(failureMask);

        // uiModel is a Gson JsonObject. It is serialized and re-parsed here because render takes
        // an org.json JSONObject.
        String cardModelStr = JsonUtil.toJson(universalCardBean.uiModel);
        try {
            // Business data is set before render, so it always matches this message. A
            // JSONException skips the render and is only logged.
            mViewHolder.mDynamicView.setBusinessData(new IMDVMsgExternalDataBean(convBean, msg, callback));
            mViewHolder.mDynamicView.render(new JSONObject(cardModelStr));
        } catch (JSONException e) {
            e.printStackTrace();
            Logg.e(TAG, "render exception:", e);
        }
    }

    @Override
    protected void setupExternal(final Context context, final ChatContext chatContext,
                                 final ChatAdapter chatAdapter, LinearLayout mRightLabelContainer,
                                 ImageView rightTagIconImageView, TextView mRightLabelTextView,
                                 final Msg msg, final int position) {
        UniversalCardBean universalCardBean = UniversalCardMsgHelper.getCardBean(msg);
        if (universalCardBean == null) {
            return;
        }
        // Tapping the label writes the card into the message, stores it locally, and refreshes
        // the rows only after the store succeeds. An error is only logged.
        bindCardExternalView(context, mRightLabelContainer, rightTagIconImageView, mRightLabelTextView, chatContext.getConvBean(),
                msg, universalCardBean, universalCardBean.uiModel,
                new SchemeUtil.NotifyCallback<UniversalCardBean>() {
                    @Override
                    public void notifyUpdate(UniversalCardBean bean) {
                        // The message content is replaced before updateLocalMsg, so the stored
                        // copy carries the disabled label.
                        UniversalCardMsgHelper.updateMsgContent(msg, bean);
                        IM.getInstance().updateLocalMsg(msg, new CallBackListener<Msg>() {
                            @Override
                            public void onResponse(Msg response) {
                                // notifyDataSetChanged rebinds every visible row, not only the
                                // tapped one.
                                chatAdapter.notifyDataSetChanged();
                            }

                            @Override
                            public void onError(IMException error) {
                                Logg.e(TAG, "updateLocalMsg error", error);
                            }
                        });
                    }
                });
    }

    @Override
    public void setupCardLabel(Context context, ChatContext chatContext, final ChatAdapter chatAdapter,
                                  TextView mLabelTextView, Msg msg) {
        // Delegates to the two-argument overload below, which depends only on the message.
        setupCardLabel(mLabelTextView, msg);
    }

    @Override
    protected void setupCardSubscript(Context context, ChatContext chatContext, final ChatAdapter chatAdapter,
                                      TextView mSubscriptTextView, Msg msg, int position) {
        mSubscriptTextView.setTextColor(context.getResources().getColor(R.color.chatui_gray_ABABAB));
        UniversalCardBean universalCardBean = UniversalCardMsgHelper.getCardBean(msg);
        if (universalCardBean == null || universalCardBean.uiModel == null) {
            mSubscriptTextView.setVisibility(View.GONE);
            return;
        }
        // The subscript shows only when uiModel has a non-blank "subscript" value, and the text is
        // trimmed before display. The value must be a JSON primitive because getAsString is called
        // on it.
        JsonElement subscriptJsonEle = universalCardBean.uiModel.get("subscript");
        if (subscriptJsonEle == null) {
            mSubscriptTextView.setVisibility(View.GONE);
        } else {
            String subscriptStr = subscriptJsonEle.getAsString();
            if (StringUtil.isBlanks(subscriptStr)) {
                mSubscriptTextView.setVisibility(View.GONE);
            } else {
                mSubscriptTextView.setVisibility(View.VISIBLE);
                mSubscriptTextView.setText(StringUtil.trim(subscriptStr));
            }
        }
    }

    // label
    void setupCardLabel(TextView mLabelTextView, Msg msg) {
        UniversalCardBean universalCardBean = UniversalCardMsgHelper.getCardBean(msg);
        if (universalCardBean == null) {
            return;
        }
        if (universalCardBean.uiModel != null) {
            JsonElement labelJsonEle = universalCardBean.uiModel.get("label");
            // With no "label" key the view is hidden.
            if (labelJsonEle == null) {
                mLabelTextView.setVisibility(View.GONE);
                return;
            }
            // An empty label hides the view. The displayed text is trimmed of surrounding spaces.
            String labelStr = labelJsonEle.getAsString();
            mLabelTextView.setVisibility(TextUtils.isEmpty(labelStr) ? View.GONE : View.VISIBLE);
            mLabelTextView.setText(StringUtil.trim(labelStr));
        } else {
            mLabelTextView.setVisibility(View.GONE);
        }
    }

    /**
     * Parses div_data's "external" member into an ExternalLabel. If div_data, the key or the
     * parsed label is null, the container is hidden. click_enabled chooses click_state with a
     * click listener, or non_click_state with the listener removed. If the chosen state is null,
     * the container is hidden after the listener has already been set.
     */
    void bindCardExternalView(Context context, LinearLayout mRightLabelContainer, ImageView mRightTagIconImageView, TextView mRightLabelTextView, ConvBean convBean,
                              Msg msg, UniversalCardBean universalCardBean, JsonObject div_data, SchemeUtil.NotifyCallback<UniversalCardBean> callback) {
        if (div_data == null) {
            mRightLabelContainer.setVisibility(View.GONE);
            return;
        }
        JsonElement externalJsonElement = div_data.get("external");
        if (externalJsonElement == null) {
            mRightLabelContainer.setVisibility(View.GONE);
            return;
        }
        final ExternalLabel externalLabel = JsonUtil.fromJson(externalJsonElement, ExternalLabel.class);
        if (externalLabel == null) {
            mRightLabelContainer.setVisibility(View.GONE);
            return;
        }

        mRightLabelContainer.setVisibility(View.VISIBLE);
        CardButtonBean cardButtonBean;
        if (externalLabel.click_enabled) {
            cardButtonBean = externalLabel.click_state;
            // The click changes the captured externalLabel and div_data in place, writes the label
            // back under "external", makes div_data the card's uiModel and hands the card to
            // callback. It depends on a non-null callback, and setupExternal passes one.
            mRightLabelContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // 埋点
                    CardModelTen.BusinessData businessData = externalLabel.business_data;
                    if (businessData != null) {
                        ChatUiSdk.getChatStatisticalAnalysisDependency().onCardEightExternalLabelClickEvent(convBean, msg.getMsgId(), businessData.business_id);
                    }
                    // 本地更新
                    externalLabel.click_enabled = false;
                    // Setting click_enabled to false before the write-back means the rebind after
                    // the update takes the non_click_state branch.
                    div_data.add("external", JsonUtil.toJsonElement(externalLabel));
                    universalCardBean.uiModel = div_data;
                    callback.notifyUpdate(universalCardBean);
                }
            });
        } else {
            cardButtonBean = externalLabel.non_click_state;
            mRightLabelContainer.setOnClickListener(null);
        }

        if(cardButtonBean == null){
            mRightLabelContainer.setVisibility(View.GONE);
            return;
        }

        if (TextUtils.isEmpty(cardButtonBean.icon)) {
            mRightTagIconImageView.setVisibility(View.GONE);
        } else {
            mRightTagIconImageView.setVisibility(View.VISIBLE);
            // The icon is loaded scaled to a 12dp square, with the image-loading placeholder
            // passed for both of the placeholder arguments.
            CydetecImageLoader.loadResizeCenterInside(context, cardButtonBean.icon,
                    R.dimen.chatui_dimen_12dp, R.dimen.chatui_dimen_12dp,
                    UiConstant.getImageLoadingPlaceholder(), UiConstant.getImageLoadingPlaceholder(), mRightTagIconImageView);
        }
        mRightLabelTextView.setText(StringUtil.trim(cardButtonBean.text));
        // When textColor is empty, the view keeps its current text color. A string that
        // Color.parseColor rejects is caught and ignored, with the same result.
        if (TextUtils.isEmpty(cardButtonBean.textColor)) {
            return;
        }
        try {
            mRightLabelTextView.setTextColor(Color.parseColor(cardButtonBean.textColor));
        } catch (Exception ignore) {

        }
    }

    /**
     * mRootView is the container_ll layout that hosts the card. mDynamicView starts null, and
     * setupCardView fills it on first bind.
     */
    public static class DynamicViewMsgViewHolder {
        private LinearLayout mRootView;
        private DynamicView mDynamicView;

        public DynamicViewMsgViewHolder(View view) {
            mRootView = (LinearLayout) view.findViewById(R.id.container_ll);
        }

        public void setmDynamicView(DynamicView mDynamicView) {
            this.mDynamicView = mDynamicView;
        }
    }

}
