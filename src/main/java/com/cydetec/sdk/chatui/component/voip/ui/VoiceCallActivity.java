/*
 * Shows the voice call screen for both caller and receiver and reshapes it for each stage of the
 * call. initView sets up the ringing state, and configWaitingView, switchToConnectedView and
 * switchToFinishedView each rebuild the screen for a later stage. The presenter from
 * createPresenter plays and stops the ring, exits the call and handles the minimize action. The
 * left, center and right button slots are wrapped in view holders, and VoiceCallIconHandler gives
 * each one its image, label and click action, with taps routed back to that presenter. Optional
 * house info and report cards replace the avatar and name.
 */
package com.cydetec.sdk.chatui.component.voip.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydetec.common.log.Logg;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.conv.ConvUiHelper;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.view.corner.RoundCornerLinearLayout;

/**
 * desc: 语音聊天页
 */
public class VoiceCallActivity extends BaseCallActivity {
    private static final String TAG = "VoiceCallActivity";
    private LinearLayout mSmallest;
    private RoundCornerLinearLayout mHouseCard;
    private RoundCornerLinearLayout mHouseReport;
    private ImageView mHeadImg;
    private TextView mName;
    private TextView mHint;
    private TextView mSuggest;
    private TextView mTime;
    private TextView mTimetext;
    private LinearLayout mCenterIcon;
    private LinearLayout mLeftIcon;
    private LinearLayout mRightIcon;
    private VoiceCallIconHandler.IconViewHolder mLeftIconViewHolder;
    private VoiceCallIconHandler.IconViewHolder mCenterIconViewHolder;
    private VoiceCallIconHandler.IconViewHolder mRightIconViewHolder;
    private VoiceCallCardViewHandler mCardViewHandler;
    private VoiceCallIconHandler mIconHandler;

    public static void startReceiverVoiceCallActivity(Context mContext, String userHeadUrl,
                                                      String userName, String houseInfoJson,
                                                      String houseReportJson) {
        // Convenience overload with both the no-microphone-permission mode and the fake flag
        // turned off.
        startReceiverVoiceCallActivity(mContext, userHeadUrl, userName, houseInfoJson, houseReportJson, false, false);
    }

    public static void startReceiverVoiceCallActivity(Context mContext, String userHeadUrl, String userName, String houseInfoJson, String houseReportJson, boolean isNoMicPermissionMode, boolean isfake) {
        // Every argument travels in the bundle under a string key, and exclude-from-recents is
        // always set to true.
        Bundle bundle = new Bundle();
        bundle.putString("voice_call_head_url", userHeadUrl);
        bundle.putString("voice_call_name", userName);
        bundle.putString("voice_call_house_id", houseInfoJson);
        bundle.putString("voice_call_house_report_id", houseReportJson);
        bundle.putBoolean("isNoMicPermissionMode", isNoMicPermissionMode);
        bundle.putBoolean("isfake", isfake);
        bundle.putBoolean("flag_activity_exclude_from_recents", true);
        ChatUiSdk.getChatJumpActivityDependency()
                .jumpToActivityByAppContext(mContext, VoiceCallActivity.class, bundle);
    }

    @Override
    protected int getContentLayout() {
        return R.layout.chatui_activity_voice_call;
    }

    @Override
    protected BaseCallPresenter createPresenter() {
        return new VoiceCallPresenter();
    }

    @Override
    protected void initView() {
        Logg.i(TAG, "config Call starting View");
        mSmallest = (LinearLayout) findViewById(R.id.ll_smallest);
        mHouseCard = (RoundCornerLinearLayout) findViewById(R.id.chat_item_house_card);
        mHouseReport = (RoundCornerLinearLayout) findViewById(R.id.chat_item_house_report);
        mHeadImg = (ImageView) findViewById(R.id.iv_head);
        mName = (TextView) findViewById(R.id.tv_name);
        mHint = (TextView) findViewById(R.id.tv_hint);
        mSuggest = (TextView) findViewById(R.id.tv_suggest);
        mTimetext = (TextView) findViewById(R.id.tv_time_text);
        mTime = (TextView) findViewById(R.id.tv_time);
        mCenterIcon = (LinearLayout) findViewById(R.id.ll_center_icon);
        mLeftIcon = (LinearLayout) findViewById(R.id.ll_left_icon);
        mRightIcon = (LinearLayout) findViewById(R.id.ll_right_icon);
        mCardViewHandler = new VoiceCallCardViewHandler(this);
        // The presenter is passed in as the icon click callback, so every button tap reaches it.
        mIconHandler = new VoiceCallIconHandler(mPresenter);
        mLeftIconViewHolder = new VoiceCallIconHandler.IconViewHolder(mLeftIcon);
        mCenterIconViewHolder = new VoiceCallIconHandler.IconViewHolder(mCenterIcon);
        mRightIconViewHolder = new VoiceCallIconHandler.IconViewHolder(mRightIcon);
        setHeadImgAndName();
        setHouseCardAndReport();
        // There are four starting paths: caller, fake receiver, receiver without microphone
        // permission, and normal receiver. Only the caller and the normal receiver fall through to
        // show the minimize button, mark audio as playing and start the ring.
        if (mIsCaller) {
            showHint(getString(R.string.chatui_voice_call_waiting_hint));
            setPhoneNum(false);
        } else {
            if (misFake) {
                showSmallest(false);
                mIconHandler.setRejectIcon(mLeftIconViewHolder);
                mIconHandler.setAcceptIcon(mRightIconViewHolder);
                // This must come after the icons are set, because setting a click listener makes a
                // view clickable again. In the reverse order the fake buttons would stay tappable.
                setIconClickable(false);
                return;
            }
            if (mIsNoMicPermissionMode) {
                showSmallest(false);
                mIconHandler.setRejectIcon(mCenterIconViewHolder);
                // Only a center reject button is shown, and the call exits on its own after 2000
                // ms.
                mtimeHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mPresenter.exitCall();
                    }
                }, 2000);
                return;
            }
            mVibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            // A repeat index of 0 makes the pattern loop from its start until configWaitingView
            // cancels it.
            mVibrator.vibrate(patter, 0);
            mIconHandler.setRejectIcon(mLeftIconViewHolder);
            mIconHandler.setAcceptIcon(mRightIconViewHolder);
        }
        showSmallest(true);
        // Marks audio as playing so that a near proximity reading can switch the screen off while
        // the ring plays.
        mCallAudioController.setAudioPlaying(true);
        mPresenter.playRing();
    }

    @Override
    public void updateTime(String time) {
        super.updateTime(time);
        mTime.setText(time);
    }

    @Override
    public void configWaitingView() {
        Logg.i(TAG, "config Call Connecting View");
        // The ring stops on entering the connecting stage, for both caller and receiver.
        mPresenter.stopRing();
        if (mIsCaller) {
            showHint(getString(R.string.chatui_voice_call_connecting));
        } else {
            // Stops the looping vibration that initView started for a normal incoming call.
            mVibrator.cancel();
            // On the receiver side, IM calls show the connecting text in the hint, and other calls
            // show it in the time label.
            if (mIsIM) {
                showHint(getString(R.string.chatui_voice_call_connecting));
            } else {
                showTimeText(getString(R.string.chatui_voice_call_connecting));
            }
        }
    }

    @Override
    public void switchToConnectedView() {
        Logg.i(TAG, "config Call Established View");
        mPresenter.stopRing();
        setIconClickable(true);
        mHint.setVisibility(View.INVISIBLE);
        showSuggest("");
        showTimeText(getString(R.string.chatui_voice_call_time));
        mTime.setVisibility(View.VISIBLE);
        // A caller with a phone number keeps hang-up in the center. Without one, the center slot
        // is hidden and hang-up moves left, which follows the layout chosen in setPhoneNum.
        if (mIsCaller) {
            if (!TextUtils.isEmpty(mPhoneNum)) {
                mIconHandler.setHandUpIcon(mCenterIconViewHolder);
            } else {
                mCenterIcon.setVisibility(View.INVISIBLE);
                mIconHandler.setHandUpIcon(mLeftIconViewHolder);
            }
            mIconHandler.setHandsFreeIcon(mRightIconViewHolder);
        } else {
            mIconHandler.setHandUpIcon(mLeftIconViewHolder);
            mIconHandler.setHandsFreeIcon(mRightIconViewHolder);
        }
        // Starts the call timer one second after the call connects.
        mtimeHandler.postDelayed(mTimerRunnable, 1000);
    }

    @Override
    public void switchToFinishedView() {
        Logg.i(TAG, "config Call HangUp View");
        // Clears the playing flag, so from here the proximity listener can only turn the screen
        // back on.
        mCallAudioController.setAudioPlaying(false);
        mTimerRunnable.exitTime();
        setIconClickable(false);
        mTimetext.setVisibility(View.INVISIBLE);
        // A notice, when present, replaces the default call-over text.
        if (TextUtils.isEmpty(mNotice)) {
            showSuggest(getString(R.string.chatui_voice_call_over));
        } else {
            showSuggest(mNotice);
        }
        mLeftIcon.setVisibility(View.INVISIBLE);
        mRightIcon.setVisibility(View.INVISIBLE);
        // Only the caller keeps a center button, showing the finished icon. No listener is set on
        // it, so it stays unclickable after the setIconClickable(false) call above.
        if (mIsCaller) {
            mIconHandler.setFinishedIcon(mCenterIconViewHolder);
        }
    }

    @Override
    protected void showSmallest(boolean isShow) {
        if (isShow) {
            mSmallest.setVisibility(View.VISIBLE);
            mSmallest.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPresenter.checkPermissionAndSmall();
                }
            });
        } else {
            mSmallest.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void setIconClickable(boolean aBoolean) {
        mLeftIcon.setClickable(aBoolean);
        mCenterIcon.setClickable(aBoolean);
        mRightIcon.setClickable(aBoolean);
    }

    @Override
    protected void setHeadImgAndName() {
        mHeadImg.setVisibility(View.VISIBLE);
        ConvUiHelper.loadAvatar(this, mHeadUrl, mHeadImg, R.dimen.chatui_voice_call_head_width,
                R.dimen.chatui_voice_call_head_height, true);
        if (!TextUtils.isEmpty(mNameStr)) {
            mName.setVisibility(View.VISIBLE);
            mName.setText(mNameStr);
        } else {
            mName.setVisibility(View.INVISIBLE);
        }
    }

    private void setHouseCardAndReport() {
        // When either card's JSON is present, the avatar and name become GONE. An absent card is
        // only made INVISIBLE, so it keeps its layout space.
        if (!TextUtils.isEmpty(mHouseInfoJsonStr)) {
            mHeadImg.setVisibility(View.GONE);
            mName.setVisibility(View.GONE);
            mHouseCard.setVisibility(View.VISIBLE);
            mCardViewHandler.bindHouseInfoCardView(
                    new VoiceCallCardViewHandler.HouseInfoCardViewHolder(mHouseCard), mHouseInfoJsonStr);
        } else {
            mHouseCard.setVisibility(View.INVISIBLE);
        }
        if (!TextUtils.isEmpty(mHouseReportJsonStr)) {
            mHeadImg.setVisibility(View.GONE);
            mName.setVisibility(View.GONE);
            mHouseReport.setVisibility(View.VISIBLE);
            mCardViewHandler.bindHouseReportCardView(
                    new VoiceCallCardViewHandler.HouseReportCardViewHolder(mHouseReport), mHouseReportJsonStr);
        } else {
            mHouseReport.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void updateOpenHandsFreeIcon(boolean isOpen) {
        mIconHandler.updateOpenHandsFreeIcon(mRightIconViewHolder, isOpen);
    }

    /**
     * Null or empty text hides the hint but keeps its space. showTimeText and showSuggest follow
     * the same rule.
     */
    private void showHint(String s) {
        if (!TextUtils.isEmpty(s)) {
            mHint.setVisibility(View.VISIBLE);
            mHint.setText(s);
        } else {
            mHint.setVisibility(View.INVISIBLE);
        }
    }

    private void showTimeText(String timeText) {
        if (!TextUtils.isEmpty(timeText)) {
            mTimetext.setVisibility(View.VISIBLE);
            mTimetext.setText(timeText);
        } else {
            mTimetext.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void showSuggest(String suggest) {
        if (!TextUtils.isEmpty(suggest)) {
            mSuggest.setVisibility(View.VISIBLE);
            mSuggest.setText(suggest);
        } else {
            mSuggest.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void setPhoneNum(boolean incontact) {
        // With a phone number, the caller gets switch-to-phone on the left and cancel on the
        // right, and the center slot is removed only when incontact is true. Without a number, a
        // single cancel button sits in the center.
        if (!TextUtils.isEmpty(mPhoneNum)) {
            mIconHandler.setSwitchToPhoneCallIcon(mLeftIconViewHolder);
            mIconHandler.setConcelIcon(mRightIconViewHolder);
            if (incontact) {
                mCenterIcon.setVisibility(View.GONE);
            }
        } else {
            mIconHandler.setConcelIcon(mCenterIconViewHolder);
        }
    }
}
