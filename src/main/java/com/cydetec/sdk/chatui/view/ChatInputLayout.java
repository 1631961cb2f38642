/*
 * Builds the bottom input bar of a chat screen: a text box with @-mention parsing and a 2048-byte
 * limit, plus send, emoticon, more-function and voice/text toggle buttons. It also holds a reply
 * preview strip, a horizontal quick-function row and, for official accounts, a menu bar with
 * pop-up sub-menus. User actions go to the host through ChatInputCallback, while panel switching
 * and the soft keyboard come from the InputPanel base class. Several paths read mConvBean and
 * mActivity, so onConvEnter and setActivity need to run before them; closeReplyContainer, for one,
 * reads mConvBean.convId directly. The audio policy and recorder settings pushed in by the host
 * decide whether the voice toggle shows and how recording starts.
 */
package com.cydetec.sdk.chatui.view;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.IntDef;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torneza.ljpermission.LjPermissionUtil;
import com.cydetec.common.log.Logg;
import com.cydetec.common.utils.base.StringUtil;
import com.cydetec.common.utils.collect.CollectionUtil;
import com.cydetec.common.utils.device.DensityUtil;
import com.cydetec.common.utils.json.JsonTools;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.conv.ConvUiHelper;
import com.cydetec.sdk.chatui.conv.PluginDialogContext;
import com.cydetec.sdk.chatui.conv.chat.adapter.OnViewHolderItemClickListener;
import com.cydetec.sdk.chatui.conv.chat.chatfunc.ChatFunctionItem;
import com.cydetec.sdk.chatui.conv.chat.chatfunc.ChatFunctionManager;
import com.cydetec.sdk.chatui.conv.chat.chatfunc.ChatQuickFunctionAdapter;
import com.cydetec.sdk.chatui.conv.chat.event.SmartAssistantNoticeItemClickEvent;
import com.cydetec.sdk.chatui.conv.chat.main.adapter.listitem.MsgReplyHelper;
import com.cydetec.sdk.chatui.conv.redpoint.handler.FunctionMoreRedPoint;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.util.ByteLengthInputFilter;
import com.cydetec.sdk.chatui.util.ChatUiSp;
import com.cydetec.sdk.chatui.util.ConvUtil;
import com.cydetec.sdk.chatui.util.JsonUtil;
import com.cydetec.sdk.chatui.util.CydetecImageLoader;
import com.cydetec.sdk.chatui.util.MsgContentUtils;
import com.cydetec.sdk.chatui.util.PermissionUtil;
import com.cydetec.sdk.chatui.util.SimpleTextWatcher;
import com.cydetec.sdk.chatui.util.ToastUtil;
import com.cydetec.sdk.chatui.util.UIUtil;
import com.cydetec.sdk.chatui.util.UiConstant;
import com.cydetec.sdk.chatui.view.keyboard.InputPanel;
import com.cydetec.sdk.chatui.view.voiceview.SpeechInputCallback;
import com.cydetec.sdk.chatui.view.voiceview.SpeechRecordAndAsrPopupWindow;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.bean.msg.AudioMsgBean;
import com.cydetec.sdk.im.bean.msg.VideoMsgBean;
import com.cydetec.sdk.im.db.DBManager;
import com.cydetec.sdk.im.db.table.Msg;
import com.cydetec.sdk.im.db.table.User;
import com.cydetec.sdk.im.net.response.AccountMenuButtonInfo;
import com.cydetec.sdk.im.net.response.AccountMenuResult;
import com.cydetec.sdk.im.net.response.AccountMenuSubButtonInfo;
import com.cydetec.sdk.im.net.response.ShortUserInfo;
import com.cydetec.sdk.im.util.IMExecutor;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * 聊天页面底部输入栏
 *
 */
public class ChatInputLayout extends InputPanel implements View.OnClickListener, AtEditText.IMyKeyEventListener, OnViewHolderItemClickListener<ChatFunctionItem> {

    private static final String TAG = "ChatInputLayout";
    public static final String SYMBOL_AT_STRING = "@";
    public static final String SPACE_UNICODE_8197 = "\u2005"; //四分之一空格符
    private static final String AT_REGEX = SYMBOL_AT_STRING + "([^" + SYMBOL_AT_STRING + "]*?)" + SPACE_UNICODE_8197;
    /**
     * A limit in bytes, not characters, applied through ByteLengthInputFilter on the message box;
     * how bytes are counted is up to that filter.
     */
    private static final int MSG_LENGTH_LIMIT_BYTES = 2048;
    /**
     * Receives every action this bar forwards to the host; while it is null the private relay
     * methods return without doing anything.
     */
    private ChatInputCallback mChatInputCallback;


    public static final int MAX_ACCOUNT_MENU_ITEM_NUM = 3; // 官方支持 1~3 个 主按钮
    public static final int MAX_ACCOUNT_POP_MENU_ITEM_NUM = 5; // 官方支持 1~5 个 子按钮
    // 音频监听状态 0:未知 1:监听关闭 2:限制录制 暂不支持  3 限制录制群聊天、不限制录制 单聊
    public static final int AUDIO_POLICY_INITED = 0;
    public static final int AUDIO_POLICY_CLOSED = 1;
    public static final int AUDIO_POLICY_LIMITED = 2;
    public static final int AUDIO_POLICY_LIMITED_GROUPD = 3;
    public static final int AUDIO_POLICY_LIMITED_NOLIMITED = 4;//单聊场景

    /**
     * Source-retention IntDef, so it only guides lint checks on policy ints and has no effect at
     * run time.
     */
    @IntDef({AUDIO_POLICY_INITED, AUDIO_POLICY_CLOSED, AUDIO_POLICY_LIMITED, AUDIO_POLICY_LIMITED_GROUPD, AUDIO_POLICY_LIMITED_NOLIMITED})
    @Retention(RetentionPolicy.SOURCE)
    public @interface AudioPolicy {
    }

    private ImageButton mBtnChatEmoticon; // 表情按钮
    private RelativeLayout mBtnChatMoreFunction; // 更多功能按钮
    private Button mBtnChatSend;  // 发送按钮
    private Button mBtnPressToSendVoice; // 按下说话
    private ImageButton mBtnSwitchVoiceAndText; // 语音、文字切换

    /**
     * True while the hold-to-talk button replaces the text box; switchInputMode flips it and keeps
     * the toggle's selected state in step.
     */
    private boolean isVoiceState = false;

    /**
     * Current conversation, set by onConvEnter and null until then; notifyRedPointUpdate and
     * setQuickFuncClickListener return early while it is null.
     */
    private ConvBean mConvBean;

    private RecyclerView mQuickFucntionList;        // 内置底部功能栏
    /**
     * notifyQuickFunctionLayout replaces this list with the one ChatFunctionManager returns, so
     * after a refresh it can be null.
     */
    private List<ChatFunctionItem> mQuickFuncDataList = new ArrayList<>();    // 内置底部功能列表数据
    /**
     * Created on the first sub-menu tap and reused for every main button that has sub buttons.
     */
    private PopupWindow mAccountMenuPopupWindow;
    private LinearLayout mAccountPopMenuLayout;
    private ChatQuickFunctionAdapter mQuickAdapter;

    /**
     * Last result given to refreshAccountMenu; the text watcher also reads its hidePlusMenu flag
     * to decide whether the more-function button comes back when the box is emptied.
     */
    private AccountMenuResult mAccountMenuResult;

    private FunctionMoreRedPoint mFunctionMoreRedPoint;  // 更多按钮红点
    private View mMoreFunctionRedPointView;

    private SmartAssistantNoticeItemClickEvent mSmartAssistantNoticeItemClickEvent;

    private String mMsgAttr;
    /**
     * When true, mMsgAttr came from the common-language path, and blanking the text box clears
     * both this flag and mMsgAttr.
     */
    private boolean mMsgAttrformComonLanguage = false;

    /**
     * Becomes false only when refreshAccountMenu finds neither a chat switch nor a menu; while
     * false, showQuickFunction and closeQuickFunction do nothing, so they cannot make the hidden
     * bar visible again. refreshInputLayout sets it back to true.
     */
    private boolean showButtomMenu = true;
    /**
     * Starts at AUDIO_POLICY_INITED, which keeps the voice toggle hidden; only updateAudioPolicy
     * moves it on, and once it is CLOSED it stays there until initAudioPolicy or initAudioPolicyUI
     * resets it.
     */
    private int mAudioPolicy = AUDIO_POLICY_INITED;
    /**
     * Only stored and returned by this class; it starts at 1.
     */
    private int mCurrentSendTextMsgSourceType = 1;

    private RelativeLayout mMsgReplyContainer;
    private TextView mMsgReplyContent;
    private LinearLayout mMsgReplyContentContainer;
    private ImageButton mMsgReplyCancelButton;

    /**
     * The message being quoted. onConvEnter loads it from ChatUiSp for the conversation and
     * closeReplyContainer writes null back there; setReplyMsg only sets the field.
     */
    private Msg mReplyMsg;
    /**
     * Read by the permission callback in onStartRecordVoice, where recording starts only while
     * this is false. The touch listener sets it to true right after the request call and on every
     * later move, up or cancel event.
     */
    private boolean isInterruptRecord;
    /**
     * Built on the first hold-to-talk press and kept until release() drops it.
     */
    private SpeechRecordAndAsrPopupWindow mSpeechRecordAndAsrPopupWindow;
    private View mInputView;
    /**
     * Comes from a ViewStub inflated once in refreshAccountMenu, so it is null until an
     * official-account refresh.
     */
    private View mOfficialAccountInputView;

    private Activity mActivity;

    /**
     * Recorder settings stored by updateRecorderConfig and passed to startRecord; both are null
     * until that call.
     */
    private String arecVersion;
    private String audioFormat;

    /**
     * Each constructor defers to the matching InputPanel constructor and then builds the views
     * through innerInit.
     */
    public ChatInputLayout(Context context) {
        super(context);
        innerInit();
    }

    public ChatInputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        innerInit();
    }

    public ChatInputLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        innerInit();
    }

    public ChatInputLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        innerInit();
    }

    /**
     * Drops the click when the item or the conversation is missing; otherwise it relays the item
     * to the host first and then reports funcType and url to the statistics dependency.
     */
    private void setQuickFuncClickListener(ChatFunctionItem item) {
        if (item == null || mConvBean == null) {
            return;
        }
        onQuickFunctionItemClicked(item);
        ChatUiSdk.getChatStatisticalAnalysisDependency().onChatQuickFuncItemClickEvent(mConvBean, item.funcType, item.url);
    }

    /**
     * Hides only the quick-function row and keeps this bar visible; it does nothing once
     * showButtomMenu is false.
     */
    public void closeQuickFunction() {
        if (!showButtomMenu)
            return;
        mQuickFucntionList.setVisibility(View.GONE);
        setVisibility(View.VISIBLE);
    }

    /**
     * Refreshes the red point before rebuilding the row; notifyQuickFunctionLayout can still hide
     * the row again through closeQuickFunction when it has no items or the conversation is a mock
     * one.
     */
    public void showQuickFunction() {
        if (!showButtomMenu)
            return;
        mQuickFucntionList.setVisibility(View.VISIBLE);
        setVisibility(View.VISIBLE);
        notifyRedPointUpdate(); // 更新红点
        notifyQuickFunctionLayout();
    }

    /**
     * Inflates the layout into this view, finds the child views and wires their listeners.
     * mAudioPolicy still holds AUDIO_POLICY_INITED during construction, so the voice toggle starts
     * hidden until updateAudioPolicy shows it.
     */
    private void innerInit() {
        LayoutInflater.from(getContext()).inflate(R.layout.chatui_view_chat_input_layout, this, true);

        mEditChatMsg = (AtEditText) findViewById(R.id.edit_input_message);
        // Registers this bar with the edit text, so its delete-after-empty event reaches
        // onDeleteAfterEmpty and goes on to the host as onChatTrackMsgModeCancel.
        mEditChatMsg.setmDeleteAfterEmpty(this);
        mInputView = findViewById(R.id.input_text_layout);
        if (ConvUtil.isMockConv(mConvBean)) {
            mInputView.setVisibility(GONE);
        }
        initEditTextView();

        mBtnChatEmoticon = (ImageButton) findViewById(R.id.btn_chat_emoticon);
        mBtnChatEmoticon.setOnClickListener(this);
        // 更多功能
        mBtnChatMoreFunction = (RelativeLayout) findViewById(R.id.btn_chat_more_function);
        mBtnChatMoreFunction.setOnClickListener(this);
        mMoreFunctionRedPointView = findViewById(R.id.chat_more_function_red_point);
        // Returns at once during construction, because mConvBean is still null at this point.
        notifyRedPointUpdate(); // 更新红点
        mBtnChatSend = (Button) findViewById(R.id.btn_chat_send);
        mBtnChatSend.setOnClickListener(this);
        mBtnPressToSendVoice = (Button) findViewById(R.id.btn_press_to_send_voice);
        mBtnSwitchVoiceAndText = (ImageButton) findViewById(R.id.btn_chat_switch_voice_and_text);
        // 按下说话
        mBtnPressToSendVoice.setOnTouchListener(new OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Logg.i(TAG, "ChatInputLayout:" + event.getAction());
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // The flag is false only while onStartRecordVoice runs, so recording
                        // starts only if the permission callback runs before that call returns.
                        isInterruptRecord = false;
                        onStartRecordVoice();
                        isInterruptRecord = true;
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_MOVE:
                    case MotionEvent.ACTION_UP:
                        isInterruptRecord = true;
                        break;
                }
                return mSpeechRecordAndAsrPopupWindow.dispatchTouchEventToView(event);
            }
        });
        mBtnSwitchVoiceAndText.setOnClickListener(this);
        // Starts in text mode; the toggle stays hidden while the policy is CLOSED or still INITED.
        mBtnPressToSendVoice.setVisibility(GONE);
        isVoiceState = false;
        mBtnSwitchVoiceAndText.setSelected(isVoiceState);
        if (mAudioPolicy == AUDIO_POLICY_CLOSED || mAudioPolicy == AUDIO_POLICY_INITED) {
            mBtnSwitchVoiceAndText.setVisibility(GONE);
        }
        //内置快捷功能
        mQuickFucntionList = (RecyclerView) findViewById(R.id.quick_function_layout);
        //回复消息相关控件
        mMsgReplyContainer = findViewById(R.id.chatui_msg_reply_container);
        mMsgReplyContent = findViewById(R.id.chatui_msg_reply_content);
        mMsgReplyContentContainer = findViewById(R.id.chatui_msg_reply_content_container);
        mMsgReplyCancelButton = findViewById(R.id.chatui_msg_reply_cancel);
        // Cancel is the only reply-strip control wired here; the strip itself is filled by
        // showReplyContainer.
        mMsgReplyCancelButton.setOnClickListener(this);
    }

    /**
     * Builds the speech pop-up once and reuses it on later presses; its ASR callback relays the
     * recognized text to the host. It then asks for RECORD_AUDIO. On a denial it shows a dialog
     * that cannot be cancelled and offers the app settings page; on a grant it starts recording
     * only if isInterruptRecord is still false. Any exception thrown while making the request is
     * logged and swallowed.
     */
    private void onStartRecordVoice() {
        if (mSpeechRecordAndAsrPopupWindow == null) {
            mSpeechRecordAndAsrPopupWindow = new SpeechRecordAndAsrPopupWindow(mActivity, getContext(), mConvBean, new SpeechInputCallback() {
                @Override
                public void sendAsrTextMsg(String msg) {
                    if (mChatInputCallback != null) {
                        mChatInputCallback.sendAsrResultMsg(msg);
                    }
                }
            });
        }
        try {
            PluginDialogContext dialogContext = new PluginDialogContext(mActivity, getContext());
            LjPermissionUtil.with(mActivity).requestPermissions(Manifest.permission.RECORD_AUDIO).onCallBack(new LjPermissionUtil.PermissionCallBack() {
                @Override
                public void onPermissionResult(List<String> granted, List<String> deny) {
                    Logg.i(TAG, "onPermissionResult");
                    if (deny != null && deny.size() > 0) {
                        // Turns the permission into display lines, which are joined with newlines
                        // into the rationale message.
                        List<String> showList = PermissionUtil.transformText(getContext(), Manifest.permission.RECORD_AUDIO);
                        String dialogMsg = getContext().getString(R.string.chatui_message_permission_rationale, TextUtils.join("\n", showList));
                        new AlertDialog.Builder(dialogContext).setCancelable(false).setTitle(R.string.chatui_permission_tips).setMessage(dialogMsg).setPositiveButton(R.string.chatui_permission_setting_tosetting, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                LjPermissionUtil.openSettingPage(getContext());
                            }
                        }).setNegativeButton(R.string.chatui_permission_setting_cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).show();
                    } else {
                        // The third startRecord argument is false for AUDIO_POLICY_LIMITED and
                        // AUDIO_POLICY_LIMITED_GROUPD and true for every other value, INITED and
                        // CLOSED included.
                        if (!isInterruptRecord) {
                            mSpeechRecordAndAsrPopupWindow.startRecord(arecVersion, audioFormat, mAudioPolicy != AUDIO_POLICY_LIMITED && mAudioPolicy != AUDIO_POLICY_LIMITED_GROUPD);  // 3 -- 限制群打字，表示只支持单聊录音转文字
                        }
                    }
                }
            }).begin();
        } catch (Exception e) {
            Logg.e(TAG, "onStartRecordVoice error : ", e);
        }
    }

    public void onRecordVoiceRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty result array means the request was interrupted, and nothing is started. A null
        // array, or a first entry that is not PERMISSION_GRANTED, shows the no-permission dialog.
        // Only grantResults[0] is checked, and requestCode and permissions are not used.
        if (grantResults != null && grantResults.length == 0) {
            return;
        } else if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // Does nothing if no press has built the pop-up yet.
            if (mSpeechRecordAndAsrPopupWindow != null) {
                mSpeechRecordAndAsrPopupWindow.startRecord(arecVersion, audioFormat, mAudioPolicy != AUDIO_POLICY_LIMITED && mAudioPolicy != AUDIO_POLICY_LIMITED_GROUPD);  // 3 -- 限制群打字，表示只支持单聊录音转文字
            }
        } else {
            // The dialog has a single negative button and no click listener.
            PluginDialogContext context = new PluginDialogContext(mActivity, getContext());
            new MyAlertDialog(context).setSubTitle(R.string.chatui_chat_no_audio_permission_dialog_title).setMessage(R.string.chatui_chat_no_audio_permission_dialog_message).setNegativeButton(R.string.chatui_sure, null).show();
        }
    }

    public AtEditText getEditText() {
        return mEditChatMsg;
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initEditTextView() {
        mEditChatMsg.setPattern(AT_REGEX);
        mEditChatMsg.setOnAtInputListener(new AtEditText.OnAtInputListener() {
            @Override
            public void oAtCharacterInput() {
                ChatInputLayout.this.onAtCharacterInput();
            }
        });

        // On a touch-down while the keyboard is closed, it tells the panel listener the input
        // method panel is opening and shows the soft keyboard. Returning false lets the edit text
        // still handle the touch for focus and cursor placement.
        mEditChatMsg.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (!isKeyboardOpened) {
                        if (mPanelStateChangedListener != null) {
                            mPanelStateChangedListener.onShowInputMethodPanel();
                        }
                        showSoftInput(getContext());
                    }
                }
                return false;
            }
        });
        // setFilters replaces any filters already on the edit text, leaving only the byte-length
        // filter.
        InputFilter inputFilter = new ByteLengthInputFilter(MSG_LENGTH_LIMIT_BYTES);
        InputFilter[] filters = {inputFilter};
        mEditChatMsg.setFilters(filters);
        // Swaps the send and more-function buttons after each edit. Blank text, as judged by
        // StringUtil.isBlanks, shows more-function unless the account menu result asks to hide it.
        // Any non-blank text shows send and hides more-function. Blanking text that came from the
        // common-language path also drops its message attribute.
        mEditChatMsg.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                String txt = s.toString();
                if (StringUtil.isBlanks(txt)) {
                    mBtnChatSend.setVisibility(GONE);
                    if (mAccountMenuResult == null || !mAccountMenuResult.hidePlusMenu) {
                        mBtnChatMoreFunction.setVisibility(VISIBLE);
                    } else {
                        mBtnChatMoreFunction.setVisibility(GONE);
                    }
                } else {
                    mBtnChatSend.setVisibility(VISIBLE);
                    mBtnChatMoreFunction.setVisibility(GONE);
                }
                if (StringUtil.isBlanks(txt) && mMsgAttrformComonLanguage) {
                    clearMsgAttrFromCommonLanguage();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        // Dispatches by view id. The emoticon and more-function branches first hide the
        // hold-to-talk button and show the text box, then ask the base panel for panel types 3 and
        // 4.
        if (id == R.id.btn_chat_send) {
            onSendButtonClicked();
        } else if (id == R.id.btn_chat_emoticon) {
            // 表情按钮
            mBtnPressToSendVoice.setVisibility(GONE);
            mEditChatMsg.setVisibility(VISIBLE);
            showPanel(3);
            ChatUiSdk.getChatStatisticalAnalysisDependency().onChatEmotionIconClickEvent(mConvBean);
        } else if (id == R.id.btn_chat_more_function) {
            mBtnPressToSendVoice.setVisibility(GONE);
            mEditChatMsg.setVisibility(VISIBLE);
            ChatUiSdk.getChatStatisticalAnalysisDependency().onChatFuncIconClickEvent(mConvBean);
            showPanel(4);
        } else if (id == R.id.btn_chat_switch_voice_and_text) {
            switchInputMode();
            // After the mode flips, a last panel type of 2 reopens the soft keyboard and any other
            // value shows the voice panel.
            if (mLastPanelType == 2) {
                showSoftInput(getContext());
            } else {
                showVoicePanel(getContext());
            }
        } else if (id == R.id.chatui_msg_reply_cancel) {
            // Cancel clears the reply both on screen and in ChatUiSp, unlike hideReplyContainer.
            closeReplyContainer();
            ChatUiSdk.getChatStatisticalAnalysisDependency().onReplyCancelClick(mConvBean);
        }
    }

    /**
     * Toggles between hold-to-talk and typing. Entering voice mode under
     * AUDIO_POLICY_LIMITED_NOLIMITED labels the button for sending voice; any other policy shows a
     * limit toast and labels it for speech-to-text. The reply strip is hidden in voice mode and
     * rebuilt from mReplyMsg on the way back, and the stored reply is left alone. The label string
     * of the chosen mode is reported to statistics.
     */
    private void switchInputMode() {
        isVoiceState = !isVoiceState;
        mBtnSwitchVoiceAndText.setSelected(isVoiceState);
        String eventName = null;
        if (isVoiceState) {
            mBtnPressToSendVoice.setVisibility(VISIBLE);
            if (mAudioPolicy == AUDIO_POLICY_LIMITED_NOLIMITED) {
                mBtnPressToSendVoice.setText(R.string.chatui_chat_press_send_msg);
            } else {
                ToastUtil.toast(getContext(), R.string.chatui_speech_input_toast_limit);
                mBtnPressToSendVoice.setText(R.string.chatui_chat_press_to_asr);
            }
            mEditChatMsg.setVisibility(GONE);
            if (mReplyMsg != null) {
                hideReplyContainer();
            }
            eventName = getResources().getString(R.string.chatui_audio);
        } else {
            mBtnPressToSendVoice.setVisibility(GONE);
            mEditChatMsg.setVisibility(VISIBLE);
            if (mReplyMsg != null) {
                showReplyContainer(mReplyMsg);
            }
            eventName = getResources().getString(R.string.chatui_keyboard);
        }
        ChatUiSdk.getChatStatisticalAnalysisDependency().onChatInputSwitchButtonClick(mConvBean, eventName);
    }

    /**
     * Hides the quick row, then empties and shows the strip. With a message, the sender comes from
     * the conversation's user info when found there, or else from a background database lookup. A
     * null message leaves the strip visible but empty. This method does not set mReplyMsg.
     */
    public void showReplyContainer(Msg replyMsg) {
        closeQuickFunction();
        mMsgReplyContainer.setVisibility(VISIBLE);
        mMsgReplyContentContainer.removeAllViews();

        if (replyMsg != null) {
            ShortUserInfo sender = ConvUiHelper.getUserInfoFromMsg(replyMsg.getMsgFrom(), mConvBean);
            if (sender != null) {
                setUserInfo(sender, replyMsg);
            } else {
                getUserInfo(replyMsg);
            }
        }
    }

    /**
     * Looks the sender up in the user table on the IM scheduler and delivers the result on the
     * main thread. A missing row maps to null, which setUserInfo shows as the unknown-user label.
     * An error is only logged, so the strip keeps no name and no body.
     */
    private void getUserInfo(final Msg replyMsg) {
        Observable.just(replyMsg.getMsgFrom()).map(new Func1<String, ShortUserInfo>() {
            @Override
            public ShortUserInfo call(String userId) {
                User user = DBManager.getInstance().getUserDaoHelper().getUserById(userId);
                if (user == null) {
                    return null;
                }
                ShortUserInfo userInfo = new ShortUserInfo(user);
                return userInfo;
            }
        }).subscribeOn(IMExecutor.getIMScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ShortUserInfo>() {
                    @Override
                    public void call(ShortUserInfo user) {
                        setUserInfo(user, replyMsg);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Logg.e(TAG, "getUserInfo error", throwable);
                    }
                });
    }

    /**
     * The header uses the remark when it is non-empty and the name otherwise. The body depends on
     * the message type: the first group of codes gets a single text line, -8 a video thumbnail, -3
     * an audio icon with its duration, and -2 an image thumbnail. Any other type leaves the body
     * empty; type 105, for example, goes to showReplyText.
     */
    private void setUserInfo(ShortUserInfo user, Msg replyMsg) {
        String userName;
        if (user == null) {
            userName = getContext().getString(R.string.chatui_unknown_user);
        } else {
            userName = TextUtils.isEmpty(user.remark) ? user.name : user.remark;
        }
        String content = getContext().getString(R.string.chatui_msg_reply_content, userName);
        mMsgReplyContent.setText(content);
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
                showReplyText(replyMsg);
                break;
            case -8:
                showReplyVideo(replyMsg);
                break;
            case -3:
                showReplyAudio(replyMsg);
                break;
            case -2:
                showReplyImage(replyMsg);
                break;
        }
    }

    /**
     * Shows the display string from MsgContentUtils on one 14sp line, cut off with an ellipsis at
     * the end.
     */
    private void showReplyText(Msg replyMsg) {
        TextView textView = new TextView(getContext());
        textView.setText(MsgContentUtils.getDisplayString(getContext(), mConvBean, replyMsg));
        textView.setTextSize(14);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setSingleLine(true);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setTextColor(getContext().getResources().getColor(R.color.chatui_black));
        mMsgReplyContentContainer.addView(textView);
    }

    /**
     * Loads the thumbnail from the parsed image bean center-inside, with loading and failure
     * placeholders.
     */
    private void showReplyImage(Msg replyMsg) {
        ImageView imageView = (ImageView) LayoutInflater.from(getContext()).inflate(R.layout.chatui_item_image_msg_reply, mMsgReplyContentContainer, false);
        mMsgReplyContentContainer.addView(imageView);
        CydetecImageLoader.loadCenterInside(getContext(), MsgContentUtils.getImageBean(replyMsg).thumbnail, UiConstant.getImageLoadingPlaceholder(), UiConstant.getImageDownloadFailPlaceholder(), imageView);
    }

    /**
     * The icon and the duration share one LayoutParams whose margins are raw pixels, not dp. The
     * duration comes from parsing the message JSON as AudioMsgBean.
     */
    private void showReplyAudio(Msg replyMsg) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, 8, 20, 8);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        ImageView audioIcon = new ImageView(getContext());
        audioIcon.setImageDrawable(getContext().getResources().getDrawable(R.drawable.chatui_icon_voice_left_3));
        audioIcon.setLayoutParams(layoutParams);
        mMsgReplyContentContainer.addView(audioIcon);

        AudioMsgBean audioMsgBean = JsonUtil.fromJson(replyMsg.getMsgContent(), AudioMsgBean.class);
        TextView textView = new TextView(getContext());
        textView.setText(getContext().getString(R.string.chatui_chat_voice_duration, audioMsgBean.duration));
        textView.setTextSize(16);
        textView.setTextColor(getContext().getResources().getColor(R.color.chatui_chat_msg_text_color));
        textView.setLayoutParams(layoutParams);
        mMsgReplyContentContainer.addView(textView);
    }

    /**
     * Parses the content as VideoMsgBean and sizes the thumbnail view through MsgReplyHelper from
     * a 30dp dimension. The view is added wrap-width and match-height before its image starts
     * loading.
     */
    private void showReplyVideo(Msg replyMsg) {
        VideoMsgBean videoMsgBean = JsonTools.fromJson(replyMsg.getMsgContent(), VideoMsgBean.class);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.chatui_item_video_msg_reply, null);
        ImageView urlImageView = view.findViewById(R.id.chatui_video_msg_reply_content);
        int dimensionDp30 = UIUtil.getDimens(getContext(), R.dimen.chatui_dimen_30dp);
        MsgReplyHelper.setImageSize(videoMsgBean, dimensionDp30, urlImageView);
        mMsgReplyContentContainer.addView(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        CydetecImageLoader.loadCenterInside(getContext(), videoMsgBean.thumbnail_url, UiConstant.getImageLoadingPlaceholder(), UiConstant.getImageDownloadFailPlaceholder(), urlImageView);
    }

    /**
     * Fully cancels a reply: it shows the quick row, hides and empties the strip, nulls mReplyMsg
     * and stores null for this conversation, so onConvEnter will not bring it back. It needs
     * mConvBean to be set.
     */
    public void closeReplyContainer() {
        showQuickFunction();
        mMsgReplyContainer.setVisibility(GONE);
        mMsgReplyContentContainer.removeAllViews();
        mReplyMsg = null;
        ChatUiSp.getInstance().setMsgReplyConfig(mConvBean.convId, mReplyMsg);
    }

    /**
     * Only hides the strip; mReplyMsg and the stored copy stay, so switchInputMode can show the
     * reply again.
     */
    public void hideReplyContainer() {
        showQuickFunction();
        mMsgReplyContainer.setVisibility(GONE);
        mMsgReplyContentContainer.removeAllViews();
    }

    public Msg getReplyMsg() {
        return mReplyMsg;
    }

    /**
     * Only sets the field; it neither shows the strip nor stores the reply in ChatUiSp.
     */
    public void setReplyMsg(Msg replyMsg) {
        mReplyMsg = replyMsg;
    }

    /**
     * Switches back to typing only when in voice mode, so the statistics event in switchInputMode
     * fires only when the mode actually changes.
     */
    public void resetTextInputMode() {
        if (!isVoiceState) {
            return;
        }

        switchInputMode();

    }

    @Override
    public void onItemClick(View view, ChatFunctionItem data) {
        // Clicks from the quick-function adapter, which gets this bar as its listener in
        // notifyQuickFunctionLayout.
        setQuickFuncClickListener(data);
    }

    public void setChatInputCallback(ChatInputCallback chatInputCallback) {
        mChatInputCallback = chatInputCallback;
    }
    //-----------------------for chat activity extension---------------------------

    public Editable getText() {
        return mEditChatMsg.getText();
    }

    // 设置输入框内容
    public void setText(CharSequence s) {
        // Ignores null. In track mode the text goes through setTrackModeText as a String, so any
        // spans are lost; otherwise setText keeps the CharSequence. Non-empty text moves the
        // cursor to the end.
        if (s == null) {
            return;
        }
        if (mEditChatMsg.ismTrackMode()) {
            mEditChatMsg.setTrackModeText(s.toString());
        } else {
            mEditChatMsg.setText(s);
        }
        if (s.length() > 0) {
            mEditChatMsg.setSelection(mEditChatMsg.getText().length());
        }
    }

    /**
     * 延时弹出软键盘
     */
    public void showIme() {
        // Waits 50 ms before asking the base panel to show the soft keyboard.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                showSoftInput(getContext());
            }
        }, 50L);
    }

    public void append(CharSequence s) {
        mEditChatMsg.append(s);
    }

    public int getSelectionStart() {
        return mEditChatMsg.getSelectionStart();
    }

    // 回删
    public void deleteText() {
        // Sends only an ACTION_DOWN DEL key event to the edit text, which acts as one backspace at
        // the cursor; no ACTION_UP follows.
        mEditChatMsg.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN,
                KeyEvent.KEYCODE_DEL));
    }

    // 设置输入框光标
    public void setSelection(int pos) {
        mEditChatMsg.setSelection(pos);
    }

    public int length() {
        return mEditChatMsg.length();
    }

    // 只对@对象列表专用
    public List<String> getAtList(boolean isEn) {
        return mEditChatMsg.getAtList(isEn);
    }

    /**
     * Sets showButtomMenu back to true first, so a bar hidden by an earlier account refresh can
     * show its quick row again; refreshAccountMenu may set it to false once more. The non-official
     * branch hides the show-menu button, shows the text input unless the conversation is a mock
     * one, and hides the official view if it was inflated. Both branches end in showQuickFunction.
     */
    public void refreshInputLayout(boolean isOfficialAccount, String enName, AccountMenuResult accountMenuResult) {
        showButtomMenu = true;
        if (isOfficialAccount) {
            refreshAccountMenu(enName, accountMenuResult);
        } else {
            final ImageButton showInput = (ImageButton) findViewById(R.id.btn_chat_show_menu);
            showInput.setVisibility(View.GONE);
            showInput.setOnClickListener(null);
            if (ConvUtil.isMockConv(mConvBean)) {
                mInputView.setVisibility(View.GONE);
            } else {
                mInputView.setVisibility(View.VISIBLE);
            }
            if (mOfficialAccountInputView != null) {
                mOfficialAccountInputView.setVisibility(View.GONE);
            }
        }
        showQuickFunction();
    }

    /**
     * Inflates the official-account stub on first use and sets the toggles, text input and menu
     * bar from chatSwitch and the button count. With chatSwitch true and 2 buttons, both toggles
     * show, the text input hides and the menu shows. With chatSwitch true and 0 buttons only the
     * text input shows. With neither, or a null result, the whole bar hides and showButtomMenu
     * becomes false.
     */
    private void refreshAccountMenu(final String enName, AccountMenuResult accountMenuResult) {
        mAccountMenuResult = accountMenuResult;
        if (mOfficialAccountInputView == null) {
            ViewStub stub = (ViewStub) findViewById(R.id.official_account_viewstub);
            if (stub != null) {
                mOfficialAccountInputView = stub.inflate();
            }
        }
        boolean hasChatSwitch = false;
        boolean hasMenu = false;
        boolean showMenu = false;
        int buttonSize = 0;
        if (mAccountMenuResult != null) {
            hasChatSwitch = mAccountMenuResult.chatSwitch;
            // A null menu or a null button list counts as zero buttons.
            if (mAccountMenuResult.menu == null || mAccountMenuResult.menu.button == null) {
                buttonSize = 0;
            } else {
                buttonSize = mAccountMenuResult.menu.button.size();
            }
            hasMenu = buttonSize != 0;
            showMenu = hasChatSwitch && hasMenu;
        }
        if (showMenu) {
            View showMenuBtn = findViewById(R.id.btn_chat_show_menu);
            showMenuBtn.setVisibility(View.VISIBLE);

            final ImageButton showInput = (ImageButton) findViewById(R.id.btn_chat_show_input);
            showInput.setVisibility(View.VISIBLE);
            showInput.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    showInputViewWithAnimation(mOfficialAccountInputView, mInputView);
                }
            });
            final ImageButton showMenu1 = (ImageButton) findViewById(R.id.btn_chat_show_menu);
            showMenu1.setVisibility(View.VISIBLE);
            showMenu1.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    showInputViewWithAnimation(mInputView, mOfficialAccountInputView);
                }
            });
        } else {
            View showMenuBtn = findViewById(R.id.btn_chat_show_menu);
            showMenuBtn.setVisibility(View.GONE);

            final ImageButton showInput = (ImageButton) findViewById(R.id.btn_chat_show_input);
            showInput.setVisibility(View.GONE);
            showInput.setOnClickListener(null);
            final ImageButton showMenu1 = (ImageButton) findViewById(R.id.btn_chat_show_menu);
            showMenu1.setVisibility(View.GONE);
            showMenu1.setOnClickListener(null);
        }
        if (hasChatSwitch) {
            mEditChatMsg.setHint(R.string.chatui_chat_send_msg_to_account);
            mInputView.setVisibility(View.VISIBLE);
        } else {
            mInputView.setVisibility(View.GONE);
        }

        // When there is a menu, it shows in place of the text input at first, and the toggle
        // buttons switch between the two afterwards.
        if (hasMenu) {
            mInputView.setVisibility(View.GONE);
            mOfficialAccountInputView.setVisibility(View.VISIBLE);
        } else {
            mOfficialAccountInputView.setVisibility(View.GONE);
        }
        if (mAccountMenuResult != null && mAccountMenuResult.hidePlusMenu) {
            mBtnChatMoreFunction.setVisibility(View.GONE);
        } else {
            mBtnChatMoreFunction.setVisibility(View.VISIBLE);
        }
        // Removes the LinearLayout children left from the last refresh, walking backwards so a
        // removal never shifts an index not yet visited; children of other types stay.
        LinearLayout mainLayout = (LinearLayout) mOfficialAccountInputView.findViewById(R.id.official_account_input_menu_ll);
        for (int i = mainLayout.getChildCount() - 1; i >= 0; --i) {
            if (mainLayout.getChildAt(i) instanceof LinearLayout) {
                mainLayout.removeView(mainLayout.getChildAt(i));
            }
        }
        // Caps the count at 3, so 5 buttons from the server show only the first 3.
        buttonSize = buttonSize > MAX_ACCOUNT_MENU_ITEM_NUM ? MAX_ACCOUNT_MENU_ITEM_NUM : buttonSize;
        for (int i = 0; i < buttonSize; ++i) {
            final AccountMenuButtonInfo buttonInfo = mAccountMenuResult.menu.button.get(i);
            LinearLayout itemLayout = new LinearLayout(getContext());
            itemLayout.setGravity(Gravity.CENTER);
            TextView textView = new TextView(getContext());
            textView.setGravity(Gravity.CENTER);
            textView.setText(buttonInfo.name);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            textView.setTextColor(getResources().getColor(R.color.chatui_black_394043));
            textView.setSingleLine(true);
            // Buttons with sub buttons get a left indicator drawable and open the pop-up; the
            // others relay to the host and dismiss any open pop-up. Both kinds report to
            // statistics with a null sub-menu name.
            if (CollectionUtil.isNotEmpty(buttonInfo.sub_button)) {
                Drawable drawable = getContext().getResources().getDrawable(R.drawable.chatui_ic_account_more_menu);
                // setCompoundDrawables draws with the drawable's current bounds, so they must be
                // set here first.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                textView.setCompoundDrawables(drawable, null, null, null);
                textView.setCompoundDrawablePadding(DensityUtil.dip2px(getContext(), 5));
                itemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ChatUiSdk.getChatStatisticalAnalysisDependency().onOfficialMenuItemClickEvent(enName, buttonInfo.name, null, buttonInfo.url);
                        showOfficialAccountPopMenu(enName, v, buttonInfo);
                    }
                });
            } else {
                itemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ChatUiSdk.getChatStatisticalAnalysisDependency().onOfficialMenuItemClickEvent(enName, buttonInfo.name, null, buttonInfo.url);
                        onAccountMenuClicked(buttonInfo);
                        if (mAccountMenuPopupWindow != null) {
                            mAccountMenuPopupWindow.dismiss();
                        }
                    }
                });
            }
            itemLayout.addView(textView);
            // Zero width with weight 1 gives each button an equal share, so 3 buttons take a third
            // each.
            LinearLayout.LayoutParams itemLayoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
            itemLayoutParams.weight = 1;
            mainLayout.addView(itemLayout, itemLayoutParams);
        }
        // With neither chat switch nor menu there is nothing to show, so the whole bar hides and
        // the quick-function methods become no-ops.
        if (!hasChatSwitch && !hasMenu) {
            showButtomMenu = false;
            setVisibility(View.GONE);
        } else {
            showButtomMenu = true;
            setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reuses one layout and one pop-up for every main button and rebuilds the rows on each call.
     * It shows up to 5 sub buttons, with a 62dp by 0.5dp divider between neighbours, so 5 entries
     * make 5 rows and 4 dividers. It is only called from the branch that has already found
     * sub_button non-empty.
     */
    private void showOfficialAccountPopMenu(final String mEnName, View v, final AccountMenuButtonInfo buttonInfo) {
        if (mAccountPopMenuLayout == null) {
            mAccountPopMenuLayout = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.chatui_chat_account_pop_menu, null);
            mAccountPopMenuLayout.setMinimumWidth(DensityUtil.dip2px(getContext(), 92));
        }
        int subMenuSize = buttonInfo.sub_button.size();
        subMenuSize = subMenuSize > MAX_ACCOUNT_POP_MENU_ITEM_NUM ? MAX_ACCOUNT_POP_MENU_ITEM_NUM : subMenuSize;
        mAccountPopMenuLayout.removeAllViews();

        for (int index = 0; index < subMenuSize; ++index) {
            final AccountMenuSubButtonInfo info = buttonInfo.sub_button.get(index);
            TextView textView = new TextView(getContext());
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            textView.setTextColor(getResources().getColor(R.color.chatui_black_394043));
            textView.setSingleLine(true);
            textView.setText(info.name);
            final int finalI = index;
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View itemView) {
                    // get(finalI) yields the same entry as info.
                    onAccountSubMenuClicked(buttonInfo.sub_button.get(finalI));
                    ChatUiSdk.getChatStatisticalAnalysisDependency().onOfficialMenuItemClickEvent(mEnName, buttonInfo.name, info.name, info.url);
                    if (mAccountMenuPopupWindow != null) {
                        mAccountMenuPopupWindow.dismiss();
                    }
                }
            });
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtil.dip2px(getContext(), 40));
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
            layoutParams.leftMargin = DensityUtil.dip2px(getContext(), 16);
            layoutParams.rightMargin = DensityUtil.dip2px(getContext(), 16);
            mAccountPopMenuLayout.addView(textView, layoutParams);
            if (index < subMenuSize - 1) {
                View dividerView = new View(getContext());
                dividerView.setBackgroundResource(R.drawable.chatui_chat_account_menu_divider);
                LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(DensityUtil.dip2px(getContext(), 62), DensityUtil.dip2px(getContext(), 0.5f));
                layoutParams2.gravity = Gravity.CENTER_HORIZONTAL;
                mAccountPopMenuLayout.addView(dividerView, layoutParams2);
            }
        }
        // Created once as focusable with a background drawable set, and reused on later taps.
        if (mAccountMenuPopupWindow == null) {
            mAccountMenuPopupWindow = new PopupWindow(mAccountPopMenuLayout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mAccountMenuPopupWindow.setFocusable(true);
            mAccountMenuPopupWindow.setOutsideTouchable(false);
            mAccountMenuPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        }
        // Measures with unspecified specs to learn the natural width of the rebuilt layout before
        // placing the pop-up.
        mAccountPopMenuLayout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // Centres the pop-up over the tapped button: x = button x + half its width - half the
        // pop-up width, and y lifts it by the button height plus 5dp. A 120px button at x 240 with
        // a 184px pop-up gives 240 + 60 - 92 = 208. v.getX() is relative to the button's parent,
        // while the offsets count from the window's bottom-left corner.
        mAccountMenuPopupWindow.showAtLocation(ChatInputLayout.this, Gravity.LEFT | Gravity.BOTTOM, (int) (v.getX() + (v.getWidth() / 2) - (mAccountPopMenuLayout.getMeasuredWidth() / 2)), v.getHeight() + DensityUtil.dip2px(getContext(), 5));
    }


    /**
     * After 100 ms, hides one view at once and slides the other up from its measured height to 0;
     * only the view being shown is animated.
     */
    private void showInputViewWithAnimation(final View toHide, final View toShow) {
        toShow.postDelayed(new Runnable() {
            @Override
            public void run() {
                toHide.setVisibility(View.GONE);
                toShow.setVisibility(View.VISIBLE);
                toHide.clearAnimation();
                toShow.setTranslationY(toShow.getMeasuredHeight());
                toShow.animate().translationY(0).start();
            }
        }, 100L);
    }


    // 更新底部功能栏UI
    private void notifyQuickFunctionLayout() {
        // Replaced by the manager's list for the current conversation. A null or empty result, or
        // a mock conversation, hides the row and returns before the adapter is touched.
        mQuickFuncDataList.clear();
        mQuickFuncDataList = ChatFunctionManager.getInstance().getQuickFunctionItems(mConvBean);
        if (mQuickFuncDataList == null || mQuickFuncDataList.size() == 0 || ConvUtil.isMockConv(mConvBean)) {
            closeQuickFunction();
            Logg.i(TAG, "notifyQuickFunctionLayout QuickFun no item");
            return;
        }
        // The adapter and a horizontal LinearLayoutManager are set up only once, with this bar as
        // the item click listener.
        if (mQuickAdapter == null) {
            mQuickAdapter = new ChatQuickFunctionAdapter(getContext(), mConvBean, this);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            mQuickFucntionList.setLayoutManager(layoutManager);
            mQuickFucntionList.setAdapter(mQuickAdapter);
        }
        mQuickAdapter.setDatas(mQuickFuncDataList);
    }

    public SmartAssistantNoticeItemClickEvent getSmartAssistantNoticeItemClickEvent() {
        return mSmartAssistantNoticeItemClickEvent;
    }

    public void setSmartAssistantNoticeItemClickEvent(SmartAssistantNoticeItemClickEvent event) {
        mSmartAssistantNoticeItemClickEvent = event;
    }

    public String getmMsgAttr() {
        return mMsgAttr;
    }

    public void setmMsgAttr(String mMsgAttr) {
        this.mMsgAttr = mMsgAttr;
    }

    /**
     * Unlike setmMsgAttr, this records whether the attribute came from the common-language path,
     * which decides whether blanking the text box clears it.
     */
    public void setMsgAttr(String attr, boolean fromComonLanguage) {
        mMsgAttrformComonLanguage = fromComonLanguage;
        mMsgAttr = attr;
    }

    public void clearMsgAttrFromCommonLanguage() {
        if (mMsgAttrformComonLanguage) {
            mMsgAttr = null;
            mMsgAttrformComonLanguage = false;
        }
    }

    /**
     * Switches to a conversation: it drops the notice event and the message attribute and restores
     * any stored reply for convBean.convId, showing or hiding the strip to match. convBean must
     * not be null.
     */
    public void onConvEnter(ConvBean convBean, String searchTxt) {
        mConvBean = convBean;
        mSmartAssistantNoticeItemClickEvent = null;
        mMsgAttr = null;
        mReplyMsg = ChatUiSp.getInstance().getMsgReplyConfig(mConvBean.convId);
        if (mReplyMsg != null) {
            showReplyContainer(mReplyMsg);
        } else {
            hideReplyContainer();
        }
    }

    /**
     * Resets the policy and the views to typing with the voice toggle hidden; initAudioPolicy
     * below resets only the value and leaves the views as they are.
     */
    public void initAudioPolicyUI() {
        mAudioPolicy = AUDIO_POLICY_INITED;
        mBtnPressToSendVoice.setVisibility(GONE);
        isVoiceState = false;
        mBtnSwitchVoiceAndText.setSelected(isVoiceState);
        mBtnSwitchVoiceAndText.setVisibility(GONE);
        mEditChatMsg.setVisibility(VISIBLE);
    }

    public void initAudioPolicy() {
        mAudioPolicy = AUDIO_POLICY_INITED;
    }

    /**
     * The values are only stored here and take effect on the next startRecord.
     */
    public void updateRecorderConfig(String arecVersion, String audioFormat) {
        Logg.e(TAG, "updateRecorderConfig:version = " + arecVersion + ";format = " + audioFormat);
        this.arecVersion = arecVersion;
        this.audioFormat = audioFormat;
    }

    /**
     * Once the policy is CLOSED, later updates are ignored until a reset. From LIMITED_GROUPD, an
     * update to LIMITED_NOLIMITED is ignored, so the sequence 3 then 4 leaves the policy at 3.
     * CLOSED hides both voice views; the three limited values show the toggle and clear
     * isVoiceState and the selected state; INITED is stored without changing any view.
     */
    public void updateAudioPolicy(int audioPolicy) {
        // 关闭后不能重新开启
        if (mAudioPolicy == AUDIO_POLICY_CLOSED) {
            return;
        }
        // 单聊监听限制群聊天后，不能重新改为支持单聊（不限制）
        if (mAudioPolicy == AUDIO_POLICY_LIMITED_GROUPD && audioPolicy == AUDIO_POLICY_LIMITED_NOLIMITED && audioPolicy != AUDIO_POLICY_INITED) {
            return;
        }
        mAudioPolicy = audioPolicy;
        if (mAudioPolicy == AUDIO_POLICY_CLOSED) {
            mBtnSwitchVoiceAndText.setVisibility(GONE);
            mBtnPressToSendVoice.setVisibility(GONE);
        } else if (mAudioPolicy == AUDIO_POLICY_LIMITED || mAudioPolicy == AUDIO_POLICY_LIMITED_GROUPD || mAudioPolicy == AUDIO_POLICY_LIMITED_NOLIMITED) {
            mBtnSwitchVoiceAndText.setVisibility(VISIBLE);
            isVoiceState = false;
            mBtnSwitchVoiceAndText.setSelected(isVoiceState);
        }
    }

    /**
     * Releases the speech pop-up and drops it, so the next press builds a new one.
     */
    public void release() {
        if (mSpeechRecordAndAsrPopupWindow != null) {
            mSpeechRecordAndAsrPopupWindow.release();
            mSpeechRecordAndAsrPopupWindow = null;
        }
    }

    //-----------------------------callback for chat view-----------------------------------
    public interface ChatInputCallback {
        void onAtCharacterInput();

        void onAccountMenuClicked(AccountMenuButtonInfo buttonInfo);

        void onAccountSubMenuClicked(AccountMenuSubButtonInfo subButtonInfo);

        void onSendButtonClicked();

        void onQuickFunctionItemClicked(ChatFunctionItem itemData);

        void sendAsrResultMsg(String asrResultString);

        /**
         * Called from onDeleteAfterEmpty.
         */
        void onChatTrackMsgModeCancel();
    }


    /**
     * Each relay from here on forwards to mChatInputCallback only when one is set.
     */
    private void onAtCharacterInput() {
        if (mChatInputCallback == null) {
            return;
        }
        mChatInputCallback.onAtCharacterInput();
    }

    private void onAccountMenuClicked(AccountMenuButtonInfo buttonInfo) {
        if (mChatInputCallback == null) {
            return;
        }
        mChatInputCallback.onAccountMenuClicked(buttonInfo);
    }

    private void onAccountSubMenuClicked(AccountMenuSubButtonInfo subButtonInfo) {
        if (mChatInputCallback == null) {
            return;
        }
        mChatInputCallback.onAccountSubMenuClicked(subButtonInfo);
    }

    private void onSendButtonClicked() {
        if (mChatInputCallback == null) {
            return;
        }
        mChatInputCallback.onSendButtonClicked();
    }

    private void onQuickFunctionItemClicked(ChatFunctionItem itemData) {
        if (mChatInputCallback == null) {
            return;
        }
        mChatInputCallback.onQuickFunctionItemClicked(itemData);
    }

    /**
     * Builds a new red-point checker from the current inner function items on every call and shows
     * the dot unless it reports read, then redraws the quick-function rows. It does nothing while
     * there is no conversation.
     */
    public void notifyRedPointUpdate() {
        if (mConvBean == null) {
            return;
        }
        // 底部红点控件
        mFunctionMoreRedPoint = new FunctionMoreRedPoint(ChatFunctionManager.getInstance().getInnerFunctionItems(mConvBean));
        int mMoreFuncVisibility = mFunctionMoreRedPoint.isRead() ? View.GONE : View.VISIBLE;
        mMoreFunctionRedPointView.setVisibility(mMoreFuncVisibility);
        // 底部快捷功能控件
        if (mQuickAdapter != null) {
            mQuickAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Empties the box through the track-mode path when track mode is on, and through plain setText
     * otherwise.
     */
    public void invalidateTrackModeText() {
        if (mEditChatMsg.ismTrackMode()) {
            mEditChatMsg.setTrackModeText("");
        } else {
            mEditChatMsg.setText("");
        }
    }

    @Override
    public void onDeleteAfterEmpty() {
        if (mChatInputCallback != null) {
            mChatInputCallback.onChatTrackMsgModeCancel();
        }
    }

    public int getCurrentSendTextMsgSourceType() {
        return mCurrentSendTextMsgSourceType;
    }

    public void setCurrentSendTextMsgSourceType(int mCurrentSendTextMsgSourceType) {
        this.mCurrentSendTextMsgSourceType = mCurrentSendTextMsgSourceType;
    }

    /**
     * Must be set before the first hold-to-talk press, because the speech pop-up, the permission
     * request and the dialog contexts are all built from this activity.
     */
    public void setActivity(Activity activity) {
        mActivity = activity;
    }
}
