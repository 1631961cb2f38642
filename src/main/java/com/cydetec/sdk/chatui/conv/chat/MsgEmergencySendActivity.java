/*
 * Shows the text of a passed message and the peer who will receive it, and sends that message as
 * an emergency message when the user taps the title-bar send button. onCreate must run initData
 * before initView, because initView fills the views from fields that initData sets. A tap first
 * reads the stored copy of the message from the local database on the IM executor. A stored status
 * of 5 opens a dialog instead of sending; any other outcome calls the emergency-send API. Both
 * steps are held in one composite subscription that onDestroy unsubscribes.
 */
package com.cydetec.sdk.chatui.conv.chat;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cydetec.common.log.Logg;
import com.cydetec.common.utils.base.StringUtil;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.base.ChatUiBaseActivity;
import com.cydetec.sdk.chatui.conv.ConvUiHelper;
import com.cydetec.sdk.chatui.conv.net.api.ChatFunctionInfoApi;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.util.ToastUtil;
import com.cydetec.sdk.chatui.util.TrimOnAddCompositeSubscription;
import com.cydetec.sdk.chatui.view.MyAlertDialog;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.db.DBManager;
import com.cydetec.sdk.im.db.table.Msg;
import com.cydetec.sdk.im.net.IMNetManager;
import com.cydetec.sdk.im.net.response.BaseResponseInfo;
import com.cydetec.sdk.im.net.response.ShortUserInfo;
import com.cydetec.sdk.im.util.IMExecutor;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * description：紧急给UCID 发送消息
 */
public class MsgEmergencySendActivity extends ChatUiBaseActivity implements View.OnClickListener {

    /**
     * Intent extra keys: MSG carries a Msg parcelable and CONV_BEAN carries a ConvBean, both read
     * in initData.
     */
    public static final String MSG = "msg";
    public static final String CONV_BEAN = "conv_bean";
    private static final String TAG = "MsgEmergencySendActivit";

    private TextView mTitle;
    private TextView mRightButton;
    private TextView mReceiver;
    private TextView mContent;
    private String mPhrase;
    private Msg mMsg;//有可能为 null
    /**
     * Stays 0 when no Msg extra was passed; it is sent as-is to the database lookup and the send
     * API.
     */
    private long mMsgId;
    private String mSysNum;
    private String mReceiverName;
    private long mConvId;
    private ConvBean mConvbean;
    private ShortUserInfo mUserInfo;
    /**
     * Holds the database lookup and the network send, so unsubscribing in onDestroy stops their
     * callbacks from running after the screen is gone.
     */
    protected final TrimOnAddCompositeSubscription mCompositeSubscription = new TrimOnAddCompositeSubscription();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chatui_activity_msg_emergency_send);
        initData();
        initView();
        ChatUiSdk.getChatStatisticalAnalysisDependency()
                .onEmergencyMsgSendPageExposure();
    }

    @Override
    protected void onDestroy() {
        mCompositeSubscription.unsubscribe();
        super.onDestroy();
    }

    private void initView() {
        mTitle = (TextView) findViewById(R.id.base_title_center_title);
        mTitle.setText(R.string.chatui_msg_emergency_title);
        mRightButton = (TextView) findViewById(R.id.base_title_right_text_btn);
        mRightButton.setVisibility(View.VISIBLE);
        mRightButton.setText(R.string.chatui_chat_send);
        mRightButton.setOnClickListener(this);
        View backView = findView(R.id.base_title_action_back);
        backView.setOnClickListener(this);

        mContent = (TextView) findViewById(R.id.msg_emergency_content);
        // Text comes from the Msg extra; mPhrase stays unset when that extra is absent.
        mContent.setText(StringUtil.trim(mPhrase));
        mReceiver = (TextView) findViewById(R.id.msg_emergency_receiver);
        // The receiver label is formatted from the peer's name and user code, which are set only
        // when a ConvBean extra was present.
        String receiver = getString(R.string.chatui_msg_emergency_receiver_name, mReceiverName, mSysNum);
        mReceiver.setText(receiver);
    }

    private void initData() {
        mConvbean = getIntent().getParcelableExtra(CONV_BEAN);
        mMsg = getIntent().getParcelableExtra(MSG);
        if (mMsg != null) {
            mPhrase = mMsg.getMsgContent();
            mMsgId = mMsg.getMsgId();
        }
        if (mConvbean != null) {
            // The peer is resolved relative to the current user's id; its ucid is reported later
            // in the send-click analytics event.
            mUserInfo = ConvUiHelper.getPeerInfo(ConvUiHelper.getMyUserId(), mConvbean);
            mSysNum = mUserInfo.userCode;
            mReceiverName = mUserInfo.name;
            mConvId = mConvbean.convId;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.base_title_action_back) {
            finish();
        } else if (id == R.id.base_title_right_text_btn) {
            // The analytics event fires before the status check, so each tap is reported even when
            // it ends in the failure dialog.
            ChatUiSdk.getChatStatisticalAnalysisDependency()
                    .onEmergencyMsgSendClick(mConvbean, mMsgId, mUserInfo.ucid);

            // The message is reloaded from the database, so the check sees its current stored
            // status rather than the status in the passed extra.
            mCompositeSubscription.add(Observable.create(new Observable.OnSubscribe<Msg>() {
                @Override
                public void call(Subscriber<? super Msg> subscriber) {
                    subscriber.onNext(DBManager.getInstance().getMsgDaoHelper().getMsgById(mConvId, mMsgId));
                    subscriber.onCompleted();
                }
            }).subscribeOn(Schedulers.from(IMExecutor.getIMExecutor()))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Msg>() {
                        @Override
                        public void call(Msg msg) {
                            // status 5: the original message failed to send
                            if (msg != null && msg.getStatus() == 5) {
                                showDialog();
                            } else {
                                // A message that is not found (null) or has any status other than
                                // 5 goes straight to sending.
                                sendEmergencyMsg();
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            Logg.e(TAG, "fetch msg status error", throwable);
                            // A failed lookup does not block the action; it falls through to
                            // sending.
                            sendEmergencyMsg();
                        }
                    }));
        }
    }

    /**
     * The dialog's only button closes the screen without sending, and touches outside the dialog
     * do not dismiss it.
     */
    private void showDialog() {
        MyAlertDialog dialog = new MyAlertDialog(MsgEmergencySendActivity.this);
        dialog.setSubTitle(R.string.chatui_msg_emergency_fail_hint)
                .setPositiveButton(R.string.chatui_group_detail_ok_btn, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface anchorDialog, int which) {
                        finish();
                    }
                });
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    private void sendEmergencyMsg() {
        final ChatFunctionInfoApi api = IMNetManager.getInstance().createApi(ChatFunctionInfoApi.class);

        // The request is keyed by conversation id and message id; both the result and the error
        // handler end in finish, so one tap makes at most one attempt before the screen closes.
        mCompositeSubscription.add(api.sendEmergencyMessage(mConvId, mMsgId)
                .subscribeOn(IMExecutor.getIMScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseResponseInfo>() {
                    @Override
                    public void call(BaseResponseInfo response) {
                        // A toast appears only for a non-null response with a nonzero errno; a
                        // null response or errno 0 closes the screen silently.
                        if (response != null && response.errno != 0) {
                            ToastUtil.toast(MsgEmergencySendActivity.this, response.error);
                        }
                        finish();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Logg.e(TAG, "sendEmergencyMsg error", throwable);
                        finish();
                    }
                }));
    }
}
