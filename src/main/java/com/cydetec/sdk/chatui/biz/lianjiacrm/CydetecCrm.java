package com.cydetec.sdk.chatui.biz.lianjiacrm;

import com.cydetec.sdk.chatui.init.ChatUiSdk;

/**
 * The customer-service (CRM) part of the chat UI: follows the service sessions once IM is open.
 */
public final class CydetecCrm {

    private static CydetecCrmLifecycleImpl sLifecycle;

    private CydetecCrm() {
    }

    public static synchronized void init() {
        if (sLifecycle == null) {
            sLifecycle = new CydetecCrmLifecycleImpl();
            ChatUiSdk.getEventBus().register(sLifecycle);
        }
    }
}
