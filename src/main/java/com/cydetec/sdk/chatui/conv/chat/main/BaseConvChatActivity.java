/*
 * Hosts a single chat fragment for the conversation described by the launching intent's extras and
 * publishes which conversation is on screen. onCreate reads the conversation id and type from the
 * extras and asks the subclass to build the fragment. onNewIntent either lets the existing
 * fragment switch conversations or rebuilds it when the conversation type changes. onStart and
 * onStop write the visible conversation id, or 0, to ChatActivity.sCurrentConvId and post it as a
 * ChatStatesEvent. Between registering in onCreate and unregistering in onDestroy, event-bus
 * events are forwarded to the fragment whenever one exists.
 */
package com.cydetec.sdk.chatui.conv.chat.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.base.ChatUiBaseActivity;
import com.cydetec.sdk.chatui.conv.chat.ChatActivity;
import com.cydetec.sdk.chatui.conv.chat.ChatFragment;
import com.cydetec.sdk.chatui.conv.chat.chatintent.ChatIntentExtrasAnalyser;
import com.cydetec.sdk.chatui.conv.chat.chatintent.ConvInfoExtras;
import com.cydetec.sdk.chatui.conv.chat.event.ChatStatesEvent;
import com.cydetec.sdk.chatui.conv.chat.event.SendTextToCurrentConvEvent;
import com.cydetec.sdk.chatui.conv.chat.event.UpdateFunctionItemsEvent;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.im.event.ConvChangeEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseConvChatActivity extends ChatUiBaseActivity {

    /**
     * Stays 0 until extras are parsed, and onStart only publishes it when it is positive.
     */
    private long mConvId;
    private int mConvType;
    /**
     * Latest non-null extras; initChatFragment hands these to the subclass factory, so they must
     * be set before it runs.
     */
    private Bundle mIntentExtras;
    private ChatFragment mChatFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window neither resizes nor pans when the soft keyboard opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        setContentView(R.layout.chatui_activity_chat);
        // Registration happens before the extras check, so an activity finished for missing extras
        // still has a matching unregister in onDestroy.
        ChatUiSdk.getEventBus().register(this);
        ChatActivity.CHAT_ACTIVITY_TASK.add(this.getClass().getSimpleName());
        mIntentExtras = getIntent().getExtras();
        // Without extras there is no conversation to show, so no fragment is created and mConvId
        // stays 0.
        if (mIntentExtras == null) {
            finish();
            return;
        }
        ConvInfoExtras convInfoExtras = ChatIntentExtrasAnalyser.analyseConvInfoExtras(mIntentExtras);
        mConvId = convInfoExtras.convId;
        mConvType = convInfoExtras.convType;
        initChatFragment();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Removing before re-adding keeps this instance's entries at one, matching the single
        // remove in onDestroy.
        ChatActivity.CHAT_ACTIVITY_TASK.remove(this.getClass().getSimpleName());
        ChatActivity.CHAT_ACTIVITY_TASK.add(this.getClass().getSimpleName());
        Bundle newExtras = intent.getExtras();
        // A new intent with no extras is ignored, and the current conversation and fragment stay
        // as they are.
        if (newExtras != null) {
            mIntentExtras = newExtras;
            ConvInfoExtras convInfoExtras = ChatIntentExtrasAnalyser.analyseConvInfoExtras(mIntentExtras);
            boolean jump2CurrentConv = convInfoExtras.isJumpToCurrentConv;
            //非进入当前会话的话，则更新convId和convType，并记录convType是否变化
            boolean convTypeChanged = false;
            // With the jump-to-current flag set, id and type are kept, no ChatStatesEvent is
            // posted and convTypeChanged stays false, so the existing fragment is just reset with
            // the new extras.
            if (!jump2CurrentConv) {
                mConvId = convInfoExtras.convId;
                int newConvType = convInfoExtras.convType;
                if (mConvType != newConvType) {
                    convTypeChanged = true;
                }
                mConvType = newConvType;

                // Published right away rather than waiting for onStart, because the activity may
                // already be started.
                ChatActivity.sCurrentConvId = mConvId;
                ChatUiSdk.getEventBus().post(new ChatStatesEvent(mConvId));
            }

            if (mChatFragment != null) {
                //如果聊天Fragment已经显示了对话框，先需要取消
                mChatFragment.dismissDialog();
            }
            // For example, type 1 to type 2 sets convTypeChanged, and initChatFragment replaces
            // the fragment; type 1 to type 1 reuses it through resetConversation.
            if (mChatFragment != null && !convTypeChanged) {
                //会话类型未变化时，直接在Fragment里处理会话的切换
                mChatFragment.resetConversation(newExtras);
            } else {
                initChatFragment();
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A zero id means no conversation was parsed, so nothing is published.
        if (mConvId > 0) {
            ChatActivity.sCurrentConvId = mConvId;
            ChatUiSdk.getEventBus().post(new ChatStatesEvent(mConvId));
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cleared on every stop, whatever the id was, so other code sees no conversation as
        // current while this activity is hidden.
        ChatActivity.sCurrentConvId = 0;
        ChatUiSdk.getEventBus().post(new ChatStatesEvent(0L));
    }

    @Override
    protected void onDestroy() {
        ChatUiSdk.getEventBus().unregister(this);
        super.onDestroy();
        ChatActivity.CHAT_ACTIVITY_TASK.remove(this.getClass().getSimpleName());
    }

    /**
     * replace swaps out any earlier fragment in the container, and commitAllowingStateLoss lets
     * the commit go ahead even after state has been saved, at the cost that the change may be lost
     * if state is restored.
     */
    protected void initChatFragment() {
        mChatFragment = initConvChatFrgment(mIntentExtras);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.replace(R.id.chatui_fragment_container, mChatFragment);
        ft.commitAllowingStateLoss();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateFunctionItems(UpdateFunctionItemsEvent event) {
        // No fragment exists yet, or ever exists when the activity finished for missing extras, so
        // events are dropped then.
        if (mChatFragment != null) {
            mChatFragment.onUpdateFunctionItems(event);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSendTextToCurrentConvEvent(SendTextToCurrentConvEvent event) {
        if (mChatFragment != null) {
            mChatFragment.onSendTextToCurrentConvEvent(event);
        }
    }

    /**
     * 监听到会话改变事件，交给聊天Fragment处理.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConvChangeEvent(ConvChangeEvent event) {
        if (mChatFragment != null) {
            mChatFragment.onConvChangeEvent(event);
        }
    }

    /**
     * Called on every initChatFragment, so it can run more than once in one activity's life and
     * should return a new fragment each time.
     */
    protected abstract ChatFragment initConvChatFrgment(Bundle intentExtras);
}
