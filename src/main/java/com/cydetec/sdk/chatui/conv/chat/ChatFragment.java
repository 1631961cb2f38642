/*
 * Runs one chat conversation screen: it reads the launch arguments, fetches the conversation, then
 * wires up the message list, title bar, top bar, input box and bottom panels in
 * onConversationEnter, and tears them down again in onConversationQuit. Several sources drive the
 * screen: EventBus events while resumed, push commands subscribed by ID while a conversation is
 * open, and activity results from the camera, gallery, file and location pickers. Draft text,
 * keyboard height and per-conversation policies persist through ChatUiSp and IM. isInit, mConvBean
 * and the controllers are set together on entry, and most handlers assume entry has already
 * happened.
 */
package com.cydetec.sdk.chatui.conv.chat;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bk.dynamic.DynamicManager;
import com.bk.dynamic.core.AbsDynamicImageLoader;
import com.bk.dynamic.core.ILocalImageGet;
import com.torneza.ljpermission.LjPermissionUtil;
import com.cydetec.common.log.Logg;
import com.cydetec.common.utils.base.NetworkUtil;
import com.cydetec.common.utils.base.StringUtil;
import com.cydetec.common.utils.collect.CollectionUtil;
import com.cydetec.common.utils.io.CloseableUtil;
import com.cydetec.common.utils.io.FileUtil;
import com.cydetec.common.utils.json.JsonTools;
import com.cydetec.sdk.IM;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.base.ChatUiBaseFragment;
import com.cydetec.sdk.chatui.component.camera.CameraActivity;
import com.cydetec.sdk.chatui.component.location.ChooseLocationMapActivity;
import com.cydetec.sdk.chatui.component.location.LocationBean;
import com.cydetec.sdk.chatui.component.option.StrongReminderUtil;
import com.cydetec.sdk.chatui.component.option.event.CloseSRPromtActivityEvent;
import com.cydetec.sdk.chatui.component.voip.CallMgr;
import com.cydetec.sdk.chatui.component.voip.bean.AVVersionBean;
import com.cydetec.sdk.chatui.component.voip.bean.BizDataBean;
import com.cydetec.sdk.chatui.component.voip.bean.BizSrcBean;
import com.cydetec.sdk.chatui.component.voip.bean.DialingRequestBean;
import com.cydetec.sdk.chatui.component.voip.bean.group.GroupDialingRequestBean;
import com.cydetec.sdk.chatui.conv.ConvUiHelper;
import com.cydetec.sdk.chatui.conv.PluginDialogContext;
import com.cydetec.sdk.chatui.conv.bean.CardDialogModel;
import com.cydetec.sdk.chatui.conv.bean.FastReadPosition;
import com.cydetec.sdk.chatui.conv.bean.GifEmoticonManageBean;
import com.cydetec.sdk.chatui.conv.bean.ImageItem;
import com.cydetec.sdk.chatui.conv.bean.MsgKernelElement;
import com.cydetec.sdk.chatui.conv.bean.NotifyUniversalMsgBean;
import com.cydetec.sdk.chatui.conv.bean.RecallApiBean;
import com.cydetec.sdk.chatui.conv.bean.TrackMsgUnReadBean;
import com.cydetec.sdk.chatui.conv.bean.UiNotifyResponseCallbackBean;
import com.cydetec.sdk.chatui.conv.bean.UpdatePartialUiCmdBean;
import com.cydetec.sdk.chatui.conv.chat.chatfunc.ChatFunctionCache;
import com.cydetec.sdk.chatui.conv.chat.chatfunc.ChatFunctionChooseFileActivity;
import com.cydetec.sdk.chatui.conv.chat.chatfunc.ChatFunctionFragment;
import com.cydetec.sdk.chatui.conv.chat.chatfunc.ChatFunctionInteractions;
import com.cydetec.sdk.chatui.conv.chat.chatfunc.ChatFunctionItem;
import com.cydetec.sdk.chatui.conv.chat.chatfunc.ChatFunctionManager;
import com.cydetec.sdk.chatui.conv.chat.chatintent.ChatFragmentExtrasBuilder;
import com.cydetec.sdk.chatui.conv.chat.chatintent.ChatIntentExtrasAnalyser;
import com.cydetec.sdk.chatui.conv.chat.chatintent.ChatIntentExtrasInfo;
import com.cydetec.sdk.chatui.conv.chat.chatintent.IUserInfo;
import com.cydetec.sdk.chatui.conv.chat.commonlanguage.BaseCommonLanguageNewFragment;
import com.cydetec.sdk.chatui.conv.chat.commonlanguage.CommonLanguageInteractions;
import com.cydetec.sdk.chatui.conv.chat.commonlanguage.CommonLanguageItem;
import com.cydetec.sdk.chatui.conv.chat.community.CommunityFragment;
import com.cydetec.sdk.chatui.conv.chat.emoticon.ChatEmoticonInteractions;
import com.cydetec.sdk.chatui.conv.chat.emoticon.ChatNewEmoticonFragment;
import com.cydetec.sdk.chatui.conv.chat.event.AudioPlayStateChangeEvent;
import com.cydetec.sdk.chatui.conv.chat.event.AvatarLongClickEvent;
import com.cydetec.sdk.chatui.conv.chat.event.ChatAdapterNotifyEvent;
import com.cydetec.sdk.chatui.conv.chat.event.ChatImageClickEvent;
import com.cydetec.sdk.chatui.conv.chat.event.ClickReplyMsgEvent;
import com.cydetec.sdk.chatui.conv.chat.event.CommunityEvent;
import com.cydetec.sdk.chatui.conv.chat.event.HideKeyboradEvent;
import com.cydetec.sdk.chatui.conv.chat.event.MsgReplyEvent;
import com.cydetec.sdk.chatui.conv.chat.event.NotifyDataSetChangedMsgEvent;
import com.cydetec.sdk.chatui.conv.chat.event.OpenSendLocationEvent;
import com.cydetec.sdk.chatui.conv.chat.event.ResendMsgEvent;
import com.cydetec.sdk.chatui.conv.chat.event.RtcCallEvent;
import com.cydetec.sdk.chatui.conv.chat.event.SendAudioMsgEvent;
import com.cydetec.sdk.chatui.conv.chat.event.SendMsgEvent;
import com.cydetec.sdk.chatui.conv.chat.event.SendSecondConfirmMsgEvent;
import com.cydetec.sdk.chatui.conv.chat.event.SendTextToCurrentConvEvent;
import com.cydetec.sdk.chatui.conv.chat.event.SendTextToCurrentConvInputBoxEvent;
import com.cydetec.sdk.chatui.conv.chat.event.SmartAssistantNoticeItemClickEvent;
import com.cydetec.sdk.chatui.conv.chat.event.StartRecordVideoEvent;
import com.cydetec.sdk.chatui.conv.chat.event.TopBarFoldChangeEvent;
import com.cydetec.sdk.chatui.conv.chat.event.UpdateFunctionItemsEvent;
import com.cydetec.sdk.chatui.conv.chat.event.UploadFileEvent;
import com.cydetec.sdk.chatui.conv.chat.event.WithdrawMsgEvent;
import com.cydetec.sdk.chatui.conv.chat.gallery.GalleryActivity;
import com.cydetec.sdk.chatui.conv.chat.main.CMDArrivedListener;
import com.cydetec.sdk.chatui.conv.chat.main.IResetConversation;
import com.cydetec.sdk.chatui.conv.chat.main.adapter.listitem.AudioMsgHelper;
import com.cydetec.sdk.chatui.conv.chat.main.controller.ChatMsgViewController;
import com.cydetec.sdk.chatui.conv.chat.main.controller.ChatMsgViewInteractions;
import com.cydetec.sdk.chatui.conv.chat.main.controller.ChatTitleBarController;
import com.cydetec.sdk.chatui.conv.chat.main.controller.ChatTopBarController;
import com.cydetec.sdk.chatui.conv.chat.main.controller.IChatMsgViewController;
import com.cydetec.sdk.chatui.conv.chat.main.controller.IChatTitleBarController;
import com.cydetec.sdk.chatui.conv.chat.media.ChatAudioController;
import com.cydetec.sdk.chatui.conv.chat.speechinput.SpeechInputEditFragment;
import com.cydetec.sdk.chatui.conv.chat.speechinput.SpeechInputEditInteractions;
import com.cydetec.sdk.chatui.conv.chat.speechinput.SpeechInputFragment;
import com.cydetec.sdk.chatui.conv.chat.speechinput.SpeechInputHelper;
import com.cydetec.sdk.chatui.conv.chat.speechinput.SpeechInputInteractions;
import com.cydetec.sdk.chatui.conv.chat.topbar.TopBarNewLayout;
import com.cydetec.sdk.chatui.conv.net.api.ChatFunctionInfoApi;
import com.cydetec.sdk.chatui.conv.net.response.ChatFunctionTimelyConfig;
import com.cydetec.sdk.chatui.conv.net.response.NotifyCallbackInfo;
import com.cydetec.sdk.chatui.conv.redpoint.handler.FunctionItemRedPoint;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.init.dv.IMAbsDynamicImageLoader;
import com.cydetec.sdk.chatui.init.dv.IMLocalImageGet;
import com.cydetec.sdk.chatui.util.ChatUiSp;
import com.cydetec.sdk.chatui.util.EvaluationHelper;
import com.cydetec.sdk.chatui.util.FileUtils;
import com.cydetec.sdk.chatui.util.JsonUtil;
import com.cydetec.sdk.chatui.util.PermissionUtil;
import com.cydetec.sdk.chatui.util.SchemeUtil;
import com.cydetec.sdk.chatui.util.ToastUtil;
import com.cydetec.sdk.chatui.util.TrimOnAddCompositeSubscription;
import com.cydetec.sdk.chatui.util.action.PageInfo;
import com.cydetec.sdk.chatui.view.BottomDialog;
import com.cydetec.sdk.chatui.view.ChatInputLayout;
import com.cydetec.sdk.chatui.view.MyAlertDialog;
import com.cydetec.sdk.chatui.view.keyboard.KeyboardHelper;
import com.cydetec.sdk.chatui.view.keyboard.KeyboardStatePopupWindow;
import com.cydetec.sdk.chatui.view.keyboard.OtherPanel;
import com.cydetec.sdk.chatui.view.voiceview.SpeechRecordAndAsrPopupWindow;
import com.cydetec.sdk.im.IMManager;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.bean.DraftBean;
import com.cydetec.sdk.im.bean.VideoLocalCacheBean;
import com.cydetec.sdk.im.bean.msg.FileMsgBean;
import com.cydetec.sdk.im.bean.msg.GifEmoticonMsgBean;
import com.cydetec.sdk.im.bean.msg.MsgAttrBean;
import com.cydetec.sdk.im.bean.msg.ReadedMsgBean;
import com.cydetec.sdk.im.bean.msg.WithdrawMsgBean;
import com.cydetec.sdk.im.callback.CallBackListener;
import com.cydetec.sdk.im.db.table.Msg;
import com.cydetec.sdk.im.event.ConvChangeEvent;
import com.cydetec.sdk.im.event.SendFirstMsgEvent;
import com.cydetec.sdk.im.exception.IMException;
import com.cydetec.sdk.im.function.MsgFileUploadManager;
import com.cydetec.sdk.im.function.MsgSendWrapper;
import com.cydetec.sdk.im.net.IMNetManager;
import com.cydetec.sdk.im.net.response.AccountMenuButtonInfo;
import com.cydetec.sdk.im.net.response.AccountMenuSubButtonInfo;
import com.cydetec.sdk.im.net.response.BaseResponse;
import com.cydetec.sdk.im.net.response.ShortUserInfo;
import com.cydetec.sdk.im.net.response.UserConfigInfo;
import com.cydetec.sdk.im.service.IMService;
import com.cydetec.sdk.im.util.CollectionUtils;
import com.cydetec.sdk.im.util.FileCacheUtils;
import com.cydetec.sdk.im.util.IMExecutor;
import com.cydetec.sdk.im.util.MsgPackParseUtil;
import com.cydetec.sdk.im.util.UserConfigSP;
import com.cydetec.sdk.mars.MarsPushData;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 聊天页面基类
 */
public abstract class ChatFragment extends ChatUiBaseFragment implements ConversationChangedListener, IResetConversation {

    private static final String TAG = "ChatFragment";
    /**
     * 显示快读提示所需的最少未读消息数
     */
    public static final int MIN_SIZE_OF_UNREAD_MSGS = 20;
    public static final int REQUEST_CODE_FIRST = 1000;
    /**
     * Each request code below is used by one startActivityForResult call in this class and has a
     * matching case in onActivityResult.
     */
    public static final int REQ_PICK_PICTURE = 999;
    public static final int REQ_TAKE_PHOTO = 998;
    public static final int REQ_AT_SOMEONE = 997;
    public static final int REQ_SEND_LOCATION = 996;
    public static final int REQ_CHOOSE_FILE_FROM_CHAT = 995;
    public static final int REQ_CHOOSE_FILE_FROM_LOCAL = 994;
    /**
     * 最多发送图片的数量
     */
    protected static final int MAX_SEND_PICTURE_COUNT = 9;
    /**
     * 最多选择文件的数量
     */
    protected static final int MAX_SEND_FILE_COUNT = 9;
    /**
     * 文件最大限制
     */
    private static final int MAX_SIZE = 100 * 1024 * 1024;

    /**
     * Collects the RxJava subscriptions made by sendFile, fetchConv, requestChatFuncTimelyConfig
     * and doUICommandNotifyCallback. onDestroyView unsubscribes them all, so late results no
     * longer reach views that are gone.
     */
    protected final TrimOnAddCompositeSubscription mCompositeSubscription = new TrimOnAddCompositeSubscription();
    /**
     * 按住说话，sensor为close时，会被强行切换为扬声器模式，导致无法播放，因此需要监听sensor的状态
     * 这个变量的目的就是判断是否需要强切换模式建，true 不能强切recever模式。
     */
    private boolean isCasedByWakeLock = false;
    /**
     * 是否已经发送过消息
     */
    private boolean isSentFirstMsg = false;
    /**
     * 常用语面板是否为自动展示
     */
    private boolean isAutoShow;
    /**
     * 是否已进入会话并完成初始化
     */
    protected boolean isInit;

    /**
     * Created in onViewCreated, added to DynamicManager in onResume and removed in onPause, so the
     * image loaders are registered only while this page is in the foreground.
     */
    AbsDynamicImageLoader loader;
    ILocalImageGet localImageGet;

    /**
     * 聊天参数配置
     */
    protected ChatIntentExtrasInfo mChatIntentExtrasInfo;

    /**
     * 会话
     */
    protected ConvBean mConvBean;

    /**
     * Found and configured in initChatInput during onConversationEnter, so it stays null until the
     * first conversation has been entered.
     */
    protected ChatInputLayout mChatInputLayout;

    protected View mView;
    /**
     * The three controllers are rebuilt on every onConversationEnter and have onDestoryView or
     * unregister called in onConversationQuit.
     */
    protected IChatMsgViewController mChatMsgViewController;
    protected IChatTitleBarController mChatTitleBarController;
    protected ChatTopBarController mChatTopBarController;
    /**
     * Rebuilt on each conversation entry; the previous instance is released first, and the last
     * one is released in onDestroyView.
     */
    private KeyboardHelper mKeyboardHelper;
    /**
     * Holds only the two speech-input panels, which showPanelItem keeps mutually exclusive; the
     * other panels are switched through mKeyboardHelper instead.
     */
    private List<FrameLayout> mPanelItems;
    // 表情面板
    private OtherPanel mEmoticonLayout;
    private ChatNewEmoticonFragment mEmoticonFragment;
    // 点击+ 展开面板
    private OtherPanel mFunctionMoreLayout;
    private ChatFunctionFragment mFunctionFragment;
    private BottomDialog<String> mDialog;
    private FrameLayout mSpeechInputLayout;
    private FrameLayout mSpeechInputEditLayout;
    private SpeechInputFragment mSpeechInputFragment;
    private SpeechInputEditFragment mSpeechInputEditFragment;
    // 常用语面板
    private OtherPanel mCommonLanguageLayout;
    private BaseCommonLanguageNewFragment mCommonLanguageFragment;
    //分割视频、图片、语音音量控制
    private ChatAudioController mChatAudioController;

    private OtherPanel mCommunityLayout;
    private CommunityFragment mCommunityFragment;

    /**
     * Set by onFirstMsgSent and read by firstChatStatisticalAnalysis to report how long the user
     * stayed after the first message.
     */
    private long mFirstMsgSentTime;
    //图片路径
    protected File mPhotograph;
    /**
     * mPhotograph is the target file for a capture and mImageUri is the output Uri handed to the
     * system camera; onActivityResult uses mImageUri both as a copy source and as the entry to
     * delete on cancel.
     */
    protected Uri mImageUri;

    private TextView mShowNewMsgNum;
    private LinearLayout mShowwNewMsgContainer;
    /**
     * Count of messages that arrived while the list was not at the bottom. onNewMessageCome raises
     * it, shouldHideNewMessageHint resets it to 0, and the hint click uses it to decide how far to
     * scroll.
     */
    private int newMessageNumbmer = 0;

    /**
     * Bound to the looper of the thread that constructs the fragment; onMsgReplyClicked uses it to
     * open the keyboard 50 ms after showing the reply bar.
     */
    private Handler mHandler = new Handler();

    /**
     * 推送CMD _ID_UNIVERSAL_MSG_NOTIFY
     */
    private CMDArrivedListener CMD_ID_UNIVERSAL_MSG_NOTIFY = new CMDArrivedListener() {
        @Override
        public void onCmdArrived(int pullsetMarsCmdID, MarsPushData pushData) {
            // The push payload is msgpack-decoded into a fresh bean; notifyUniversalMsg returns
            // early on a null result.
            NotifyUniversalMsgBean data = MsgPackParseUtil
                    .parseMsgPack(pushData.data, new NotifyUniversalMsgBean());
            notifyUniversalMsg(data);
        }
    };
    /**
     * 推送CMD _ID_DATA_REFRESH
     */
    private CMDArrivedListener CMD_ID_DATA_REFRESH = new CMDArrivedListener() {
        @Override
        public void onCmdArrived(int pullsetMarsCmdID, MarsPushData pushData) {
            // Decodes the payload into a RecallApiBean; recallApi ignores a null bean or one for a
            // different conversation.
            RecallApiBean data = MsgPackParseUtil
                    .parseMsgPack(pushData.data, new RecallApiBean());
            recallApi(data);
        }
    };
    /**
     * 部分ui控制cmd
     */
    private CMDArrivedListener CMD_ID_UI_CONTROL = new CMDArrivedListener() {
        @Override
        public void onCmdArrived(int pullsetMarsCmdID, MarsPushData pushData) {
            // The raw push data is passed through because updatePartialUiByCmd does its own
            // decoding, null check and filtering.
            updatePartialUiByCmd(pushData);
        }
    };
    /**
     * 消息回执
     */
    private CMDArrivedListener CMD_ID_TRACKMESSAGE = new CMDArrivedListener() {
        @Override
        public void onCmdArrived(int pullsetMarsCmdID, MarsPushData pushData) {
            TrackMsgUnReadBean data = MsgPackParseUtil
                    .parseMsgPack(pushData.data, new TrackMsgUnReadBean());
            // Logs the decoded read-receipt payload as JSON before the helper updates the read
            // counts.
            Logg.e("TrackMsg", JsonUtil.toJson(data));
            onTrackMessageNotify(data);
        }
    };

    /**
     * Click handler for the new-message hint: it reports the click, then scrolls the list by the
     * current newMessageNumbmer count.
     */
    private View.OnClickListener vOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ChatUiSdk.getChatStatisticalAnalysisDependency().onUnreadMsgHintClick(mConvBean);
            mChatMsgViewController.scrollToListBottomForNewMsg(newMessageNumbmer);
        }
    };

    /**
     * Both factories return a builder for the Bundle that ChatIntentExtrasAnalyser later reads
     * back in onViewCreated and resetConversation.
     */
    public static IUserInfo buildIntentExtras(String uid) {
        return new ChatFragmentExtrasBuilder(uid);
    }

    public static IUserInfo buildIntentExtras() {
        return new ChatFragmentExtrasBuilder();
    }

    /**
     * 重设会话
     * 用户点击跳转下一个chatfragment时调用
     *
     * @param bundle
     */
    @Override
    public void resetConversation(Bundle bundle) {
        // Merges the new arguments into mChatIntentExtrasInfo, redirects if asked, quits the
        // current conversation if one was entered, and then fetches the target conversation again.
        ChatIntentExtrasInfo info = ChatIntentExtrasAnalyser.analyseIntentExtras(bundle);
        // No previous arguments means the fragment was never set up, so the new info is taken as
        // is.
        if (mChatIntentExtrasInfo == null) {
            mChatIntentExtrasInfo = info;
        } else {
            // A jump back to the current conversation keeps the conversation info and only swaps
            // the message and expand extras.
            if (info.convInfoExtras.isJumpToCurrentConv) {
                // 如果是关闭其他聊天activity，跳转到当前聊天页面，更新msgInfoExtras，resetConversation时使用
                mChatIntentExtrasInfo.msgInfoExtras = info.msgInfoExtras;
                mChatIntentExtrasInfo.chatExpandExtras = info.chatExpandExtras;
            } else {
                long convId = info.convInfoExtras.convId;
                // A target with conv ID 0 is ignored completely: there is no redirect, no quit and
                // no fetch.
                if (convId == 0) {
                    return;
                }
                // For the same conversation only the per-launch extras change; a different
                // conversation replaces the whole info object.
                if (convId == mChatIntentExtrasInfo.convInfoExtras.convId) {
                    mChatIntentExtrasInfo.msgInfoExtras = info.msgInfoExtras;
                    mChatIntentExtrasInfo.chatExpandExtras = info.chatExpandExtras;
                } else {
                    mChatIntentExtrasInfo = info;
                }
            }
        }

        // The redirect runs before the quit and re-fetch, with the redirect URL and scheme of the
        // merged info.
        redirect(mChatIntentExtrasInfo.convInfoExtras.convId,
                mChatIntentExtrasInfo.chatExpandExtras.redirectUrl, mChatIntentExtrasInfo.chatExpandExtras.redirectScheme);
        // onConversationQuit dereferences controllers created on entry, so it may only run after a
        // successful onConversationEnter.
        if (isInit) {
            onConversationQuit(mConvBean);
        }
        fetchConv(mChatIntentExtrasInfo.convInfoExtras.convId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates through the plugin's inflater so that the layout resolves against the plugin's
        // resources.
        return getPluginLayoutInflater().inflate(R.layout.chatui_fragment_chat, container, false);
    }

    @Override
    public void onDestroyView() {
        // Cleanup that needs no conversation runs first and always; the audio controller exists
        // even when parseArguments failed, because onViewCreated creates it before that check.
        MsgFileUploadManager.getInstance().resetMsgFileUploadListeners();

        mChatAudioController.destroy();
        AudioMsgHelper.clear();
        mCompositeSubscription.unsubscribe();
        super.onDestroyView();
        // Without a completed entry there is no conversation to quit and no keyboard helper to
        // release.
        if (!isInit) {
            return;
        }
        onConversationQuit(mConvBean);
        mKeyboardHelper.release();
    }

    /**
     * 发出首条消息后离开会话时的数据埋点
     *
     * @param convBean
     */
    private void firstChatStatisticalAnalysis(ConvBean convBean) {
        // Reports only when a first message was sent during this visit; the duration is the
        // current time minus mFirstMsgSentTime.
        if (!isSentFirstMsg) {
            return;
        }
        long currentTime = System.currentTimeMillis();
        ChatUiSdk.getChatStatisticalAnalysisDependency().onUserLeaveConvPageEvent(convBean,
                currentTime - mFirstMsgSentTime);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.mView = view;
        // Created before argument checking so that onDestroyView can always call destroy on it.
        mChatAudioController = new ChatAudioController(getPluginContext());
        loader = new IMAbsDynamicImageLoader(getPluginContext());
        localImageGet = new IMLocalImageGet(getPluginContext());
        // 参数解析检查
        if (!parseArguments()) {
            return;
        }
        // Subclasses may override handlePreAsynchronousWork to delay or skip this work; the
        // runnable parses the arguments, redirects and starts the conversation fetch.
        handlePreAsynchronousWork(new Runnable() {
            @Override
            public void run() {
                mChatIntentExtrasInfo = ChatIntentExtrasAnalyser.analyseIntentExtras(getArguments());
                // 重定向消息
                redirect(mChatIntentExtrasInfo.convInfoExtras.convId,
                        mChatIntentExtrasInfo.chatExpandExtras.redirectUrl, mChatIntentExtrasInfo.chatExpandExtras.redirectScheme);
                // 获取会话
                fetchConv(mChatIntentExtrasInfo.convInfoExtras.convId);
            }
        });
    }

    /**
     * 预处理，子类可覆盖
     *
     * @return
     */
    protected boolean handlePreAsynchronousWork(Runnable asynchronousRunnable) {
        // The default runs the work right away on the calling thread and reports true; the return
        // value is not read in onViewCreated.
        asynchronousRunnable.run();
        return true;
    }

    protected boolean parseArguments() {
        // A missing Bundle or a logged-out state closes the hosting activity and returns false so
        // that onViewCreated stops.
        if (getArguments() == null) {
            ToastUtil.toast(getPluginContext(), R.string.chatui_chat_wrong_argument);
            getActivity().finish();
            return false;
        }
        // 未登录则关闭页面
        if (!ChatUiSdk.isLogin()) {
            getActivity().finish();
            return false;
        }
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // EventBus registration is tied to resume and pause, so every @Subscribe handler here
        // fires only while the page is resumed.
        registerEventBus();
        // 同步消息
        syncMsg();
        // Pairs with unregisterSensorManager in onPause; the isCasedByWakeLock flag may make this
        // a no-op once (see registerSensorManager).
        registerSensorManager();
        checkAddNotAllowMsgNotice();
        // Marks this chat as the current page, with the conversation ID attached when the
        // arguments have already been parsed.
        PageInfo pageInfo = new PageInfo(PageInfo.Page.CHAT_PERSONAL);
        pageInfo.setmPageContext(getContext());
        if (mChatIntentExtrasInfo != null && mChatIntentExtrasInfo.convInfoExtras != null) {
            pageInfo.setObj1(mChatIntentExtrasInfo.convInfoExtras.convId);
        }
        ChatUiSdk.getPageStateManager().setCurrentPage(pageInfo);
        DynamicManager.getInstance().addNetImageLoader(loader);
        DynamicManager.getInstance().addLocalImageLoader(localImageGet);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Undoes each registration made in onResume, in the same set.
        unregisterEventBus();
        unregisterSensorManager();
        DynamicManager.getInstance().removeNetImageLoader(loader);
        DynamicManager.getInstance().removeLocalImageLoader(localImageGet);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Playback stops on stop unless onPause left the sensor registered for hold-to-talk
        // (isCasedByWakeLock).
        stopPlayAudio();
    }

    private void registerEventBus() {
        if (!ChatUiSdk.getEventBus().isRegistered(this)) {
            ChatUiSdk.getEventBus().register(this);
        }
    }

    private void unregisterEventBus() {
        if (ChatUiSdk.getEventBus().isRegistered(this)) {
            ChatUiSdk.getEventBus().unregister(this);
        }
    }

    private void stopPlayAudio() {
        // 停止当前播放
        if (!isCasedByWakeLock) {
            AudioMsgHelper.stopPlay();
        }
    }

    private void registerSensorManager() {
        // If onPause skipped unregistering because of a wake lock, the sensor is still registered,
        // so the flag is just cleared. Otherwise it registers again. The flow runs onPause, then
        // onStop, then onResume.
        if (isCasedByWakeLock) {
            isCasedByWakeLock = false;
        } else {
            mChatAudioController.register();
        }

    }

    private void unregisterSensorManager() {
        // 按住说话 close sensor状态，强切到听筒
        if (mChatAudioController.isCasedByWakeLock()) {
            // While hold-to-talk holds the wake lock, the sensor stays registered and the flag
            // tells stopPlayAudio and registerSensorManager about it.
            isCasedByWakeLock = true;
        } else {
            mChatAudioController.unRegister();
        }
    }

    private void syncMsg() {
        // Triggers a message sync broadcast, preferring the plugin context and falling back to the
        // base context when none is set.
        IMService.sendSyncMsgBroadcastReceiver(IMManager.getInstance().getPluginContext() == null ?
                IMManager.getInstance().getContext() : IMManager.getInstance().getPluginContext());
    }

    private void checkAddNotAllowMsgNotice() {
        if (mConvBean != null && mChatMsgViewController != null) {
            mChatMsgViewController.checkAddNotAllowMsgNotice(mConvBean);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Before entry mChatInputLayout is null, so results are dropped.
        if (!isInit) {
            return;
        }
        // Only REQUEST_AUDIO_PERMISSION_CODE is passed on, to the voice recording permission
        // handling of the input layout.
        if (requestCode == SpeechRecordAndAsrPopupWindow.REQUEST_AUDIO_PERMISSION_CODE) {
            mChatInputLayout.onRecordVoiceRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The message controller exists only after onConversationEnter; results that arrive before
        // that are ignored.
        if (mChatMsgViewController == null) {
            return;
        }
        boolean imageExist;
        switch (requestCode) {
            // A capture result can come from three places: a video from CameraActivity, a photo
            // written straight to mPhotograph, or a photo stored only behind mImageUri. The first
            // available one wins, in that order.
            case REQ_TAKE_PHOTO:
                if (resultCode == Activity.RESULT_OK) {
                    VideoLocalCacheBean videoLocalCacheBean = CameraActivity.getVideoLocalCacheBean(data);
                    imageExist = mPhotograph != null && mPhotograph.exists();
                    if (videoLocalCacheBean != null) {
                        mChatMsgViewController.sendVideoMessage(videoLocalCacheBean.local_video_path, videoLocalCacheBean.local_thumbnail_path);
                    } else if (imageExist) {
                        mChatMsgViewController.sendImageMessage(mPhotograph.getAbsolutePath());
                    } else {
                        // 拍照结果未写入 mPhotograph 时，从 mImageUri 拷贝
                        if (mImageUri != null) {
                            // Copies the captured image from the content Uri into mPhotograph,
                            // then sends that file; on any failure the error is only logged and
                            // nothing is sent.
                            InputStream in = null;
                            try {
                                in = getPluginContext().getContentResolver().openInputStream(mImageUri);
                                FileUtil.copy(in, mPhotograph);
                                mChatMsgViewController.sendImageMessage(mPhotograph.getAbsolutePath());
                            } catch (Exception e) {
                                Logg.e(TAG, "takePhoto create image error", e);
                            } finally {
                                CloseableUtil.close(in, 3);
                            }
                        }
                    }
                } else if (mImageUri != null && ContentResolver.SCHEME_CONTENT.equals(mImageUri.getScheme())) {
                    // A cancelled capture leaves no empty entry in the gallery.
                    getPluginContext().getContentResolver().delete(mImageUri, null, null);
                    // Clearing the Uri after deletion keeps a later result from reusing a deleted
                    // entry.
                    mImageUri = null;
                }
                break;
            case REQ_PICK_PICTURE:
                // Sends every picked item in order: type 0 as an image, with the original-image
                // flag from the result, and type 1 as a video with its thumbnail. Other types are
                // skipped.
                if (resultCode == Activity.RESULT_OK) {
                    List<ImageItem> imageItems = GalleryActivity.getData(data);
                    boolean isSendOriginalImage = data.getBooleanExtra("is_send_original_image", false);
                    if (!CollectionUtil.isEmpty(imageItems)) {
                        for (ImageItem imageItem : imageItems) {
                            if (imageItem.getType() == 0) {
                                mChatMsgViewController.sendImageMessage(imageItem.getImagePath(), isSendOriginalImage);
                            } else if (imageItem.getType() == 1) {
                                mChatMsgViewController.sendVideoMessage(imageItem.getImagePath(), imageItem.getThumbPath());
                            }
                        }
                    }
                }
                break;
            case REQ_CHOOSE_FILE_FROM_CHAT:
                if (resultCode == Activity.RESULT_OK) {
                    // Messages picked from chat history are resent with their own type and
                    // content; null entries are skipped.
                    List<Msg> msgList = ChatFunctionChooseFileActivity.getData(data);
                    if (!CollectionUtil.isEmpty(msgList)) {
                        for (Msg msg : msgList) {
                            if (msg != null) {
                                mChatMsgViewController.sendMessage(msg.getMsgType(), msg.getMsgContent(), null, null);
                            }
                        }
                    }
                }
                break;
            case REQ_SEND_LOCATION:
                // The location arrives as JSON and is parsed into LocationBean; the map level
                // defaults to 0 when the extra is missing.
                if (resultCode == Activity.RESULT_OK && data != null) {
                    int mapLevel = data.getIntExtra("extra_map_level", 0);
                    String thumbnailPath = data.getStringExtra("extra_map_thumbnail_path");
                    String locationBeanStr = data.getStringExtra("extra_location_bean");
                    if (!TextUtils.isEmpty(locationBeanStr)) {
                        LocationBean locationBean = JsonTools.fromJson(locationBeanStr, LocationBean.class);
                        mChatMsgViewController.sendLocationMessage(mapLevel, thumbnailPath, locationBean);
                    }
                }
                break;
            case REQ_CHOOSE_FILE_FROM_LOCAL:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    // A multi-select result arrives as ClipData and is handled entirely in this
                    // branch; a single pick comes through getData.
                    ClipData clipData = data.getClipData();
                    if (clipData != null) {
                        // More than MAX_SEND_FILE_COUNT (9) files, or a total size above MAX_SIZE,
                        // rejects the whole selection with a toast and sends nothing.
                        if (clipData.getItemCount() > MAX_SEND_FILE_COUNT) {
                            ToastUtil.toast(getPluginContext(), R.string.chatui_file_choose_exceed_size);
                            return;
                        } else if (isExceedSize(clipData)) {
                            ToastUtil.toast(getPluginContext(), R.string.chatui_choose_file_exceed_max_size);
                            return;
                        }
                        // Collects the Uris in selection order; sendFile copies each of them off
                        // the main thread.
                        ArrayList<Uri> uriList = new ArrayList<>();
                        for (int i = 0; i < clipData.getItemCount(); i++) {
                            ClipData.Item current = clipData.getItemAt(i);
                            Uri mUri = current.getUri();
                            uriList.add(mUri);
                        }
                        sendFile(uriList);
                        // Leaves the switch so that the single-Uri path below does not also run.
                        break;
                    }

                    // Single-file pick: the size is checked against MAX_SIZE (104,857,600 bytes)
                    // before it is sent.
                    Uri uri = data.getData();
                    if (uri != null) {
                        Logg.d(TAG, "file uri " + uri);
                        Logg.d(TAG, "file path " + uri.getPath());
                        Logg.d(TAG, "file length " + FileUtils.getFileSize(getContext(), uri));

                        if (FileUtils.getFileSize(getContext(), uri) > MAX_SIZE) {
                            ToastUtil.toast(getPluginContext(), R.string.chatui_choose_file_exceed_max_size);
                            return;
                        }
                        ArrayList<Uri> uriList = new ArrayList<>();
                        uriList.add(uri);
                        sendFile(uriList);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Adds file sizes until the running total passes MAX_SIZE. For example, three files of 40 MB
     * each reach 120 MB on the third and return true, while 2 × 40 MB returns false.
     */
    private boolean isExceedSize(ClipData clipData) {
        boolean isExceed = false;
        long fileSize = 0;
        for (int i = 0; i < clipData.getItemCount(); i++) {
            ClipData.Item current = clipData.getItemAt(i);
            Uri mUri = current.getUri();
            fileSize += FileUtils.getFileSize(getContext(), mUri);
            if (fileSize > MAX_SIZE) {
                isExceed = true;
                break;
            }
        }
        return isExceed;
    }

    private void sendFile(ArrayList<Uri> uriList) {
        // A one-element array serves as a mutable flag inside the anonymous classes. It starts
        // true and drops to false once any file copies, so the failure toast appears only when
        // every file failed.
        final boolean[] haveInValidFile = new boolean[]{true};

        // Each Uri is copied into a cache file on the IM executor, and the results are delivered
        // on the main thread, where each one becomes a file message.
        mCompositeSubscription.add(Observable.from(uriList).map(new Func1<Uri, File>() {
            @Override
            public File call(Uri uri) {
                File cacheFile = null;
                InputStream in = null;
                // Exceptions are caught inside map, so one bad Uri yields a null file instead of
                // ending the stream; uploadFile skips nulls.
                if (uri != null) {
                    try {
                        String fileName = getBaseFileName(FileUtils.getFileName(getContext(), uri));
                        in = getContext().getContentResolver().openInputStream(uri);
                        // 拷贝到缓存文件
                        cacheFile = FileCacheUtils.getCacheFile(getContext(), fileName);
                        FileUtil.copy(in, cacheFile);
                        // 拷贝数据成功
                        haveInValidFile[0] = false;
                    } catch (Throwable e) {
                        Logg.e(TAG, "sendFile copyFile error", e);
                    } finally {
                        CloseableUtil.close(in, 3);
                    }
                }
                // Returns null for a null Uri or a failed copy; a file that was partly written can
                // still be returned if the copy threw after the cache file was created.
                return cacheFile;
            }
        })
                .subscribeOn(Schedulers.from(IMExecutor.getIMExecutor()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<File>() {
                    @Override
                    public void onCompleted() {
                        // Called once after every Uri has been processed; with three Uris where
                        // one copy succeeds, no toast is shown.
                        if (haveInValidFile[0]) {
                            ToastUtil.toast(getContext(), R.string.chatui_file_choose_send_fail);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logg.e(TAG, "uploadFile error", e);
                        ToastUtil.toast(getContext(), R.string.chatui_file_choose_send_fail);
                    }

                    @Override
                    public void onNext(File imageFile) {
                        // Delivered per file on the main thread, where the message controller can
                        // be called.
                        uploadFile(imageFile);
                    }
                }));
    }

    /**
     * Keeps only the last path segment: "a/b/report.pdf" becomes "report.pdf". Null stays null.
     */
    private static String getBaseFileName(String fileName) {
        if (fileName == null) {
            return null;
        }
        return new File(fileName).getName();
    }

    private void uploadFile(File imageFile) {
        // Null means the copy for that Uri failed and has already been logged.
        if (imageFile == null) {
            return;
        }
        FileMsgBean mMsgFile = new FileMsgBean();
        mMsgFile.type = getFileType(imageFile.getName());
        mMsgFile.size = imageFile.length();
        mMsgFile.name = imageFile.getName();
        // Builds the file payload from the cached copy's name, size and extension, and sends it as
        // message type -6 together with the local path for upload.
        mChatMsgViewController.sendFileMessage(-6, JsonUtil.toJson(mMsgFile), imageFile.getPath(), null);
    }

    private String getFileType(String fileName) {
        // Returns the text after the last dot: "report.pdf" gives "pdf". A name with no dot gives
        // the whole name, because lastIndexOf returns -1 and the substring starts at 0.
        return TextUtils.isEmpty(fileName) ? null : fileName.substring(fileName.lastIndexOf(".") + 1);
    }

    @Override
    public void onConversationEnter(ConvBean convBean) {
        // Lets an externally registered listener see the entry before this page sets itself up.
        ConversationChangedListener listener = ChatUiSdk.getConversationChangedListener();
        if (listener != null) {
            listener.onConversationEnter(convBean);
        }
        this.mConvBean = convBean;
        // Clears this conversation's notification, keyed by its ID; for one-to-one conversations
        // (convType 1) the peer's notification, keyed by their ucid, is cleared too.
        NotificationManager nm = (NotificationManager) getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancel(String.valueOf(mConvBean.convId), 1);
        StrongReminderUtil.dismissStrongReminderPopupWindow();
        // 取消对方对应的通知
        if (mConvBean.convType == 1) {
            ShortUserInfo user = ConvUiHelper.getPeerInfo(convBean);
            if (user != null && !TextUtils.isEmpty(user.ucid)) {
                nm.cancel(user.ucid, 1);
            }
        }
        // Tells any strong-reminder prompt for this conversation to close.
        ChatUiSdk.getEventBus().post(new CloseSRPromtActivityEvent(convBean.convId));
        initTitleBar(convBean);
        initTopBar(convBean);
        // The panels must be looked up before initMsgContentView, initChatInput and
        // initExpandPanel, because those methods and the keyboard helper below use them.
        ConstraintLayout rootLayout = (ConstraintLayout) findView(mView, R.id.fragment_chat_main);
        FrameLayout panelContainer = (FrameLayout) findView(mView, R.id.panel_container);
        mFunctionMoreLayout = (OtherPanel) findView(mView, R.id.panel_function_more);
        mEmoticonLayout = (OtherPanel) findView(mView, R.id.panel_emoticon);
        mCommonLanguageLayout = (OtherPanel) findView(mView, R.id.panel_common_language);
        mCommunityLayout = (OtherPanel) findView(mView, R.id.panel_community);
        mSpeechInputLayout = (FrameLayout) findView(mView, R.id.panel_speechinput);
        mSpeechInputEditLayout = (FrameLayout) findView(mView, R.id.panel_speechinput_edit);
        // Order matters: the message controller is created first, then mChatInputLayout, then the
        // panel fragments. The keyboard binding, the timely-config request and the draft restore
        // all use the input layout, and the config callback also uses mEmoticonFragment.
        initMsgContentView(mConvBean);
        initChatInput(convBean);
        initExpandPanel(convBean);

        // Reuses the keyboard height saved by an earlier onOpened callback; the listener below
        // keeps it up to date.
        KeyboardHelper.keyboardHeight = ChatUiSp.getInstance().getKeyboardHeight();
        Logg.i(TAG, " android.os.Build.BRAND = " + android.os.Build.BRAND + ";  android.os.Build.MODEL = " + android.os.Build.MODEL + ";" + "keyboardHeight = " + KeyboardHelper.keyboardHeight);

        // Fallback height is two fifths of the screen height; on a 2400 px tall display that is
        // 2400 * 2 / 5 = 960 px.
        KeyboardHelper.defaultKeyboardHeight = getContext().getResources().getDisplayMetrics().heightPixels * 2 / 5;
        Logg.i(TAG, "KeyboardHelper.defaultKeyboardHeight2 = " + KeyboardHelper.defaultKeyboardHeight);

        // 特定机型使用固定的默认键盘高度
        if (TextUtils.equals(android.os.Build.BRAND, "HONOR") && TextUtils.equals(android.os.Build.MODEL, "YAL-AL00")) {
            Logg.i(TAG, "use default height for 1000603960");
            KeyboardHelper.defaultKeyboardHeight = 835;
        }

        // Entry can repeat through resetConversation, so the old helper is released before a new
        // one is bound to the same views.
        if (mKeyboardHelper != null) {
            mKeyboardHelper.release();
        }
        mKeyboardHelper = new KeyboardHelper();

        // The numbers given to bindPanel are the panel types that ChatInputLayout.showPanel later
        // receives: 3 for emoticons, 4 for more functions, 5 for common phrases and 6 for
        // community.
        mKeyboardHelper.init(getActivity())
                .bindRootLayout(rootLayout)
                .bindPanelContainer(panelContainer)
                .bindInputPanel(mChatInputLayout)
                .bindPanel(4, mFunctionMoreLayout)
                .bindPanel(3, mEmoticonLayout)
                .bindPanel(5, mCommonLanguageLayout)
                .bindPanel(6, mCommunityLayout)
                .setKeyboardStateListener(new KeyboardStatePopupWindow.OnKeyboardStateListener() {
                    @Override
                    public void onOpened(int height) {
                        ChatUiSp.getInstance().saveKeyboardHeight(height);
                    }

                    @Override
                    public void onClosed() {

                    }
                });
        // Starts the async policy fetch; its callback updates the input layout and the emoticon
        // fragment, which both exist by now.
        requestChatFuncTimelyConfig(convBean);
        // 初始化输入框内容
        restoreDraftContent(convBean);
        // 初始化侧边栏选项
        String port = getPort();
        // Independent mode defaults to false when the conversation extras are missing.
        boolean mIsIndependentMode = false;
        if (mChatIntentExtrasInfo != null && mChatIntentExtrasInfo.convInfoExtras != null) {
            mIsIndependentMode = mChatIntentExtrasInfo.convInfoExtras.isIndependentMode;
        }
        // Loads the function menu for this conversation; when it is ready, the common-phrase panel
        // may open on its own and the menus are refreshed.
        ChatFunctionManager.getInstance().onConversationEnter(convBean, port, mIsIndependentMode, new ChatFunctionCache.Callback() {
            @Override
            public void work() {
                showDefaultFragment();
                refreshFunctionMenus();
            }
        });
        subscribeMarsePushDataListener();
        // Source attributes from the launch arguments are sent as message attributes on enterConv
        // only when the map has entries.
        Map<String, String> srcMap = mChatIntentExtrasInfo.msgInfoExtras.srcMap;
        String msgAttr = null;
        if (srcMap != null && srcMap.size() > 0) {
            MsgAttrBean MsgAttrBean = new MsgAttrBean(srcMap);
            msgAttr = JsonUtil.toJson(MsgAttrBean);
        }
        // isInit is set only after every view and controller is ready, because onConversationQuit
        // and onRequestPermissionsResult rely on them.
        IM.getInstance().enterConv(convBean.convId, msgAttr, null);
        // 已完成会话初始化
        isInit = true;
    }

    /**
     * Reads the "port" entry of the launch source map; it is null when the map or the key is
     * missing.
     */
    protected String getPort() {
        String port = null;
        Map<String, String> srcMap = mChatIntentExtrasInfo.msgInfoExtras.srcMap;
        if (srcMap != null) {
            port = srcMap.get("port");
        }
        return port;
    }

    @Override
    public void onConversationQuit(ConvBean convBean) {
        // Quit runs in this order: notify listeners, release the function menu, save the draft
        // while the input text is still there, reset panels, tear down controllers, then leave the
        // conversation.
        MsgFileUploadManager.getInstance().resetMsgFileUploadListeners();
        ConversationChangedListener listener = ChatUiSdk.getConversationChangedListener();
        if (listener != null) {
            listener.onConversationQuit(convBean);
        }
        // 侧边栏选项更新
        ChatFunctionManager.getInstance().onConversationExit(convBean);
        // 保存输入框内容
        updateDraftContent(convBean);
        // 恢复键盘状态
        changeBottomView(1);
        // The controllers stay referenced after this, but onConversationEnter replaces them on the
        // next entry.
        mChatTitleBarController.onDestoryView();
        mChatMsgViewController.onDestoryView();
        mChatTopBarController.unregisterConnectivityChangeReceiver();
        // An optional back scheme is opened when the chat is left; empty schemes are ignored.
        backScheme(mChatIntentExtrasInfo.chatExpandExtras.backScheme);
        // 聊天中数据埋点。
        firstChatStatisticalAnalysis(convBean);
        unSubscribeMarsePushDataListener();

        // Unsubscribing the push listeners first stops commands for this conversation from
        // arriving after leaveConv.
        IM.getInstance().leaveConv(convBean.convId, null);
    }

    /**
     * Handles a UI-control push: decode it, drop it if stale or for another conversation, handle
     * "leave" actions locally, and otherwise ask the server for the UI to show.
     */
    private void updatePartialUiByCmd(MarsPushData pushData) {
        UpdatePartialUiCmdBean updatePartialUiCmdBean = new UpdatePartialUiCmdBean();
        UpdatePartialUiCmdBean data = MsgPackParseUtil
                .parseMsgPack(pushData.data, updatePartialUiCmdBean);
        if (data == null) {
            Logg.i(TAG, "parse cmd_id_ui_control data null");
            return;
        }
        Logg.i(TAG, "updatePartialUiByCmd:biz_name=" + data.biz_name + ";biz_data=" + data.biz_data);
        Logg.i(TAG, "updatePartialUiByCmd:" + JsonTools.toJson(data));
        // 过期的指令直接丢弃
        if (data.expire_time * 1000L < IMManager.getInstance().getLocalCalibrationTime()) {
            // expire_time is in seconds and is compared in milliseconds; an expire_time of 1,700
            // becomes 1,700,000 ms, and the command is dropped when the calibrated clock is
            // already past it.
            Logg.i(TAG, "discard ui control cmd because timeout");
            return;
        }
        // Commands are also dropped before any conversation has been entered.
        if (mConvBean == null || data.conv_id != mConvBean.convId) {
            Logg.i(TAG, "discard ui control cmd because not current conv");
            return;
        }
        // 删除逻辑
        if (TextUtils.equals(data.ui_location, "top_bar")) {
            // A top-bar command with no top-bar controller is dropped without a callback request.
            if (mChatTopBarController == null) {
                return;
            }
            // ACTION_LEAVE on the top bar clears it by passing null to update.
            if (data.action == UpdatePartialUiCmdBean.ACTION_LEAVE) {
                mChatTopBarController.update(null);
                return;
            }
        } else if (TextUtils.equals(data.ui_location, "menu_action")) {
            // ACTION_LEAVE on a menu action removes the temporary item added earlier under the
            // same uniq_id. Other actions, and other ui_location values, fall through to the
            // notify callback request.
            if (data.action == UpdatePartialUiCmdBean.ACTION_LEAVE) {
                ChatFunctionManager.getInstance().removeTempChatFunctionItem(mConvBean.convId, data.uniq_id);
                refreshFunctionMenus();
                return;
            }
        }
        //处理NotifyCallback
        doUICommandNotifyCallback(data);
    }

    /**
     * Refreshes every place that shows function items: the quick functions in the input box, the
     * more-functions panel, and the title bar's right button. It needs a completed conversation
     * entry.
     */
    private void refreshFunctionMenus() {
        mChatInputLayout.showQuickFunction();
        mFunctionFragment.refreshData();
        mChatTitleBarController.refreshRightButton(mConvBean);
    }

    private void doUICommandNotifyCallback(UpdatePartialUiCmdBean notifyChatPartUiCmdBean) {
        // The command is sent back as JSON; the original command is kept in the closure so that
        // its uniq_id can be copied onto the returned menu action.
        mCompositeSubscription.add(SchemeUtil.requestNotifyCallback(getActivity(), getPluginContext(),
                JsonTools.toJson(notifyChatPartUiCmdBean), null, new SchemeUtil.NotifyCallback<UiNotifyResponseCallbackBean>() {
                    @Override
                    public void notifyUpdate(UiNotifyResponseCallbackBean response) {
                        if (response == null) {
                            Logg.e(TAG, "doUICommandNotifyCallback response null");
                            return;
                        }
                        updateNotifyCallbackAction(response.callbackInfo, notifyChatPartUiCmdBean);
                    }
                }));
    }

    private void updateNotifyCallbackAction(NotifyCallbackInfo notifyCallbackInfo, UpdatePartialUiCmdBean notifyChatPartUiCmdBean) {
        // The response is async and may arrive after the activity is gone, in which case nothing
        // is applied.
        if (getActivity().isDestroyed()) {
            return;
        }
        // Each part of the response is applied on its own, so one callback can update the top bar
        // and add menu items together.
        if (notifyCallbackInfo.top_bar != null) {
            if (mChatTopBarController != null) {
                mChatTopBarController.update(notifyCallbackInfo.top_bar);
            }
        }

        if (notifyCallbackInfo.menu_action != null) {
            // Copying uniq_id lets a later ACTION_LEAVE command with the same ID remove this item.
            notifyCallbackInfo.menu_action.uniq_id = notifyChatPartUiCmdBean.uniq_id;
            ChatFunctionManager.getInstance().addTempChatFunctionItem(mConvBean.convId, notifyCallbackInfo.menu_action);
            refreshFunctionMenus();
        }

        // Items in the list are added without a copied uniq_id, and the menus refresh once after
        // all of them.
        if (CollectionUtil.isNotEmpty(notifyCallbackInfo.menu_actions)) {
            for (ChatFunctionItem item : notifyCallbackInfo.menu_actions) {
                ChatFunctionManager.getInstance().addTempChatFunctionItem(mConvBean.convId, item);
            }
            refreshFunctionMenus();
        }

    }


    /**
     * 消息回执
     */
    private void onTrackMessageNotify(TrackMsgUnReadBean trackMsgUnReadBean) {
        // Forwards the decoded read-receipt counts to the track-message helper of the list's chat
        // context.
        mChatMsgViewController.getChatContext().getTrackMessageHelper().updateReadNumbersOnCmd(trackMsgUnReadBean);
    }

    private void notifyUniversalMsg(NotifyUniversalMsgBean notifyUniversalMsgBean) {
        if (notifyUniversalMsgBean == null) {
            return;
        }
        // Only commands for the open conversation refresh the message list.
        if (mConvBean.convId != notifyUniversalMsgBean.conv_id) {
            return;
        }
        mChatMsgViewController.notifyDataSetChanged();
    }


    private void recallApi(RecallApiBean recallApiBean) {
        if (recallApiBean == null) {
            return;
        }
        if (mConvBean.convId != recallApiBean.conv_id) {
            return;
        }

        // Only the "ConvMenuGet" API name is handled: the function menu is requested again and the
        // menus refresh when it arrives.
        if (TextUtils.equals("ConvMenuGet", recallApiBean.api_name)) {
            String port = getPort();
            boolean mIsIndependentMode = false;
            if (mChatIntentExtrasInfo != null && mChatIntentExtrasInfo.convInfoExtras != null) {
                mIsIndependentMode = mChatIntentExtrasInfo.convInfoExtras.isIndependentMode;
            }
            ChatFunctionManager.getInstance().requestChatFunctionInfo(mConvBean, port, mIsIndependentMode, new ChatFunctionCache.Callback() {
                @Override
                public void work() {
                    refreshFunctionMenus();
                }
            });
        }
    }


    /**
     * 重定向消息
     *
     * @param convId   会话id
     * @param redirect 跳转相应页面
     */
    private void redirect(long convId, String redirect, String redirectScheme) {
        // Nothing happens when both the URL and the scheme are empty.
        if (TextUtils.isEmpty(redirect) && TextUtils.isEmpty(redirectScheme)) {
            return;
        }
        // A scheme that the SDK handles itself stops here; otherwise the dependency gets both the
        // scheme and the URL.
        if (!TextUtils.isEmpty(redirectScheme)
                && SchemeUtil.interceptUrlSchemeInSDK(
                getActivity(), getPluginContext(), convId, redirectScheme)) {
            return;
        }
        ChatUiSdk.getChatJumpActivityDependency().jumpToStrategyActivity(getActivity(),
                getPluginContext(), redirectScheme, null, redirect);
    }

    /**
     * 返回路由，用于聊天页关闭时，跳转指定页面
     *
     * @param backScheme
     */
    private void backScheme(String backScheme) {
        // Empty or null schemes open nothing.
        if (TextUtils.isEmpty(backScheme)) {
            return;
        }
        SchemeUtil.handUrlSchemeClick(getActivity(), getPluginContext(), backScheme);
    }

    protected void initTitleBar(ConvBean convBean) {
        // A new controller is built for each entry, so the title reflects the conversation passed
        // in.
        mChatTitleBarController = new ChatTitleBarController(getActivity(), mView, mChatIntentExtrasInfo);
        mChatTitleBarController.setupConvBean(convBean);
    }

    private void initTopBar(ConvBean convBean) {
        mChatTopBarController = new ChatTopBarController(getPluginContext(), getActivity(), (TopBarNewLayout) findView(mView, R.id.chat_top_bar_layout),
                new TopBarNewLayout.TopBarNotifyCallback<UiNotifyResponseCallbackBean>() {

                    @Override
                    public void notifyUpdate(UiNotifyResponseCallbackBean response) {
                        if (response == null) {
                            Logg.e(TAG, "topbar btn click cased notice/callback response null");
                            return;
                        }
                        updateNotifyCallbackAction(response.callbackInfo, response.cmdBean);
                    }

                });
        // The connectivity receiver registered here is unregistered in onConversationQuit, so the
        // two calls must stay paired.
        mChatTopBarController.registerConnectivityChangeReceiver();
        mChatTopBarController.setConvBean(convBean);
    }

    private void initMsgContentView(ConvBean convBean) {
        // The interactions object is how the list controller calls back into this fragment: to
        // hide panels, to update audio policy, to let subclasses intercept messages and build
        // fast-read markers, and to drive the new-message hint.
        mChatMsgViewController = new ChatMsgViewController(getActivity(), getPluginContext(), mView, mChatIntentExtrasInfo.msgInfoExtras,
                mChatIntentExtrasInfo != null && mChatIntentExtrasInfo.convInfoExtras != null ? mChatIntentExtrasInfo.convInfoExtras.isIndependentMode : false, new ChatMsgViewInteractions() {
            @Override
            public void hideKeyboardAndPanel() {
                if (mKeyboardHelper != null) {
                    mKeyboardHelper.reset();
                }
            }

            @Override
            public void onAudioPolicyChanged() {
                mChatInputLayout.updateAudioPolicy(ChatInputLayout.AUDIO_POLICY_LIMITED_NOLIMITED);
            }

            @Override
            public void hideAccountMenuClickLoading() {
                ChatFragment.this.hideAccountMenuClickLoading();
            }

            @Override
            public boolean handleReceivedMsg(ConvBean convBean, Msg msg) {
                return ChatFragment.this.handleReceivedMsg(convBean, msg);
            }

            @Override
            public boolean handleMsgRecord(ConvBean convBean, List<Msg> listData) {
                return ChatFragment.this.handleMsgRecord(convBean, listData);
            }

            @Override
            public List<FastReadPosition> buildFastReadPosition(ConvBean convBean, List<Msg> listData) {
                return ChatFragment.this.buildFastReadPosition(convBean, listData);
            }

            @Override
            public void shouldHideNewMessageHint(int adapterSize, int lastVisiblePosition) {
                if (mChatInputLayout != null) {
                    // Hides the hint once the first new message is on screen. With 50 items and 3
                    // new ones, the new ones sit at positions 47 to 49; at last visible 46 the
                    // test is 46 + 3 + 1 = 50, not above 50, so the hint stays; at 47 it is 51 and
                    // the hint hides.
                    if (lastVisiblePosition + newMessageNumbmer + 1 > adapterSize) {
                        newMessageNumbmer = 0;
                        hideNewMessageHintView();
                    }
                }
            }

            @Override
            public void onNewMessageCome() {
                // 累计新消息数并显示提示
                newMessageNumbmer++;
                setNewMessageNumber(newMessageNumbmer);
            }
        });
        mChatMsgViewController.setupConvBean(convBean);
    }

    /**
     * 创建快读标题
     *
     * @param convBean
     * @param listData
     */
    protected List<FastReadPosition> buildFastReadPosition(ConvBean convBean, List<Msg> listData) {
        // With no unread messages there is no fast-read marker at all.
        if (convBean.unReadCount == 0) {
            return null;
        }
        // Walks from the end of the list toward the start, looking for the peer message whose ID
        // matches readedMsgId; the user's own messages are never matched.
        ListIterator<Msg> listIterator = listData.listIterator(listData.size());
        int lastMsg = 0;
        // If readedMsgId is 0, lastMsg stays 0 and no marker is inserted; otherwise it starts at
        // -1, meaning not found.
        if (convBean.readedMsgId != 0) {
            lastMsg = -1;
            while (listIterator.hasPrevious()) {
                Msg preMsg = listIterator.previous();
                if (!TextUtils.equals(preMsg.getMsgFrom(), ChatUiSdk.getMyInfo().userId) &&
                        convBean.readedMsgId == preMsg.getMsgId()) {
                    // indexOf returns the index of the first element equal to the matched message.
                    lastMsg = listData.indexOf(preMsg);
                    break;
                }
            }
        }
        // A read marker is inserted only when at least MIN_SIZE_OF_UNREAD_MSGS (20) messages
        // follow the last read one. With 50 messages and the last read one at index 25, 50 - 25 -
        // 1 = 24 follow, so a marker is added.
        if (convBean.readedMsgId > 0 && lastMsg > -1 && (listData.size() - lastMsg - 1) >= MIN_SIZE_OF_UNREAD_MSGS) {
            ReadedMsgBean bean = new ReadedMsgBean();
            bean.msg_id = listData.get(lastMsg).getMsgId();
            bean.time = listData.get(lastMsg).getMarkReadedTime();
            // The marker is a local message of type 101 whose content holds the last read
            // message's ID and read time; it is placed right after that message.
            Msg msg = new MsgSendWrapper(ChatUiSdk.getMyInfo().userId).buildMsg(convBean.convId, 101, JsonUtil.toJson(bean));
            // After the insert, lastMsg points at the marker; with the example above it is 26 and
            // the list holds 51 items.
            lastMsg++;
            listData.add(lastMsg, msg);
        }
        List<FastReadPosition> positions = new ArrayList<>();
        // The prompt text puts the count in front of the unread string; in the example, 51 - 26 -
        // 1 = 24. The second argument is always size minus 20, and the flag repeats the 20-message
        // rule.
        FastReadPosition fastReadPosition = new FastReadPosition(lastMsg, listData.size() - 20, listData.size() - lastMsg - 1 + getPluginContext().getString(R.string.chatui_fast_read_prompt_unread),
                lastMsg > -1 && (listData.size() - lastMsg - 1) >= MIN_SIZE_OF_UNREAD_MSGS, FastReadPosition.Type.normal_unread);
        positions.add(fastReadPosition);
        return positions;
    }

    /**
     * Both hooks let subclasses consume a received message or a loaded record list; returning
     * false leaves the default handling in place.
     */
    protected boolean handleReceivedMsg(ConvBean convBean, Msg msg) {
        return false;
    }

    protected boolean handleMsgRecord(ConvBean convBean, List<Msg> listData) {
        return false;
    }

    private void initChatInput(final ConvBean convBean) {
        // Binds the input box and the new-message hint views; the hint container uses vOnClick to
        // scroll to the new messages.
        mChatInputLayout = (ChatInputLayout) findView(mView, R.id.chatui_input_text_layout);
        mChatInputLayout.setActivity(getActivity());
        mShowwNewMsgContainer = (LinearLayout) findView(mView, R.id.chatui_ll_more_msg_container);
        mShowwNewMsgContainer.setOnClickListener(vOnClick);
        mShowNewMsgNum = (TextView) findView(mView, R.id.chatui_layout_ui_new_msg);
        // The callback routes menu clicks and @ input to overridable hooks, and holds the full
        // text send flow.
        mChatInputLayout.setChatInputCallback(new ChatInputLayout.ChatInputCallback() {
            @Override
            public void onAtCharacterInput() {
                ChatFragment.this.onAtCharacterInput();
            }

            @Override
            public void onAccountMenuClicked(AccountMenuButtonInfo parentInfo) {
                ChatFragment.this.onAccountMenuClicked(parentInfo);
            }

            @Override
            public void onAccountSubMenuClicked(AccountMenuSubButtonInfo info) {
                ChatFragment.this.onAccountSubMenuClicked(info);
            }

            @Override
            public void onSendButtonClicked() {
                // 仅发文本消息
                String str = mChatInputLayout.getText().toString();
                // The reply target is read before the send, because the reply bar is closed once
                // it has been used.
                Msg msg = mChatInputLayout.getReplyMsg();
                // In receipt mode the box shows a six-character receipt prefix, which is stripped
                // so that only the user's text is sent.
                if (mChatInputLayout.getEditText().ismTrackMode() && str.startsWith("[回执消息]")) {
                    str = str.substring(6);
                }

                // Blank text, after the prefix is removed, is refused with a toast.
                if (StringUtil.isBlanks(str)) {
                    Toast.makeText(getContext(), getResources().getString(R.string.chatui_chat_activity_track_message_empty), Toast.LENGTH_SHORT).show();
                    return;
                }

                // 无论是否需要二次确认，直接发送消息
                boolean isNeedSecondConfirm = mChatMsgViewController.needSecondConfirm();
                // needSecondConfirm is read before this call, because passing null here clears the
                // pending confirmation state; the value read earlier decides whether the extra
                // event is reported.
                mChatMsgViewController.onSecondConfirmMsgClicked(null);

                // Starts from any attributes attached by phrases or events, then adds the receipt
                // flag and the reply ID on top.
                String msgAttr = mChatInputLayout.getmMsgAttr();
                // 回执消息带上回执标记
                if (mChatInputLayout.getEditText().ismTrackMode()) {
                    // A missing or unparsable attribute string gets a new MsgAttrBean, so the
                    // receipt flag is always set in receipt mode.
                    MsgAttrBean receiptAttr = JsonUtil.fromJson(msgAttr, MsgAttrBean.class);
                    receiptAttr = receiptAttr == null ? new MsgAttrBean() : receiptAttr;
                    receiptAttr.receipt = true;
                    msgAttr = JsonUtil.toJson(receiptAttr);
                }
                // 文本消息带上回复的消息id
                if (msg != null) {
                    // Caches the replied-to message by conversation, then records its ID in
                    // reply_msg_id. When no attributes exist yet, the launch source map seeds
                    // them, or null when that map is empty.
                    MsgReplyManager.getInstance().setCache(msg.getConvId(), msg);
                    MsgAttrBean MsgAttrBean = JsonUtil.fromJson(msgAttr, MsgAttrBean.class);
                    if (MsgAttrBean == null) {
                        Map<String, String> maps = mChatIntentExtrasInfo.msgInfoExtras.srcMap;
                        MsgAttrBean = new MsgAttrBean(maps == null || maps.size() <= 0 ? null : maps);
                    }
                    MsgAttrBean.reply_msg_id = msg.getMsgId();
                    msgAttr = JsonUtil.toJson(MsgAttrBean);
                    mChatInputLayout.closeReplyContainer();
                }

                // Reports the send with the current source type and then sets the type back to 1;
                // elsewhere 2 is set by input-box events, 3 by second confirmation and 4 by common
                // phrases.
                ChatUiSdk.getChatStatisticalAnalysisDependency().onInputTextMsgSendEvent(mChatInputLayout.getCurrentSendTextMsgSourceType(), str);
                mChatInputLayout.setCurrentSendTextMsgSourceType(1);
                sendInputtedText(str, msgAttr);
                if (isNeedSecondConfirm) {
                    // 需要二次确认时，上报发送按钮点击事件
                    ChatUiSdk.getChatStatisticalAnalysisDependency().onTextInputMsgSendBtnClickEvent(mConvBean, str);
                }

                // Attributes are used for one send only, so the next message starts without them.
                mChatInputLayout.setmMsgAttr(null);

                // If the text came from a smart-assistant notice, the send is reported with the
                // event's fields, the source card is folded, and the event is cleared.
                SmartAssistantNoticeItemClickEvent event = mChatInputLayout.getSmartAssistantNoticeItemClickEvent();
                if (event != null) {

                    // 上报小贝消息卡片发送事件
                    ChatUiSdk.getChatStatisticalAnalysisDependency().onSmartAssistantNoticeSendEvent(
                            event.send_event_id,
                            mConvBean,
                            event.position,
                            event.id,
                            event.payload,
                            str,
                            event.massage_id,
                            event.answer_type,
                            event.type,
                            event.msg_attr,
                            event.view_type,
                            event.business_id);

                    // 折叠小贝消息卡片
                    mChatMsgViewController.foldXiaobeiCardMsg(event.sourceMsgPosition);
                    mChatInputLayout.setSmartAssistantNoticeItemClickEvent(null);
                }
                // 清空
                mChatInputLayout.getEditText().setTrackMode(false);
                mChatInputLayout.invalidateTrackModeText();
                // 回复消息 发送了就取消
                ChatUiSp.getInstance().setMsgReplyConfig(mConvBean.convId, null);
            }

            @Override
            public void onQuickFunctionItemClicked(ChatFunctionItem item) {
                ChatFragment.this.onQuickFunctionItemClicked(item);
            }

            @Override
            public void onChatTrackMsgModeCancel() {
                mChatInputLayout.getEditText().setTrackMode(false);
            }

            @Override
            public void sendAsrResultMsg(String content) {
                // Speech recognition results are sent as type -1 with no attributes.
                mChatMsgViewController.sendMessage(-1, content, null, null);
            }
        });
        // Gives the input layout the conversation and port, builds its menu, then applies any
        // preset text from the launch arguments.
        mChatInputLayout.onConvEnter(convBean, getPort());
        setupInputMenu(convBean);
        presetText();
    }

    /**
     * presetText replaces the input text only when the arguments carry one.
     */
    private void presetText() {
        CharSequence presetText = mChatIntentExtrasInfo.msgInfoExtras.presetText;
        if (presetText == null) {
            return;
        }
        mChatInputLayout.setText(presetText);
    }

    /**
     * These four hooks are empty; subclasses override them to handle @ input, account menu clicks
     * and hiding the loading state.
     */
    protected void onAtCharacterInput() {
    }

    protected void onAccountMenuClicked(AccountMenuButtonInfo parentInfo) {
    }

    protected void onAccountSubMenuClicked(AccountMenuSubButtonInfo info) {
    }

    protected void hideAccountMenuClickLoading() {
    }


    protected void setupInputMenu(ConvBean convBean) {
        ShortUserInfo peerInfo = ConvUiHelper.getPeerInfo(ChatUiSdk.getMyInfo().userId, convBean);
        // A group-type conversation (convType 3) is flagged to the input layout together with the
        // peer's ucid, when a peer is found.
        mChatInputLayout.refreshInputLayout(convBean.convType == 3, peerInfo != null ? peerInfo.ucid : null, null);
    }

    /**
     * Sends typed text as type -1. Any attributes get a non-null isBizForcibleReplace marker
     * object; if the JSON cannot be parsed, the error is logged and the text is sent with no
     * attributes.
     */
    protected void sendInputtedText(String text, String msgAttr) {
        MsgAttrBean MsgAttrBean = null;
        if (!TextUtils.isEmpty(msgAttr)) {
            try {
                MsgAttrBean = JsonUtil.fromJson(msgAttr, MsgAttrBean.class);
                // 强制替换字段，手动输入发送消息
                if (MsgAttrBean != null) {
                    MsgAttrBean.isBizForcibleReplace = new Object();
                }
            } catch (Exception e) {
                Logg.e(TAG, "sendInputtedText parse msgAttr json exception = " + e.getMessage());
            }
        }
        mChatMsgViewController.sendMessage(-1, text, null, MsgAttrBean);
    }

    private void onQuickFunctionItemClicked(ChatFunctionItem item) {
        onChatFunctionItemClick(item);
    }

    /**
     * 侧边栏事件处理
     *
     * @param item
     */
    private void onChatFunctionItemClick(ChatFunctionItem item) {
        // Items clicked before a conversation is open do nothing.
        if (mConvBean == null) {
            return;
        }
        // Opening an item marked as new clears its red point and refreshes both the input box and
        // the more-functions panel.
        if (item.needMarkNew) {
            FunctionItemRedPoint functionRedPoint = new FunctionItemRedPoint(item.itemId);
            functionRedPoint.setHasRead();
            mChatInputLayout.notifyRedPointUpdate();
            if (mFunctionFragment != null) {
                mFunctionFragment.refreshData();
            }
        }
        // funcType picks a built-in action; any unlisted type opens an external page through the
        // jump dependency.
        switch (item.funcType) {
            case 1:
                // 打开相册
                selectPicsFromGallery();
                changeBottomView(5);
                break;
            case 2:
                // 启动摄像头
                takePhoto();
                changeBottomView(5);
                break;
            case 7:
                // A manual open of the phrase panel is not auto-shown, which the phrase fragment
                // reads through isAutoShow.
                isAutoShow = false;
                // 切换到常用语
                mChatInputLayout.resetTextInputMode();
                changeBottomView(6);
                break;
            case 12:
                // 语音输入
                changeBottomView(8);
                break;
            case 13:
                // 回执消息
                setTrackBackMessage();
                break;
            // Type 11 first tries an evaluation dialog, then an SDK-handled scheme; if neither
            // applies it falls through to the default case below.
            case 11:
                changeBottomView(5);
                if (SchemeUtil.isShowEvaluationScheme(item.url)) {
                    CardDialogModel model = JsonTools.fromJson(item.action_data, CardDialogModel.class);
                    EvaluationHelper.showNPSEvaluationDialog(getActivity(), getPluginContext(), model);
                    return;
                }
                if (SchemeUtil.interceptUrlSchemeInSDK(getActivity(), getPluginContext(), mConvBean.convId, item.url)) {
                    return;
                }
                // SDK内未处理的scheme交给外部跳转
            default:
                // Resets the panels and hands the item to the external jump dependency.
                changeBottomView(5);
                ChatUiSdk.getChatJumpActivityDependency().jumpToChatFunctionItemActivity(getActivity(), mConvBean, item);
                break;
        }
    }


    /**
     * Fired while the page is resumed; opens the dialog that chooses between chat files and local
     * files.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUploadFileClickEvent(UploadFileEvent uploadFileEvent) {
        showChooseFileDialog();
    }

    private void showChooseFileDialog() {
        List<String> dataList = new ArrayList<>();
        dataList.add(getPluginContext().getString(R.string.chatui_choose_file_from_chat));
        dataList.add(getPluginContext().getString(R.string.chatui_choose_file_from_local));
        BottomDialog.BaseDialogListAdapter<String> adapter = new BottomDialog.BaseDialogListAdapter<String>(getPluginContext()) {
            @Override
            protected String getItemData(String data) {
                return data;
            }
        };
        PluginDialogContext context = new PluginDialogContext(getActivity(), getPluginContext());
        // The dialog is kept in mDialog so that dismissDialog can close it from outside.
        mDialog = new BottomDialog<String>(context, dataList, -1) {
            @Override
            protected BaseDialogListAdapter<String> initAdapter() {
                return adapter;
            }
        };
        mDialog.setHeightWrapContent(true);
        mDialog.setmBottomTextView(getString(R.string.chatui_cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChatUiSdk.getChatStatisticalAnalysisDependency().onChatChooseFileDialogClick(mConvBean, getString(R.string.chatui_cancel));
                mDialog.dismiss();
            }
        });
        mDialog.setDialogItemClickListener(new BottomDialog.OnItemClickListener<String>() {
            @Override
            public void onItemClick(int position, String data, View itemView) {
                ChatUiSdk.getChatStatisticalAnalysisDependency().onChatChooseFileDialogClick(mConvBean, data);
                // The choice is matched by comparing the clicked label with the localized strings,
                // so both must come from the same resources.
                if (TextUtils.equals(data, getResources().getString(R.string.chatui_choose_file_from_chat))) {
                    startChatFunctionChooseFileActivity();
                } else if (TextUtils.equals(data, getResources().getString(R.string.chatui_choose_file_from_local))) {
                    pickLocalFile();
                }
                mDialog.dismiss();
            }
        });

        mDialog.show();
    }

    /**
     * Closes the file chooser dialog only if it was created and is still showing.
     */
    public void dismissDialog() {
        if (mDialog != null) {
            if (mDialog.isShowing()) {
                mDialog.dismiss();
            }
        }
    }

    private void selectPicsFromGallery() {
        try {
            final PluginDialogContext context = new PluginDialogContext(getActivity(), getPluginContext());
            // Asks for storage permissions; any denial shows a dialog that links to settings, and
            // only a full grant opens the gallery.
            LjPermissionUtil.with(getActivity())
                    .requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
                    .onCallBack(new LjPermissionUtil.PermissionCallBack() {
                        @Override
                        public void onPermissionResult(List<String> granted, List<String> denied) {
                            if ((denied != null) && (denied.size() > 0)) {
                                // The rationale text lists the read-storage permission, whichever
                                // permission was actually denied.
                                List<String> deniedText = PermissionUtil.transformText(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE);
                                String text = getActivity().getString(R.string.chatui_message_permission_rationale, TextUtils.join("\n", deniedText));
                                new AlertDialog.Builder(context).setCancelable(false)
                                        .setTitle(R.string.chatui_permission_tips)
                                        .setMessage(text)
                                        .setPositiveButton(R.string.chatui_permission_setting_tosetting, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                                LjPermissionUtil.openSettingPage(getActivity());
                                            }
                                        })
                                        .setNegativeButton(R.string.chatui_permission_setting_cancel, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        })
                                        .show();
                            } else {
                                startGalleryActivity();
                            }
                        }
                    }).begin();

        } catch (Exception e) {
            Logg.e(TAG, "selectPicsFromGallery error : ", e);
        }
    }

    private void takePhoto() {
        try {
            final PluginDialogContext context = new PluginDialogContext(getActivity(), getPluginContext());
            // Camera and microphone are both required, because the in-app camera can record video;
            // the rationale lists exactly the denied permissions.
            LjPermissionUtil.with(getActivity())
                    .requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO})
                    .onCallBack(new LjPermissionUtil.PermissionCallBack() {
                        @Override
                        public void onPermissionResult(List<String> granted, List<String> denied) {
                            if ((denied != null) && (denied.size() > 0)) {
                                List<String> deniedText = PermissionUtil.transformText(getActivity(), denied);
                                String text = getActivity().getString(R.string.chatui_message_permission_rationale, TextUtils.join("\n", deniedText));
                                new AlertDialog.Builder(context).setCancelable(false)
                                        .setTitle(R.string.chatui_permission_tips)
                                        .setMessage(text)
                                        .setPositiveButton(R.string.chatui_permission_setting_tosetting, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                                LjPermissionUtil.openSettingPage(getActivity());
                                            }
                                        })
                                        .setNegativeButton(R.string.chatui_permission_setting_cancel, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        })
                                        .show();
                            } else {
                                startCameraActivity();
                            }
                        }
                    }).begin();

        } catch (Exception e) {
            Logg.e(TAG, "takePhoto error : ", e);
        }
    }

    private void initExpandPanel(ConvBean convBean) {
        // Speech panels go in mPanelItems, and the emoticon, function and phrase fragments are
        // attached to their panels right away; the speech fragments are created only when first
        // opened.
        mPanelItems = new ArrayList<>(2);
        mPanelItems.add(mSpeechInputLayout);
        mPanelItems.add(mSpeechInputEditLayout);
        initChatNewEmoticonFragment(convBean);
        initChatFunctionFragment(convBean);
        initCommonLanguageFragment(convBean);
    }

    /**
     * Maps this class's panel codes to actions: 1 and 5 reset to the default state, 2 →
     * showPanel(3) emoticons, 3 → showPanel(4) more functions, 4 opens the soft keyboard, 6 →
     * showPanel(5) phrases, 7 → showPanel(6) community, 8 and 9 open the speech panels.
     */
    protected void changeBottomView(int panelType) {
        switch (panelType) {
            case 1:
                //恢复面板等状态到默认的
                mKeyboardHelper.reset();
                break;
            case 2:
                // 表情面板
                mChatInputLayout.showPanel(3);
                break;
            case 3:
                // 更多功能面板
                mChatInputLayout.showPanel(4);
                break;
            case 4:
                mChatInputLayout.showSoftInput(getContext());
                break;
            case 5:
                mKeyboardHelper.reset();
                break;
            case 6:
                // 常用语面板
                mChatInputLayout.showPanel(5);
                // The phrase fragment is told that it was shown only if the input layout really
                // switched to panel 5 and the panel reports itself as selected.
                if (mChatInputLayout.getPanelType() == 5 && mCommonLanguageLayout.isSelected()) {
                    if (mCommonLanguageFragment != null) {
                        mCommonLanguageFragment.onPhrasePanelExplore();
                    }
                }
                break;
            case 7:
                // 社区面板
                mChatInputLayout.showPanel(6);
                break;
            case 8:
                // 语音输入面板
                if (!NetworkUtil.isConnected(getPluginContext())) {
                    // Speech input needs a network connection; without one only a toast is shown.
                    ToastUtil.toast(getPluginContext(), R.string.chatui_speechinput_not_net);
                } else {
                    // Resets the keyboard and bound panels, shows the speech panel, creates a new
                    // speech fragment, and then checks the microphone permission.
                    mKeyboardHelper.reset();
                    showPanelItem(mSpeechInputLayout);
                    initSpeechInputFragment(mConvBean);
                    SpeechInputHelper.checkAudioPermission(getActivity());
                }
                break;
            case 9:
                // 语音输入编辑面板
                mKeyboardHelper.reset();
                showPanelItem(mSpeechInputEditLayout);
                break;
            default:
                break;
        }
    }

    /**
     * Shows the given panel and hides and deselects every other panel in mPanelItems.
     */
    private void showPanelItem(FrameLayout panelItem) {
        panelItem.setVisibility(View.VISIBLE);
        panelItem.setSelected(true);
        if (CollectionUtils.isEmpty(mPanelItems)) {
            return;
        }
        for (FrameLayout item : mPanelItems) {
            if (item == panelItem) {
                continue;
            }
            item.setSelected(false);
            item.setVisibility(View.GONE);
        }
    }


    private void initChatNewEmoticonFragment(ConvBean convBean) {
        mEmoticonFragment = ChatNewEmoticonFragment.newInstance(getPluginContext(), convBean, new ChatEmoticonInteractions() {
            @Override
            public void sendGifEmoticon(GifEmoticonMsgBean msg) {
                // GIF emoticons are sent right away as type 109 with the bean as JSON.
                mChatMsgViewController.sendMessage(109, JsonUtil.toJson(msg), null, null);
            }

            @Override
            public void sendEmoji(GifEmoticonManageBean emoji) {
                // An emoji is inserted as its png path text at the cursor, not sent; an empty path
                // is ignored.
                String pngPath = emoji.pngPath;
                if (TextUtils.isEmpty(pngPath)) {
                    return;
                }
                // The cursor moves past the inserted text: inserting a 10-character path at index
                // 3 puts the cursor at 13.
                int index = mChatInputLayout.getSelectionStart();

                mChatInputLayout.getText().insert(index, pngPath);
                mChatInputLayout.setSelection(index+pngPath.length());
            }

            @Override
            public void delete() {
                mChatInputLayout.deleteText();
            }
        });
        replaceFragment(mEmoticonFragment, R.id.panel_emoticon);
    }

    private void initChatFunctionFragment(ConvBean convBean) {
        // Items clicked in the more-functions panel go through the same handler as quick
        // functions.
        mFunctionFragment = ChatFunctionFragment.newInstance(getPluginContext(), convBean, new ChatFunctionInteractions() {
            @Override
            public void onFunctionClicked(ChatFunctionItem functionItem) {
                ChatFragment.this.onChatFunctionItemClick(functionItem);
            }
        });
        replaceFragment(mFunctionFragment, R.id.panel_function_more);
    }


    private void initSpeechInputFragment(final ConvBean convBean) {
        // A new speech fragment is created every time the speech panel opens, which replaces the
        // previous one in the panel.
        mSpeechInputFragment = SpeechInputFragment.newInstance(getPluginContext(), convBean, new SpeechInputInteractions() {
            @Override
            public void onClose() {
                // Closing resets panels, then hides both the container and the fragment's own
                // view.
                changeBottomView(1);
                mSpeechInputLayout.setVisibility(View.GONE);
                mSpeechInputLayout.setSelected(false);
                if (mSpeechInputFragment.getView() != null) {
                    mSpeechInputFragment.getView().setVisibility(View.GONE);
                }
            }

            @Override
            public void send(String content) {
                mChatMsgViewController.sendMessage(-1, content, null, null);
            }

            @Override
            public void showSpeechInputEditView(String content, StringBuffer sb, String bizId,
                                                String lastSessionId, String lastAudioName) {
                // Switches to the edit panel and builds the edit fragment with the current
                // recognition state, so that it can be handed back on close.
                changeBottomView(9);
                initSpeechInputEditFragment(content, sb, bizId, lastSessionId, lastAudioName, convBean);
                if (mSpeechInputFragment != null) {
                    if (mSpeechInputFragment.getView() != null) {
                        mSpeechInputFragment.getView().setVisibility(View.GONE);
                    }
                }
            }
        });
        replaceFragment(mSpeechInputFragment, R.id.panel_speechinput);
    }

    private void initSpeechInputEditFragment(final String content, final StringBuffer lastContentIntegritySb,
                                             final String businessId, final String lastSessionId, final String lastAudioName, final ConvBean convBean) {
        mSpeechInputEditFragment = SpeechInputEditFragment.newInstance(getPluginContext(), content,
                lastContentIntegritySb, businessId, lastSessionId, lastAudioName, convBean, new SpeechInputEditInteractions() {
                    @Override
                    public void onClose(String content, StringBuffer lastContentIntegritySb, String businessId, String lastSessionId, String lastAudioName) {
                        // Closing the edit view restores the speech panel and passes the edited
                        // state back to the speech fragment.
                        mChatInputLayout.hideSoftInput(getContext());
                        mSpeechInputEditLayout.setVisibility(View.GONE);
                        mSpeechInputEditLayout.setSelected(false);
                        if (mSpeechInputEditFragment != null && mSpeechInputEditFragment.getView() != null) {
                            mSpeechInputEditFragment.getView().setVisibility(View.GONE);
                        }
                        showPanelItem(mSpeechInputLayout);
                        if (mSpeechInputFragment != null) {
                            if (mSpeechInputFragment.getView() != null) {
                                mSpeechInputFragment.getView().setVisibility(View.VISIBLE);
                            }
                        }
                        if (mSpeechInputFragment != null) {
                            mSpeechInputFragment.setContent(content);
                            mSpeechInputFragment.setBusinesId(businessId);
                            mSpeechInputFragment.setLastContentIntegritySb(lastContentIntegritySb);
                            mSpeechInputFragment.setLastSessionId(lastSessionId);
                            mSpeechInputFragment.setLastAudioName(lastAudioName);
                        }
                    }

                    @Override
                    public void send(String content) {
                        // After sending, the edit view is closed with null state and the speech
                        // fragment is reset, so the next recording starts clean.
                        mChatMsgViewController.sendMessage(-1, content, null, null);
                        onClose(content, null, null, null, null);
                        mSpeechInputFragment.reSetState();
                    }
                });
        replaceFragment(mSpeechInputEditFragment, R.id.panel_speechinput_edit);
    }

    /**
     * 初始化常用语面板
     */
    private void initCommonLanguageFragment(final ConvBean convBean) {
        final UserConfigInfo msgConfig = UserConfigSP.getInstance(getActivity()).getMsgConfig();
        // The grouped phrase panel is used only when the page switch is on and the stored message
        // config has v2_phrase_switch set.
        boolean useNewCommon = ChatUiSdk.getChatUiPageConfigDependency().getPageSwitchConfig("chatui.conv.chat.use_common_language_group", false) &&
                (msgConfig != null && msgConfig.v2_phrase_switch);
        mCommonLanguageFragment = BaseCommonLanguageNewFragment.newInstance(getPluginContext(), useNewCommon, convBean, mChatIntentExtrasInfo.msgInfoExtras.srcMap, new CommonLanguageInteractions() {
            @Override
            public void onCommonLanguageItemClick(CommonLanguageItem item, int position) {
                // Picking a phrase fills the input box instead of sending it. Source type 4 and
                // attributes with commonWordsId and convId go along with the next send, and the
                // keyboard opens.
                if (item != null && !TextUtils.isEmpty(item.phrase)) {
                    mChatInputLayout.setText(item.phrase);
                    mChatInputLayout.setCurrentSendTextMsgSourceType(4);
                    Map<String, String> attrMap = new HashMap<>();
                    attrMap.put("commonWordsId", item.id);
                    if (convBean != null) {
                        attrMap.put("convId", String.valueOf(convBean.convId));
                    }
                    MsgAttrBean MsgAttrBean = new MsgAttrBean(attrMap);
                    mChatInputLayout.setMsgAttr(JsonUtil.toJson(MsgAttrBean), true);
                    changeBottomView(4);
                    ChatUiSdk.getChatStatisticalAnalysisDependency().onCommonLanguageItemClick(mConvBean, item, position);
                }
            }

            @Override
            public boolean isAutoShow() {
                // True only when showDefaultFragment opened the panel; a manual open through
                // funcType 7 sets it to false.
                return ChatFragment.this.isAutoShow;
            }

            @Override
            public void onShowCommmonLanguage() {
                changeBottomView(6);
            }

            @Override
            public void onRefreshCommonLanguage() {
                if (mCommonLanguageFragment != null) {
                    mCommonLanguageFragment.requestCommonLanguage();
                }
            }
        });
        replaceFragment(mCommonLanguageFragment, R.id.panel_common_language);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCommunityClickEvent(CommunityEvent event) {
        initCommunityFragment(mConvBean, event);
    }

    private void initCommunityFragment(ConvBean convBean, CommunityEvent event) {
        // A hide event resets the panels for any conversation; a show event is ignored unless it
        // targets the open conversation.
        if (!event.isShow) {
            changeBottomView(5);
            return;
        }
        if (convBean.convId != event.convId) {
            return;
        }
        // Each show builds a new community fragment for the event URL and replaces the previous
        // one.
        mCommunityFragment = CommunityFragment.newInstance(getPluginContext(), convBean.convType, convBean.convId, convBean.convAttr, event.url);
        replaceFragment(mCommunityFragment, R.id.panel_community);
        changeBottomView(7);
    }


    /**
     * 草稿编辑内容
     *
     * @param text
     * @return
     */
    protected DraftBean generateDraftBean(String text) {
        // Drafts are always stored as type -1 with the current time.
        DraftBean bean = new DraftBean();
        bean.setConvId(mConvBean.convId);
        bean.setContent(text);
        bean.setMsgType(-1);
        bean.setTime(System.currentTimeMillis());
        return bean;
    }

    protected void restoreDraftContent(ConvBean convBean) {
        // Only text drafts (type -1) with content are restored.
        DraftBean draftBean = convBean.draftBean;
        if (draftBean == null) {
            return;
        }
        String draftContent = draftBean.getContent();
        if (draftBean.getMsgType() == -1 && !TextUtils.isEmpty(draftContent)) {
            // 增加回执消息
            if (draftContent.startsWith("[回执消息]")) {
                // A draft that starts with the six-character receipt prefix turns receipt mode
                // back on; the prefix is stripped because receipt mode shows it again.
                draftContent = draftContent.substring(6);
                setTrackBackMessage();
            }
            mChatInputLayout.setText(draftContent);
            // The keyboard opens after 500 ms, once the restored text is in place.
            mChatInputLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    changeBottomView(4);
                }
            }, 500);
            Logg.d(TAG, "restored draft, text: " + draftContent);
        }
    }

    private void updateDraftContent(ConvBean convBean) {
        // 保存输入框内容
        String text = mChatInputLayout.getText().toString();
        String oldDraft = "";
        if (convBean.draftBean != null) {
            oldDraft = convBean.draftBean.getContent();
        }
        if (!TextUtils.isEmpty(text) && !text.equals(oldDraft)) {
            DraftBean draftBean = generateDraftBean(text);
            mConvBean.draftBean = draftBean;
            IM.getInstance().insertOrUpdateDraft(draftBean, null);
        } else if (TextUtils.isEmpty(text) && !TextUtils.isEmpty(oldDraft)) {
            // Clearing the in-memory draft keeps the conversation object in step with storage.
            mConvBean.draftBean = null;
            IM.getInstance().deleteDraftByConvId(mConvBean.convId, null);
        }
    }

    /**
     * 获取最新会话
     * @param convId: 会话Id
     */
    private void fetchConv(long convId) {
        // Success enters the conversation on the callback; a null response or an error only shows
        // a toast, which leaves the page without an entered conversation.
        mCompositeSubscription.add(IM.getInstance().fetchConvDetail(convId, new CallBackListener<ConvBean>() {
            @SuppressWarnings("ALL")
            @Override
            public void onResponse(ConvBean response) {
                if (response == null) {
                    ToastUtil.toast(getPluginContext(), R.string.chatui_chat_did_not_get_conv_detail);
                    return;
                }
                onConversationEnter(response);
            }

            @Override
            public void onError(IMException e) {
                Logg.e(TAG, "fetchConvDetail error", e);
                ToastUtil.toast(getPluginContext(), R.string.chatui_chat_fail_to_get_conv_detail);
            }
        }));
    }

    /**
     * Subscribes the four command listeners under IDs 337, 336, 338 and 341; onConversationQuit
     * unsubscribes the same four.
     */
    private void subscribeMarsePushDataListener() {
        ChatUiSdk.getMarsPushDataListener().subscribeCMDListener(337, CMD_ID_DATA_REFRESH);
        ChatUiSdk.getMarsPushDataListener().subscribeCMDListener(336, CMD_ID_UI_CONTROL);
        ChatUiSdk.getMarsPushDataListener().subscribeCMDListener(338, CMD_ID_UNIVERSAL_MSG_NOTIFY);
        ChatUiSdk.getMarsPushDataListener().subscribeCMDListener(341, CMD_ID_TRACKMESSAGE);
    }

    private void unSubscribeMarsePushDataListener() {
        ChatUiSdk.getMarsPushDataListener().unSubscribeCMDListener(CMD_ID_DATA_REFRESH);
        ChatUiSdk.getMarsPushDataListener().unSubscribeCMDListener(CMD_ID_UI_CONTROL);
        ChatUiSdk.getMarsPushDataListener().unSubscribeCMDListener(CMD_ID_UNIVERSAL_MSG_NOTIFY);
        ChatUiSdk.getMarsPushDataListener().unSubscribeCMDListener(CMD_ID_TRACKMESSAGE);
    }

    /**
     * 获取会话内时效开关和语音编码
     *
     * @param convBean
     */
    public void requestChatFuncTimelyConfig(final ConvBean convBean) {
        // The audio-policy UI is set up first so that the input is usable before the config
        // arrives.
        mChatInputLayout.initAudioPolicyUI();
        ChatFunctionInfoApi chatFunctionApi = IMNetManager.getInstance().createApi(ChatFunctionInfoApi.class);
        mCompositeSubscription.add(chatFunctionApi
                .queryChatFunctionimelyConfig(convBean.convId)
                .subscribeOn(IMExecutor.getIMScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseResponse<ChatFunctionTimelyConfig>>() {

                    @Override
                    public void call(BaseResponse<ChatFunctionTimelyConfig> baseResponse) {
                        // Only a response with errno 0 and data is applied; anything else leaves
                        // the defaults, and errors are only logged.
                        if (baseResponse != null && baseResponse.errno == 0 && baseResponse.data != null) {
                            final int audioPolicy = baseResponse.data.audio_policy;
                            String videoPolicy = baseResponse.data.video_policy;
                            // The video and emoticon policies are stored in ChatUiSp;
                            // startCameraActivity later reads the video policy to choose between
                            // the in-app camera and the system camera.
                            ChatUiSp.getInstance().setVideoPolicy(videoPolicy);
                            String emoticonPolicy = baseResponse.data.emoticon_policy;
                            Logg.i(TAG, "audioPolicy:" + audioPolicy);
                            Logg.i(TAG, "emoticonPolicy:" + emoticonPolicy);
                            ChatUiSp.getInstance().setCustomEmoticonPolicy(emoticonPolicy);
                            // The urgent switch for this conversation is on only when
                            // urgent_policy equals "enable".
                            UrgentMsgManager.getInstance().setConvUrgentSwitch(convBean.convId, TextUtils.equals("enable", baseResponse.data.urgent_policy));
                            mChatInputLayout.initAudioPolicy();
                            mChatInputLayout.updateAudioPolicy(audioPolicy);
                            mChatInputLayout.updateRecorderConfig(baseResponse.data.arec_version, baseResponse.data.audio_codec);
                            // 初始化自定义表情
                            mEmoticonFragment.initEmoticonPolicy(emoticonPolicy);
                            if (mChatMsgViewController != null) {
                                mChatMsgViewController.setupUserProfilePageUrl(baseResponse.data.buser_avatar_url);
                            }
                            if (mChatTitleBarController != null) {
                                mChatTitleBarController.setupUserProfileUrl(baseResponse.data.buser_avatar_url);
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Logg.e(TAG, "requestChatFuncTimelyConfig error", throwable);

                    }
                }));
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHideKeyboardEvent(HideKeyboradEvent event) {
        // Only panel type 1 is reset here; other panel states stay as they are.
        if (mChatInputLayout.getPanelType() == 1) {
            mKeyboardHelper.reset();
        }
    }

    /**
     * 二次确认
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSecondConfirmMsgClicked(SendSecondConfirmMsgEvent event) {
        // Hands the chosen message to the list controller and marks the next text send with source
        // type 3.
        mChatMsgViewController.onSecondConfirmMsgClicked(event.mMsg);
        mChatInputLayout.setCurrentSendTextMsgSourceType(3);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSendAskPhoneCardMessage(SendMsgEvent event) {
        // Both send events forward their type, content and attributes; only audio carries a file
        // path.
        mChatMsgViewController.sendMessage(event.mMsgType, event.mMsgContent, null, event.mMsgAttrBean);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSendAudioMessage(SendAudioMsgEvent event) {
        mChatMsgViewController.sendMessage(event.mMsgType, event.mMsgContent, event.mFilePath, event.mMsgAttrBean);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTopBarFoldChanged(TopBarFoldChangeEvent event) {
        // The fold state goes to both the title bar and the top bar so that the two stay in sync.
        mChatTitleBarController.setUpTopBarFoldConfig(mConvBean, getPluginContext(), event.needShow, event.isFold);
        mChatTopBarController.setFoldState(event.needShow, event.isFold);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMsgReplyClicked(MsgReplyEvent event) {
        // Saves the reply target per conversation and shows it in the reply bar; a successful send
        // clears it again.
        ChatUiSp.getInstance().setMsgReplyConfig(mConvBean.convId, event.mReplyMsg);
        mChatInputLayout.setReplyMsg(event.mReplyMsg);
        mChatInputLayout.showReplyContainer(event.mReplyMsg);
        // 延迟弹出键盘
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                changeBottomView(4);
            }
        }, 50);
        // In conversations of type 2, replying to another member also posts an
        // AvatarLongClickEvent for that member; replying to your own message stops here.
        if (mConvBean.convType == 2) {
            // 群聊
            if (TextUtils.equals(event.mReplyMsg.getMsgFrom(), ChatUiSdk.getMyInfo().userId)) {
                return;
            }
            // If the sender is not in members, the event is posted with a null member.
            ShortUserInfo mMember = null;
            for (ShortUserInfo member : mConvBean.members) {
                if (TextUtils.equals(member.ucid, event.mReplyMsg.getMsgFrom())) {
                    mMember = member;
                    break;
                }
            }
            ChatUiSdk.getEventBus().post(new AvatarLongClickEvent(mMember));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReplyMsgClick(ClickReplyMsgEvent event) {
        // Scrolls the list to the message that a reply refers to.
        mChatMsgViewController.scrollToDesignatedMsg(event.mReplyMsg);
    }

    /**
     * 消息撤回时关闭回复框
     *
     * @param withdrawMsgBean
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReplyMessageWithdraw(WithdrawMsgBean withdrawMsgBean) {
        // Any withdraw event closes the reply bar, whichever message was withdrawn.
        mChatInputLayout.closeReplyContainer();
    }

    /**
     * 发送此次事件给当前会话
     *
     * @param event
     */
    public void onSendTextToCurrentConvEvent(SendTextToCurrentConvEvent event) {
        // Sends a message described by the im_msg_data query parameter of the event URL, but only
        // for the open conversation.
        if (mConvBean == null || event == null || TextUtils.isEmpty(event.url)) {
            return;
        }
        if (event.conv_id != mConvBean.convId) {
            return;
        }
        Uri uri = Uri.parse(event.url);
        String content = uri.getQueryParameter("im_msg_data");
        if (content == null) {
            Logg.w(TAG, "onSendTextToCurrentConvEvent data null");
            return;
        }

        MsgKernelElement item = JsonUtil.fromJson(content, MsgKernelElement.class);
        if (item == null) {
            Logg.w(TAG, "onSendTextToCurrentConvEvent item null");
            return;
        }
        MsgAttrBean MsgAttrBean = null;
        // As with typed text, parsed attributes get the isBizForcibleReplace marker.
        if (!TextUtils.isEmpty(item.msg_attr)) {
            MsgAttrBean = JsonUtil.fromJson(item.msg_attr, MsgAttrBean.class);
            // 强制替换字段，不进行业务逻辑校验
            if (MsgAttrBean != null) {
                MsgAttrBean.isBizForcibleReplace = new Object();
            }
        }
        // The message keeps the type and payload given in the JSON.
        mChatMsgViewController.sendMessage(item.msg_type, item.msg_payload, null, MsgAttrBean);
    }

    public boolean onConvChangeEvent(ConvChangeEvent event) {
        // Returns true whenever the event is for the open conversation, even if nothing changed;
        // the title is rebuilt only when the avatar or title actually differs.
        if (mConvBean != null && mConvBean.convId == event.convId) {
            boolean needUpdate = false;
            if (!TextUtils.isEmpty(event.newAvatar) && !TextUtils.equals(mConvBean.avatarUrl, event.newAvatar)) {
                mConvBean.avatarUrl = event.newAvatar;

                // The peer's avatar is updated only when the event names the same peer ucid.
                ShortUserInfo peerInfo = ConvUiHelper.getPeerInfo(mConvBean);
                if (peerInfo != null && !TextUtils.isEmpty(event.peerUcid) && TextUtils.equals(peerInfo.ucid, event.peerUcid)) {
                    peerInfo.avatar = event.newAvatar;
                }
                needUpdate = true;
            }
            if (!TextUtils.isEmpty(event.newTitle) && !TextUtils.equals(mConvBean.name, event.newTitle)) {
                mConvBean.name = event.newTitle;
                needUpdate = true;
            }
            if (needUpdate) {
                mChatTitleBarController.setupConvBean(mConvBean);
            }
            return true;
        } else {
            return false;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onResendMessage(ResendMsgEvent event) {
        mChatMsgViewController.resendMessage(event.msg);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void withdrawMessage(WithdrawMsgEvent event) {
        mChatMsgViewController.withdrawMessage(event.msg);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void notifyDataSetChanged(NotifyDataSetChangedMsgEvent event) {
        mChatMsgViewController.notifyDataSetChanged(event.msg);
    }

    /**
     * 首条消息已发送，记录发送时间
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFirstMsgSent(SendFirstMsgEvent event) {
        // Only the first-message timestamp is recorded here; it is reported when the conversation
        // is quit.
        isSentFirstMsg = true;
        mFirstMsgSentTime = System.currentTimeMillis();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChatImageClicked(ChatImageClickEvent event) {
        mChatMsgViewController.onImageMessageClicked(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVideoStardRecord(StartRecordVideoEvent event) {
        // Reporting needs an open conversation.
        if (mConvBean == null) {
            return;
        }
        ChatUiSdk.getChatStatisticalAnalysisDependency().onVideoStartRecord(mConvBean);
    }


    private void showDefaultFragment() {
        // When the default function is the phrase panel (type 7), it opens automatically and
        // isAutoShow is true.
        ChatFunctionItem defaultFunc = ChatFunctionManager.getInstance().isShowDefault(mConvBean);
        if (defaultFunc != null && defaultFunc.funcType == 7) {
            isAutoShow = true;
            changeBottomView(6);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSendTextToCurrentConvInputBoxEvent(SendTextToCurrentConvInputBoxEvent event) {
        // Reads three query parameters from the URL: the message JSON, optional assistant-notice
        // JSON, and the append flag. A missing append flag parses as false.
        Uri uri = Uri.parse(event.url);
        String content = uri.getQueryParameter("im_msg_data");
        String smartJson = uri.getQueryParameter("im_dig_data");
        boolean isAppendMode = Boolean.valueOf(uri.getQueryParameter("im_is_append_mode_data"));

        if (content == null) {
            Logg.w(TAG, "onSendTextToCurrentConvInputBoxEvent data null");
            return;
        }

        MsgKernelElement item = JsonUtil.fromJson(content, MsgKernelElement.class);
        if (item == null) {
            Logg.w(TAG, "onSendTextToCurrentConvInputBoxEvent item null");
            return;
        }

        SmartAssistantNoticeItemClickEvent smartQa = null;
        if (!TextUtils.isEmpty(smartJson)) {
            smartQa = JsonUtil.fromJson(smartJson, SmartAssistantNoticeItemClickEvent.class);
        }

        String inputBoxContent = mChatInputLayout.getText().toString();
        // In replace mode, if the box already holds the same text, only the attributes, the source
        // type and the notice are updated.
        if (!isAppendMode && TextUtils.equals(item.msg_payload, inputBoxContent)) {
            // 内容相同，只更新附加信息
            if (smartQa != null) {
                mChatInputLayout.setSmartAssistantNoticeItemClickEvent(smartQa);
            }
            mChatInputLayout.setmMsgAttr(item.msg_attr);
            mChatInputLayout.setCurrentSendTextMsgSourceType(2);
            return;
        }

        // A blank box is filled directly and the cursor moves to the end.
        if (StringUtil.isBlanks(inputBoxContent)) {
            mChatInputLayout.setText(item.msg_payload);
            mChatInputLayout.setCurrentSendTextMsgSourceType(2);
            if (smartQa != null) {
                mChatInputLayout.setSmartAssistantNoticeItemClickEvent(smartQa);
            }
            mChatInputLayout.setmMsgAttr(item.msg_attr);
            mChatInputLayout.setSelection(mChatInputLayout.length());
        } else {
            // Append mode adds to the existing text; replace mode over existing text asks first,
            // and the box changes only when the user confirms.
            if (isAppendMode) {
                mChatInputLayout.append(item.msg_payload);
                mChatInputLayout.setCurrentSendTextMsgSourceType(2);
                mChatInputLayout.setmMsgAttr(item.msg_attr);
                if (smartQa != null) {
                    mChatInputLayout.setSmartAssistantNoticeItemClickEvent(smartQa);
                }
                mChatInputLayout.setSelection(mChatInputLayout.length());
            } else {
                PluginDialogContext context = new PluginDialogContext(getActivity(), getPluginContext());
                final SmartAssistantNoticeItemClickEvent finalSmartQa = smartQa;
                new MyAlertDialog(context)
                        .setMessage(R.string.chatui_chat_input_prompt)
                        .setPositiveButton(R.string.chatui_sure, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                mChatInputLayout.setText(item.msg_payload);
                                mChatInputLayout.setCurrentSendTextMsgSourceType(2);
                                mChatInputLayout.setmMsgAttr(item.msg_attr);
                                if (finalSmartQa != null) {
                                    mChatInputLayout.setSmartAssistantNoticeItemClickEvent(finalSmartQa);
                                }
                                mChatInputLayout.setSelection(mChatInputLayout.length());
                            }
                        })
                        .setNegativeButton(R.string.chatui_cancel, null)
                        .show();
            }
        }
    }

    /**
     * 按住说话，sensor为close时，会被强行切换为扬声器模式，导致无法播放，因此需要监听sensor的状态
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAudioPlayStateChangeCallback(AudioPlayStateChangeEvent event) {
        // Passes the play state to the audio controller, which uses it to handle the proximity
        // sensor.
        mChatAudioController.setAudioPlaying(event.isPlaying, event.unregisterSen);
    }

    /**
     * 刷新聊天消息列表
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChatAdapterNotify(ChatAdapterNotifyEvent event) {
        mChatMsgViewController.notifyDataSetChanged();
    }

    /**
     * Lets the user pick a video or voice call. The cancel click reports code "4", voice "1" and
     * video "2", and the calls use null or "video_call" as the type.
     */
    private void showRtcCallDialog() {
        List<String> dataList = new ArrayList<>();
        dataList.add(getPluginContext().getString(R.string.chatui_video_call));
        dataList.add(getPluginContext().getString(R.string.chatui_voice_call));

        PluginDialogContext context = new PluginDialogContext(getActivity(), getPluginContext());
        final BottomDialog.BaseDialogListAdapter<String> adapter = new BottomDialog.BaseDialogListAdapter<String>(getPluginContext()) {
            @Override
            protected String getItemData(String data) {
                return data;
            }
        };

        // This local dialog hides the mDialog field, so dismissDialog does not close it.
        final BottomDialog<String> mDialog = new BottomDialog<String>(context, R.string.chatui_choose_rtc_call, dataList, -1) {
            @Override
            protected BaseDialogListAdapter<String> initAdapter() {
                return adapter;
            }
        };
        mDialog.setHeightWrapContent(true);
        mDialog.setmBottomTextView(getString(R.string.chatui_cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mConvBean != null) {
                    ChatUiSdk.getChatStatisticalAnalysisDependency().onVideoCallClickFromFuncEvent(String.valueOf(mConvBean.convId),
                            "4");
                }
                if (mDialog != null) {
                    mDialog.dismiss();
                }
            }
        });
        mDialog.setDialogItemClickListener(new BottomDialog.OnItemClickListener<String>() {
            @Override
            public void onItemClick(int position, String data, View itemView) {
                if (TextUtils.equals(data, getPluginContext().getString(R.string.chatui_voice_call))) {
                    if (mConvBean != null) {
                        ChatUiSdk.getChatStatisticalAnalysisDependency().onVideoCallClickFromFuncEvent(String.valueOf(mConvBean.convId),
                                "1");
                    }
                    makeCall(null);
                } else if (TextUtils.equals(data, getPluginContext().getString(R.string.chatui_video_call))) {
                    if (mConvBean != null) {
                        ChatUiSdk.getChatStatisticalAnalysisDependency().onVideoCallClickFromFuncEvent(String.valueOf(mConvBean.convId),
                                "2");
                    }
                    makeCall("video_call");
                }
                mDialog.dismiss();
            }
        });

        mDialog.show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void doVoiceCall(RtcCallEvent event) {
        // Ignores events for other conversations; when both call types are allowed, the user
        // chooses from the dialog.
        if (mConvBean == null) {
            return;
        }
        if (event.convId != mConvBean.convId) {
            return;
        }
        if (event.isBothVoiceAndVideo) {
            showRtcCallDialog();
            return;
        }
        makeCall(event.callType);
    }

    private void makeCall(String callType) {
        // Both call kinds use port "im_plus_menu". Calls are skipped when the user info is not set
        // up or no peer is found, even for group calls.
        ShortUserInfo peerInfo = ConvUiHelper.getPeerInfo(mConvBean);
        BizSrcBean bizSrc = new BizSrcBean();
        bizSrc.port = "im_plus_menu";
        if (ChatUiSdk.getMyInfo() == null) {
            Logg.w(TAG, "doVoiceCall invalid, because not init");
            return;
        }
        if (peerInfo == null) {
            Logg.w(TAG, "doVoiceCall invalid, because peerInfo is null");
            return;
        }

        // "group_video_call" builds a group request for the whole conversation; any other type,
        // null included, calls the single peer.
        if (TextUtils.equals(callType, "group_video_call")){
            GroupDialingRequestBean requestBean = new GroupDialingRequestBean(
                    ChatUiSdk.getChatRtcDependency().getAVLibVersion() == null ? null :
                            new AVVersionBean(ChatUiSdk.getChatRtcDependency().getAVLibVersion()),
                    ChatUiSdk.getMyInfo().userId,
                    0,
                    null,
                    ChatUiSdk.getMyInfo().avatarUrl,
                    ChatUiSdk.getMyInfo().userName,
                    callType,
                    bizSrc,
                    new BizDataBean(),
                    null,
                    String.valueOf(mConvBean.convId),
                    null,
                    mConvBean.name);
            CallMgr.getInstance().makeGroupCall(requestBean);

        }else {
            DialingRequestBean dialingRequestBean = new DialingRequestBean(
                    ChatUiSdk.getChatRtcDependency().getAVLibVersion() == null ? null :
                            new AVVersionBean(ChatUiSdk.getChatRtcDependency().getAVLibVersion()),
                    ChatUiSdk.getMyInfo().userId,
                    peerInfo.ucid,
                    peerInfo.avatar,
                    peerInfo.name,
                    callType,
                    bizSrc,
                    new BizDataBean()
            );
            CallMgr.getInstance().makeCall(dialingRequestBean, null);
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void doOpenSendLocation(OpenSendLocationEvent event) {
        // Location needs both a network connection and the location permission group; a denial
        // shows the settings dialog instead of the map.
        if (!NetworkUtil.isConnected(getPluginContext())) {
            ToastUtil.toast(getPluginContext(), R.string.chatui_chat_top_bar_no_network_tip);
            return;
        }
        try {
            final PluginDialogContext context = new PluginDialogContext(getActivity(), getPluginContext());
            LjPermissionUtil.with(getActivity())
                    .requestPermissions(PermissionUtil.Group.LOCATION) // 申请流程
                    .onCallBack((granted, denied) -> { // 授权回调
                        Logg.i(TAG, "onPermissionResult");
                        if ((denied != null) && (denied.size() > 0)) {
                            List<String> deniedText = PermissionUtil.transformText(getPluginContext(), denied);
                            String text = getPluginContext().getString(R.string.chatui_message_permission_rationale, TextUtils.join("\n", deniedText));
                            new AlertDialog.Builder(context).setCancelable(false)
                                    .setTitle(R.string.chatui_permission_tips)
                                    .setMessage(text)
                                    .setPositiveButton(R.string.chatui_permission_setting_tosetting, (dialog, which) -> {
                                        dialog.dismiss();
                                        LjPermissionUtil.openSettingPage(getActivity());
                                    })
                                    .setNegativeButton(R.string.chatui_permission_setting_cancel, (dialog, which) -> {
                                        dialog.dismiss();
                                    })
                                    .show();
                        } else {
                            startChooseLocationMapActivity(event);
                        }
                    }).begin();

        } catch (Exception e) {
            Logg.e(TAG, "doOpenSendLocation error : ", e);
        }
    }

    public void onUpdateFunctionItems(UpdateFunctionItemsEvent event) {
        // Handles a scheme whose action is "actionRequest" by reloading this conversation's
        // function menu and refreshing it. Other actions, and events for other conversations, are
        // ignored.
        if (mConvBean == null || event == null || TextUtils.isEmpty(event.scheme)) {
            return;
        }
        if (event.convId != mConvBean.convId) {
            return;
        }
        Uri uri = Uri.parse(event.scheme);
        if (uri == null) {
            return;
        }
        String action = uri.getQueryParameter("action");
        if (TextUtils.equals(action, "actionRequest")) {
            String port = getPort();
            boolean mIsIndependentMode = false;
            if (mChatIntentExtrasInfo != null && mChatIntentExtrasInfo.convInfoExtras != null) {
                mIsIndependentMode = mChatIntentExtrasInfo.convInfoExtras.isIndependentMode;
            }
            ChatFunctionManager.getInstance().onConversationEnter(mConvBean, port, mIsIndependentMode, new ChatFunctionCache.Callback() {
                @Override
                public void work() {
                    refreshFunctionMenus();
                }
            });
        }
    }

    /**
     * Turns on receipt mode, redraws the text with its prefix, and opens the keyboard.
     */
    private void setTrackBackMessage() {
        mChatInputLayout.getEditText().setTrackMode(true);
        mChatInputLayout.invalidateTrackModeText();
        mChatInputLayout.showIme();
    }

    public void hideNewMessageHintView() {
        mShowwNewMsgContainer.setVisibility(View.GONE);
    }

    /**
     * Counts of 100 or more show "99+"; for example, 42 shows "42" and 100 shows "99+".
     */
    public void setNewMessageNumber(int newMessageNumbmer) {
        mShowwNewMsgContainer.setVisibility(View.VISIBLE);
        mShowNewMsgNum.setText(getString(R.string.chatui_chat_message_show_new, newMessageNumbmer < 100 ?
                String.valueOf(newMessageNumbmer) : "99+"));
    }

    /**
     * 选择多个图片/视频
     */
    protected void startGalleryActivity() {
        // The gallery is limited to MAX_SEND_PICTURE_COUNT items, and its result comes back under
        // REQ_PICK_PICTURE.
        startActivityForResult(GalleryActivity.buildStartIntent(getActivity(), mConvBean, MAX_SEND_PICTURE_COUNT), REQ_PICK_PICTURE);
    }

    /**
     * 选择位置信息
     */
    protected void startChooseLocationMapActivity(OpenSendLocationEvent event) {
        // The conversation ID comes from the event, while the type and attributes come from the
        // open conversation.
        Intent intent = new Intent(getPluginContext(), ChooseLocationMapActivity.class);
        intent.putExtra("conv_id", event.conv_id);
        intent.putExtra("conv_type", mConvBean.convType);
        intent.putExtra("conv_attr", mConvBean.convAttr);
        intent.putExtra("im_track", event.im_track);
        startActivityForResult(intent, REQ_SEND_LOCATION);
    }

    /**
     * 进入拍摄界面
     */
    protected void startCameraActivity() {
        // mPhotograph is set for every capture, so that onActivityResult can check whether the
        // file was written.
        mPhotograph = FileUtils.buildPhotoFile();
        Logg.i(TAG, "takePicture, path: " + mPhotograph);
        Intent intent;
        // With the video policy enabled, the in-app camera is used and writes to mPhotograph
        // directly, so no output Uri is kept.
        if (TextUtils.equals(ChatUiSp.getInstance().getVideoPolicy(), "enable")) {
            intent = new Intent(getActivity(), CameraActivity.class);
            mImageUri = null;
            intent.putExtras(CameraActivity.buildIntentExtras(mPhotograph.getAbsolutePath()));
        } else {
            // On API 29 and above, an entry is inserted in MediaStore by relative path; on a
            // cancel, onActivityResult deletes it again.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                ContentValues contentValues = new ContentValues();
                contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, System.currentTimeMillis() + ".jpg");
                contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, "DCIM/Pictures");
                contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/JPEG");
                mImageUri = getActivity().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
            } else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                // On API 24 to 28, the entry is inserted with the file's absolute path as its data
                // column.
                ContentValues contentValues = new ContentValues(1);
                contentValues.put(MediaStore.Images.Media.DATA, mPhotograph.getAbsolutePath());
                mImageUri = getActivity().getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
            } else {
                // Below API 24, a plain file Uri is used.
                mImageUri = Uri.fromFile(mPhotograph);
            }
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);
        }
        startActivityForResult(intent, REQ_TAKE_PHOTO);
    }

    protected void startChatFunctionChooseFileActivity() {
        Intent intent = new Intent(getActivity(), ChatFunctionChooseFileActivity.class);
        // With no conversation open, 0 is passed as the conversation ID.
        intent.putExtra(ChatFunctionChooseFileActivity.CONV_ID, mConvBean == null ? 0L : mConvBean.convId);
        startActivityForResult(intent, REQ_CHOOSE_FILE_FROM_CHAT);
    }

    protected void pickLocalFile() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        // Allowing multiple selection means the result can come back as ClipData, which
        // onActivityResult checks before getData.
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        startActivityForResult(Intent.createChooser(intent, "title"), REQ_CHOOSE_FILE_FROM_LOCAL);
    }

}
