/*
 * Holds the event bus subscribers that CydetecCrm.init registers. Both run on the main thread and
 * use the application context, since no activity is at hand.
 */
package com.cydetec.sdk.chatui.biz.lianjiacrm;

import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.biz.lianjiacrm.event.CrmCreateSessionEvent;
import com.cydetec.sdk.chatui.biz.lianjiacrm.event.CrmServiceRateEvent;
import com.cydetec.sdk.chatui.conv.chat.ChatFragment;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.init.ContextHolder;
import com.cydetec.sdk.chatui.util.ToastUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * A new service session opens its conversation; a rated session is thanked for.
 */
public class CydetecCrmLifecycleImpl {

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCrmCreatedSession(CrmCreateSessionEvent event) {
        // Opens the chat page for the session's conversation through the app's jump dependency,
        // with extras built from the convId alone.
        ChatUiSdk.getChatJumpActivityDependency().jumpToChatActivity(ContextHolder.appContext(),
                ChatFragment.buildIntentExtras().convId(event.convId).get());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCrmServiceRated(CrmServiceRateEvent event) {
        // The event's score is not read, so every rating shows the same message.
        ToastUtil.toast(ContextHolder.appContext(), R.string.chatui_crm_service_rated);
    }
}
