/*
 * Builds one row per answer of a smart assistant notice. It inflates a text or an image layout
 * according to the answer's type and attaches a click listener to each row. A text row click
 * reports the click through the SDK's analytics dependency, logs it, and passes a scheme URL to
 * SchemeUtil. That URL carries the answer and the click event, each JSON-encoded and URI-escaped,
 * so the text is sent to the current input box. An image row loads a URL taken from its JSON
 * payload and, when clicked, reports the click and opens ChatSmartImageActivity. The conversation,
 * message id and question type are fixed at construction and shared by every row's listener.
 */
package com.cydetec.sdk.chatui.biz.handler;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydetec.common.log.Logg;
import com.cydetec.common.utils.base.StringUtil;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.biz.msg.SmartAssistantNoticeMsgBean;
import com.cydetec.sdk.chatui.conv.bean.MsgKernelElement;
import com.cydetec.sdk.chatui.conv.chat.event.SmartAssistantNoticeItemClickEvent;
import com.cydetec.sdk.chatui.conv.chat.gallery.ChatSmartImageActivity;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.util.JsonUtil;
import com.cydetec.sdk.chatui.util.CydetecImageLoader;
import com.cydetec.sdk.chatui.util.SchemeUtil;
import com.cydetec.sdk.chatui.util.UiConstant;
import com.cydetec.sdk.chatui.util.ViewHelper;
import com.cydetec.sdk.chatui.view.fulllist.FullListAdapter;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.bean.msg.ImageMsgBean;

/**
 * getView inflates a new view on every call, so no row view is reused between positions, and only
 * the answer's type decides which layout is built.
 */
public class SmartAssistantNoticeListAdapter extends FullListAdapter<SmartAssistantNoticeMsgBean.AnswerInfo> {
    private final ConvBean convBean;
    private final long mConvId;
    private final long mMsgId;
    private final String mQuestionType;
    private final Context mActivityContext;

    /**
     * The convBean argument must be non-null, because its convId is read here. The separate
     * activityContext is kept only to be handed to the scheme handler alongside the base context.
     */
    public SmartAssistantNoticeListAdapter(Context activityContext, Context context, ConvBean convBean, long msgId, String questionType) {
        super(context);
        mActivityContext = activityContext;
        mMsgId = msgId;
        mQuestionType = questionType;
        mConvId = convBean.convId;
        this.convBean = convBean;
    }

    @Override
    public View getView(ViewGroup parent, int position, SmartAssistantNoticeMsgBean.AnswerInfo answerInfo) {
        View answerView = null;
        // -2: image answer, -1: text answer
        switch (answerInfo.type) {
            case -2:
                answerView = initImageMsgNoticeView(parent, position, answerInfo);
                break;
            case -1:
                answerView = initTextMsgNoticeView(parent, position,answerInfo);
                break;
        }
        return answerView;
    }

    private View initTextMsgNoticeView(ViewGroup parent, final int position, final SmartAssistantNoticeMsgBean.AnswerInfo answerInfo) {
        View textView = mInflate.inflate(R.layout.chatui_chat_item_smart_assistant_notice_text, parent, false);
        TextView contentView = ViewHelper.findView(textView, R.id.tv_smart_assistant_content);
        contentView.setText(StringUtil.trim(answerInfo.payload));
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The analytics call runs before the scheme dispatch, so the click is already
                // recorded if the dispatch below throws.
                ChatUiSdk.getChatStatisticalAnalysisDependency().
                        onSmartAssistantNoticeItemClickEvent(null,convBean,position,answerInfo.id,answerInfo.payload,mMsgId,mQuestionType, -1,null, 2,null);
                Logg.i("SmartAssistantNotice","click TextMsg Item : answerPosition = " + position + "; answerInfoId = " + answerInfo.id
                        + "; answerPayload = " + answerInfo.payload + "; msgid = " + mMsgId + "; msgType = " + mQuestionType);
                // Both JSON bodies go through Uri.encode, so characters such as '&', '=' or '?'
                // inside a payload cannot split the query. im_msg_data carries the answer as a
                // MsgKernelElement, and im_dig_data carries the click event with this row's
                // position.
                SchemeUtil.handUrlSchemeClick(mActivityContext,mContext,null,"lianjiaim://ljim/sendTextToCurrentInputBox?im_msg_data="
                        + Uri.encode(JsonUtil.toJson(new MsgKernelElement(answerInfo.type, answerInfo.payload, null)))
                        + "&im_dig_data=" + Uri.encode(JsonUtil.toJson(new SmartAssistantNoticeItemClickEvent(null,
                        position, answerInfo.id, answerInfo.type, answerInfo.payload, null, mMsgId, mQuestionType, null, 1))),null);
            }
        });
        return textView;
    }

    private View initImageMsgNoticeView(ViewGroup parent, final int position, final SmartAssistantNoticeMsgBean.AnswerInfo answerInfo) {
        View imageView = mInflate.inflate(R.layout.chatui_chat_item_smart_assistant_notice_img, parent, false);
        ImageView smartAssistantImg = ViewHelper.findView(imageView, R.id.smart_assistant_img);
        // Image payloads are JSON text. If parsing yields null, loadImageFromNetwork loads nothing
        // and the freshly inflated ImageView keeps its layout default.
        ImageMsgBean imageMsgBean = JsonUtil.fromJson(answerInfo.payload, ImageMsgBean.class);
        loadImageFromNetwork(mContext, imageMsgBean, smartAssistantImg);
        smartAssistantImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ChatUiSdk.getChatStatisticalAnalysisDependency().
                        onSmartAssistantNoticeItemClickEvent(null,convBean,position,answerInfo.id,answerInfo.payload,mMsgId,mQuestionType, -2,null, 2,null);
                Logg.i("SmartAssistantNotice","click ImageMsg Item : answerPosition = " + position + "; answerInfoId = " + answerInfo.id
                        + "; answerPayload = " + answerInfo.payload + "; msgid = " + mMsgId + "; msgType = " + mQuestionType);

                // The viewer receives the raw payload string, not the parsed bean, together with
                // this row's position and the adapter's message id and question type.
                ChatSmartImageActivity.startSmartImageActivity(mContext,null,answerInfo.id,answerInfo.type,
                        answerInfo.payload,position,null,mMsgId,null,mQuestionType, 2,convBean);
            }
        });
        return imageView;
    }

    /**
     * The thumbnail is preferred and the original is the fallback. For example, an empty thumbnail
     * with a set original loads the original. When both are empty or the bean is null, no load
     * starts, so neither placeholder is applied.
     */
    private void loadImageFromNetwork(Context context, ImageMsgBean imageMsgBean, ImageView imageView) {
        if (imageMsgBean != null) {
            String url = null;
            if (!TextUtils.isEmpty(imageMsgBean.thumbnail)) {
                url = imageMsgBean.thumbnail;
            } else if (!TextUtils.isEmpty(imageMsgBean.original)) {
                url = imageMsgBean.original;
            }
            if (!TextUtils.isEmpty(url)) {
                CydetecImageLoader.loadCenterInside(context, url,
                        UiConstant.getImageLoadingPlaceholder(),
                        UiConstant.getImageDownloadFailPlaceholder(),
                        imageView);
            }
        }
    }
}
