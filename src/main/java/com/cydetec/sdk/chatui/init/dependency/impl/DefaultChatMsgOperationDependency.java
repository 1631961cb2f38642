/*
 * Routes taps and long presses on chat messages according to each message's type. A tap goes
 * through onMsgClick to a per-type handler. That handler parses the message's JSON content and
 * opens a web page, map, player or call, and a click statistic is then reported. A long press
 * builds a list of MenuItem entries, each gated by its switch...Menu predicate, and shows them in
 * a popup above the pressed view after a 500 ms delay. Each item's own listener acts on the
 * message, by posting an event, opening a screen or calling an SDK helper, and then reports a
 * statistic labelled with the item's string.
 */
package com.cydetec.sdk.chatui.init.dependency.impl;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayout;
import com.cydetec.common.log.Logg;
import com.cydetec.common.utils.base.NetworkUtil;
import com.cydetec.common.utils.base.StringUtil;
import com.cydetec.common.utils.collect.CollectionUtil;
import com.cydetec.sdk.IM;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.biz.msg.ScheduleCardBean;
import com.cydetec.sdk.chatui.biz.msg.SecondHandHouseCardBean;
import com.cydetec.sdk.chatui.component.location.LocationBean;
import com.cydetec.sdk.chatui.component.location.LocationDetailMapActivity;
import com.cydetec.sdk.chatui.component.voip.CallMgr;
import com.cydetec.sdk.chatui.component.voip.bean.AVVersionBean;
import com.cydetec.sdk.chatui.component.voip.bean.BizDataBean;
import com.cydetec.sdk.chatui.component.voip.bean.BizSrcBean;
import com.cydetec.sdk.chatui.component.voip.bean.DialingRequestBean;
import com.cydetec.sdk.chatui.conv.ConvUiHelper;
import com.cydetec.sdk.chatui.conv.bean.ChatImageBrowseBean;
import com.cydetec.sdk.chatui.conv.bean.GifEmoticonManageBean;
import com.cydetec.sdk.chatui.conv.bean.MyInfoBean;
import com.cydetec.sdk.chatui.conv.chat.MsgEmergencySendActivity;
import com.cydetec.sdk.chatui.conv.chat.UrgentMsgManager;
import com.cydetec.sdk.chatui.conv.chat.chatfunc.ChatFunctionCache;
import com.cydetec.sdk.chatui.conv.chat.chatfunc.ChatFunctionItem;
import com.cydetec.sdk.chatui.conv.chat.emoticon.EmoticonManager;
import com.cydetec.sdk.chatui.conv.chat.emoticon.event.CollectEmoticonEvent;
import com.cydetec.sdk.chatui.conv.chat.event.AddUsefulExpressionEvent;
import com.cydetec.sdk.chatui.conv.chat.event.HideKeyboradEvent;
import com.cydetec.sdk.chatui.conv.chat.event.MsgReplyEvent;
import com.cydetec.sdk.chatui.conv.chat.event.StickMessageTopEvent;
import com.cydetec.sdk.chatui.conv.chat.gallery.ChatImageBrowseActivity;
import com.cydetec.sdk.chatui.conv.chat.speechinput.SpeechInputHelper;
import com.cydetec.sdk.chatui.conv.net.response.ChatFunctionInfo;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.init.ContextHolder;
import com.cydetec.sdk.chatui.init.dependency.IChatMsgOperationDependency;
import com.cydetec.sdk.chatui.util.ConvUtil;
import com.cydetec.sdk.chatui.util.FileUtils;
import com.cydetec.sdk.chatui.util.JsonUtil;
import com.cydetec.sdk.chatui.util.MsgContentUtils;
import com.cydetec.sdk.chatui.util.ToastUtil;
import com.cydetec.sdk.im.IMManager;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.bean.UniversalCardBean;
import com.cydetec.sdk.im.bean.msg.AudioMsgBean;
import com.cydetec.sdk.im.bean.msg.CommonStaticImageTextCardBean;
import com.cydetec.sdk.im.bean.msg.FileMsgBean;
import com.cydetec.sdk.im.bean.msg.GifEmoticonMsgBean;
import com.cydetec.sdk.im.bean.msg.LocationMsgBean;
import com.cydetec.sdk.im.bean.msg.MsgAttrBean;
import com.cydetec.sdk.im.bean.msg.PublicCardMsgBean;
import com.cydetec.sdk.im.bean.msg.SecretCardMsgBean;
import com.cydetec.sdk.im.bean.msg.UniversalCardMsgBean;
import com.cydetec.sdk.im.bean.msg.UrlCardBean;
import com.cydetec.sdk.im.bean.msg.VideoMsgBean;
import com.cydetec.sdk.im.callback.CallBackListener;
import com.cydetec.sdk.im.db.table.Msg;
import com.cydetec.sdk.im.exception.IMException;
import com.cydetec.sdk.im.net.response.GroupConvConfig;
import com.cydetec.sdk.im.net.response.ShortUserInfo;
import com.cydetec.sdk.im.util.UserConfigSP;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds no instance fields, only static constants, so every method works from its arguments and
 * the ChatUiSdk, CallMgr, IM and cache singletons it calls.
 */
public class DefaultChatMsgOperationDependency implements IChatMsgOperationDependency {
    private static final String TAG = "DefaultChatMsgOperationDependency";
    // 消息可撤回的最大间隔
    public static final int MAX_WITHDRAW_INTERVAL = 2 * 60 * 1000;//120s

    /**
     * Dispatches on msg.getMsgType(). Most handlers get only pluginContext, while the card
     * handlers that use jumpToStrategyActivity also get activityContext. Types not listed do
     * nothing in the switch but still reach the statistics call after it, so every tap is
     * reported, including ones whose handler returned early.
     */
    @Override
    public void onMsgClick(final Context activityContext, final Context pluginContext, ConvBean convBean, Msg msg, final View v) {
        // 根据MsgType进行相应操作
        switch (msg.getMsgType()) {
            case -6:
                onFileMsgClicked(pluginContext, convBean, msg);
                break;
            case 3:
                // While CallMgr reports a busy state, a type-3 tap only shows a toast. Otherwise
                // it opens the card's schemeUrl, the same way type 2 does.
                if (CallMgr.getInstance().isBusyState()) {
                    ToastUtil.toast(pluginContext, R.string.chatui_voice_call_dialing_not_allow);
                } else {
                    onSecondHandHouseRushiDaikanCardMsgClicked(pluginContext, convBean, msg);
                }
                break;
            case 310:
                onPublicCardMsgClicked(activityContext, pluginContext, convBean, msg);
                break;
            case 99:
                onUrlCardMsgClicked(pluginContext, convBean, msg);
                break;
            case 320:
                //special 私密电话消息点击，跳转
                onSecretCardMsgClicked(pluginContext, convBean, msg);
                break;
            case 1:
                onSecondHandHouseCardMsgClicked(pluginContext, convBean, msg);
                break;
            case 2:
                onSecondHandHouseOnlineDaikanCardMsgClicked(pluginContext, convBean, msg);
                break;
            case 6:
                onNewHouseCardMsgClicked(pluginContext, convBean, msg);
                break;
            case 7:
                onCommunityCardMsgClicked(pluginContext, convBean, msg);
                break;
            case 5:
                onScheduleCardMsgClicked(pluginContext, convBean, msg);
                break;
            case -8:
                onVideoMsgClicked(pluginContext, convBean, msg);
                break;
            case -9:
                onLocationMsgClicked(pluginContext, convBean, msg);
                break;
            case 330:
                onUniversalCardMsgClicked(activityContext, pluginContext, convBean, msg);
                break;
            case 331:
                onStaticUniversalCardMsgClicked(activityContext, pluginContext, convBean, msg);
                break;
            case 126:
                // A null call value makes getSchemePath choose the voice-call path, /voicecall.
                onRtcCallMsgClicked(pluginContext, convBean, msg, null);
                break;
            case 125:
                onCommonStaticImageTextCardClicked(activityContext, pluginContext, convBean, msg);
                break;
            case 128:
                // Type 128 runs two actions in sequence: it tries a video call, then also opens
                // the card's click scheme or URL, whether or not the call was placed.
                onRtcCallMsgClicked(pluginContext, convBean, msg, "video_call");
                onCommonStaticImageTextCardClicked(activityContext, pluginContext, convBean, msg);
                break;
            default:
                break;
        }
        //消息click事件埋点
        ChatUiSdk.getChatStatisticalAnalysisDependency().onMsgItemClickEvent(msg, convBean);
    }

    /**
     * Connectivity is checked first, so an offline tap shows the no-network toast and opens
     * nothing. Parsed content is copied field by field into a LocationBean and handed with its
     * level to the map screen.
     */
    protected void onLocationMsgClicked(Context context, ConvBean convBean, Msg msg) {
        if (!NetworkUtil.isConnected(context)) {
            ToastUtil.toast(context, R.string.chatui_chat_top_bar_no_network_tip);
            return;
        }
        if (context == null || convBean == null || msg == null) {
            return;
        }
        LocationMsgBean locationMsgBean = JsonUtil.fromJson(msg.getMsgContent(), LocationMsgBean.class);
        if (locationMsgBean == null) {
            return;
        }
        LocationBean location = new LocationBean();
        location.name = locationMsgBean.name;
        location.address = locationMsgBean.address;
        location.city = locationMsgBean.city;
        location.province = locationMsgBean.province;
        location.district = locationMsgBean.district;
        // The content field is named lon, but the LocationBean field is lng; lat keeps the same
        // name on both sides.
        location.lng = locationMsgBean.lon;
        location.lat = locationMsgBean.lat;

        // The level value comes straight from the message content and travels to the map screen in
        // the same Bundle as the location.
        Bundle bundle = LocationDetailMapActivity.buildIntentExtras(locationMsgBean.level, location);
        Intent intent = new Intent(context, LocationDetailMapActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    protected void onVideoMsgClicked(Context context, ConvBean convBean, Msg msg) {
        if (context == null || convBean == null || msg == null) {
            return;
        }
        VideoMsgBean videoMsgBean = JsonUtil.fromJson(msg.getMsgContent(), VideoMsgBean.class);
        // The player opens only when both the video url and the thumbnail_url are non-empty.
        // switchTranspondMenu requires the same pair before it allows forwarding type -8.
        if (videoMsgBean == null || TextUtils.isEmpty(videoMsgBean.url) || TextUtils.isEmpty(videoMsgBean.thumbnail_url)) {
            return;
        }
        ChatUiSdk.getChatJumpActivityDependency().jumpToVideoPlayActivity(context, convBean, videoMsgBean);
    }

    /**
     * Opens the card's shareUrl in the common web page, titled with the card title; a card without
     * a shareUrl is ignored. Unlike the location and video handlers, msg is not null-checked here.
     */
    protected void onScheduleCardMsgClicked(Context context, ConvBean convBean, Msg msg) {
        ScheduleCardBean cardMsgBean = JsonUtil.fromJson(msg.getMsgContent(), ScheduleCardBean.class);
        if (cardMsgBean == null || TextUtils.isEmpty(cardMsgBean.shareUrl)) {
            return;
        }
        ChatUiSdk.getChatJumpActivityDependency().jumpToCommonWebActivity(context, cardMsgBean.title, cardMsgBean.shareUrl);
    }

    /**
     * 二手房卡片点击，默认不处理
     */
    protected void onSecondHandHouseCardMsgClicked(Context context, ConvBean convBean, Msg msg) {
    }

    /**
     * Parses SecondHandHouseCardBean and opens its schemeUrl in the VR web page, skipping cards
     * whose schemeUrl is empty.
     */
    protected void onSecondHandHouseOnlineDaikanCardMsgClicked(Context context, ConvBean convBean, Msg msg) {
        SecondHandHouseCardBean secondHandHouseCardBean = JsonUtil.fromJson(msg.getMsgContent(), SecondHandHouseCardBean.class);
        if (secondHandHouseCardBean == null || TextUtils.isEmpty(secondHandHouseCardBean.schemeUrl)) {
            return;
        }
        ChatUiSdk.getChatJumpActivityDependency().jumpToVRWebActivity(context, secondHandHouseCardBean.schemeUrl);
    }

    /**
     * Reached only when CallMgr is not busy, which onMsgClick checks; the body is otherwise the
     * same as the type-2 handler.
     */
    protected void onSecondHandHouseRushiDaikanCardMsgClicked(Context context, ConvBean convBean, Msg msg) {
        SecondHandHouseCardBean secondHandHouseCardBean = JsonUtil.fromJson(msg.getMsgContent(), SecondHandHouseCardBean.class);
        if (secondHandHouseCardBean == null || TextUtils.isEmpty(secondHandHouseCardBean.schemeUrl)) {
            return;
        }
        ChatUiSdk.getChatJumpActivityDependency().jumpToVRWebActivity(context, secondHandHouseCardBean.schemeUrl);
    }

    /**
     * Empty by default, so a type-6 tap produces only the click statistic unless a subclass
     * overrides this.
     */
    protected void onNewHouseCardMsgClicked(Context context, ConvBean convBean, Msg msg) {
    }

    /**
     * Empty by default, so a type-7 tap produces only the click statistic unless a subclass
     * overrides this.
     */
    protected void onCommunityCardMsgClicked(Context context, ConvBean convBean, Msg msg) {
    }

    /**
     * 公共卡片消息点击跳转到策略页面
     */
    protected void onPublicCardMsgClicked(final Context activityContext, final Context pluginContext, ConvBean convBean, Msg msg) {
        // Content that does not parse is ignored. The scheme, title and url fields are forwarded
        // without any checks, so empty values reach jumpToStrategyActivity as they are.
        PublicCardMsgBean publicCardMsgBean = JsonUtil.fromJson(msg.getMsgContent(), PublicCardMsgBean.class);
        if (publicCardMsgBean == null) {
            return;
        }
        // 1. 跳转到scheme中的活动
        // 2. 根据scheme找到注册的handler
        ChatUiSdk.getChatJumpActivityDependency().jumpToStrategyActivity(activityContext, pluginContext, publicCardMsgBean.scheme, publicCardMsgBean.title, publicCardMsgBean.url);
    }

    //跳转到webview
    protected void onUrlCardMsgClicked(Context context, ConvBean convBean, Msg msg) {
        // Requires a non-empty url; the card title becomes the page title and may be empty.
        UrlCardBean urlCardBean = JsonUtil.fromJson(msg.getMsgContent(), UrlCardBean.class);
        if (urlCardBean == null || TextUtils.isEmpty(urlCardBean.url)) {
            return;
        }
        ChatUiSdk.getChatJumpActivityDependency().jumpToCommonWebActivity(context, urlCardBean.title, urlCardBean.url);
    }

    /**
     * 私密电话的卡片点击跳转
     */
    protected void onSecretCardMsgClicked(Context context, ConvBean convBean, Msg msg) {
        // Opens the url with a null title, unlike the URL-card handler, which passes the card
        // title.
        SecretCardMsgBean secretCardMsgBean = JsonUtil.fromJson(msg.getMsgContent(), SecretCardMsgBean.class);
        if (secretCardMsgBean == null || TextUtils.isEmpty(secretCardMsgBean.url)) {
            return;
        }
        ChatUiSdk.getChatJumpActivityDependency().jumpToCommonWebActivity(context, null, secretCardMsgBean.url);
    }

    /**
     * 文件消息点击事件
     */
    protected void onFileMsgClicked(Context context, ConvBean convBean, Msg msg) {
        FileMsgBean fileMsgBean = JsonUtil.fromJson(msg.getMsgContent(), FileMsgBean.class);
        if (fileMsgBean == null || TextUtils.isEmpty(fileMsgBean.previewUrl)) {
            return;
        }
        // The status check runs after parsing, so content that fails to parse or has an empty
        // previewUrl returns silently. Only a parsed file message with status 1 gets the
        // no-response toast.
        if (msg.getStatus() == 1) {
            ToastUtil.toast(context, context.getResources().getString(R.string.chatui_file_click_no_response_hint));
            return;
        }
        //判断 本地文件消息是否过期
        if (!FileUtils.isVaildFileMsg(msg, 60)) {
            ToastUtil.toast(context, context.getResources().getString(R.string.chatui_choose_file_inValid));
            return;
        }
        // The preview opens in the common web page, with the file name as the page title.
        ChatUiSdk.getChatJumpActivityDependency().jumpToCommonWebActivity(context, fileMsgBean.name, fileMsgBean.previewUrl);
    }

    /**
     * Private handler shared by types 125 and 128. It forwards click_scheme and click_url, with a
     * null title, to jumpToStrategyActivity.
     */
    private void onCommonStaticImageTextCardClicked(final Context activityContext, final Context pluginContext, ConvBean convBean, Msg msg) {
        if (activityContext == null || convBean == null || msg == null) {
            return;
        }
        CommonStaticImageTextCardBean imageTextCardBean = JsonUtil.fromJson(msg.getMsgContent(), CommonStaticImageTextCardBean.class);
        if (imageTextCardBean == null) {
            return;
        }
        // 1. 跳转到scheme中的活动
        // 2. 根据scheme找到注册的handler
        ChatUiSdk.getChatJumpActivityDependency().jumpToStrategyActivity(activityContext, pluginContext, imageTextCardBean.click_scheme, null, imageTextCardBean.click_url);
    }

    private void onRtcCallMsgClicked(Context context, ConvBean convBean, Msg msg, String callValue) {
        if (context == null || convBean == null || msg == null) {
            return;
        }
        // 如果正在通话中，就进入通话界面
        if (CallMgr.getInstance().isBusyState()) {
            // When a call is already in progress, makeCall is given null in place of a new
            // request. The method then returns before the permission check and the peer lookup.
            CallMgr.getInstance().makeCall(null, null);
            return;
        }
        // 会话需配置对应的通话功能才可发起通话
        String schemePath = getSchemePath(callValue);
        if (!onCanRtcCall(context, convBean, schemePath)) {
            return;
        }
        DialingRequestBean dialingRequestBean;
        // Without peer info there is no callee id, avatar or name, so nothing is dialed.
        final ShortUserInfo peerInfo = ConvUiHelper.getPeerInfo(convBean);
        if (peerInfo == null) {
            return;
        }
        // The port value marks where the call came from in the request's biz source, and the biz
        // data is an empty BizDataBean.
        BizSrcBean bizSrcBean = new BizSrcBean();
        bizSrcBean.port = "im_plus_menu";
        // getAVLibVersion is read twice; when it returns null, the request carries no
        // AVVersionBean. The caller id is the current user's userId, and the callee ucid, avatar
        // and name come from peerInfo.
        dialingRequestBean = new DialingRequestBean(
                ChatUiSdk.getChatRtcDependency().getAVLibVersion() == null ? null : new AVVersionBean(ChatUiSdk.getChatRtcDependency().getAVLibVersion()),
                ChatUiSdk.getMyInfo().userId, peerInfo.ucid, peerInfo.avatar, peerInfo.name,
                callValue, bizSrcBean, new BizDataBean());

        CallMgr.getInstance().makeCall(dialingRequestBean, null);
    }

    /**
     * Only the exact string video_call maps to /videocall. Null, which type 126 passes, or any
     * other value maps to /voicecall.
     */
    private String getSchemePath(String callValue) {
        String callSchemePath;
        if (TextUtils.equals(callValue, "video_call")) {
            callSchemePath = "/videocall";
        } else {
            callSchemePath = "/voicecall";
        }
        return callSchemePath;
    }

    /**
     * Looks up the cached ChatFunctionInfo by convId written as a decimal string. When there is no
     * cache entry, the result stays false. Only items with funcType 11 change the flag.
     */
    private boolean onCanRtcCall(Context context, ConvBean convBean, String schemeFilter) {
        boolean isCanCall = false;
        String convId = Long.toString(convBean.convId);
        ChatFunctionInfo chatFunctionInfo = ChatFunctionCache.get().get(convId);
        if (chatFunctionInfo != null) {
            // Items are processed in list order, and each later funcType-11 item can overwrite the
            // flag left by an earlier one, so the last relevant item decides.
            for (ChatFunctionItem functionItem : chatFunctionInfo.funcList) {
                if (functionItem.funcType == 11) {
                    Uri uri = Uri.parse(functionItem.url);
                    // For each funcType-11 item, a scheme that does not start with cydetec or a
                    // blank host sets the flag to false. A matching path, handled below, then
                    // overrides that.
                    if (!uri.getScheme().startsWith("cydetec")) {
                        isCanCall = false;
                    }
                    if (StringUtil.isBlanks(uri.getHost())) {
                        isCanCall = false;
                    }
                    if (TextUtils.equals(uri.getPath(), schemeFilter) || TextUtils.equals(uri.getPath(), "/rtccall")) {
                        isCanCall = true;
                    }
                }
            }
        }
        return isCanCall;
    }

    /**
     * A type-330 card wraps a second JSON document in cardData. Both layers must parse before
     * nativeScheme and webScheme are forwarded with a null title.
     */
    protected void onUniversalCardMsgClicked(final Context activityContext, final Context pluginContext, ConvBean convBean, Msg msg) {
        if (activityContext == null || convBean == null || msg == null) {
            return;
        }
        UniversalCardMsgBean universalCardMsgBean = JsonUtil.fromJson(msg.getMsgContent(), UniversalCardMsgBean.class);
        if (universalCardMsgBean == null) {
            return;
        }
        UniversalCardBean universalCardBean = JsonUtil.fromJson(universalCardMsgBean.cardData, UniversalCardBean.class);
        if (universalCardBean == null) {
            return;
        }
        // 1. 跳转到scheme中的活动
        // 2. 根据scheme找到注册的handler
        ChatUiSdk.getChatJumpActivityDependency().jumpToStrategyActivity(activityContext, pluginContext, universalCardBean.nativeScheme, null, universalCardBean.webScheme);
    }

    /**
     * A type-331 card stores UniversalCardBean directly as the message content, so one parse is
     * enough; the forwarding is the same as for type 330.
     */
    protected void onStaticUniversalCardMsgClicked(final Context activityContext, final Context pluginContext, ConvBean convBean, Msg msg) {
        if (activityContext == null || convBean == null || msg == null) {
            return;
        }
        UniversalCardBean universalCardBean = JsonUtil.fromJson(msg.getMsgContent(), UniversalCardBean.class);
        if (universalCardBean == null) {
            return;
        }
        // 1. 跳转到scheme中的活动
        // 2. 根据scheme找到注册的handler
        ChatUiSdk.getChatJumpActivityDependency().jumpToStrategyActivity(activityContext, pluginContext, universalCardBean.nativeScheme, null, universalCardBean.webScheme);
    }

    @Override
    public void onMsgLongClick(final Context activityContext, final Context pluginContext,
                               final ConvBean convBean, GroupConvConfig groupConvConfig, final Msg msg, final View v) {
        // Menus are built before the mock-conversation check. Side effects of building, such as
        // the audio long-click statistic, therefore happen even when no popup follows.
        final List<MenuItem> menuList = buildMsgMenus(pluginContext, convBean, groupConvConfig, msg);
        if (CollectionUtil.isEmpty(menuList) || ConvUtil.isMockConv(convBean)) {
            return;
        }

        // The keyboard-hide event is posted first, and the popup is shown 500 ms later through
        // v.postDelayed. The delayed run uses menuList exactly as it was built at press time.
        ChatUiSdk.getEventBus().post(new HideKeyboradEvent());
        v.postDelayed(new Runnable() {
            @Override
            public void run() {
                showMenus(activityContext, pluginContext, menuList, v);
            }
        }, 500);
    }

    protected List<MenuItem> buildMsgMenus(Context context, ConvBean convBean, GroupConvConfig groupConvConfig, Msg msg) {
        // List order is popup order: copy, forward, reply, useful expressions, withdraw, stick to
        // top, urgent, collect emoticon, audio to text. Each item is added only when its predicate
        // returns true, and an empty list means onMsgLongClick shows nothing.
        List<MenuItem> list = new ArrayList<>();

        // 复制
        if (switchCopyMenu(msg)) {
            list.add(buildCopyMenu(context, convBean, msg));
        }
        // 转发
        if (switchTranspondMenu(msg)) {
            list.add(buildTranspondMenu(context, convBean, msg));
        }
        // 回复
        if (switchReplyMenu(convBean, msg)) {
            list.add(buildReplyMenu(context, convBean, msg));
        }
        // 添加到常用语
        if (switchUsefulExpressionsMenu(msg)) {
            list.add(buildUsefulExpressionsMenu(context, convBean, msg));
        }
        // 撤回
        if (switchWithdrawMenu(msg)) {
            list.add(buildWithdrawMenu(context, convBean, msg));
        }
        // 置顶
        if(switchStickMessageMenu(msg,convBean,groupConvConfig)){
            list.add(buildStickTopMessageMenu(context, convBean, msg));
        }
        // 加急
        if (switchEmergencyMessageMenu(convBean, msg)) {
            list.add(buildEmergencyMessageMenu(context, convBean, msg));
        }
        // 收藏自定义表情
        if (switchCollectEmotionMenu(msg)) {
            list.add(buildCollectEmotiondMenu(context, convBean, msg));
        }
        // 消息转文字
        if (switchAudioMenu(msg)) {
            // Audio-to-text also needs the user-level switch from UserConfigSP. Content that does
            // not parse leaves the item out.
            boolean isAudio2textOpen = UserConfigSP.getInstance(ContextHolder.appContext()).isAudio2textOpen();
            if (isAudio2textOpen) {
                AudioMsgBean audioMsgBean = JsonUtil.fromJson(msg.getMsgContent(), AudioMsgBean.class);
                if (audioMsgBean != null) {
                    // The item is offered unless showText is true and text is non-empty. For
                    // example, showText true with an empty text still offers it, and so does
                    // showText false with text present.
                    if (!(audioMsgBean.showText && !TextUtils.isEmpty(audioMsgBean.text))) {
                        // 未录音转文字则显示
                        list.add(buildAudioMenu(context, convBean, msg));
                        // This statistic fires while the menu is being built, once for each long
                        // press that offers the item, not when the item is tapped.
                        ChatUiSdk.getChatStatisticalAnalysisDependency().
                                onAudioMsgItemLongClickEvent(msg, convBean);
                    }
                }
            }
        }

        return list;
    }

    @Override
    public void showMenus(final Context activityContext, final Context pluginContext, final List<MenuItem> list, final View v) {
        if (CollectionUtil.isEmpty(list))
            return;

        // Layouts and the divider drawable are loaded through pluginContext, while the window that
        // hosts the popup comes from activityContext.
        LayoutInflater inflater = (LayoutInflater) pluginContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View contentView = inflater.inflate(R.layout.chatui_message_menu, null);
        final View arrow = contentView.findViewById(R.id.menu_arrow);
        // The arrow stays hidden until the first layout pass has computed its left margin.
        arrow.setVisibility(View.GONE);
        final FlexboxLayout layout = (FlexboxLayout) contentView.findViewById(R.id.flex_layout);
        layout.setDividerDrawableHorizontal(pluginContext.getResources().getDrawable(R.drawable.chatui_divider));

        // The last constructor argument makes the popup focusable, and its size wraps the inflated
        // content.
        final PopupWindow popupWindow = new PopupWindow(contentView,
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);

        for (int i = 0; i < list.size(); i++) {
            final MenuItem menuItem = list.get(i);
            // A null entry ends the loop, so items after it are not shown even if they are
            // non-null.
            if (menuItem == null)
                break;

            TextView view = (TextView) inflater.inflate(R.layout.chatui_menu_text, layout, false);
            layout.addView(view);
            // A divider is added after every item, including the last one.
            View divider = inflater.inflate(R.layout.chatui_msg_divider, layout, false);
            layout.addView(divider);
            view.setText(list.get(i).menu);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // There is no DialogInterface for a popup, so the listener gets null and which
                    // = -1. The popup is dismissed after the action has run.
                    menuItem.onClickListener.onClick(null, -1);
                    popupWindow.dismiss();
                }
            });
        }

        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int[] contentLocation = new int[2];
                contentView.getLocationOnScreen(contentLocation);
                int contentXOffset = contentLocation[0];
                v.getLocationOnScreen(contentLocation);
                // Centres the arrow under the pressed view, relative to the popup's left edge,
                // minus 60 px. Example: popup at x=0, view at x=300 with width 200, arrow width
                // 40: 300-0+100-20-60 = 320 px left margin.
                int arrowXOffset = contentLocation[0] - contentXOffset + v.getWidth() / 2 - arrow.getWidth() / 2 - 60;
                ((LinearLayout.LayoutParams) arrow.getLayoutParams()).leftMargin = arrowXOffset;
                arrow.setVisibility(View.VISIBLE);
                // The listener removes itself, so the margin is computed only once, on the first
                // global layout.
                contentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        // Together with setOutsideTouchable, a non-null background lets a touch outside the popup
        // close it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        // Measures the content and the arrow with an at-most bound of 1000 px in both directions
        // before showing. Their sum gives the total size used to place the popup.
        int uispec = View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.AT_MOST);
        contentView.measure(uispec, uispec);
        arrow.measure(uispec, uispec);
        int w = contentView.getMeasuredWidth() + arrow.getMeasuredWidth();
        int h = contentView.getMeasuredHeight() + arrow.getMeasuredHeight();
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        // The popup is shown only when activityContext is an Activity that is not finishing; any
        // other context leaves it unshown.
        if (activityContext instanceof Activity && !((Activity) activityContext).isFinishing()) {
            // Places the popup centred over the view and directly above it. Example: view at (100,
            // 800) with width 400, w=300, h=150: x = 100+200-150 = 150, y = 800-150 = 650.
            popupWindow.showAtLocation(((Activity) activityContext).getWindow().getDecorView().getRootView(), Gravity.NO_GRAVITY, location[0] + v.getWidth() / 2 - w / 2, location[1] - h);
        }
    }

    /**
     * Uses the content-package ClipboardManager from API 11 on and the text-package one below
     * that. A success toast follows either path. Only a SecurityException is caught, and it turns
     * into the error toast.
     */
    public static void copyText(Context context, String text) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                ClipboardManager cm = (ClipboardManager) context
                        .getSystemService(Context.CLIPBOARD_SERVICE);
                cm.setText(text);
            } else {
                android.text.ClipboardManager cm = (android.text.ClipboardManager) context
                        .getSystemService(Context.CLIPBOARD_SERVICE);
                cm.setText(text);
            }
            ToastUtil.toast(context, R.string.chatui_copy_success);
        } catch (SecurityException e) {
            ToastUtil.toast(context, R.string.chatui_copy_error);
        }
    }

    //    复制
    @Override
    public MenuItem buildCopyMenu(final Context activityContext, final ConvBean convBean, final Msg msg) {
        // Copies msg.getMsgContent() as it is stored, for the types that switchCopyMenu allows, -1
        // and 105.
        MenuItem copyMenu = new MenuItem();
        // menuItem aliases the new item so the anonymous listener can read its label id for the
        // statistic; every builder below repeats this pattern.
        final MenuItem menuItem = copyMenu;
        copyMenu.menu = R.string.chatui_menu_copy;
        copyMenu.onClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                DefaultChatMsgOperationDependency.copyText(activityContext, msg.getMsgContent());
                //消息 Dialog item click事件埋点
                ChatUiSdk.getChatStatisticalAnalysisDependency().
                        onMsgDialogItemClickEvent(msg, convBean, activityContext.getString(menuItem.menu));
            }
        };
        return copyMenu;
    }

    //    音频转文字
    protected MenuItem buildAudioMenu(final Context activityContext, final ConvBean convBean, final Msg msg) {
        MenuItem audioMenu = new MenuItem();
        final MenuItem menuItem = audioMenu;
        audioMenu.menu = R.string.chatui_menu_audio_2_text;
        audioMenu.onClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Recognition needs the network, so an offline tap only shows a toast and reports
                // no statistic.
                if (!NetworkUtil.isConnected(activityContext)) {
                    ToastUtil.toast(activityContext, R.string.chatui_audio2text_not_net);
                    return;
                }

                AudioMsgBean audioMsgBean = JsonUtil.fromJson(msg.getMsgContent(), AudioMsgBean.class);
                if (audioMsgBean != null && !TextUtils.isEmpty(audioMsgBean.text)) {
                    //识别结果为转文字失败时重新识别，否则直接显示已识别的文字
                    if (TextUtils.equals(audioMsgBean.text, activityContext.getString(R.string.chatui_audio2text_failed))) {
                        audioMsgBean.text = null;
                        msg.setMsgContent(JsonUtil.toJson(audioMsgBean));
                        IM.getInstance().updateLocalMsg(msg, null);
                        SpeechInputHelper.audio2Text(activityContext, convBean, msg);
                    } else {
                        // Existing text is shown by setting showText, saving the content locally
                        // and refreshing the message row.
                        audioMsgBean.showText = true;
                        msg.setMsgContent(JsonUtil.toJson(audioMsgBean));
                        IM.getInstance().updateLocalMsg(msg, null);
                        ChatUiSdk.notifyDataSetChangedMsgEvent(msg);
                    }
                } else {
                    // With no stored text, or with content that does not parse, recognition starts
                    // directly.
                    SpeechInputHelper.audio2Text(activityContext, convBean, msg);
                }
                //消息 Dialog item click事件埋点
                ChatUiSdk.getChatStatisticalAnalysisDependency().
                        onMsgDialogItemClickEvent(msg, convBean, activityContext.getString(menuItem.menu));
            }
        };
        return audioMenu;
    }

    //    撤回消息
    protected MenuItem buildWithdrawMenu(final Context activityContext, final ConvBean convBean, final Msg msg) {
        // Delegates to ChatUiSdk.withdrawMsg. The two-minute limit and the sender check are
        // applied only when switchWithdrawMenu builds the menu, not inside this listener.
        MenuItem withdrawMenu = new MenuItem();
        final MenuItem menuItem = withdrawMenu;
        withdrawMenu.menu = R.string.chatui_menu_withdraw;
        withdrawMenu.onClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ChatUiSdk.withdrawMsg(msg);
                //消息 Dialog item click事件埋点
                ChatUiSdk.getChatStatisticalAnalysisDependency().
                        onMsgDialogItemClickEvent(msg, convBean, activityContext.getString(menuItem.menu));
            }
        };
        return withdrawMenu;
    }

    //    转发
    @Override
    public MenuItem buildTranspondMenu(final Context activityContext, final ConvBean convBean, final Msg msg) {
        MenuItem transpondMenu = new MenuItem();
        final MenuItem menuItem = transpondMenu;
        transpondMenu.menu = R.string.chatui_menu_transpond;
        transpondMenu.onClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The statistic after the jump always uses the original msg, even when a converted
                // or cloned message is forwarded.
                Msg reForwardMsg = msg;
                int msgType = reForwardMsg.getMsgType();
                String msgContent = msg.getMsgContent();

                // 公共卡片转为链接卡片转发
                if(msgType == 310){
                    PublicCardMsgBean publicCardMsgBean = JsonUtil.fromJson(msgContent,PublicCardMsgBean.class);
                    if (publicCardMsgBean == null) {
                        return;
                    }
                    UrlCardBean urlCardBean = new UrlCardBean();
                    urlCardBean.title = publicCardMsgBean.title;
                    urlCardBean.content = publicCardMsgBean.content;
                    urlCardBean.coverUrl = (publicCardMsgBean.images!=null&&publicCardMsgBean.images.length>0)?publicCardMsgBean.images[0]:null;
                    urlCardBean.url = publicCardMsgBean.url;
                    msgContent = JsonUtil.toJson(urlCardBean);
                    Msg publicCardMsg = new Msg();
                    publicCardMsg.setMsgType(99);
                    publicCardMsg.setMsgContent(msgContent);
                    reForwardMsg = publicCardMsg;
                }

                // A message whose attributes mark a receipt is forwarded as a copy from
                // cloneStatisticalBean with receipt set to false. This leaves the original msg's
                // attributes unchanged.
                if(!TextUtils.isEmpty(reForwardMsg.getMsgAttr())){
                    MsgAttrBean msgAttrBean = JsonUtil.fromJson(reForwardMsg.getMsgAttr(),MsgAttrBean.class);
                    if(msgAttrBean!=null&&msgAttrBean.receipt){
                        reForwardMsg = reForwardMsg.cloneStatisticalBean();
                        msgAttrBean.receipt = false;
                        reForwardMsg.setMsgAttr(JsonUtil.toJson(msgAttrBean));
                    }
                }

                // The forward screen receives the message to send and a null last argument.
                ChatUiSdk.getChatJumpActivityDependency().jumpToReplayActivity(activityContext, convBean, reForwardMsg, null);
                //消息 Dialog item click事件埋点
                ChatUiSdk.getChatStatisticalAnalysisDependency().
                        onMsgDialogItemClickEvent(msg, convBean, activityContext.getString(menuItem.menu));
            }
        };
        return transpondMenu;
    }

    public MenuItem buildStickTopMessageMenu(final Context activityContext, final ConvBean convBean, final Msg msg){
        MenuItem stickMessageMenuItem = new MenuItem();
        final MenuItem menuItem = stickMessageMenuItem;
        stickMessageMenuItem.menu = R.string.chatui_menu_stick_message;
        stickMessageMenuItem.onClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Posts a StickMessageTopEvent carrying both the conversation and the message; the
                // event's subscriber does the actual pinning.
                ChatUiSdk.getEventBus().post(new StickMessageTopEvent(convBean, msg));
                //消息 Dialog item click事件埋点
                ChatUiSdk.getChatStatisticalAnalysisDependency().
                        onMsgDialogItemClickEvent(msg, convBean, activityContext.getString(menuItem.menu));
            }
        };

        return stickMessageMenuItem;
    }

    //    回复
    public MenuItem buildReplyMenu(final Context activityContext, final ConvBean convBean, final Msg msg) {
        MenuItem replyMenu = new MenuItem();
        final MenuItem menuItem = replyMenu;
        replyMenu.menu = R.string.chatui_menu_reply;
        replyMenu.onClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Posts a MsgReplyEvent for the message; the event's subscriber sets up the reply.
                ChatUiSdk.getEventBus().post(new MsgReplyEvent(msg));
                //消息 Dialog item click事件埋点
                ChatUiSdk.getChatStatisticalAnalysisDependency().
                        onMsgDialogItemClickEvent(msg, convBean, activityContext.getString(menuItem.menu));
            }
        };
        return replyMenu;
    }

    //    添加到常用语
    protected MenuItem buildUsefulExpressionsMenu(final Context activityContext, final ConvBean convBean, final Msg msg) {
        MenuItem usefulExpressionsMenu = new MenuItem();
        final MenuItem menuItem = usefulExpressionsMenu;
        usefulExpressionsMenu.menu = R.string.chatui_add_useful_expressions;
        usefulExpressionsMenu.onClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The event carries convId as a decimal string, together with the conversation's
                // attr and type and the raw message content.
                String convId = String.valueOf(convBean.convId);

                ChatUiSdk.getEventBus().post(new AddUsefulExpressionEvent(convId, convBean.convAttr,
                        convBean.convType, msg.getMsgContent()));
                //消息 Dialog item click事件埋点
                ChatUiSdk.getChatStatisticalAnalysisDependency().
                        onMsgDialogItemClickEvent(msg, convBean, activityContext.getString(menuItem.menu));
            }
        };
        return usefulExpressionsMenu;
    }

    //    加急
    protected MenuItem buildEmergencyMessageMenu(final Context activityContext, final ConvBean convBean, final Msg msg) {
        MenuItem emergencyMessageMenu = new MenuItem();
        final MenuItem menuItem = emergencyMessageMenu;
        emergencyMessageMenu.menu = R.string.chatui_msg_emergency;
        emergencyMessageMenu.onClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Opens MsgEmergencySendActivity with the conversation under the conv_bean extra
                // and the message under the msg extra.
                Intent intent = new Intent(activityContext, MsgEmergencySendActivity.class);
                intent.putExtra("conv_bean", convBean);
                intent.putExtra("msg", msg);
                activityContext.startActivity(intent);
                //消息 Dialog item click事件埋点
                ChatUiSdk.getChatStatisticalAnalysisDependency().
                        onMsgDialogItemClickEvent(msg, convBean, activityContext.getString(menuItem.menu));
            }
        };
        return emergencyMessageMenu;
    }

    //    收藏自定义表情
    protected MenuItem buildCollectEmotiondMenu(final Context activityContext, final ConvBean convBean, final Msg msg) {
        MenuItem collectEmotiondMenu = new MenuItem();
        final MenuItem menuItem = collectEmotiondMenu;
        collectEmotiondMenu.menu = R.string.chatui_chat_collect_emotion;
        collectEmotiondMenu.onClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only reachable for type 109 with emoticonBagId 0, as checked by
                // switchCollectEmotionMenu; the emoticon is collected by its emoticonId.
                GifEmoticonMsgBean bean = MsgContentUtils.getGifEmoticonMsgBean(msg);
                EmoticonManager.getInstance().collectEmotion(bean.emoticonId, new CallBackListener<GifEmoticonMsgBean>() {
                    @Override
                    public void onResponse(GifEmoticonMsgBean result) {
                        Logg.i(TAG, "collectEmotion success");
                        // On success, a CollectEmoticonEvent carrying the returned emoticonId is
                        // posted. A failure is only logged, and the user sees no message.
                        ChatUiSdk.getEventBus().post(new CollectEmoticonEvent(result.emoticonId));

                    }

                    @Override
                    public void onError(IMException e) {
                        Logg.e(TAG, "collectEmotion error");
                    }
                });
                //消息 Dialog item click事件埋点
                ChatUiSdk.getChatStatisticalAnalysisDependency().
                        onMsgDialogItemClickEvent(msg, convBean, activityContext.getString(menuItem.menu));
            }
        };
        return collectEmotiondMenu;
    }

    protected boolean switchTranspondMenu(Msg msg) {
        int status = msg.getStatus();
        // Messages with status 4, 6 or 1 are never forwardable, whatever their type.
        if (status == 4 || status == 6 || status == 1) {
            return false;
        }
        switch (msg.getMsgType()) {
            case -9:
            case -6:
            case -2:
            case -1:
            case 1:
            case 5:
            case 6:
            case 7:
            case 99:
            case 105:
            case 122:
            case 310:
                return true;
            case -8:
                // Type -8 can be forwarded only when the video url and the thumbnail_url are both
                // present, the same rule onVideoMsgClicked uses.
                VideoMsgBean videoMsgBean = JsonUtil.fromJson(msg.getMsgContent(), VideoMsgBean.class);
                return videoMsgBean != null && !TextUtils.isEmpty(videoMsgBean.url)
                        && !TextUtils.isEmpty(videoMsgBean.thumbnail_url);
            case 330:
                UniversalCardMsgBean universalCardMsgBean = JsonUtil.fromJson(msg.getMsgContent(), UniversalCardMsgBean.class);
                if (universalCardMsgBean == null) {
                    return false;
                }
                // Type 330 reads the forwardable flag from the inner cardData document; content
                // that fails to parse at either layer is not forwardable.
                UniversalCardBean universalCardBean = JsonUtil.fromJson(universalCardMsgBean.cardData, UniversalCardBean.class);
                return (universalCardBean!=null)&&(universalCardBean.forwardable);
            case 331:
                UniversalCardBean staticUniversalCardBean = JsonUtil.fromJson(msg.getMsgContent(), UniversalCardBean.class);
                if (staticUniversalCardBean == null) {
                    return false;
                }
                return staticUniversalCardBean.forwardable;
            default:
                return false;
        }
    }

    /**
     * Always false here, so the useful-expressions item never appears unless a subclass overrides
     * this.
     */
    protected boolean switchUsefulExpressionsMenu(Msg msg) {
        return false;
    }

    protected boolean switchReplyMenu(ConvBean convBean, Msg msg) {
        // Conversation types 3 and 4 never offer reply, and neither do messages with status 1 or
        // 4.
        if (convBean.convType == 3 || convBean.convType == 4) {
            return false;
        }

        if (msg.getStatus() == 1 || msg.getStatus() == 4) {
            return false;
        }
        switch (msg.getMsgType()) {
            case -8:
            case -2:
            case -1:
            case 1:
            case 5:
            case 6:
            case 7:
            case 105:
            case 310:
            case 330:
            case 331:
                return true;
            case -3:
                AudioMsgBean audioMsgBean = JsonUtil.fromJson(msg.getMsgContent(), AudioMsgBean.class);
                // Audio (type -3) can be replied to while its text is not shown, or when its
                // content does not parse.
                return audioMsgBean == null || !audioMsgBean.showText;
            default:
                return false;
        }
    }

    protected boolean switchWithdrawMenu(Msg msg) {
        MyInfoBean myInfoBean = ChatUiSdk.getMyInfo();
        // Elapsed time uses the locally calibrated clock minus the send time. For example, sent at
        // 1,000,000 ms and now 1,130,000 ms gives 130,000 ms, which exceeds 120,000 ms, so no
        // withdraw item is offered.
        long time = IMManager.getInstance().getLocalCalibrationTime() - msg.getSendTime();
        if (time > MAX_WITHDRAW_INTERVAL) {
            return false;
        }
        // Only the current user's own messages can be withdrawn; a missing MyInfoBean hides the
        // item.
        if (myInfoBean == null || !TextUtils.equals(msg.getMsgFrom(), myInfoBean.userId)) {
            return false;
        }

        int msgType = msg.getMsgType();
        // The listed types are never withdrawable. Cards 330 and 331 follow their withdraw flag,
        // and every other type within the time limit is withdrawable.
        switch (msgType) {
            case -3:
            case 0:
            case 122:
            case 160:
            case 161:
            case 162:
            case 163:
            case 164:
            case 211:
            case 310:
            case 320:
            case 600:
            case 800:
            case 802:
            case 999:
                return false;
            case 330: // 通用动态卡片
                UniversalCardMsgBean universalCardMsgBean = JsonUtil.fromJson(msg.getMsgContent(), UniversalCardMsgBean.class);
                if (universalCardMsgBean == null) {
                    return false;
                }
                UniversalCardBean universalCardBean = JsonUtil.fromJson(universalCardMsgBean.cardData, UniversalCardBean.class);
                return (universalCardBean!=null)&&(universalCardBean.withdraw);
            case 331: // 通用静态卡片
                UniversalCardBean staticUniversalCardBean = JsonUtil.fromJson(msg.getMsgContent(), UniversalCardBean.class);
                if (staticUniversalCardBean == null) {
                    return false;
                }
                return staticUniversalCardBean.withdraw;
            default:
                return true;
        }
    }

    protected boolean switchEmergencyMessageMenu(ConvBean convBean, Msg msg) {
        // The item requires all of these: the message was sent by the current user, the peer is
        // someone else, urgent mode is on for the conversation, the type is -1, and the status is
        // not 5, 4 or 6.
        return TextUtils.equals(msg.getMsgFrom(), ConvUiHelper.getMyUserId())
                && !isMe(convBean) && UrgentMsgManager.getInstance().getConvUrgentSwitch(convBean.convId)
                && msg.getMsgType() == -1
                && msg.getStatus() != 5
                && msg.getStatus() != 4
                && msg.getStatus() != 6;
    }

    /**
     * 会话对方是否为自己，对方信息或自己的id缺失时视为是
     */
    private boolean isMe(ConvBean convBean) {
        // Treating missing peer info or a missing user id as "me" hides the urgent item whenever
        // either value is absent.
        ShortUserInfo peerInfo = ConvUiHelper.getPeerInfo(convBean);
        if (peerInfo == null || ConvUiHelper.getMyUserId() == null) {
            return true;
        }
        return TextUtils.equals(peerInfo.ucid, ConvUiHelper.getMyUserId());
    }

    protected boolean switchStickMessageMenu(Msg msg, ConvBean convBean, GroupConvConfig groupConvConfig){
        // Only type-2 conversations with a known group config qualify, and only for message types
        // -2 and -1; the config's canStickMsgTop gives the final answer.
        if(convBean != null && convBean.convType == 2 && groupConvConfig != null){
            if(msg.getMsgType() == -2 ||msg.getMsgType() == -1){
                return groupConvConfig.canStickMsgTop();
            }
        }
        return false;
    }

    protected boolean switchCollectEmotionMenu(Msg msg) {
        if (msg.getMsgType() == 109) {
            GifEmoticonMsgBean bean = MsgContentUtils.getGifEmoticonMsgBean(msg);
            // Only emoticons with bag id 0 can be collected, and only when no entry in the custom
            // list has the same id.
            if (bean.emoticonBagId == 0) {
                List<GifEmoticonManageBean> list = EmoticonManager.getInstance().getCustomList();
                // Duplicate detection compares ids; an emoticon already collected returns false,
                // so the item is hidden.
                for (GifEmoticonManageBean gemb : list) {
                    if (gemb.id == bean.emoticonId) {
                        return false;
                    }
                }
                return true;
            }
        }
        return false;
    }

    protected boolean switchCopyMenu(Msg msg) {
        // Copy applies only to types -1 and 105.
        return msg.getMsgType() == -1 || msg.getMsgType() == 105;
    }

    protected boolean switchAudioMenu(Msg msg) {
        // Audio-to-text applies only to type -3; buildMsgMenus also checks the user setting and
        // the stored text.
        return msg.getMsgType() == -3;
    }

    @Override
    public void onImageMsgClick(Context context, ConvBean convBean, Msg msg, View v, List<ChatImageBrowseBean> clickUrlPositionInList, int index) {
        //消息click事件埋点
        ChatUiSdk.getChatStatisticalAnalysisDependency().onMsgItemClickEvent(msg, convBean);
        // The statistic is reported before the jump. The bundle carries the conversation, the
        // image list, the tapped message and the index of the tapped image.
        Bundle bundle = ChatImageBrowseActivity.buildIntentExtras(convBean, clickUrlPositionInList, msg, index);
        ChatUiSdk.getChatJumpActivityDependency().jumpToChatImageBrowseActivity(context, bundle);
    }


    @Override
    public void onUrlClick(Context context, String url) {
        // Any link tapped in a message opens in the common web page with a null title.
        ChatUiSdk.getChatJumpActivityDependency().jumpToCommonWebActivity(context, null, url);
    }

    @Override
    public void onTelLinkClick(Context context, String telUrl) {
        try {
            // Opens the dialer with the tel URI already filled in. Any exception, such as no
            // activity able to handle the intent, is logged and nothing is shown to the user.
            Intent intent = new Intent(Intent.ACTION_DIAL);
            intent.setData(Uri.parse(telUrl));
            context.startActivity(intent);
        } catch (Exception e) {
            Logg.e(TAG, "onTelLinkClick error", e);
        }
    }
}
