/*
 * Binds text chat messages and their reply previews into list-row views. The left and right entry
 * points fill the text through setTextContent: mock conversations get a receive-time placeholder
 * filled in, and all other conversations go through interceptHyperLink, which turns phone numbers,
 * CYDETEC_SCHEME links and web URLs into CustomURLSpan instances. Clicking one of these spans
 * opens a scheme handler, a web page or a call/copy bottom dialog, and the shared
 * CustomLinkMovementMethod fires a link only when the finger lifts soon after touching down.
 * Receipt and urgency helpers then reset the row's badge views and set them again from the
 * message's JSON attributes. The reply helpers take the quoted message from MsgReplyManager, show
 * its sender and a text, image, voice or video preview, and attach click and long-click handlers
 * to the reply area.
 */
package com.cydetec.sdk.chatui.conv.chat.main.adapter.listitem;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydetec.common.log.Logg;
import com.cydetec.common.utils.collect.CollectionUtil;
import com.cydetec.common.utils.json.JsonTools;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.conv.PluginDialogContext;
import com.cydetec.sdk.chatui.conv.chat.MsgReplyManager;
import com.cydetec.sdk.chatui.conv.chat.event.ClickReplyMsgEvent;
import com.cydetec.sdk.chatui.conv.chat.main.adapter.ChatAdapter;
import com.cydetec.sdk.chatui.conv.chat.main.context.ChatContext;
import com.cydetec.sdk.chatui.conv.chat.msgtrack.MessageReadActivity;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.init.ContextHolder;
import com.cydetec.sdk.chatui.init.dependency.impl.DefaultChatMsgOperationDependency;
import com.cydetec.sdk.chatui.util.ChatDateUtil;
import com.cydetec.sdk.chatui.util.CommonPatterns;
import com.cydetec.sdk.chatui.util.ConvUtil;
import com.cydetec.sdk.chatui.util.JsonUtil;
import com.cydetec.sdk.chatui.util.CydetecImageLoader;
import com.cydetec.sdk.chatui.util.MsgContentUtils;
import com.cydetec.sdk.chatui.util.SchemeUtil;
import com.cydetec.sdk.chatui.util.ToastUtil;
import com.cydetec.sdk.chatui.util.UIUtil;
import com.cydetec.sdk.chatui.util.UiConstant;
import com.cydetec.sdk.chatui.view.BottomDialog;
import com.cydetec.sdk.im.bean.ConvAttrBean;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.bean.msg.AudioMsgBean;
import com.cydetec.sdk.im.bean.msg.BaseMsgAttrBean;
import com.cydetec.sdk.im.bean.msg.VideoMsgBean;
import com.cydetec.sdk.im.callback.CallBackListener;
import com.cydetec.sdk.im.db.DBManager;
import com.cydetec.sdk.im.db.table.Msg;
import com.cydetec.sdk.im.db.table.User;
import com.cydetec.sdk.im.exception.IMException;
import com.cydetec.sdk.im.net.response.BaseResponse;
import com.cydetec.sdk.im.net.response.ShortUserInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 功能：文本消息处理类
 */

public class TextMsgHelper {
    private static final String TAG = "TextMsgHelper";

    /**
     * These prefixes are passed to Linkify as the scheme for matched text, and
     * CustomURLSpan.onClick checks URLs against them to choose an action.
     */
    private static final String HTTP_SCHEME = "http://";
    private static final String HTTPS_SCHEME = "https://";
    private static final String PHONE_SCHEME = "tel:";
    private static final String CYDETEC_SCHEME = "lianjiaim://";

    /**
     * Entry point for incoming rows. The same emergencyState view goes to both the receipt check
     * and the emergency check, and the emergency check runs second and starts by hiding it.
     */
    public static void setTextContentForLeftMsg(Context activity, ChatContext chatContext, Context context, Msg msg, int position, boolean
            isUserVisible, TextView textContent, ImageView emergencyState) {
        setTextContent(activity, chatContext, context, textContent, msg, position, isUserVisible);
        checkReceiptStateForLeftMsg(msg, emergencyState, chatContext, msg.getMsgAttr());
        checkEmergencyStateForLeftMsg(msg, emergencyState, context, msg.getMsgAttr(), chatContext.getConvBean().convAttr);
    }

    /**
     * Entry point for outgoing rows. The receipt label, the urgency icon and the read/not-read
     * status icon are separate views, and each helper resets its own views before deciding.
     */
    public static void setTextContentForRightMsg(Context activity, ChatContext chatContext, Context context, Msg msg, int position, boolean
            isUserVisible, TextView textContent, TextView receiptState, ImageView emergencyState, ImageView statusView) {
        setTextContent(activity, chatContext, context, textContent, msg, position, isUserVisible);
        checkReceiptStateForRightMsg(msg, receiptState, chatContext, context, msg.getMsgAttr());
        checkEmergencyStateForRightMsg(msg, emergencyState, statusView, context, msg.getMsgAttr());
    }

    public static void setTextContent(Context activity, ChatContext chatContext, Context context, TextView textContent, Msg msg, int position,
                                      boolean isUserVisible) {
        // The link color is set on every bind, so the spans created later in interceptHyperLink
        // are drawn in the SDK's main color.
        textContent.setLinkTextColor(context.getResources().getColor(UiConstant.getMainColor()));
        // Mock conversations take the plain path with no link detection. A null chatContext always
        // takes the linkified path.
        if (chatContext != null && ConvUtil.isMockConv(chatContext.getConvBean())) {
            setMockTextView(chatContext, textContent, msg.getMsgContent(), position, msg.getMsgId(), msg.getMsgFrom(), msg);
        } else {
            setTextView(activity, chatContext, textContent, msg.getMsgContent(), position, msg.getMsgId(),
                    msg.getMsgFrom(), isUserVisible);
        }
    }

    private static void setMockTextView(ChatContext chatContext, TextView textContent, String msgContent, int position, long msgId, String
            msgFrom, Msg msg) {
        // The literal "[receive_time]" token in the content is replaced with the message's send
        // time, formatted by ChatDateUtil; content without the token is shown unchanged.
        textContent.setText(msgContent.replace("[receive_time]", ChatDateUtil.formatTimeLineForMock(msg.getSendTime())));
        if (TextUtils.isEmpty(msgContent)) {
            Logg.e(TAG, "msg is empty: " + msgContent);
        }
    }

    public static void setTextView(Context activity, ChatContext chatContext, TextView textContent, String msgContent,
                                   int position, long msgId, String msgFrom, boolean isUserVisible) {
        textContent.setText(msgContent);
        // Linkification runs after setText because it reads the TextView's current text back and
        // may replace it with a copy that carries click spans.
        interceptHyperLink(activity, textContent, chatContext, position, msgId, msgFrom);

        if (TextUtils.isEmpty(msgContent)) {
            Logg.e(TAG, "msg is empty: " + msgContent);
        }
    }

    public static void interceptHyperLink(Context activity, TextView view, ChatContext chatContext, int position, long msgId, String msgFrom) {
        //1监听方式
        view.setMovementMethod(CustomLinkMovementMethod.getInstance());

        CharSequence t = view.getText();
        if (t instanceof Spannable) {
            Spannable text = (Spannable) t;
            //2添加超链提示识别scheme
            Linkify.addLinks(text, CommonPatterns.CHINESE_PHONE_NUMBER, PHONE_SCHEME);
            Linkify.addLinks(text, CommonPatterns.AUTOLINK_URL_CYDETEC, CYDETEC_SCHEME);
            if (t.toString().contains("https://") && t.toString().contains("http://")) {
                //两种url都存在时，先识别http再识别https
                Linkify.addLinks(text, CommonPatterns.WEB_URL_HTTP, HTTP_SCHEME);
                Linkify.addLinks(text, CommonPatterns.WEB_URL_HTTPS, HTTPS_SCHEME);
            } else if (t.toString().contains("https://")) {
                Linkify.addLinks(text, CommonPatterns.WEB_URL_HTTPS, HTTPS_SCHEME);
            } else if (t.toString().contains("http://")) {
                Linkify.addLinks(text, CommonPatterns.WEB_URL_HTTP, HTTP_SCHEME);
            } else {
                Linkify.addLinks(text, CommonPatterns.WEB_URL_HTTPS, HTTPS_SCHEME);
            }
            //3获取源string中所有有关超链的span字符串
            URLSpan[] urlSpans = text.getSpans(0, t.length(), URLSpan.class);
            // Text with no link keeps the Spannable produced by setText, and the stock link
            // handling is never replaced.
            if (urlSpans.length == 0) {
                return;
            }
            //4复制文本并清除原有span，这里并未转化内容
            SpannableStringBuilder stripUrl = new SpannableStringBuilder(t);
            // The copy keeps the same characters, so offsets from text are still valid in it.
            // Clearing its spans leaves only the CustomURLSpan objects added below as clickable
            // targets.
            stripUrl.clearSpans();
            //5将新构建的span与点击事件绑定
            for (URLSpan urlSpan : urlSpans) {
                String url = urlSpan.getURL();
                // The row position is passed into the span's msgType slot, and it is later
                // reported in the tel-click statistics event.
                CustomURLSpan urlSpany = new CustomURLSpan(activity, url, chatContext, position, msgId, msgFrom);
                stripUrl.setSpan(urlSpany, text.getSpanStart(urlSpan), text.getSpanEnd(urlSpan), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            view.setText(stripUrl);
        }
    }

    /**
     * A click target that carries a link URL and the message context needed to route the click and
     * report statistics. Instances are created only in interceptHyperLink, one for each URL span
     * found.
     */
    public static class CustomURLSpan extends ClickableSpan {

        private String url;
        private int mMsgType;
        private long mMsgId;
        private String mSendUcid;
        private ChatContext mChatContext;
        /**
         * This context is used to start the dialer and for the scheme handler. For phone links it
         * is cast to Activity, so callers must pass an Activity when the text can contain phone
         * numbers.
         */
        private Context activityContext;

        public CustomURLSpan(Context activity, String url, ChatContext chatContext, int msgType, long msgId, String sendUcid) {
            this.url = url;
            this.mMsgType = msgType;
            this.mMsgId = msgId;
            this.mSendUcid = sendUcid;
            this.mChatContext = chatContext;
            this.activityContext = activity;
        }

        @Override
        public void onClick(View v) {
            // Links made with CYDETEC_SCHEME start with "lianjiaim". Debug builds handle them
            // through SchemeUtil with the current conversation id, and other builds through the
            // jump dependency.
            if (url.startsWith("lianjiaim")) {
                if (ChatUiSdk.isDebug()) {
                    SchemeUtil.handUrlSchemeClick(activityContext, v.getContext(), mChatContext.getConvBean().convId, null, url, null);
                } else {
                    ChatUiSdk.getChatJumpActivityDependency().jumpToSchemeActivity(v.getContext(), url);
                }
            } else if (url.startsWith(HTTP_SCHEME) || url.startsWith(HTTPS_SCHEME)) {
                ChatUiSdk.getChatJumpActivityDependency().jumpToCommonWebActivity(v.getContext(), null, url);
            } else if (url.startsWith(PHONE_SCHEME)) {
                final Uri uri = Uri.parse(url);
                final Context context = v.getContext();
                // The bottom dialog is built on the Activity and the application context. If
                // activityContext is not an Activity, the cast throws when a phone link is
                // clicked.
                final PluginDialogContext pluginDialogContext = new PluginDialogContext((Activity) activityContext, ContextHolder.appContext());
                if (uri != null) {
                    // The menu labels come from a string array resource. Each click is routed by
                    // comparing the tapped label with the call and copy strings, so any other
                    // label only logs the statistic and dismisses.
                    String[] stringArray = context.getResources().getStringArray(R.array.chatui_msg_tel_click_menu);
                    List<String> data = new ArrayList<>();
                    Collections.addAll(data, stringArray);

                    final BottomDialog.BaseDialogListAdapter adapter = new BottomDialog.BaseDialogListAdapter<String>(context) {
                        @Override
                        protected String getItemData(String s) {
                            return s;
                        }
                    };

                    // A selected index of -1 is passed to the dialog, and the menu is shown
                    // through the adapter defined above, which shows each label as-is.
                    final BottomDialog dialog = new BottomDialog<String>(pluginDialogContext, data, -1) {
                        @Override
                        protected BottomDialog.BaseDialogListAdapter<String> initAdapter() {
                            return adapter;
                        }
                    };

                    dialog.setDialogItemClickListener(new BottomDialog.OnItemClickListener<String>() {
                        @Override
                        public void onItemClick(int position, String str, View itemView) {
                            // This statistic fires for every menu item before the action, and
                            // carries the tapped label. A null mChatContext sends a null
                            // conversation.
                            ChatUiSdk.getChatStatisticalAnalysisDependency()
                                    .onNumTextClickDialogClickEvent(String.valueOf(mMsgId), mChatContext == null ? null : mChatContext.getConvBean(), str);
                            if (TextUtils.equals(str, context.getString(R.string.chatui_menu_call))) {
                                goToCall(activityContext, uri);
                            } else if (TextUtils.equals(str, context.getString(R.string.chatui_menu_copy))) {
                                // Copy strips the "tel:" prefix, so "tel:12345" puts "12345" on
                                // the clipboard.
                                String substring = url.replace(PHONE_SCHEME, "");
                                DefaultChatMsgOperationDependency.copyText(context, substring);
                            }
                            dialog.dismiss();
                        }
                    });
                    dialog.setmBottomTextView(context.getString(R.string.chatui_cancel), null);
                    // Dismissing the dialog without picking an item reports the cancel label
                    // through the same statistic, so every way out of the menu is counted.
                    dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialogInterface) {
                            ChatUiSdk.getChatStatisticalAnalysisDependency().onNumTextClickDialogClickEvent(String.valueOf(mMsgId), mChatContext == null ?
                                    null : mChatContext.getConvBean(), context.getString(R.string.chatui_cancel));
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }
            }
        }

        /**
         * The call statistic is sent only when a conversation is present. ACTION_DIAL then opens
         * the dialer with the number filled in rather than placing the call.
         */
        private void goToCall(Context context, Uri uri) {
            if (mChatContext != null && mChatContext.getConvBean() != null) {
                ChatUiSdk.getChatStatisticalAnalysisDependency().onTextMsgTelClickEvent(mChatContext.getConvBean(), mMsgType, mMsgId, mSendUcid);
            }

            Intent intent = new Intent(Intent.ACTION_DIAL, uri);
            // NEW_TASK allows startActivity to work when the passed context is not an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (verifyIntent(context, intent)) {
                context.startActivity(intent);
            } else {
                Logg.e(TAG, "no_tele_service...");
            }
        }
    }

    /**
     * Returns true when at least one installed activity can handle the intent, which protects
     * startActivity from throwing when no dialer exists.
     */
    public static boolean verifyIntent(Context context, Intent intent) {
        return intent.resolveActivity(context.getPackageManager()) != null;
    }

    /**
     * 自定义LinkMovementMethod，按下后在限定时间内抬起才响应链接点击
     */
    public static class CustomLinkMovementMethod extends LinkMovementMethod {
        private static final long CLICK_DELAY = 500L;
        /**
         * One instance is shared by every TextView that uses getInstance, so lastClickTime is also
         * shared across all rows.
         */
        private static CustomLinkMovementMethod sInstance;
        private long lastClickTime;

        public static CustomLinkMovementMethod getInstance() {
            if (sInstance == null) {
                sInstance = new CustomLinkMovementMethod();
            }
            return sInstance;
        }

        @Override
        public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
            int action = event.getAction();
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
                int x = (int) event.getX();
                int y = (int) event.getY();

                x -= widget.getTotalPaddingLeft();
                y -= widget.getTotalPaddingTop();

                x += widget.getScrollX();
                y += widget.getScrollY();

                Layout layout = widget.getLayout();
                int line = layout.getLineForVertical(y);
                int off = layout.getOffsetForHorizontal(line, x);

                ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);
                if (link.length != 0) {
                    //按下与抬起间隔小于CLICK_DELAY时才响应链接点击
                    if (action == MotionEvent.ACTION_UP) {
                        // Example: DOWN at 1000 ms records lastClickTime, and UP at 1300 ms gives
                        // 300 < 500, so the link fires. UP at 1700 ms gives 700, so nothing fires,
                        // yet the event is still consumed.
                        if (System.currentTimeMillis() - lastClickTime < CLICK_DELAY) {
                            link[0].onClick(widget);
                        }
                    } else if (action == MotionEvent.ACTION_DOWN) {
                        // Selecting the span's range on DOWN highlights the link while it is
                        // pressed.
                        Selection.setSelection(buffer, buffer.getSpanStart(link[0]), buffer.getSpanEnd(link[0]));
                        lastClickTime = System.currentTimeMillis();
                    }
                    return true;
                } else {
                    // Touches away from any link clear a leftover highlight before the default
                    // handling runs.
                    Selection.removeSelection(buffer);
                }
            }
            return super.onTouchEvent(widget, buffer, event);
        }
    }

    /**
     * 对于左侧消息
     */
    public static void checkReceiptStateForLeftMsg(Msg msg, ImageView emergencyState, ChatContext chatContext, String msgAttr) {
        // Rows are reused, so the view is hidden first, and a message without attributes or
        // without the receipt flag leaves it hidden.
        emergencyState.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(msgAttr)) {
            BaseMsgAttrBean baseMsgAttrBean = JsonUtil.fromJson(msgAttr, BaseMsgAttrBean.class);
            // Read state is requested only when the receipt flag is set and
            // msg.isReceiptOverTime() returns false. checkReadState receives the view to update.
            if (baseMsgAttrBean != null && baseMsgAttrBean.receipt && !msg.isReceiptOverTime()) {
                chatContext.getTrackMessageHelper().checkReadState(chatContext.getConvBean(), msg, emergencyState);
            }
        }
    }

    /**
     * 对于右侧消息
     */
    public static void checkReceiptStateForRightMsg(Msg msg, TextView receiptState, ChatContext chatContext, Context context,
                                                    String msgAttr) {
        // The label and its click listener are reset first, so a reused row never keeps an earlier
        // message's label or handler.
        receiptState.setVisibility(View.GONE);
        receiptState.setOnClickListener(null);
        if (!TextUtils.isEmpty(msgAttr)) {
            BaseMsgAttrBean baseMsgAttrBean = JsonUtil.fromJson(msgAttr, BaseMsgAttrBean.class);
            if (baseMsgAttrBean != null && baseMsgAttrBean.receipt) {
                // Examples: unread 3 of total 10 gives "3人未读", unread 0 of 10 gives "全部已读", and
                // unread 10 of 10 or unread -1 gives "全部未读". Unread 0 with total 0 also gives
                // "全部未读", because unread equals total.
                String readStatus = msg.getUnReadCount() >= 0 && msg.getUnReadCount() != msg.getTotalCount() ? msg.getUnReadCount() == 0 ?
                        "全部已读" : msg.getUnReadCount() + "人未读" : "全部未读";
                receiptState.setText(readStatus);
                receiptState.setVisibility(View.VISIBLE);

                // The label first shows the counts already on the message, then a fresh unread
                // count is requested through the track-message helper.
                chatContext.getTrackMessageHelper().requestRightMessageUnReadCount(chatContext.getConvBean(), msg);
                receiptState.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ChatUiSdk.getChatStatisticalAnalysisDependency().onTrackMessageClickFromFuncEvent();
                        Intent intent = new Intent(context, MessageReadActivity.class);
                        // MessageReadActivity receives the conversation and the message as extras
                        // under the keys "conv_bean" and "conv_msg".
                        intent.putExtra("conv_bean", chatContext.getConvBean());
                        intent.putExtra("conv_msg", msg);
                        context.startActivity(intent);
                    }
                });
            }
        }
    }

    /**
     * 对于左侧消息
     */
    public static void checkEmergencyStateForLeftMsg(Msg msg, ImageView emergencyState, Context context, String msgAttrStr, String convAttrStr) {
        emergencyState.setVisibility(View.GONE);
        // The icon shows when either source marks the message urgent: the message's own isUrgent
        // attribute, or its id in the conversation attribute's urgent_msg list.
        boolean showImage = false;

        if (!TextUtils.isEmpty(msgAttrStr)) {
            BaseMsgAttrBean msgAttr = JsonUtil.fromJson(msgAttrStr, BaseMsgAttrBean.class);
            if (msgAttr != null && (msgAttr.isUrgent)) {
                showImage = true;
            }
        }
        if (!TextUtils.isEmpty(convAttrStr)) {
            ConvAttrBean convAttr = JsonUtil.fromJson(convAttrStr, ConvAttrBean.class);
            // The conversation attributes are parsed again on every bind. A message can be marked
            // urgent here even when its own attributes are empty.
            if (!CollectionUtil.isEmpty(convAttr.urgent_msg) && convAttr.urgent_msg.contains(msg.getMsgId())) {
                showImage = true;
            }
        }

        if (showImage) {
            emergencyState.setVisibility(View.VISIBLE);
            emergencyState.setImageDrawable(context.getResources().getDrawable(R.drawable.chatui_conv_list_jiaji));
        }
    }

    /**
     * 对于右侧消息
     */
    public static void checkEmergencyStateForRightMsg(Msg msg, ImageView emergencyState, ImageView statusView, Context context, String msgAttr) {
        // The urgency icon and the status icon are shown or hidden together, and both stay hidden
        // unless the message's attributes set isUrgent.
        emergencyState.setVisibility(View.GONE);
        statusView.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(msgAttr)) {
            BaseMsgAttrBean baseMsgAttrBean = JsonUtil.fromJson(msgAttr, BaseMsgAttrBean.class);
            if (baseMsgAttrBean != null && baseMsgAttrBean.isUrgent) {
                emergencyState.setVisibility(View.VISIBLE);
                statusView.setVisibility(View.VISIBLE);
                // Status 5 selects the read drawable, and every other status selects the not-read
                // drawable.
                if (msg.getStatus() == 5) {
                    statusView.setImageDrawable(context.getResources().getDrawable(R.drawable.chatui_chat_read));
                } else {
                    statusView.setImageDrawable(context.getResources().getDrawable(R.drawable.chatui_chat_notread));
                }
            }
        }
    }

    /**
     * Only messages whose attributes name a positive reply_msg_id trigger a fetch. On success the
     * whole adapter is refreshed so every row binds again, and setReplyContent reads the quoted
     * message through MsgReplyManager.getCache. Errors are only logged.
     */
    public static void checkReplyState(Msg msg, String msgAttr, final ChatAdapter chatAdapter) {
        if (!TextUtils.isEmpty(msgAttr)) {
            BaseMsgAttrBean baseMsgAttrBean = JsonUtil.fromJson(msgAttr, BaseMsgAttrBean.class);
            if (baseMsgAttrBean != null && baseMsgAttrBean.reply_msg_id > 0) {
                MsgReplyManager.getInstance().fetchMsgDetail(msg.getConvId(), baseMsgAttrBean.reply_msg_id,
                        new CallBackListener<BaseResponse<Msg>>() {
                            @Override
                            public void onResponse(BaseResponse<Msg> response) {
                                chatAdapter.notifyDataSetChanged();
                            }

                            @Override
                            public void onError(IMException e) {
                                Logg.e(TAG, "fetchMsgDetail error", e);
                            }
                        });
            }
        }
    }

    public static void setReplyContent(final Context activity, String msgAttr, final ChatContext chatContext, final Context context, TextView
            replyName, View replyContent,
                                       LinearLayout rebackMsgLayout, final Msg msg, final View container) {

        // Empty or unparseable attributes leave the reply views as they were, with no listeners
        // attached.
        if (TextUtils.isEmpty(msgAttr)) return;
        BaseMsgAttrBean baseMsgAttrBean = JsonUtil.fromJson(msgAttr, BaseMsgAttrBean.class);
        if (baseMsgAttrBean == null) return;
        // The quoted message is read from the cache with no fetch. The switch below reads its
        // type, so callers must bind this layout only once the cache holds the message.
        final Msg replyMsg = MsgReplyManager.getInstance().getCache(chatContext.getConvBean().convId, baseMsgAttrBean.reply_msg_id);
        rebackMsgLayout.setClickable(true);
        rebackMsgLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click posts the quoted message on the SDK event bus as a ClickReplyMsgEvent.
                // What happens next depends on subscribers.
                ChatUiSdk.getEventBus().post(new ClickReplyMsgEvent(replyMsg));
            }
        });
        rebackMsgLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // A long-click on the reply area opens the same long-click operations as the
                // containing message, anchored on container. It always returns true, so no click
                // follows the long press.
                if (chatContext.getConvBean() != null && msg != null) {
                    chatContext.getChatMsgOperationDependency().onMsgLongClick(activity, context, chatContext.getConvBean(), chatContext
                            .getGroupConvConfig(), msg, container);
                    Logg.i(TAG, "onReplyMsgLongClick: " + MsgContentUtils.getDebugString(msg));
                } else {
                    Logg.e(TAG, "onReplyMsgLongClick: ConvBean or Msg is null: " + MsgContentUtils.getDebugString(msg));
                }
                return true;
            }
        });

        setReplyName(replyMsg, chatContext, context, replyName);
        // The type code chooses the preview kind, and replyContent must be a TextView for text and
        // voice previews and an ImageView for image and video previews. Unlisted types leave the
        // content view untouched.
        switch (replyMsg.getMsgType()) {
            case 1:
            case 105:
            case 310:
            case -1:
            case 5:
            case 6:
            case 7:
            case 330:
            case 331:
                setTextReply(context, chatContext.getConvBean(), replyMsg, (TextView) replyContent);
                break;
            case -2:
                setImageReply(replyMsg, context, (ImageView) replyContent);
                break;
            case -3:
                setAudioReply(replyMsg, context, (TextView) replyContent);
                break;
            case -8:
                setVideoReply(replyMsg, context, (ImageView) replyContent);
                break;
            default:
                break;
        }
    }

    /**
     * Binds the reply area when the quoted message could not be loaded. The label shows the error
     * text cached for the reply id, and a tap shows a toast and reports that text instead of
     * jumping to the message.
     */
    public static void setErrorReplyContent(Context activity, String msgAttr, Context context, final ChatContext chatContext, final TextView
            errorTextView, LinearLayout rebackMsgLayout, final Msg msg, final View container) {
        if (!TextUtils.isEmpty(msgAttr)) {
            BaseMsgAttrBean baseMsgAttrBean = JsonUtil.fromJson(msgAttr, BaseMsgAttrBean.class);
            // The attributes are parsed without a null check here, unlike setReplyContent.
            errorTextView.setText(MsgReplyManager.getInstance().getErrorCache(chatContext.getConvBean().convId, baseMsgAttrBean.reply_msg_id));
        }
        rebackMsgLayout.setClickable(true);
        rebackMsgLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtil.toast(context, R.string.chatui_msg_reply_error_click_toast);
                ChatUiSdk.getChatStatisticalAnalysisDependency().onReplyContentClick(chatContext.getConvBean(), errorTextView.getText().toString
                        ());

            }
        });
        rebackMsgLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (chatContext.getConvBean() != null && msg != null) {
                    chatContext.getChatMsgOperationDependency().onMsgLongClick(activity, context, chatContext.getConvBean(), chatContext
                            .getGroupConvConfig(), msg, container);
                    Logg.i(TAG, "onReplyMsgLongClick: " + MsgContentUtils.getDebugString(msg));
                } else {
                    Logg.e(TAG, "onReplyMsgLongClick: ConvBean or Msg is null: " + MsgContentUtils.getDebugString(msg));
                }
                return true;
            }
        });
    }

    /**
     * The sender's name is found first in the conversation's members and then in the local user
     * table. A user found in the table is stored in chatContext's user map under the sender id.
     */
    public static void setReplyName(Msg msg, ChatContext chatContext, Context context, TextView replyName) {
        ShortUserInfo shortUserInfo = chatContext.getMemberByUserId(msg.getMsgFrom());
        if (shortUserInfo == null) {
            User user = DBManager.getInstance().getUserDaoHelper().getUserById(msg.getMsgFrom());
            if (user != null) {
                shortUserInfo = new ShortUserInfo(user);
                chatContext.getUserMap().put(msg.getMsgFrom(), shortUserInfo);
            }
        }
        String name;
        if (shortUserInfo != null) {
            // A non-empty remark takes priority over the name, for example remark "" and name "A"
            // gives "A". When the user is found nowhere, the unknown-user string is used.
            name = TextUtils.isEmpty(shortUserInfo.remark) ? shortUserInfo.name : shortUserInfo.remark;
        } else {
            name = context.getString(R.string.chatui_unknown_user);
        }
        replyName.setText(context.getString(R.string.chatui_msg_reply_content, name));
    }

    public static void setTextReply(Context context, ConvBean convBean, Msg msg, TextView replyContent) {
        // The preview text comes from MsgContentUtils.getDisplayString, which receives the
        // conversation as well as the message.
        replyContent.setText(MsgContentUtils.getDisplayString(context, convBean, msg));
    }

    public static void setImageReply(Msg msg, Context context, ImageView replyContent) {
        // Only the thumbnail is loaded, centered inside the view, with the SDK's loading and
        // failure placeholders.
        CydetecImageLoader.loadCenterInside(context, MsgContentUtils.getImageBean(msg).thumbnail, UiConstant.getImageLoadingPlaceholder(),
                UiConstant.getImageDownloadFailPlaceholder(), replyContent);
    }

    public static void setAudioReply(Msg msg, Context context, TextView replyContent) {
        AudioMsgBean audioBean = JsonUtil.fromJson(msg.getMsgContent(), AudioMsgBean.class);
        // The voice preview shows only the duration parsed from the message's JSON content,
        // formatted through a string resource.
        replyContent.setText(context.getString(R.string.chatui_chat_voice_duration, audioBean.duration));
    }

    public static void setVideoReply(Msg msg, Context context, ImageView replyContent) {
        VideoMsgBean videoMsgBean = JsonTools.fromJson(msg.getMsgContent(), VideoMsgBean.class);
        // The preview is sized from a 50dp dimension through MsgReplyHelper.setImageSize before
        // the thumbnail is loaded.
        int imageSize = UIUtil.getDimens(context, R.dimen.chatui_dimen_50dp);
        MsgReplyHelper.setImageSize(videoMsgBean, imageSize, replyContent);
        CydetecImageLoader.loadCenterInside(context, videoMsgBean.thumbnail_url, UiConstant.getImageLoadingPlaceholder(),
                UiConstant.getImageDownloadFailPlaceholder(), replyContent);
    }
}
