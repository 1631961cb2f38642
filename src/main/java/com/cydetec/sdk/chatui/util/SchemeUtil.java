/*
 * Turns action URLs from chat cards, dialogs, menus and pushes into SDK actions: opening pages,
 * posting event-bus events, showing dialogs or calling card and action endpoints.
 * handUrlSchemeClick is the entry point. It first asks interceptUrlSchemeInSDK to consume the URL,
 * which checks the scheme and then switches on path, first under the reserved IM scheme and then
 * under the ljim host. URLs it does not consume go to the host app's web page or scheme jump.
 * Several network helpers feed an action URL from the server back into handUrlSchemeClick, so one
 * click can set off a chain of actions. The class keeps no state of its own; it reads the global
 * ChatUiSdk dependencies, static flags and ChatActivity.sCurrentConvId.
 */
package com.cydetec.sdk.chatui.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;

import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.cydetec.common.log.Logg;
import com.cydetec.common.utils.base.StringUtil;
import com.cydetec.common.utils.json.JsonTools;
import com.cydetec.sdk.IM;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.component.contacts.group.AllGroupActivity;
import com.cydetec.sdk.chatui.component.contacts.ui.ContactsListActivity;
import com.cydetec.sdk.chatui.component.option.StrongReminderUtil;
import com.cydetec.sdk.chatui.component.option.StrongeRemindPromptActivity;
import com.cydetec.sdk.chatui.component.voip.CallMgr;
import com.cydetec.sdk.chatui.conv.ConvUiHelper;
import com.cydetec.sdk.chatui.conv.PluginDialogContext;
import com.cydetec.sdk.chatui.conv.account.AccountConvDetailActivity;
import com.cydetec.sdk.chatui.conv.bean.BizActionResult;
import com.cydetec.sdk.chatui.conv.bean.CardButtonBean;
import com.cydetec.sdk.chatui.conv.bean.DialogUiModel;
import com.cydetec.sdk.chatui.conv.bean.MarkAbnormalUserParamBean;
import com.cydetec.sdk.chatui.conv.bean.NewPushBean;
import com.cydetec.sdk.chatui.conv.bean.SimpleMsg;
import com.cydetec.sdk.chatui.conv.bean.UiNotifyResponseCallbackBean;
import com.cydetec.sdk.chatui.conv.bean.UpdatePartialUiCmdBean;
import com.cydetec.sdk.chatui.conv.chat.AmplifyConcelDialog;
import com.cydetec.sdk.chatui.conv.chat.ChatActivity;
import com.cydetec.sdk.chatui.conv.chat.ChatFragment;
import com.cydetec.sdk.chatui.conv.chat.MarkAbnormalUserDialog;
import com.cydetec.sdk.chatui.conv.chat.chatintent.IChatFragmentErtrasBuilderActions;
import com.cydetec.sdk.chatui.conv.chat.event.CommunityEvent;
import com.cydetec.sdk.chatui.conv.chat.event.OpenSendLocationEvent;
import com.cydetec.sdk.chatui.conv.chat.event.ReportUserEvent;
import com.cydetec.sdk.chatui.conv.chat.event.RtcCallEvent;
import com.cydetec.sdk.chatui.conv.chat.event.SearchChatMsgEvent;
import com.cydetec.sdk.chatui.conv.chat.event.SendTextToCurrentConvEvent;
import com.cydetec.sdk.chatui.conv.chat.event.SendTextToCurrentConvInputBoxEvent;
import com.cydetec.sdk.chatui.conv.chat.event.ShieldUserEvent;
import com.cydetec.sdk.chatui.conv.chat.event.UpdateFunctionItemsEvent;
import com.cydetec.sdk.chatui.conv.chat.event.UpdateMarkEvent;
import com.cydetec.sdk.chatui.conv.chat.event.UploadFileEvent;
import com.cydetec.sdk.chatui.conv.chat.topbar.TopBarNewLayout;
import com.cydetec.sdk.chatui.conv.common.CommonConvAccuseActivity;
import com.cydetec.sdk.chatui.conv.common.CommonConvSetTagActivity;
import com.cydetec.sdk.chatui.conv.net.api.AmplifyApi;
import com.cydetec.sdk.chatui.conv.net.api.BizActionApi;
import com.cydetec.sdk.chatui.conv.net.api.UiControllerApi;
import com.cydetec.sdk.chatui.conv.net.response.ChatDataInfo;
import com.cydetec.sdk.chatui.conv.net.response.NotifyCallbackInfo;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.init.ContextHolder;
import com.cydetec.sdk.chatui.init.dependency.ChatPlayRawSoundListener;
import com.cydetec.sdk.chatui.init.dependency.impl.DefaultChatMsgOperationDependency;
import com.cydetec.sdk.chatui.view.BottomDialog;
import com.cydetec.sdk.chatui.view.MyAlertDialog;
import com.cydetec.sdk.im.IMManager;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.bean.IMPushInfo;
import com.cydetec.sdk.im.bean.UniversalCardBean;
import com.cydetec.sdk.im.bean.msg.BaseMsgAttrBean;
import com.cydetec.sdk.im.bean.msg.UniversalCardMsgBean;
import com.cydetec.sdk.im.callback.CallBackListener;
import com.cydetec.sdk.im.db.DBManager;
import com.cydetec.sdk.im.db.table.Msg;
import com.cydetec.sdk.im.db.table.MsgCardConfig;
import com.cydetec.sdk.im.exception.IMException;
import com.cydetec.sdk.im.function.OfficialAccountConfigManager;
import com.cydetec.sdk.im.net.IMNetManager;
import com.cydetec.sdk.im.net.response.AccountInfo;
import com.cydetec.sdk.im.net.response.BaseResponse;
import com.cydetec.sdk.im.net.response.ShortUserInfo;
import com.cydetec.sdk.im.net.response.UserConfigInfo;
import com.cydetec.sdk.im.util.CollectionUtils;
import com.cydetec.sdk.im.util.IMExecutor;
import com.cydetec.sdk.im.util.IMSchemaUtil;
import com.cydetec.sdk.im.util.MsgUtils;
import com.cydetec.sdk.im.util.UserConfigSP;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Static-only router. It relies on ChatUiSdk having supplied its jump, statistics, RTC and
 * event-bus dependencies before any URL is handled.
 */
public class SchemeUtil {
    private static final String TAG = "SchemeUtil";

    // IM 保留 scheme
    public static final String SCHEME_LIANJIAIM = "lianjiaim";
    /**
     * isSdkScheme matches this value with startsWith, so any scheme that begins with these
     * characters counts as an SDK scheme. The reserved IM scheme must match exactly.
     */
    public static final String SCHEME_CYDETEC = "cydetec";
    /**
     * The scheme-level switch in interceptUrlSchemeInSDK matches on path alone, so this host
     * reaches requestCardServer there even though the host switch never checks it.
     */
    public static final String HOST_LIANJIALUKE = "lianjialuke";
    /**
     * Only this host opens the long host switch in interceptUrlSchemeInSDK and the handleLJIMHost
     * branch of parseOtherPath.
     */
    public static final String HOST_LJIM = "ljim";

    public static final String SCHEME_SEND_MSG_DIALOG = SCHEME_LIANJIAIM + "://" + HOST_LJIM + "/sendMsgDialog";
    public static final String SCHEME_SHOW_DIALOG = SCHEME_LIANJIAIM + "://" + HOST_LJIM + "/showDialog";
    public static final String SCHEME_SENDMSGTOCURRENTCONV = SCHEME_LIANJIAIM + "://"
            + HOST_LJIM + "/sendMsgToCurrentConv";
    public static final String SCHEME_SENDTEXTTOCURRENTINPUTBOX = SCHEME_LIANJIAIM + "://"
            + HOST_LJIM + "/sendTextToCurrentInputBox";
    /**
     * The /bubbleclick and /sendMsgDialog paths have no case in either switch, so
     * interceptUrlSchemeInSDK returns false for them and they go to the host app's scheme jump.
     */
    public static final String SCHEME_BUBBLE_CLICK = SCHEME_LIANJIAIM + "://" + HOST_LJIM + "/bubbleclick";
    public static final String SCHEME_COPY_TEXT = SCHEME_LIANJIAIM + "://" + HOST_LJIM + "/copyText";
    /**
     * Because the scheme is the reserved IM one and the path is /httpreq, this URL is caught by
     * the scheme-level switch and sent to requestCardServer whatever its host is.
     */
    public static final String SCHEME_LIANJIALUKE = SCHEME_LIANJIAIM + "://"
            + HOST_LIANJIALUKE + "/httpreq";
    /**
     * Host "platform" with path /method/hideFloatView matches neither switch, so
     * interceptUrlSchemeInSDK returns false. Since it is not a web URL, handUrlSchemeClick passes
     * it to jumpToSchemeActivity.
     */
    public static final String SCHEME_HIDE_BCLIENT_FLOAT = SCHEME_LIANJIAIM + "://"
            + "platform/method/hideFloatView?imRouterType=method";
    /**
     * Same routing as the hide URL above: not consumed by the SDK and passed to the host app's
     * scheme jump.
     */
    public static final String SCHEME_SHOW_BCLIENT_FLOAT = "lianjiaim://platform/method/showFloatView?imRouterType=method";
    //跳转第二次确认投诉弹窗功能
    public static final String SCHEME_JUMP_TO_SECOND_COMFIRM_DIGLOG_FUN = SCHEME_LIANJIAIM + "://"
            + HOST_LJIM + "/gotoSecondConfirmDialog";


    /**
     * Of the menu URLs, only /menu/guide has a host-switch case (PATH_SHOWGUIDE). /menu/option,
     * /menu/contacts and /menu/createGroup reach the default branch and are handed back to the
     * caller.
     */
    public static final String SCHEME_MENU_GUIDE = SCHEME_LIANJIAIM + "://" + HOST_LJIM + "/menu/guide";
    public static final String SCHEME_MENU_OPTION = SCHEME_LIANJIAIM + "://" + HOST_LJIM + "/menu/option";
    public static final String SCHEME_MENU_CONTACTS = SCHEME_LIANJIAIM + "://" + HOST_LJIM + "/menu/contacts";
    public static final String SCHEME_MENU_CREATE_GROUP = SCHEME_LIANJIAIM + "://"
            + HOST_LJIM + "/menu/createGroup";

    /**
     * Same path as PATH_SETCUSTOMER_TAG, so handling this URL opens gotoSetUserTagPage.
     */
    public static final String SCHEME_SETCUSTOMERTAG = SCHEME_LIANJIAIM + "://" + HOST_LJIM + "/tag/setCustomerTag";

    /**
     * IM 白名单跳转页
     */
    public static final String SCHEME_WHITE_OPTIONS = SCHEME_LIANJIAIM + "://" + HOST_LJIM + "/menu/whiteOptions";
    /**
     * 聊天页面分享群聊规范协议
     */
    public static final String SCHEME_CHAT_GROUP_AGREEMENT_CLICK = "https://imh5.company.example/protocol/group-chat";

    /**
     * Handled only under the reserved IM scheme. It opens the account conversation page for the
     * sender of the clicked message, and does nothing but still reports the URL as consumed when
     * no message is passed.
     */
    public static final String PATH_ACCOUNT_DETAIL = "/chatui/accountConvDetail";

    //tip  查看更多
    public static final String PATH_COMMUNITY = "/conv_menu_dropdown";
    /**
     * Every path constant is compared with Uri.getPath() by exact string equality, so the leading
     * slash and letter case must match the URL.
     */
    public static final String PATH_PHONECALL = "/phonecall";
    public static final String PATH_SHIELD = "/shield";
    /**
     * The four call paths below all post RtcCallEvent with the full URL and differ only in the
     * third argument: true here, "group_video_call", null for voice and "video_call".
     */
    public static final String PATH_RTCCALL = "/rtccall";
    public static final String PATH_GROUPCALL = "/rtcgroupcall";
    public static final String PATH_VIDEOCALL = "/videocall";
    public static final String PATH_VOICECALL = "/voicecall";
    /**
     * Handled the same way in two places: handleLJIMHost (via parseOtherPath) and the host switch
     * of interceptUrlSchemeInSDK. Both open the user mark detail page for the ucid query value.
     */
    public static final String PATH_EXCEPTIONMARK = "/exceptionMark";
    public static final String PATH_REPOET = "/report";
    public static final String PATH_KEYUANLUKE = "/keyuanluke";
    public static final String PATH_ASKPHONE = "/askphone";
    /**
     * Routed to jumpConcelAmplify, which picks between a confirm dialog and a direct cancel
     * request based on the clicked message's receipt time.
     */
    public static final String PATH_AMPLIFY = "/keyuanamplify/cancel";
    /**
     * Both gotochat paths are parsed by gotoChat from the same query parameters; the _v2 path only
     * differs in name.
     */
    public static final String PATH_GOTOCHAT = "/gotochat";
    public static final String PATH_GOTOCHAT_V2 = "/gotochat_v2";
    public static final String PATH_GOTOGROUPCHAT = "/gotoGroupChat";
    public static final String PATH_SENDLOCATION = "/location";
    public static final String PATH_UPLOADFILE = "/uploadfile";
    /**
     * One of the two paths for which needAppendMsgData may ask the caller to add an im_msg_data
     * parameter.
     */
    public static final String PATH_SENDTEXTTOCURRENTCONV = "/sendTextToCurrentConv";

    public static final String PATH_UPDATEFUNCTIONITEMS = "/updateFunctionItems";
    //显示异常用户标记弹窗
    public static final String PATH_SHOW_MARK_ABNORMAL_DIALOG = "/showMarkAbnormalDialog";
    public static final String PATH_SHOW_ALERT_DIALOG = "/showAlertDialog";
    public static final String PATH_SHOW_DIALOG = "/showDialog";
    /**
     * Has no case in the host switch; isShowEvaluationScheme checks for it so a caller can handle
     * it separately.
     */
    public static final String PATH_SHOW_EVALUATION_DIALOG = "/showEvaluationDialog";
    //发送文本到当前会话输入框
    public static final String PATH_SENDTEXTTOCURRENTINPUTBOX = "/sendTextToCurrentInputBox";
    //引导页
    public static final String PATH_SHOWGUIDE = "/menu/guide";
    //查询聊天消息内容
    public static final String PATH_SEARCH_CONV_MSG_CONTENT = "/searchConvMsgContent";
    /**
     * Read by updateUserRemark, which needs both ucid and remark to be non-blank.
     */
    public static final String PATH_UPDATEUSERREMARK = "/updateUserRemark";
    public static final String PATH_HTTPREQ = "/httpreq";
    public static final String PATH_HTTPREQ_EXPAND = "/httpreq/expand";
    public static final String PATH_HTTPREQ_SENDACTION = "/httpreq/sendaction";
    /**
     * Sent to requestNotifyCallback with a null uiModel, so the server receives only the URL.
     */
    public static final String PATH_HTTPNOTICE = "/httpnotice";
    //修改备注后的回调
    public static final String PATH_UPDATE_MARK = "/updateRemark";
    /**
     * gotoUserCard reads convId from the query and uses -1 when it is missing or not a number.
     */
    public static final String PATH_USER_CARD = "/userCard";
    public static final String PATH_SHOW_TOAST = "/showToast";
    /**
     * Shares one case with PATH_SENDTEXTTOCURRENTCONV; both post a SendTextToCurrentConvEvent that
     * carries the whole URL.
     */
    public static final String PATH_SENDMSGTOCURRENTCONV = "/sendMsgToCurrentConv";
    //显示原始图片
    public static final String PATH_SHOWORIGINALIMAGE = "/showOriginalImage";
    //复制文本
    public static final String PATH_COPY_TEXT = "/copyText";
    //播放声音
    public static final String PATH_PLAY_SOUND = "/playSound";
    /**
     * Opens CommonConvSetTagActivity only when both customerUcid and a numeric convId are present.
     */
    public static final String PATH_SETCUSTOMER_TAG = "/tag/setCustomerTag";

    //语音通话模块动作上报
    public static final String PATH_VOIP_UI_UPLOAD = "/voipUiClick";
    //投诉模块
    public static final String PATH_CONV_ACCUSE = "/gotoaccuse";

    //通讯录-所有的群聊
    public static final String SCHEME_MENU_CONTACTS_ALLGROUP = "/menu/contacts/allgroup";
    //通讯录-群聊
    public static final String SCHEME_MENU_CONTACTS_GROUPCHAT = "/menu/contacts/groupchat";
    //通讯录-订阅号
    public static final String SCHEME_MENU_CONTACTS_SUBSCRIPTION = "/menu/contacts/subscription";
    //通讯录-标签
    public static final String SCHEME_MENU_CONTACTS_LABEL = "/menu/contacts/mylabels";
    //通讯录-同事
    public static final String SCHEME_MENU_CONTACTS_COLLEAGUES = "/menu/contacts/colleagues";

    /**
     * Query keys read by gotoChat while it walks the parameter names of a gotochat URL; keys it
     * does not know are skipped.
     */
    public static final String PARAM_SOURCE = "source";
    public static final String PARAM_CONV_TYPE = "convType";
    public static final String PARAM_UCID = "ucid";
    public static final String PARAM_USERNAME = "userName";
    public static final String PARAM_MSGTYPE = "msgType";
    /**
     * When both msgType and msgPayload are present, gotoChat sends that single message and ignores
     * msgList.
     */
    public static final String PARAM_MSGPAYLOAD = "msgPayload";
    //json string
    public static final String PARAM_MSG_LIST = "msgList";
    /**
     * Read by the phonecall case and passed to doPhoneCall, which opens the dialer only for a
     * non-blank number.
     */
    public static final String PARAM_PHONE = "phone";
    public static final String PARAM_TYPE = "type";
    public static final String PARAM_TONGYE = "TONGYE";
    public static final String PARAM_WEISHANG = "WEISHANG";
    public static final String PARAM_SAORAO = "SAORAO";
    /**
     * Key of the one-entry JSON map passed to ChatFragment.buildIntentExtras, e.g.
     * {"port":"im_innerpush"} from goToChatActivity or {"port":"im_convlist"} as gotoGroupChat's
     * default.
     */
    public static final String PARAM_PORT = "port";
    public static final int PARAM_ADDREPORT = 1;
    public static final int PARAM_RELEASEREPORT = 2;
    /**
     * Read by gotoUserCard, gotoGroupChat and gotoSetUserTagPage. The accuse path reads "conv_id"
     * instead, so the two spellings are not interchangeable.
     */
    public static final String PARAM_CONVID = "convId";
    public static final String PARAM_STATE = "state";
    public static final String PARAM_ACTION = "action";
    //当前通话ID
    public static final String PARAM_CALLID = "callId";
    //跳转目标页的scheme
    public static final String PARAM_TARGETSCHEME = "targetScheme";
    //跳转按钮ID
    public static final String PARAM_BUTTONID = "buttonId";
    /**
     * One of five query values gotoVoip reads; voipUiUpload passes them unchanged to
     * CallMgr.uploadUiClick.
     */
    public static final String PARAM_HINT = "hint";
    //结束通话
    public static final String PARAM_ENDCALL = "endCall";
    //埋点事件ID
    public static final String PARAM_EVENTID = "eventId";
    //标记异常用户弹窗 底层结构体
    public static final String PARAM_UI_MODEL = "uiModel";
    //消息内容
    public static final String PARAM_CONTENT = "content";
    //备注
    public static final String PARAM_REMARK = "remark";
    //通用弹窗文本
    public static final String PARAM_TOAST = "toast";
    //跳转URL
    public static final String PARAM_URL = "url";
    //弹窗菜单标题
    public static final String PARAM_MENU_TITLE = "menuTitle";
    //弹窗菜单 json string
    public static final String PARAM_MENU = "menu";
    //声音名称
    public static final String PARAM_SOUND_NAME = "soundName";

    /**
     * Callers use the raw type, so what a listener receives depends on the path: a
     * UniversalCardBean (or null) after a card request, or a UiNotifyResponseCallbackBean (or
     * null) after requestNotifyCallback.
     */
    public interface NotifyCallback<T> {
        void notifyUpdate(T param);
    }

    /**
     * 判断是否需要追加 im_msg_data 参数：仅发送文本类 path 且未带该参数时需要
     */
    public static boolean needAppendMsgData(String url) {
        // A null or empty URL never needs the parameter.
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        // For example, a URL with path /sendTextToCurrentConv and no im_msg_data query gives true,
        // the same URL with im_msg_data=x gives false, and any other path gives false.
        Uri uri = Uri.parse(url);
        String path = uri.getPath();
        if (TextUtils.equals(path, PATH_SENDTEXTTOCURRENTCONV) || TextUtils.equals(path,
                PATH_SENDTEXTTOCURRENTINPUTBOX)) {
            // getQueryParameter returns null only when the key is absent, so a present but empty
            // im_msg_data counts as already appended.
            return uri.getQueryParameter("im_msg_data") == null;
        }
        return false;
    }

    /**
     * Entry point separate from interceptUrlSchemeInSDK. It acts only on the ljim host; any other
     * host, or a blank one, is ignored.
     */
    public static void parseOtherPath(Context context, Uri uri, String host) {
        if (StringUtil.isBlanks(host)) {
            return;
        }
        switch (host) {
            case HOST_LJIM:
                handleLJIMHost(context, uri);
                break;
        }
    }

    /**
     * Only the exceptionMark path does anything here; every other path under this host is ignored
     * by this route.
     */
    private static void handleLJIMHost(Context context, Uri uri) {
        String path = uri.getPath();
        if (StringUtil.isBlanks(path)) {
            return;
        }
        switch (path) {
            case PATH_EXCEPTIONMARK:
                String ucid = uri.getQueryParameter(PARAM_UCID);
                // The ucid may be null when the query lacks it; it is passed on unchecked.
                ChatUiSdk.getChatJumpActivityDependency().jumpToUserMarkDetailActivity(context, ucid);
                break;
        }
    }

    /**
     * @param activityContext 宿主 Activity，用作弹窗的依附容器；可传 null
     * @param context         用于 startActivity / 跳转的宿主 Context
     */
    public static boolean handUrlSchemeClick(Context activityContext, Context context, String url) {
        // Convenience form with convId 0, no message and no callback. Card paths that need a
        // message (/httpreq, /httpreq/expand) therefore return without a request when reached this
        // way.
        return handUrlSchemeClick(activityContext, context, 0L, null, url, null);
    }

    public static boolean handUrlSchemeClick(Context activityContext, Context context, long convId, String url) {
        // Like the form above but with a known conversation id, which the event-posting cases pass
        // on in their events.
        return handUrlSchemeClick(activityContext, context, convId, null, url, null);
    }

    public static boolean handUrlSchemeClick(Context activityContext, Context context, Msg msg, String url,
                                             NotifyCallback notifyCallback) {
        // The conversation id is taken from the message, or 0 when there is no message.
        return handUrlSchemeClick(activityContext, context, msg == null ? 0 : msg.getConvId(), msg, url,
                notifyCallback);
    }

    /**
     * Returns false only for an empty URL, or when the SDK does not consume it, it is not a web
     * URL, and the host app's scheme jump also returns false. Web URLs always return true after
     * opening the common web page.
     */
    public static boolean handUrlSchemeClick(Context activityContext, Context context, long convId,
                                             Msg msg, String url, NotifyCallback notifyCallback) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        // sdk 内的业务 scheme
        if (!SchemeUtil.interceptUrlSchemeInSDK(activityContext, context, convId, msg, url, notifyCallback)) {
            // sdk 外的业务 scheme
            if (!Patterns.WEB_URL.matcher(url).matches()) {
                // 尝试当作客户端 scheme
                return ChatUiSdk.getChatJumpActivityDependency().jumpToSchemeActivity(context, url);
            }
            // 当作 h5
            ChatUiSdk.getChatJumpActivityDependency().jumpToCommonWebActivity(context, null, url);
        }
        return true;
    }

    /**
     * sdk内的业务接口, 拦截 url，返回 true 表示拦截成功
     */
    public static boolean interceptUrlSchemeInSDK(Context activityContext, Context context,
                                                  long convId, String url) {
        // Same as the full form with no message and no callback, so message-bound cases skip their
        // work but still report the URL as consumed.
        return interceptUrlSchemeInSDK(activityContext, context, convId, null, url, null);
    }

    /**
     * sdk内的业务接口, 拦截 url，返回 true 表示拦截成功
     */
    public static boolean interceptUrlSchemeInSDK(Context activityContext, Context context,
                                                  long convId, Msg msg, String url,
                                                  NotifyCallback notifyCallback) {
        // Returns true when the URL was consumed, even if the matched case decided to do nothing.
        // Returns false so the caller can try other handling.
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Uri uri = Uri.parse(url);
        // A string with no scheme, such as a bare path, is not an SDK URL.
        if (uri == null || uri.getScheme() == null) {
            return false;
        }
        // Both 'cydetec' and the reserved IM scheme get through. Any other scheme is left to the
        // caller.
        if (!isSdkScheme(uri.getScheme())) {
            return false;
        }
        String host = uri.getHost();
        String scheme = uri.getScheme();
        String path = uri.getPath();
        // An SDK-scheme URL without a host is consumed with no action, so handUrlSchemeClick does
        // not pass it on to the web or scheme jumps.
        if (StringUtil.isBlanks(host)) {
            // 内部业务 scheme, 不做任何处理
            return true;
        }
        // Under the reserved IM scheme this switch runs first and matches on path alone, for any
        // host. Paths it does not match fall through to the host switch below.
        if (TextUtils.equals(scheme, SchemeUtil.SCHEME_LIANJIAIM)) {
            switch (path) {
                case SchemeUtil.PATH_ACCOUNT_DETAIL: { // 进入账号会话详情
                    if (msg != null) {
                        gotoAccountConvSetting(context, msg.getMsgFrom());
                    }
                    return true;
                }
                case PATH_HTTPREQ: { //点击普通卡片后，向自己的服务器发送请求，更新卡片
                    // Requires a message; requestCardServer returns at once when msg is null, but
                    // the URL is still reported as consumed.
                    requestCardServer(activityContext, context, convId, msg, url, notifyCallback);
                    return true;
                }
                case PATH_HTTPREQ_EXPAND: { //点击折叠卡片后，向自己的服务器发送请求，更新卡片
                    requestCardServerForExpand(activityContext, context, convId, msg, url, notifyCallback);
                    return true;
                }
                case PATH_HTTPREQ_SENDACTION: { //发生按钮行为，修改卡片状态，或者带参跳转 url
                    // The result of the action request is followed through handUrlSchemeClick with
                    // this convId but no message.
                    sendActionServer(activityContext, context, convId, url);
                    return true;
                }
                case PATH_HTTPNOTICE: {
                    // The callback receives the server result wrapped in a
                    // UiNotifyResponseCallbackBean, or null on failure.
                    requestNotifyCallback(activityContext, context, null, url, notifyCallback);
                    return true;
                }
                case "/chat":
                    // Returns goToChatActivity's result. When the chat URI cannot be parsed this
                    // gives false, and handUrlSchemeClick then tries the URL as a web page or
                    // client scheme.
                    return goToChatActivity(context, uri);
                case "/strongreminder":
                    // Called without a source, push id or push SDK type, so every statistics
                    // branch inside takes the IM path rather than the push path.
                    return goToStrongReminderActivity(context, uri, null, null, null);
                default:
                    break;
            }
        }
        // This switch runs for both SDK schemes. A reserved-scheme URL that the switch above did
        // not match, and any prefix-scheme URL, is handled here when its host is ljim.
        if (TextUtils.equals(host, SchemeUtil.HOST_LJIM)) {
            switch (path) {
                case SchemeUtil.PATH_GOTOCHAT:
                case SchemeUtil.PATH_GOTOCHAT_V2: {
                    // gotoChat returns false after a successful jump, and true when it gives up
                    // early. Both lead to the true returned after the switch, so the caller never
                    // gets the URL back.
                    if (gotoChat(context, uri)) {
                        return true;
                    }
                    break;
                }
                case PATH_GOTOGROUPCHAT: {
                    // The boolean result is ignored; a URL without convId still counts as
                    // consumed.
                    gotoGroupChat(context, uri);
                    break;
                }
                case PATH_SENDLOCATION: {
                    // The im_track value (null if absent) travels with the event together with the
                    // current conversation id.
                    String trace = uri.getQueryParameter("im_track");
                    ChatUiSdk.getEventBus().post(new OpenSendLocationEvent(convId, trace));
                    break;
                }
                case PATH_SENDTEXTTOCURRENTCONV:
                case PATH_SENDMSGTOCURRENTCONV:
                    // Both paths post the same event with the complete URL; reading the text or
                    // message from the query is left to the event's subscriber.
                    ChatUiSdk.getEventBus().post(new SendTextToCurrentConvEvent(convId, url));
                    break;
                case PATH_PLAY_SOUND: {
                    // Plays only when a soundName is given and a sound listener is registered;
                    // otherwise nothing happens but the URL is still consumed.
                    playSound(uri);
                    break;
                }
                case PATH_SHIELD:
                    ChatUiSdk.getEventBus().post(new ShieldUserEvent(convId, url));
                    break;
                case PATH_REPOET:
                    ChatUiSdk.getEventBus().post(new ReportUserEvent(convId, url));
                    break;
                case PATH_GROUPCALL:
                    ChatUiSdk.getEventBus().post(new RtcCallEvent(convId, url, "group_video_call"));
                    break;
                case PATH_RTCCALL:
                    ChatUiSdk.getEventBus().post(new RtcCallEvent(convId, url, true));
                    break;
                case PATH_VOICECALL:
                    ChatUiSdk.getEventBus().post(new RtcCallEvent(convId, url, null));
                    break;
                case PATH_VIDEOCALL:
                    ChatUiSdk.getEventBus().post(new RtcCallEvent(convId, url, "video_call"));
                    break;
                case PATH_PHONECALL:
                    String phone = uri.getQueryParameter(PARAM_PHONE);
                    // Opens the dialer with the number filled in; no call is placed from here.
                    doPhoneCall(context, phone);
                    break;
                case SchemeUtil.PATH_CONV_ACCUSE:
                    String uc = uri.getQueryParameter(PARAM_UCID);
                    // This path uses the query key conv_id, not convId. Its value must be a
                    // decimal long, because Long.parseLong throws NumberFormatException out of
                    // this method otherwise.
                    String convIdCur = uri.getQueryParameter("conv_id");
                    CommonConvAccuseActivity
                            .startActivity(context, Long.parseLong(convIdCur), uc);
                    break;
                case SchemeUtil.PATH_SENDTEXTTOCURRENTINPUTBOX:
                    ChatUiSdk.getEventBus().post(new SendTextToCurrentConvInputBoxEvent(url));
                    break;
                case SchemeUtil.PATH_UPDATEFUNCTIONITEMS:
                    ChatUiSdk.getEventBus().post(new UpdateFunctionItemsEvent(convId, url));
                    break;
                case SchemeUtil.PATH_SHOW_MARK_ABNORMAL_DIALOG:
                    // The dialog layout comes as JSON in the uiModel query value; the submit
                    // callback posts the user's choice back through requestCardServer.
                    showMarkAbnormalUserDialog(activityContext, context, convId, msg,
                            uri.getQueryParameter(PARAM_UI_MODEL), notifyCallback);
                    break;
                case PATH_SHOWGUIDE:
                    // The second argument is fixed to false for every guide URL.
                    OptionUtil.openGuidance(context, false);
                    break;
                case SchemeUtil.PATH_USER_CARD:
                    gotoUserCard(context, uri);
                    break;
                case SchemeUtil.PATH_SEARCH_CONV_MSG_CONTENT:
                    ChatUiSdk.getEventBus().post(new SearchChatMsgEvent(convId));
                    break;
                case SchemeUtil.PATH_UPDATEUSERREMARK:
                    updateUserRemark(uri);
                    break;
                case SchemeUtil.PATH_KEYUANLUKE: {
                    DelegationHelper.handlerLuKe(context, convId, url);
                    break;
                }
                case SchemeUtil.PATH_ASKPHONE:
                    DelegationHelper.handlerAskPhone(context, convId, url);
                    break;

                // The receipt time of msg decides between the confirm dialog and the direct
                // request; without msg the request is sent directly.
                case SchemeUtil.PATH_AMPLIFY:
                    jumpConcelAmplify(context, convId, msg != null ? msg.getReceiptTime() : 0);
                    break;
                case PATH_UPDATE_MARK: {
                    String ucId = uri.getQueryParameter(PARAM_UCID);
                    ChatUiSdk.getEventBus().post(new UpdateMarkEvent(convId, ucId));
                    break;
                }
                case SchemeUtil.PATH_COPY_TEXT:
                    String content = uri.getQueryParameter(PARAM_CONTENT);
                    // A missing content value is passed on as null.
                    DefaultChatMsgOperationDependency.copyText(context, content);
                    break;
                case SchemeUtil.PATH_COMMUNITY:
                    // The first argument is fixed to true for this path; the dropdown itself is
                    // built by whoever subscribes to CommunityEvent.
                    ChatUiSdk.getEventBus().post(new CommunityEvent(true, convId, url));
                    break;
                case SchemeUtil.PATH_EXCEPTIONMARK:
                    String ucid = uri.getQueryParameter(PARAM_UCID);
                    ChatUiSdk.getChatJumpActivityDependency().jumpToUserMarkDetailActivity(context, ucid);
                    break;
                case PATH_VOIP_UI_UPLOAD:
                    voipUiUpload(context, uri);
                    break;
                case PATH_SETCUSTOMER_TAG:
                    gotoSetUserTagPage(context, uri);
                    break;
                // Consumed with no action, so the caller does not pass this path on to the scheme
                // or web jumps.
                case PATH_SHOWORIGINALIMAGE:
                    break;
                case PATH_SHOW_DIALOG:
                    // A bottom menu built from the menu JSON; each item's action is routed again
                    // through handUrlSchemeClick.
                    showDialog(activityContext, context, convId, msg, uri);
                    break;
                case PATH_SHOW_ALERT_DIALOG:
                    // An alert with up to two buttons; each button's action is routed again
                    // through handUrlSchemeClick with this call's message and callback.
                    showAlertDialog(activityContext, context, convId, msg, uri, notifyCallback);
                    break;
                // The contacts menu paths each open the contacts page with a fixed page argument;
                // the query string does not change which page opens.
                case SCHEME_MENU_CONTACTS_GROUPCHAT:
                    gotoContactsGroupChat(context, uri);
                    break;
                case SCHEME_MENU_CONTACTS_SUBSCRIPTION:
                    gotoContactsSubscription(context, uri);
                    break;
                case SCHEME_MENU_CONTACTS_LABEL:
                    gotoContactsLabel(context, uri);
                    break;
                case SCHEME_MENU_CONTACTS_COLLEAGUES:
                    gotoContactsColleauge(context, uri);
                    break;
                case SCHEME_MENU_CONTACTS_ALLGROUP:
                    gotoContactsAllGroup(context, uri);
                    break;
                case PATH_SHOW_TOAST:
                    showToast(context, uri);
                    break;
                // Like the sendText events, the whole URL is handed to the subscriber, which reads
                // what it needs from the query.
                case PATH_UPLOADFILE: {
                    ChatUiSdk.getEventBus().post(new UploadFileEvent(url));
                    break;
                }
                default:
                    // A ljim path with no case is handed back, so handUrlSchemeClick falls back to
                    // the host app's scheme jump.
                    return false;
            }
            // Every case that breaks out of the switch reports the URL as consumed, whatever its
            // helper did.
            return true;
        }
        // Reached for a reserved-scheme URL on a host other than ljim whose path had no case
        // above, and for a prefix-scheme URL on any other host.
        return false;
    }

    /**
     * Statistics are recorded only after both checks pass, so a missing soundName or missing
     * listener leaves no play event.
     */
    private static void playSound(Uri uri) {
        String soundName = uri.getQueryParameter(PARAM_SOUND_NAME);
        if (soundName == null) {
            return;
        }
        ChatPlayRawSoundListener chatPlayRawSoundListener = ChatUiSdk.getChatPlayRawSoundListener();
        if (chatPlayRawSoundListener == null) {
            return;
        }
        ChatUiSdk.getChatStatisticalAnalysisDependency().playSound();
        chatPlayRawSoundListener.onPlaySound(soundName);
    }

    /**
     * The toast uses the application context, not the passed context, so it can show even when the
     * caller's context is not an Activity.
     */
    private static void showToast(Context context, Uri uri) {
        String toast = uri.getQueryParameter(PARAM_TOAST);
        if (TextUtils.isEmpty(toast)) {
            return;
        }
        ToastUtil.toast(ContextHolder.appContext(), toast);
    }

    /**
     * IMSchemaUtil turns the chat URI into push info; null means the URI lacked what it needs, and
     * this method then reports false.
     */
    private static boolean goToChatActivity(Context context, Uri uri) {
        IMPushInfo pushInfo = IMSchemaUtil.parserChatSchemaUri(uri);
        if (pushInfo == null) {
            return false;
        }
        return goToChatActivity(context, pushInfo);
    }

    /**
     * Callers must pass non-null pushInfo. Conversations of type 3 whose sender appears in the
     * system-account map open the system account page. Any other case, including an unknown
     * sender, opens the normal chat page, scrolled to msg_id and carrying the redirect values.
     */
    public static boolean goToChatActivity(Context context, IMPushInfo pushInfo) {
        // 系统号会话
        if (pushInfo.conv_type == 3) {
            AccountInfo accountInfo = OfficialAccountConfigManager
                    .getInstance().getSystemUserIdMap().get(pushInfo.from_ucid);
            if (accountInfo != null) {
                ChatUiSdk.getChatJumpActivityDependency()
                        .jumpToSystemAccountActivity(context, accountInfo, null,
                                pushInfo.conv_id);
                return true;
            }
        }
        // Builds the one-entry JSON {"port":"im_innerpush"} that marks where the chat was entered
        // from.
        Map<String, String> portInfo = new HashMap<>(1);
        portInfo.put(PARAM_PORT, "im_innerpush");
        Bundle extras = ChatFragment
                .buildIntentExtras(JsonUtil.toJson(portInfo))
                .convInfo(pushInfo.conv_id, pushInfo.conv_type, pushInfo.from_ucid)
                .redirect(pushInfo.redirect_url, pushInfo.redirect_scheme)
                .scrollToMsg(pushInfo.msg_id)
                .get();
        ChatUiSdk.getChatJumpActivityDependency().jumpToChatActivity(context, extras);
        return true;
    }

    /**
     * Checks run in order: query present, required fields, pushInfo parse, already in this
     * conversation, then suppression states. Each failure records an ignore event and a
     * failed-remind event with its own reason code, then returns false. An empty imPushId selects
     * the IM form of the ignore event; a non-empty one selects the push form with pushSdkType.
     */
    public static boolean goToStrongReminderActivity(Context context, Uri uri, String source,
                                                     String imPushId, String pushSdkType) {
        Set<String> parameterNames = uri.getQueryParameterNames();
        if (CollectionUtils.isEmpty(parameterNames)) {
            Logg.e(TAG, "goToStrongReminderActivity failed,parameterNames is null");
            if (TextUtils.isEmpty(imPushId)) {
                ChatuiStatisticalUtil.onIMIgnoreEvent("10",
                        uri.toString(), String.valueOf(true));
            } else {
                ChatuiStatisticalUtil.onPushIgnoreEvent(context,
                        "4",
                        imPushId, String.valueOf(true), pushSdkType);
            }
            ChatUiSdk.getChatStatisticalAnalysisDependency().onFailedStrongRemindEvent(null,
                    -1, -1, null,
                    5, source);
            return false;
        }
        // getQueryParameter already gives null for missing keys, so the contains checks change
        // nothing about the values read.
        String title = null, desc = null, icon = null, imPushInfoStr = null;
        if (parameterNames.contains("title")) {
            title = uri.getQueryParameter("title");
        }
        if (parameterNames.contains("desc")) {
            desc = uri.getQueryParameter("desc");
        }
        if (parameterNames.contains("icon")) {
            icon = uri.getQueryParameter("icon");
        }
        if (parameterNames.contains("pushInfo")) {
            imPushInfoStr = uri.getQueryParameter("pushInfo");
        }
        Logg.i(TAG, "goToStrongReminderActivity,title:%s,desc:%s,icon:%s,pushInfo:%s",
                title, desc, icon, imPushInfoStr);
        // title, desc and pushInfo are required; icon is optional and may stay null.
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(desc) || TextUtils.isEmpty(imPushInfoStr)) {
            ChatUiSdk.getChatStatisticalAnalysisDependency().onFailedStrongRemindEvent
                    (null, -1, -1, null, 6, source);
            if (TextUtils.isEmpty(imPushId)) {
                ChatuiStatisticalUtil.onIMIgnoreEvent(
                        "10",
                        uri.toString(), String.valueOf(true));
            } else {
                ChatuiStatisticalUtil.onPushIgnoreEvent(context,
                        "4",
                        imPushId, String.valueOf(true), pushSdkType);
            }
            return false;
        }
        // A pushInfo value that is present but is not valid IMPushInfo JSON ends here with reason
        // code 7.
        IMPushInfo pushInfo = JsonUtil.fromJson(imPushInfoStr, IMPushInfo.class);
        if (pushInfo == null) {
            if (TextUtils.isEmpty(imPushId)) {
                ChatuiStatisticalUtil.onIMIgnoreEvent(
                        "10",
                        uri.toString(), String.valueOf(true));
            } else {
                ChatuiStatisticalUtil.onPushIgnoreEvent(context,
                        "4",
                        imPushId, String.valueOf(true), pushSdkType);
            }
            ChatUiSdk.getChatStatisticalAnalysisDependency().onFailedStrongRemindEvent(null, -1
                    , -1, null, 7, source);
            return false;
        }
        // The receive event is recorded only once pushInfo has parsed, so the earlier failures
        // carry no conversation or message ids.
        ChatUiSdk.getChatStatisticalAnalysisDependency().onReceiveStrongRemindEvent(pushInfo.from_ucid, pushInfo
                .conv_id, pushInfo.msg_id, source);

        // 当前正处于该会话中，不拉起强提醒
        if (ChatActivity.sCurrentConvId == pushInfo.conv_id) {
            Logg.i(TAG, "goToStrongReminderActivity cancel,in current conv now");
            ChatUiSdk.getChatStatisticalAnalysisDependency().onFailedStrongRemindEvent(null, -1, -1, null,
                    8, source);
            if (TextUtils.isEmpty(imPushId)) {
                ChatuiStatisticalUtil.onIMIgnoreEvent("10",
                        uri.toString(), String.valueOf(true));
            } else {

                ChatuiStatisticalUtil.onPushIgnoreEvent(context,
                        "3", imPushId, String.valueOf(true), pushSdkType);
            }
            return false;
        }
        // Key for the suppression ignore events below, built from conversation and message ids
        // instead of the raw URL.
        String msgUniqueId = MsgUtils.buildMsgUniqueId(pushInfo.conv_id, pushInfo.msg_id);

        // The user config is read before the suppression check because its
        // vr_ignore_strong_reminder flag decides whether suppression actually blocks the reminder.
        // A missing config counts as false.
        UserConfigInfo userConfigInfo = UserConfigSP.getInstance(context).getMsgConfig();
        boolean isVrIgnoreStrongReminder = userConfigInfo != null && userConfigInfo.vr_ignore_strong_reminder;
        // Suppressed while the VR screen prompt is up, while live, or while a video call state is
        // reported together with the idle state.
        if (ChatUiSdk.gIsVrScreenPrompt || ChatUiSdk.sIsLive || (ChatUiSdk.getChatRtcDependency().isVideoCallingState
                () && ChatUiSdk.getChatRtcDependency().isIdleState())) {
            Logg.i(TAG, "goToStrongReminderActivity cancel：gIsVrScreenPrompt = " + ChatUiSdk.gIsVrScreenPrompt + ";ChatUiSdk.sIsLive = " + ChatUiSdk.sIsLive
                    + "; isVideoCallingState = " + ChatUiSdk.getChatRtcDependency().isVideoCallingState() + ";isIdleState = " + ChatUiSdk.getChatRtcDependency().isIdleState());
            // failReason stays 0 when only the VR prompt flag is set. Live sets 1; otherwise a
            // video call state sets 3. With both VR and live set, two ignore events are recorded
            // and failReason is 1.
            int failReason = 0;
            if (ChatUiSdk.gIsVrScreenPrompt) {
                if (TextUtils.isEmpty(imPushId)) {
                    ChatuiStatisticalUtil.onIMIgnoreEvent("11", msgUniqueId, String.valueOf(true));
                } else {
                    ChatuiStatisticalUtil.onPushIgnoreEvent(context,
                            "5",
                            imPushId, String.valueOf(true), pushSdkType);
                }
            }
            if (ChatUiSdk.sIsLive) {
                if (TextUtils.isEmpty(imPushId)) {
                    ChatuiStatisticalUtil.onIMIgnoreEvent("12", msgUniqueId, String.valueOf(true));
                } else {
                    ChatuiStatisticalUtil.onPushIgnoreEvent(context,
                            "6",
                            imPushId, String.valueOf(true), pushSdkType);
                }
                failReason = 1;
            } else if (ChatUiSdk.getChatRtcDependency().isVideoCallingState()) {
                if (TextUtils.isEmpty(imPushId)) {
                    ChatuiStatisticalUtil.onIMIgnoreEvent("13", msgUniqueId, String.valueOf(true));
                } else {
                    ChatuiStatisticalUtil.onPushIgnoreEvent(context,
                            "7",
                            imPushId, String.valueOf(true), pushSdkType);
                }
                failReason = 3;
            }
            ChatUiSdk.getChatStatisticalAnalysisDependency().onFailedStrongRemindEvent(pushInfo.from_ucid, pushInfo
                    .conv_id, pushInfo.msg_id, source, failReason, null);
            // 配置了忽略时仍继续拉起强提醒
            if (!isVrIgnoreStrongReminder) {
                return false;
            }
        }
        //jump to sdk or activity
        if (UserConfigSP.getInstance(context).isNewStrongReminderOpen()) {
            if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) && !Settings.canDrawOverlays(context)) {
                Logg.i(TAG, "goToStrongReminderActivity canDrawOverLays is false");
                // The prompt activity gets the raw pushInfo JSON string, while the popup below
                // gets the already parsed conversation, message and sender ids.
                StrongeRemindPromptActivity.startActivity(context, title, desc, icon, imPushInfoStr, source);
                if (TextUtils.isEmpty(imPushId)) {
                    NewPushBean newPushBean = new NewPushBean();
                    // For IM reminders the show event carries the whole reminder URL wrapped in a
                    // NewPushBean as pretty JSON. Push reminders send the push id instead.
                    newPushBean.actionUrl = uri.toString();
                    ChatuiStatisticalUtil.onIMActivityShowEvent("0", JsonTools.toPrettyJsonString(newPushBean), StrongReminderUtil.getVolumeInfo());
                } else {
                    ChatuiStatisticalUtil.onPushActivityShowEvent(context, "0", imPushId, StrongReminderUtil.getVolumeInfo(), pushSdkType);
                }
            } else {
                StrongReminderUtil.showStrongReminderPopupWindow(context, title, desc, icon,
                        pushInfo.conv_id, pushInfo.msg_id, pushInfo.from_ucid, source);
                if (TextUtils.isEmpty(imPushId)) {
                    NewPushBean newPushBean = new NewPushBean();
                    newPushBean.actionUrl = uri.toString();
                    ChatuiStatisticalUtil.onIMPopupShowEvent(JsonTools.toPrettyJsonString(newPushBean), StrongReminderUtil.getVolumeInfo());
                } else {
                    ChatuiStatisticalUtil.onPushPopupShowEvent(context, imPushId, StrongReminderUtil.getVolumeInfo(), pushSdkType);
                }
            }
        } else {
            StrongeRemindPromptActivity.startActivity(context, title, desc, icon, imPushInfoStr, source);
            if (TextUtils.isEmpty(imPushId)) {
                NewPushBean newPushBean = new NewPushBean();
                newPushBean.actionUrl = uri.toString();
                ChatuiStatisticalUtil.onIMActivityShowEvent("0", JsonTools.toPrettyJsonString(newPushBean), StrongReminderUtil.getVolumeInfo());
            } else {
                ChatuiStatisticalUtil.onPushActivityShowEvent(context, "0", imPushId, StrongReminderUtil.getVolumeInfo(), pushSdkType);
            }
        }
        // True means a reminder screen or popup was started; every path that did not start one
        // returned false earlier.
        return true;
    }

    /** The SDK's own schemes: those starting with 'cydetec' and the reserved IM scheme. */
    private static boolean isSdkScheme(String scheme) {
        return scheme.startsWith(SchemeUtil.SCHEME_CYDETEC) || TextUtils.equals(scheme, SchemeUtil.SCHEME_LIANJIAIM);
    }

    /**
     * True only for a scheme starting with 'cydetec', host exactly 'im' and path
     * '/strongreminder'. The scheme test also accepts the reserved IM scheme.
     */
    public static boolean isStrongReminderScheme(String scheme) {
        if (TextUtils.isEmpty(scheme)) {
            return false;
        }
        Uri uri = Uri.parse(scheme);
        if (uri == null || uri.getScheme() == null) {
            return false;
        }
        if (!isSdkScheme(uri.getScheme())) {
            return false;
        }
        if (!TextUtils.equals(uri.getHost(), "im")) {
            return false;
        }
        return TextUtils.equals(uri.getPath(), "/strongreminder");
    }

    /**
     * Appends "?" when the header has no query yet and "&" otherwise. For example, a header ending
     * in /strongreminder with title " Hi " and desc "ok" gives header?title=Hi&desc=ok. icon and
     * pushInfo are added only when present. goToStrongReminderActivity rejects a URL without
     * pushInfo.
     */
    public static String buildFullStrongReminderScheme(String schemeHeader, String title,
                                                       String desc, String icon, IMPushInfo pushInfo) {
        if (TextUtils.isEmpty(schemeHeader)) {
            return null;
        }
        StringBuilder sb = new StringBuilder(schemeHeader);
        if (!schemeHeader.contains("?")) {
            sb.append("?");
        } else {
            sb.append("&");
        }

        sb.append("title");
        sb.append("=");
        // Title and desc are trimmed and then URI-encoded, so spaces, "&" and "=" inside them
        // cannot break the query.
        sb.append(Uri.encode(StringUtil.trim(title)));

        sb.append("&");

        sb.append("desc");
        sb.append("=");
        sb.append(Uri.encode(StringUtil.trim(desc)));

        if (!TextUtils.isEmpty(icon)) {
            sb.append("&");

            sb.append("icon");
            sb.append("=");
            sb.append(Uri.encode(icon));
        }

        if (pushInfo != null) {
            sb.append("&");
            sb.append("pushInfo");
            sb.append("=");
            // pushInfo is serialized to JSON and encoded as one parameter;
            // goToStrongReminderActivity decodes it back with JsonUtil.fromJson into IMPushInfo.
            sb.append(Uri.encode(JsonUtil.toJson(pushInfo)));
        }
        return sb.toString();
    }

    /**
     * The dialog is built from the uiModel JSON. On submit, the chosen tags, tip and remark are
     * sent as a card request to the dialog's callback scheme, and each user action is reported to
     * statistics. Nothing is shown without a context or when uiModel does not parse.
     */
    private static void showMarkAbnormalUserDialog(Context activityContext, Context context,
                                                   long convId, Msg msg, String uiModel, NotifyCallback notifyCallback) {
        if (context == null || (TextUtils.isEmpty(uiModel) && msg == null)) {
            return;
        }
        DialogUiModel dialogUiModel = JsonUtil.fromJson(uiModel, DialogUiModel.class);
        if (dialogUiModel == null) {
            return;
        }
        // Filled in asynchronously with the peer's ucid once the conversation detail arrives. The
        // statistics calls read it when the user acts, so they send an empty string if the fetch
        // has not finished or failed.
        final StringBuilder sb = new StringBuilder();
        IM.getInstance().fetchConvDetail(convId, new CallBackListener<ConvBean>() {
            @Override
            public void onResponse(ConvBean convBean) {
                ShortUserInfo peerInfo = ConvUiHelper.getPeerInfo(convBean);
                if (peerInfo == null) {
                    return;
                }
                sb.append(peerInfo.ucid);
            }

            @Override
            public void onError(IMException e) {

            }
        });
        MarkAbnormalUserDialog abnormalUserDialog = new MarkAbnormalUserDialog(
                createDialogPluginContext(activityContext, context),
                dialogUiModel, new MarkAbnormalUserDialog.MarkAbnormalUserListener() {

            @Override
            public void markAbnormalUser(String callbackScheme, List<String> checkedTags,
                                         String markTips, String remark) {
                // A submit with no callback scheme records no request and no statistics.
                if (TextUtils.isEmpty(callbackScheme)) {
                    return;
                }
                MarkAbnormalUserParamBean paramBean = new MarkAbnormalUserParamBean(checkedTags,
                        markTips, remark);
                // The selection is added to the callback scheme as one encoded JSON "param" value.
                // requestCardServer returns at once when msg is null, so a dialog opened without a
                // message sends nothing.
                requestCardServer(activityContext, context, convId, msg,
                        buildMarkAbnormalUserCallBackScheme(callbackScheme, paramBean), notifyCallback);
                String tags;
                // For example, tags ["a","b"] are reported as "a,b"; an empty or null selection is
                // reported as null.
                if (CollectionUtils.isEmpty(checkedTags)) {
                    tags = null;
                } else {
                    tags = TextUtils.join(",", checkedTags);
                }

                ChatUiSdk.getChatStatisticalAnalysisDependency()
                        .onMarkAbnormalUserDialogSubmit(convId, tags, markTips, sb.toString());
            }

            @Override
            public void onFunctionCheckChanged(String url, boolean checked) {
                ChatUiSdk.getChatStatisticalAnalysisDependency()
                        .onMarkAbnormalUserDialogSheild(convId, checked, sb.toString());
            }
        });
        // Only a cancel, such as back or an outside touch, records the close event; a submit does
        // not.
        abnormalUserDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                ChatUiSdk.getChatStatisticalAnalysisDependency().onMarkAbnormalUserDialogClose(convId);
            }
        });
        abnormalUserDialog.show();
        // Exposure is recorded right after show() is called.
        ChatUiSdk.getChatStatisticalAnalysisDependency().onMarkAbnormalUserDialogExposure(convId);
    }

    /**
     * Parse failures are only logged; the user card page always opens, with -1 when the id is
     * missing or not a number.
     */
    private static void gotoUserCard(Context context, Uri uri) {
        String convIdStr = uri.getQueryParameter(PARAM_CONVID);
        long convId = -1;
        if (!TextUtils.isEmpty(convIdStr)) {
            try {
                convId = Long.parseLong(convIdStr);
            } catch (Exception e) {
                Logg.d(TAG, "gotoUserCard convId parse error ", e);
            }
        }
        ChatUiSdk.getChatJumpActivityDependency().jumpToUserCardDetailActivity(context, convId);
    }

    /**
     * Blank or missing ucid or remark skips the update silently.
     */
    private static void updateUserRemark(Uri uri) {
        final String ucid = uri.getQueryParameter(PARAM_UCID);
        final String remark = uri.getQueryParameter(PARAM_REMARK);
        if (StringUtil.isBlanks(ucid) || StringUtil.isBlanks(remark)) {
            return;
        }
        ChatUiSdk.updateUserRemark(ucid, remark);
    }

    /**
     * Reads the customer ucid from customerUcid and the id from convId. A missing or non-numeric
     * convId is logged and stops the jump; an empty ucid also opens nothing.
     */
    private static void gotoSetUserTagPage(Context context, Uri uri) {
        if (uri == null) {
            return;
        }
        String ucid = uri.getQueryParameter("customerUcid");
        long convId;
        try {
            convId = Long.parseLong(uri.getQueryParameter(PARAM_CONVID));
        } catch (Exception e) {
            Logg.e(TAG, "convid id为 空 ", e);
            return;
        }
        if (!TextUtils.isEmpty(ucid)) {
            context.startActivity(CommonConvSetTagActivity.getStartIntent(context, ucid, convId));
        }
    }

    /**
     * Opens the contacts page with a fixed page argument of 2.
     */
    private static void gotoContactsGroupChat(Context context, Uri uri) {
        ContactsListActivity.gotoContactsPage(context, 2);
    }

    private static void gotoContactsSubscription(Context context, Uri uri) {
        ContactsListActivity.gotoContactsPage(context, 1);
    }

    private static void gotoContactsLabel(Context context, Uri uri) {
        ContactsListActivity.gotoContactsPage(context, 4);

    }

    private static void gotoContactsColleauge(Context context, Uri uri) {
        ContactsListActivity.gotoContactsPage(context, 3);

    }

    /**
     * The only contacts route that starts its own activity intent instead of calling
     * ContactsListActivity.gotoContactsPage.
     */
    private static void gotoContactsAllGroup(Context context, Uri uri) {
        context.startActivity(AllGroupActivity.getStartIntent(context));
    }

    private static void voipUiUpload(Context context, Uri uri) {
        final String callId = uri.getQueryParameter(PARAM_CALLID);
        final String targetScheme = uri.getQueryParameter(PARAM_TARGETSCHEME);
        final String buttonId = uri.getQueryParameter(PARAM_BUTTONID);
        final String hint = uri.getQueryParameter(PARAM_HINT);
        // Boolean.parseBoolean gives true only for "true" in any letter case; a missing endCall
        // value gives false.
        final boolean endCall = Boolean.parseBoolean(uri.getQueryParameter(PARAM_ENDCALL));
        CallMgr.getInstance().uploadUiClick(context, callId, buttonId, hint, targetScheme, endCall);
    }

    /**
     * Button definitions come as CardButtonBean JSON in the leftButton and rightButton query
     * values. A button is shown only when its text is non-empty, and a click routes its action
     * through handUrlSchemeClick. The query's title goes to the dialog's subtitle slot and
     * subtitle goes to its message.
     */
    private static void showAlertDialog(final Context activityContext, final Context context, final long convId,
                                        final Msg msg, Uri uri, final NotifyCallback notifyCallback) {
        String title = uri.getQueryParameter("title");
        String subTitle = uri.getQueryParameter("subtitle");
        String leftButton = uri.getQueryParameter("leftButton");
        String rightButton = uri.getQueryParameter("rightButton");
        final String clickEventId = uri.getQueryParameter("clickEventId");
        String exposureEventId = uri.getQueryParameter("exposureEventId");
        // The close icon appears only when showClose is "true" in any letter case; its click
        // records an event but does not route any action.
        boolean showClose = Boolean.parseBoolean(uri.getQueryParameter("showClose"));
        final CardButtonBean leftButtonBean = JsonUtil.fromJson(leftButton, CardButtonBean.class);
        final CardButtonBean rightButtonBean = JsonUtil.fromJson(rightButton, CardButtonBean.class);
        String leftButtonTitle = leftButtonBean == null ? "" : leftButtonBean.text;
        String rightButtonTitle = rightButtonBean == null ? "" : rightButtonBean.text;
        MyAlertDialog messageDialog = new MyAlertDialog(
                createDialogPluginContext(activityContext, context))
                .setIsCancelable(false).setSubTitle(title).setMessage(subTitle)
                .setCloseIcon(showClose, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!TextUtils.isEmpty(clickEventId)) {
                            ChatUiSdk.getChatStatisticalAnalysisDependency().onShowDialogItemClick(clickEventId,
                                    "close", "close");
                        }
                    }
                });
        if (!TextUtils.isEmpty(leftButtonTitle)) {
            final String leftButtonText = leftButtonTitle;
            messageDialog.setNegativeButton(leftButtonTitle, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // leftButtonBean is non-null here, because the button is added only when its
                    // bean gave a non-empty text.
                    SchemeUtil.handUrlSchemeClick(activityContext, context, msg, leftButtonBean.action, notifyCallback);
                    if (!TextUtils.isEmpty(clickEventId)) {
                        ChatUiSdk.getChatStatisticalAnalysisDependency().onShowDialogItemClick(clickEventId,
                                leftButtonText, leftButtonBean.action);
                    }
                }
            });
        }
        if (!TextUtils.isEmpty(rightButtonTitle)) {
            final String rightButtonText = rightButtonTitle;
            messageDialog.setPositiveButton(rightButtonTitle, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    SchemeUtil.handUrlSchemeClick(activityContext, context, msg, rightButtonBean.action, notifyCallback);
                    if (!TextUtils.isEmpty(clickEventId)) {
                        ChatUiSdk.getChatStatisticalAnalysisDependency().onShowDialogItemClick(clickEventId,
                                rightButtonText, rightButtonBean.action);
                    }
                }
            });
        }
        messageDialog.show();
        // Exposure is recorded only when the URL names an exposure event id, and it carries the
        // full URL.
        if (!TextUtils.isEmpty(exposureEventId)) {
            ChatUiSdk.getChatStatisticalAnalysisDependency().onAlertDialogExposure(exposureEventId, uri.toString());
        }
    }

    /**
     * Wraps the host Activity so dialogs attach to it. When activityContext is null or not an
     * Activity, the fallback context is used as is.
     */
    private static Context createDialogPluginContext(Context activityContext, Context fallbackContext) {
        if (activityContext instanceof Activity) {
            return new PluginDialogContext((Activity) activityContext, fallbackContext);
        }
        return fallbackContext;
    }

    /**
     * Builds a bottom sheet from a JSON list of CardButtonBean in the menu query value. An item
     * click routes its action through handUrlSchemeClick without a callback, records the click and
     * dismisses. An empty or missing menu shows nothing.
     */
    private static void showDialog(final Context activityContext, final Context context, final long convId, final Msg msg,
                                   Uri uri) {
        final String dialogTitle = uri.getQueryParameter(PARAM_MENU_TITLE);
        final String menu = uri.getQueryParameter(PARAM_MENU);
        final String eventId = uri.getQueryParameter(PARAM_EVENTID);
        List<CardButtonBean> buttonList = JsonUtil.fromJson(menu,
                new TypeToken<List<CardButtonBean>>() {
                }.getType());
        if (CollectionUtils.isEmpty(buttonList)) {
            Logg.e(TAG, "dialog menu is empty");
            return;
        }
        // The adapter shows each button's text and is built from the plain context; only the
        // dialog itself gets the plugin context.
        BottomDialog.BaseDialogListAdapter<CardButtonBean> adapter = new BottomDialog.BaseDialogListAdapter<CardButtonBean>(context) {
            @Override
            protected String getItemData(CardButtonBean data) {
                return data.text;
            }
        };
        BottomDialog bottomDialog = new BottomDialog<CardButtonBean>(createDialogPluginContext(activityContext, context),
                dialogTitle, buttonList, -1){
            @Override
            protected BaseDialogListAdapter<CardButtonBean> initAdapter() {
                return adapter;
            }
        };
        bottomDialog.setHeightWrapContent(true);
        // The cancel footer records its own click under the same event id, using the localized
        // cancel text as the item name and a null action.
        bottomDialog.setmBottomTextView(ContextHolder.appContext().getResources().getString(R.string.chatui_cancel),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!TextUtils.isEmpty(eventId)) {
                            ChatUiSdk.getChatStatisticalAnalysisDependency().onShowDialogItemClick(eventId,
                                    ContextHolder.appContext().getResources().getString(R.string.chatui_cancel),
                                    null);
                        }
                        bottomDialog.dismiss();
                    }
                });
        bottomDialog.setDialogItemClickListener(new BottomDialog.OnItemClickListener<CardButtonBean>() {
            @Override
            public void onItemClick(int position, CardButtonBean item, View view) {
                // The action is routed before dismissing, and with a null callback, so card-update
                // results from menu items go to no listener.
                SchemeUtil.handUrlSchemeClick(activityContext, context, msg, item.action, null);
                if (!TextUtils.isEmpty(eventId)) {
                    ChatUiSdk.getChatStatisticalAnalysisDependency().onShowDialogItemClick(eventId,
                            item.text, item.action);
                }
                bottomDialog.dismiss();
            }
        });
        bottomDialog.show();
    }


    /**
     * For example, a callback scheme with no query gets "?param=" plus the encoded JSON of the
     * selection; one that already has a query gets "&param=".
     */
    private static String buildMarkAbnormalUserCallBackScheme(String callbackScheme, MarkAbnormalUserParamBean paramBean) {
        StringBuilder sb = new StringBuilder(callbackScheme);
        sb.append(callbackScheme.contains("?") ? "&" : "?");
        sb.append("param");
        sb.append("=");
        sb.append(Uri.encode(JsonUtil.toJson(paramBean)));
        return sb.toString();
    }

    /**
     * True only for an SDK scheme on the ljim host with exactly the /showEvaluationDialog path.
     */
    public static boolean isShowEvaluationScheme(String scheme) {
        if (TextUtils.isEmpty(scheme)) {
            return false;
        }
        Uri uri = Uri.parse(scheme);
        if (uri == null || uri.getScheme() == null) {
            return false;
        }
        if (!isSdkScheme(uri.getScheme())) {
            return false;
        }
        if (!TextUtils.equals(uri.getHost(), SchemeUtil.HOST_LJIM)) {
            return false;
        }
        return TextUtils.equals(uri.getPath(), PATH_SHOW_EVALUATION_DIALOG);
    }

    /**
     * 撤销 amplify 弹屏
     */
    private static void jumpConcelAmplify(Context context, long convId, long receiptTime) {
        Logg.i(TAG, "PATH_AMPLIFY");
        long current = System.currentTimeMillis();
        //30s 内弹出确认对话框，否则直接请求取消
        Activity activity = null;
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
        if (activity != null && (current - receiptTime) <= 30 * 1000) {
            AmplifyConcelDialog dialog = new AmplifyConcelDialog(activity, convId);
            dialog.show();
        } else {
            // Runs on the IM scheduler and delivers on the main thread. A toast appears only for
            // errno 0 with a non-empty server message; failures are just logged.
            IMNetManager.getInstance().createApi(AmplifyApi.class)
                    .concelAmplify(convId)
                    .subscribeOn(IMExecutor.getIMScheduler())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<BaseResponse<ChatDataInfo>>() {
                        @Override
                        public void call(BaseResponse<ChatDataInfo> response) {
                            if (response != null && response.errno == 0) {
                                ChatDataInfo data = response.data;
                                if (data != null && !TextUtils.isEmpty(data.msg)) {
                                    ToastUtil.toast(context, data.msg);
                                }
                            }

                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            Logg.i(TAG, "blockUser error :", throwable);
                        }
                    });
        }
    }

    /**
     * ACTION_DIAL opens the dialer with the number filled in and needs no call permission. A blank
     * or whitespace-only number is skipped, and a non-blank one is passed untrimmed.
     */
    public static void doPhoneCall(Context ctx, String phonenumber) {
        if (!TextUtils.isEmpty(StringUtil.trim(phonenumber))) {
            Intent intent = new Intent(Intent.ACTION_DIAL);
            intent.setData(Uri.parse("tel:" + phonenumber));
            ctx.startActivity(intent);
        }
    }

    /**
     * Returns false only when convId is missing. A missing port defaults to "im_convlist". convId
     * must be a decimal long, since Long.parseLong throws NumberFormatException out of this method
     * otherwise.
     */
    private static boolean gotoGroupChat(Context context, Uri uri) {
        String convId = uri.getQueryParameter(PARAM_CONVID);
        String port = uri.getQueryParameter(PARAM_PORT);
        if (TextUtils.isEmpty(convId)) {
            return false;
        }
        if (TextUtils.isEmpty(port)) {
            port = "im_convlist";
        }
        Map<String, String> portInfo = new HashMap<>(1);
        portInfo.put(PARAM_PORT, port);
        Bundle extras = ChatFragment.buildIntentExtras(JsonUtil.toJson(portInfo))
                .convId(Long.parseLong(convId))
                .get();
        ChatUiSdk.getChatJumpActivityDependency().jumpToChatActivity(context, extras);
        return true;
    }

    /**
     * Reads the gotochat query and opens the chat with the target user, optionally sending
     * messages. It returns true when it gives up early (no ucid, or a bad msgList), false after a
     * jump, and false when any exception is caught, such as a non-numeric msgType or convType.
     */
    private static boolean gotoChat(Context context, Uri uri) {
        try {
            int convTypeValue;
            String msgPayload = null;
            String ucid = null;
            String source = null;
            String userName = null;
            Integer msgType = null;
            String convType = null;
            String msgList = null;
            Iterator<String> iterator = uri.getQueryParameterNames().iterator();
            while (iterator.hasNext()) {
                String param = iterator.next();
                switch (param) {
                    case PARAM_SOURCE:
                        source = uri.getQueryParameter(param);
                        break;
                    case PARAM_CONV_TYPE:
                        convType = uri.getQueryParameter(param);
                        break;
                    case PARAM_UCID:
                        ucid = uri.getQueryParameter(param);
                        break;
                    case PARAM_USERNAME:
                        userName = uri.getQueryParameter(param);
                        break;
                    case PARAM_MSGPAYLOAD:
                        msgPayload = uri.getQueryParameter(param);
                        break;
                    case PARAM_MSGTYPE:
                        msgType = Integer.parseInt(uri.getQueryParameter(param));
                        break;
                    case PARAM_MSG_LIST:
                        msgList = uri.getQueryParameter(param);
                        break;
                }
            }
            if (!TextUtils.isEmpty(convType)) {
                // convType defaults to 1 when absent; a non-numeric value throws and ends in the
                // catch below.
                convTypeValue = Integer.valueOf(convType);
            } else {
                convTypeValue = 1;
            }
            if (TextUtils.isEmpty(ucid)) {
                // A missing ucid stops before any jump, since userWithConvType needs the peer's
                // id.
                Logg.e(TAG, "gotochat error cased by ucid is null...");
                return true;
            }
            IChatFragmentErtrasBuilderActions actions;
            // A given source becomes the builder's extras argument; otherwise the builder is
            // created without one.
            if (!TextUtils.isEmpty(source)) {
                actions = ChatFragment.buildIntentExtras(source)
                        .userWithConvType(ucid, userName, convTypeValue);
            } else {
                actions = ChatFragment.buildIntentExtras()
                        .userWithConvType(ucid, userName, convTypeValue);
            }
            // A single msgType plus msgPayload wins over msgList. For example,
            // msgType=1&msgPayload=hi&msgList=[...] sends only "hi".
            if (msgType != null && !TextUtils.isEmpty(msgPayload)) {
                actions.msg(msgType, msgPayload);
            } else {
                if (!TextUtils.isEmpty(msgList)) {
                    List<SimpleMsg> simpleMsgList;
                    Type type = new TypeToken<List<SimpleMsg>>() {
                    }.getType();
                    // Bad JSON is caught here so it can be logged as a msgList problem, and is
                    // then treated the same as an empty list.
                    try {
                        simpleMsgList = JsonUtil.fromJson(msgList, type);
                    } catch (JsonSyntaxException e) {
                        Logg.e(TAG, "gotochatv2 msgList json parse error");
                        simpleMsgList = null;
                    }
                    if (simpleMsgList == null || simpleMsgList.size() == 0) {
                        Logg.e(TAG, "sendMsgList parse error");
                        return true;
                    }
                    // Splits the list into two parallel lists with matching indexes, as
                    // actions.msg expects.
                    List<Integer> msgTypeList = new ArrayList<>(simpleMsgList.size());
                    List<String> msgPayloadList = new ArrayList<>(simpleMsgList.size());
                    for (SimpleMsg simpleMsg : simpleMsgList) {
                        msgTypeList.add(simpleMsg.msgType);
                        msgPayloadList.add(simpleMsg.msgPayload);
                    }
                    actions.msg(msgTypeList, msgPayloadList);
                }
            }
            ChatUiSdk.getChatJumpActivityDependency().jumpToChatActivity(context, actions.get());
            return false;
        } catch (Exception e) {
            Logg.e(TAG, "interceptUrlSchemeInSDK error:", e);
        }
        return false;
    }

    /**
     * Needs a message, since the request is keyed by its id and the local card configs are looked
     * up from its content. The URL is encoded and sent as a single value. On the IM scheduler the
     * result overwrites the stored card configs; on the main thread the callback gets the card
     * (null when the response is missing, errno is non-zero or there is no data), and a card
     * action is then followed.
     */
    public static void requestCardServer(Context activityContext, Context context, long convId,
                                         final Msg msg, String url, final NotifyCallback notifyCallback) {
        if (msg == null) {
            return;
        }

        IMNetManager.getInstance()
                .getMsgApi()
                .fetchUniversalCard(convId, msg.getMsgId(), Uri.encode(url))
                .map(new Func1<BaseResponse<UniversalCardBean>, UniversalCardBean>() {
                    @Override
                    public UniversalCardBean call(BaseResponse<UniversalCardBean> response) {
                        if (response == null) {
                            return null;
                        }
                        if (response.errno != 0) {
                            return null;
                        }
                        if (response.data == null || msg == null) {
                            return null;
                        }
                        // The message content is read as a card payload to get the scheme that
                        // keys the stored configs. An exception thrown inside this map goes to the
                        // error action below, which only logs and does not call the callback.
                        UniversalCardMsgBean payload = JsonUtil.fromJson(msg.getMsgContent(), UniversalCardMsgBean.class);
                        UniversalCardBean data = response.data; //服务返回的卡片详情
                        // 将卡片配置写回本地
                        List<MsgCardConfig> lists = DBManager.getInstance().getMsgCardConfigDaoHelper()
                                .queryMsgCardConfigs(convId, payload.scheme);
                        // Every stored config for this conversation and card scheme gets the new
                        // card values and a calibrated update time, then all of them are written
                        // back in one insert.
                        for (MsgCardConfig msgCardConfig : lists) {
                            msgCardConfig.setCardId(data.cardID);
                            msgCardConfig.setForwardable(data.forwardable);
                            msgCardConfig.setWithdraw(data.withdraw);
                            msgCardConfig.setUiModel(data.uiModel.toString());
                            msgCardConfig.setWebScheme(data.webScheme);
                            msgCardConfig.setNativeScheme(data.nativeScheme);
                            msgCardConfig.setExpiresTime(data.expiresTime);
                            //获取本地矫正的时间
                            msgCardConfig.setUndateTime(IMManager.getInstance().getLocalCalibrationTime());
                        }
                        DBManager.getInstance().getMsgCardConfigDaoHelper().insertMsgCardConfigs(lists);
                        return data;
                    }
                }).subscribeOn(IMExecutor.getIMScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<UniversalCardBean>() {
                    @Override
                    public void call(UniversalCardBean universalCardBean) {
                        if (notifyCallback != null) {
                            notifyCallback.notifyUpdate(universalCardBean);
                        }
                        if (universalCardBean != null && !TextUtils.isEmpty(universalCardBean.action)) {
                            // A card the server returns with an action is followed again through
                            // handUrlSchemeClick, keeping the message but dropping the callback.
                            handUrlSchemeClick(activityContext, context, msg, universalCardBean.action, null);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Logg.e(TAG, "fetchUniversalCard error", throwable);
                    }
                });
    }

    /**
     * Same request as requestCardServer. Here the returned card is saved as JSON in the message's
     * cardData attribute and the message is updated locally, instead of touching the card config
     * table. Unlike requestCardServer, a network error also shows a no-network toast.
     */
    public static void requestCardServerForExpand(Context activityContext, Context context, long convId,
                                                  final Msg msg, String url, final NotifyCallback notifyCallback) {
        if (msg == null) {
            return;
        }

        IMNetManager.getInstance()
                .getMsgApi()
                .fetchUniversalCard(convId, msg.getMsgId(), Uri.encode(url))
                .map(new Func1<BaseResponse<UniversalCardBean>, UniversalCardBean>() {
                    @Override
                    public UniversalCardBean call(BaseResponse<UniversalCardBean> response) {
                        if (response == null) {
                            return null;
                        }

                        if (response.errno != 0) {
                            return null;
                        }

                        if (response.data == null || msg == null) {
                            return null;
                        }

                        // When the message attributes do not parse, nothing is saved and the
                        // callback receives null.
                        BaseMsgAttrBean msgAttr = JsonUtil.fromJson(msg.getMsgAttr(), BaseMsgAttrBean.class);

                        if (msgAttr == null) {
                            return null;
                        }

                        UniversalCardBean cardBean = response.data;
                        msgAttr.cardData = JsonUtil.toJson(cardBean);
                        msg.setMsgAttr(JsonUtil.toJson(msgAttr));
                        DBManager.getInstance().getMsgDaoHelper().updateLocalMsg(msg);

                        return cardBean;
                    }
                }).subscribeOn(IMExecutor.getIMScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<UniversalCardBean>() {
                    @Override
                    public void call(UniversalCardBean universalCardBean) {
                        if (notifyCallback != null) {
                            notifyCallback.notifyUpdate(universalCardBean);
                        }
                        if (universalCardBean != null && !TextUtils.isEmpty(universalCardBean.action)) {
                            handUrlSchemeClick(activityContext, context, msg, universalCardBean.action, null);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        ToastUtil.toast(ContextHolder.appContext(), R.string.chatui_chat_top_bar_no_network_tip);
                        Logg.e(TAG, "fetchUniversalCard error", throwable);
                    }
                });
    }

    /**
     * Sends the encoded action URL for this conversation. On errno 0 with a non-empty action, that
     * action is routed through handUrlSchemeClick with the convId but no message. A non-zero errno
     * toasts the server's error text, and a thrown error toasts a generic network message.
     */
    private static void sendActionServer(Context activityContext, final Context context, final long convId, final String url) {
        IMNetManager.getInstance()
                .createApi(BizActionApi.class)
                .sendAction(convId, Uri.encode(url))
                .subscribeOn(IMExecutor.getIMScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseResponse<BizActionResult>>() {
                    @Override
                    public void call(BaseResponse<BizActionResult> response) {
                        if (response == null) {
                            return;
                        }
                        if (response.errno == 0) {
                            BizActionResult bizActionResult = response.data;
                            if (bizActionResult == null) {
                                Logg.e(TAG, "sendAction actionResult is null");
                                return;
                            }
                            if (TextUtils.isEmpty(bizActionResult.action)) {
                                Logg.e(TAG, "sendAction action is null");
                                return;
                            }
                            Logg.i(TAG, "sendAction action=" + bizActionResult.action);
                            handUrlSchemeClick(activityContext, context, convId, bizActionResult.action);
                        } else {
                            Logg.i(TAG, "sendAction : " + response.error);
                            ToastUtil.toast(ContextHolder.appContext(), response.error);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Logg.e(TAG, "sendAction error", throwable);
                        ToastUtil.toast(ContextHolder.appContext(),
                                context.getString(R.string.chatui_network_error));
                    }
                });
    }

    /**
     * Returns the Subscription so the caller can unsubscribe before the reply arrives. On failure
     * the callback receives null, but a toast and action URL included in the reply are still
     * honored. On success the callback gets the reply data and, for a top-bar callback, that
     * callback's cmdBean.
     */
    public static Subscription requestNotifyCallback(final Context activityContext, final Context context, final String uiModel,
                                                     String url, final NotifyCallback notifyCallback) {
        return IMNetManager.getInstance().createApi(UiControllerApi.class)
                .uiCommandNotifyCallback(uiModel, url)
                .subscribeOn(Schedulers.from(IMExecutor.getIMExecutor()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseResponse<NotifyCallbackInfo>>() {
                    @Override
                    public void call(BaseResponse<NotifyCallbackInfo> response) {
                        if (response == null || response.errno != 0 || response.data == null) {
                            Logg.e(TAG, "requestNotifyCallback response error");
                            if (response != null && response.data != null
                                    && !TextUtils.isEmpty(response.data.show_response)) {
                                ToastUtil.toast(ContextHolder.appContext(), response.data.show_response);
                            }
                            if (response != null && response.data != null
                                    && !TextUtils.isEmpty(response.data.action_url)) {
                                // Action URLs from this reply are followed with convId 0 and no
                                // message, so the card paths that need a message do nothing for
                                // them.
                                handUrlSchemeClick(activityContext, context, 0L, response.data.action_url);
                            }
                            if (notifyCallback != null) {
                                notifyCallback.notifyUpdate(null);
                            }
                            return;
                        }
                        if (!TextUtils.isEmpty(response.data.show_response)) {
                            ToastUtil.toast(ContextHolder.appContext(), response.data.show_response);
                        }
                        if (!TextUtils.isEmpty(response.data.action_url)) {
                            handUrlSchemeClick(activityContext, context, 0L, response.data.action_url);
                        }
                        if (notifyCallback != null) {
                            UpdatePartialUiCmdBean updatePartialUiCmdBean = null;
                            // Only a top-bar callback adds a partial-UI command to the result;
                            // every other callback gets null for it.
                            if (notifyCallback instanceof TopBarNewLayout.TopBarNotifyCallback) {
                                updatePartialUiCmdBean = ((TopBarNewLayout.TopBarNotifyCallback) notifyCallback).cmdBean;
                            }
                            notifyCallback.notifyUpdate(
                                    new UiNotifyResponseCallbackBean(response.data, updatePartialUiCmdBean));
                        }
                        Logg.i(TAG, "requestNotifyCallback success");
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Logg.e(TAG, "requestNotifyCallback error:", throwable);
                        // A network error sends null, just like an error reply, so the listener
                        // can tell failure from success by the argument alone.
                        if (notifyCallback != null) {
                            notifyCallback.notifyUpdate(null);
                        }
                    }
                });
    }

    /**
     * Opens the account conversation page for the sender id of the clicked message.
     */
    private static void gotoAccountConvSetting(Context context, String msgFrom) {
        context.startActivity(AccountConvDetailActivity.getStartIntent(context, msgFrom));
    }
}
