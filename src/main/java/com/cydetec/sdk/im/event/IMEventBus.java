package com.cydetec.sdk.im.event;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusBuilder;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;

/**
 * The event bus of the IM core and the chat screens, built with their generated indexes.
 */
public class IMEventBus {
    private static volatile EventBus sEventBus;

    /**
     * Null until init.
     */
    public static EventBus get() {
        return sEventBus;
    }

    public static synchronized void init(SubscriberInfoIndex... indexes) {
        if (sEventBus != null) {
            return;
        }
        EventBusBuilder builder = EventBus.builder().logNoSubscriberMessages(false).sendNoSubscriberEvent(false);
        for (SubscriberInfoIndex index : indexes) {
            builder.addIndex(index);
        }
        sEventBus = builder.build();
    }
}
