/*
 * Runs the receiving side of a voice call and hands every tap to VoiceCallNewCalledPresenter,
 * which drives the screen back through configWaitingView, switchToConnectedView and
 * switchToFinishedView as the call goes from ringing to connecting, connected and ended. initView
 * picks one of three starting states from inherited flags: a fake call that shows answer and
 * reject without ringing, a no-mic mode that exits after two seconds, or a real ring with
 * vibration and ringtone. Network-quality callbacks are registered on connect and cleared on
 * finish. Template image loaders sit in the shared DynamicManager between onResume and onPause.
 * Server-pushed UI items become a toast or a rendered template.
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

import com.bk.dynamic.DynamicManager;
import com.bk.dynamic.DynamicView;
import com.bk.dynamic.core.AbsDynamicImageLoader;
import com.bk.dynamic.core.ILocalImageGet;
import com.cydetec.common.log.Logg;
import com.cydetec.common.utils.device.DeviceUtil;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.component.voip.bean.RtcNetQualityBean;
import com.cydetec.sdk.chatui.component.voip.bean.UiResponseBean;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.init.dependency.IChatRtcDependency;
import com.cydetec.sdk.chatui.init.dv.IMAbsDynamicImageLoader;
import com.cydetec.sdk.chatui.init.dv.IMDVMsgExternalDataBean;
import com.cydetec.sdk.chatui.init.dv.IMDynamicViewEventInfo;
import com.cydetec.sdk.chatui.init.dv.IMLocalImageGet;
import com.cydetec.sdk.chatui.util.JsonUtil;
import com.cydetec.sdk.chatui.util.CydetecImageLoader;
import com.cydetec.sdk.chatui.util.ToastUtil;
import com.cydetec.sdk.chatui.util.UiConstant;
import com.cydetec.sdk.chatui.view.ChatImageView;

import org.json.JSONObject;

/**
 * Implementing LJRtcQualityCallback lets the activity pass itself to registerLJRtcQualityCallback
 * once the call connects.
 */
public class VoiceCallNewCalledActivity extends BaseCallActivity<VoiceCallNewCalledActivity, VoiceCallNewCalledPresenter>
        implements View.OnClickListener, IChatRtcDependency.LJRtcQualityCallback {
    private static final String TAG = "VoiceCallNewCalledActivity";

    private ImageView mSmallestImg;
    private ChatImageView mHeadImg;
    private TextView mNmaeTv;
    private TextView mNumberTv;
    private TextView mHintTv;
    private TextView mNetQualityTv;
    private ImageView mMicImg;
    private ImageView mHandsFreeImg;
    private ImageView mConcelImg;

    private VoiceCallIconHandler.IconViewHolder mLeftIconViewHolder;
    private VoiceCallIconHandler.IconViewHolder mRightIconViewHolder;
    private DynamicView mDynamicView;
    private LinearLayout mDVLocation2;
    /**
     * Created once in initView; onPause must remove these same instances that onResume added, so
     * they are kept as fields rather than rebuilt.
     */
    AbsDynamicImageLoader loader;
    ILocalImageGet localImageGet;

    private RtcNetQualityBean mNetQualityBean;

    /**
     * Packs the caller's avatar, name and the two mode flags into a Bundle and launches through
     * ChatUiSdk's jump dependency rather than a direct Intent, so how the exclude-from-recents
     * entry is applied is up to that dependency.
     */
    public static void startReceiverVoiceCallActivity(Context context, String headUrl, String name, boolean isNoMicPermissionMode, boolean isFake) {
        Bundle bundle = new Bundle();
        bundle.putString("voice_call_head_url", headUrl);
        bundle.putString("voice_call_name", name);
        bundle.putBoolean("isNoMicPermissionMode", isNoMicPermissionMode);
        bundle.putBoolean("isfake", isFake);
        bundle.putBoolean("flag_activity_exclude_from_recents", true);
        ChatUiSdk.getChatJumpActivityDependency().jumpToActivityByAppContext(context, VoiceCallNewCalledActivity.class, bundle);
    }

    @Override
    protected int getContentLayout() {
        return R.layout.chatui_activity_new_called_voice_call;
    }

    @Override
    protected void initView() {
        Logg.i(TAG, "config Call starting View");
        mCallType = "s2e";
        loader = new IMAbsDynamicImageLoader(this);
        localImageGet = new IMLocalImageGet(this);
        mDynamicView = new DynamicView(this);
        mDynamicView.registerEventInfoHandler(new IMDynamicViewEventInfo(this));
        mSmallestImg = findViewById(R.id.iv_smallest);
        mHeadImg = findViewById(R.id.iv_avatar);
        mNmaeTv = findViewById(R.id.tv_name);
        mNumberTv = findViewById(R.id.tv_number);
        mHintTv = findViewById(R.id.tv_hint);
        mNetQualityTv = findViewById(R.id.tv_net_quality_hint);
        mMicImg = findViewById(R.id.iv_mic_icon);
        mConcelImg = findViewById(R.id.iv_concel_icon);
        mHandsFreeImg = findViewById(R.id.iv_hands_free_icon);
        mLeftIconViewHolder = new VoiceCallIconHandler.IconViewHolder(findView(R.id.ll_left_icon));
        mRightIconViewHolder = new VoiceCallIconHandler.IconViewHolder(findView(R.id.ll_right_icon));
        // Starting state for every branch below: the mic, hands-free and hang-up controls are gone
        // and disabled until switchToConnectedView shows them.
        setHeadImgAndName();
        hideIcon(true);
        setPhoneNum(false);
        setIconClickLIstener();
        setIconClickable(false);
        mDVLocation2 = findViewById(R.id.ll_dc_location2);
        // Clearing first leaves mDVLocation2 with exactly one child, the DynamicView built above.
        mDVLocation2.removeAllViews();
        mDVLocation2.addView(mDynamicView);
        // Returns before the vibrator and ringtone are touched, so a fake call shows answer and
        // reject silently.
        if (misFake) {//收端被叫 假来电
            showSmallest(false);
            setRejectIcon(mLeftIconViewHolder);
            setAcceptIcon(mRightIconViewHolder);
            setIconClickable(false);
            return;
        }
        // Only the reject button is set up here; after 2000 ms the inherited handler asks the
        // presenter to exit the call.
        if (mIsNoMicPermissionMode) {//无mic权限：2s后退出通话
            showSmallest(false);
            setRejectIcon(mLeftIconViewHolder);
            mtimeHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mPresenter.exitCall();
                }
            }, 2000);
            return;
        }
        mVibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        // A repeat index of 0 loops the pattern from its start until cancel() is called, which
        // configWaitingView does once the call is answered.
        mVibrator.vibrate(patter, 0);
        setRejectIcon(mLeftIconViewHolder);
        setAcceptIcon(mRightIconViewHolder);
        showSmallest(true);
        // Marks audio as playing before the ringtone starts; switchToFinishedView sets it back to
        // false.
        mCallAudioController.setAudioPlaying(true);
        mPresenter.playRing();
    }

    /**
     * Each call replaces the holder's click listener, so the same holder type can be turned into
     * either an answer or a reject button.
     */
    private void setAcceptIcon(VoiceCallIconHandler.IconViewHolder holder) {
        holder.mRootView.setVisibility(View.VISIBLE);
        holder.mIconImg.setImageResource(R.drawable.chatui_ic_answer);
        holder.mIconTv.setText(R.string.chatui_voice_call_answer);
        holder.mRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.onAcceptIconClick();
            }
        });
    }

    private void setRejectIcon(VoiceCallIconHandler.IconViewHolder holder) {
        holder.mRootView.setVisibility(View.VISIBLE);
        holder.mIconImg.setImageResource(R.drawable.chatui_ic_hang_up);
        holder.mIconTv.setText(R.string.chatui_voice_call_reject);
        holder.mRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.onRejectIconClick();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // While this screen is in front, templates use these activity-bound loaders; onPause
        // removes them from the singleton again.
        DynamicManager.getInstance().addNetImageLoader(loader);
        DynamicManager.getInstance().addLocalImageLoader(localImageGet);
    }

    @Override
    protected void onPause() {
        super.onPause();
        DynamicManager.getInstance().removeNetImageLoader(loader);
        DynamicManager.getInstance().removeLocalImageLoader(localImageGet);
    }

    @Override
    protected void setHeadImgAndName() {
        mHeadImg.setVisibility(View.VISIBLE);
        // The same placeholder is used both while loading and when the download fails.
        CydetecImageLoader.loadCenterCrop(this, mHeadUrl, UiConstant.getImageDownloadFailPlaceholder(), UiConstant.getImageDownloadFailPlaceholder(), mHeadImg);
        if (!TextUtils.isEmpty(mNameStr)) {
            mNmaeTv.setVisibility(View.VISIBLE);
            mNmaeTv.setText(mNameStr);
        } else {
            // INVISIBLE rather than GONE keeps the name's space in the layout when no name is
            // given.
            mNmaeTv.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void setIconClickable(boolean clickable) {
        // Disabled controls are dimmed to 0.2 alpha; the hang-up icon only loses clickability and
        // keeps its alpha.
        mMicImg.setClickable(clickable);
        mMicImg.setAlpha(clickable ? 1f : 0.2f);
        mHandsFreeImg.setClickable(clickable);
        mHandsFreeImg.setAlpha(clickable ? 1f : 0.2f);
        mConcelImg.setClickable(clickable);
    }

    private void hideIcon(boolean hide) {
        mMicImg.setVisibility(hide ? View.GONE : View.VISIBLE);
        mHandsFreeImg.setVisibility(hide ? View.GONE : View.VISIBLE);
        mConcelImg.setVisibility(hide ? View.GONE : View.VISIBLE);
    }

    /**
     * Shared slot for status hints and the running call time; an empty string hides it but keeps
     * its space.
     */
    private void showHintOrTime(String hintOrTime) {
        if (!TextUtils.isEmpty(hintOrTime)) {
            mHintTv.setVisibility(View.VISIBLE);
            mHintTv.setText(hintOrTime);
        } else {
            mHintTv.setVisibility(View.INVISIBLE);
        }
    }

    private void setIconClickLIstener() {
        mSmallestImg.setOnClickListener(this);
        mConcelImg.setOnClickListener(this);
        mMicImg.setOnClickListener(this);
        mHandsFreeImg.setOnClickListener(this);
    }

    /**
     * Each timer tick overwrites the "connecting" hint with the elapsed time.
     */
    @Override
    public void updateTime(String callTime) {
        super.updateTime(callTime);
        showHintOrTime(callTime);
    }

    @Override
    protected void showSuggest(String suggest) {
        if (TextUtils.isEmpty(suggest)) {
            return;
        }
        ToastUtil.toast(this, suggest);
    }

    @Override
    protected VoiceCallNewCalledPresenter createPresenter() {
        return new VoiceCallNewCalledPresenter();
    }

    /**
     * In this class mVibrator is assigned only in initView's ringing branch, so the null check
     * covers the fake and no-mic paths.
     */
    @Override
    public void configWaitingView() {
        Logg.i(TAG, "config Call Connecting View");
        mPresenter.stopRing();
        if (mVibrator != null) {
            mVibrator.cancel();
        }
        showHintOrTime(getString(R.string.chatui_voice_call_connecting));
    }

    @Override
    public void switchToConnectedView() {
        Logg.i(TAG, "config Call Established View");
        mPresenter.stopRing();
        // Quality updates start arriving only after connect; switchToFinishedView unregisters by
        // passing null.
        ChatUiSdk.getChatRtcDependency().registerLJRtcQualityCallback(this);
        hideIcon(false);
        setIconClickable(true);
        mLeftIconViewHolder.mRootView.setVisibility(View.GONE);
        mRightIconViewHolder.mRootView.setVisibility(View.GONE);
        // The timer's first tick is posted one second after the connected view appears.
        mtimeHandler.postDelayed(mTimerRunnable, 1000);
    }

    @Override
    public void switchToFinishedView() {
        Logg.i(TAG, "config Call HangUp View");
        // Stops the timer, disables all controls, swaps the hang-up icon for the ended image and
        // toasts mNotice, or a default "call over" text when it is empty.
        mCallAudioController.setAudioPlaying(false);
        ChatUiSdk.getChatRtcDependency().registerLJRtcQualityCallback(null);
        mTimerRunnable.exitTime();
        setIconClickable(false);
        mConcelImg.setClickable(false);
        mConcelImg.setImageResource(R.drawable.chatui_voice_call_new_ended_icon);
        mHintTv.setVisibility(View.INVISIBLE);
        if (TextUtils.isEmpty(mNotice)) {
            showSuggest(getString(R.string.chatui_voice_call_over));
        } else {
            showSuggest(mNotice);
        }
    }

    @Override
    public void updateOpenHandsFreeIcon(boolean isOpen) {
        if (!isOpen) {
            mHandsFreeImg.setImageResource(R.drawable.chatui_voice_call_new_hands_free_on);
        } else {
            mHandsFreeImg.setImageResource(R.drawable.chatui_voice_call_new_hands_free_off);
        }
    }

    @Override
    public void updateMicIcon(boolean isMute) {
        if (!isMute) {
            mMicImg.setImageResource(R.drawable.chatui_voice_call_new_mic_on);
        } else {
            mMicImg.setImageResource(R.drawable.chatui_voice_call_new_mic_off);
        }
    }

    @Override
    protected void setPhoneNum(boolean isVisible) {
        if (!TextUtils.isEmpty(mPhoneNum)) {
            mNumberTv.setVisibility(View.VISIBLE);
            mNumberTv.setText(mPhoneNum);
        } else {
            mNumberTv.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void updateUiLocation1(UiResponseBean.UiItem uiItem) {
        // A null result ends the method with no toast; otherwise text1 goes to the mid-screen VoIP
        // toast.
        UiResponseBean.ImVoipOne imVoipOne = JsonUtil.fromJson(uiItem.uiModel, UiResponseBean.ImVoipOne.class);
        if (imVoipOne == null) {
            return;
        }
        ToastUtil.showVoipMiddleToast(this, imVoipOne.text1);
    }

    @Override
    protected void updateUiLocation2(UiResponseBean.UiItem uiItem) {
        Logg.i(TAG, "updateUiLocation2:" + JsonUtil.toJson(uiItem));
        UiResponseBean.ImVoipTwo imVoipTwo = JsonUtil.fromJson(uiItem.uiModel, UiResponseBean.ImVoipTwo.class);
        if (imVoipTwo == null) {
            return;
        }
        // An empty template id hides the dynamic area even though the model parsed.
        if (TextUtils.isEmpty(uiItem.templeteId)) {
            mDVLocation2.setVisibility(View.GONE);
        } else {
            mDVLocation2.setVisibility(View.VISIBLE);
            mDynamicView.setTemplateInfo(uiItem.templeteId, null);
            //DC 渲染dynamic 部分
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mDynamicView.getLayoutParams();
            // bottomMargin is a percentage of screen height, truncated to int: on a 2000 px screen
            // a marginBottom of 10 gives 2000 * 10 / 100f = 200 px.
            layoutParams.bottomMargin = (int) (DeviceUtil.getScreenHeight(this) * uiItem.marginBottom / 100f);
            Logg.i(TAG, "margin bottom = " + uiItem.marginBottom+";bottomMargin:"+layoutParams.bottomMargin);
            mDynamicView.setLayoutParams(layoutParams);
            try {
                // uiModel is serialized back to a JSON string and reparsed as a JSONObject for
                // render; any failure in that or in setBusinessData is only logged and leaves the
                // area visible.
                mDynamicView.render(new JSONObject(JsonUtil.toJson(uiItem.uiModel)));
                IMDVMsgExternalDataBean externalDataBean = new IMDVMsgExternalDataBean(
                        null,
                        null,
                        false,
                        null);

                mDynamicView.setBusinessData(externalDataBean);
            } catch (Exception e) {
                Logg.e(TAG, "render exception:", e);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Ids that match none of the four controls are ignored.
        int id = v.getId();
        if (id == R.id.iv_mic_icon) {
            mPresenter.onMicIconClick();
        } else if (id == R.id.iv_hands_free_icon) {
            mPresenter.onHandsFreeIconClick();
        } else if (id == R.id.iv_concel_icon) {
            mPresenter.onHangUpIconClick();
        } else if (id == R.id.iv_smallest) {
            mPresenter.checkPermissionAndSmall();
        }
    }

    @Override
    public void onNetworkQuality(String quality) {
        // The inherited handler writes the quality string into the net-quality hint view.
        handleNetworkQuality(mNetQualityTv, quality);
    }
}
