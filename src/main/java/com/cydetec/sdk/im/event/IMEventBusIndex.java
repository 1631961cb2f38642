/*
 * Precomputed EventBus subscriber index for IMEventDispatcher, which EventBus consults instead of
 * scanning the class by reflection. The static block fills a map from subscriber class to its
 * handler list once, when the class loads. Each entry pairs a handler method name with its event
 * type and delivers on the main thread. The names have to match methods of IMEventDispatcher
 * exactly, since EventBus looks them up by name when that class registers.
 */
package com.cydetec.sdk.im.event;

import com.cydetec.sdk.im.IMEventDispatcher;
import com.cydetec.sdk.im.bean.IMPushBean;
import com.cydetec.sdk.im.bean.LoginInvalidInfo;
import com.cydetec.sdk.im.bean.VRNoticeBean;
import com.cydetec.sdk.im.bean.notice.MessageTransferRouterBean;
import com.cydetec.sdk.im.db.table.Msg;
import com.cydetec.sdk.im.param.OauthInfo;
import com.cydetec.sdk.mars.MarsPushData;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * The IM core's subscriber table for EventBus: each subscriber class with its handler methods
 * (name and event type), so EventBus finds them without scanning classes.
 */
public class IMEventBusIndex implements SubscriberInfoIndex {
    /**
     * Written only by putIndex from the static block, so lookups after class loading only read it.
     */
    private static final Map<Class<?>, SubscriberInfo> SUBSCRIBER_INDEX = new HashMap<>();

    static {
        // The true argument asks EventBus to also consult the index for IMEventDispatcher's
        // superclass.
        putIndex(new SimpleSubscriberInfo(IMEventDispatcher.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onMarsPushData", MarsPushData.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onLoginInvalid", LoginInvalidInfo.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onOauthTokenRefresh", OauthInfo.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onMsgUpdated", Msg.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onConvUpdated", ConvEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onConvChanged", ConvChangeEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onMsgUnreadUpdated", MsgUnreadEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onBackgroundMsgArrived", MessageTransferRouterBean.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onTransferToPlatformNotice", TransferToPlatformNoticeEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onIMPushArrived", IMPushBean.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onVRNoticeArrived", VRNoticeBean.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onUserConfigUpdated", IMUserConfigUpdateEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onNetDetection", MarsNetDetectionEvent.class, ThreadMode.MAIN),
        }));
    }

    private static void putIndex(SubscriberInfo info) {
        SUBSCRIBER_INDEX.put(info.getSubscriberClass(), info);
    }

    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        // Null for every class except IMEventDispatcher, the one class put into the map; for any
        // other class EventBus falls back to its own method lookup.
        return SUBSCRIBER_INDEX.get(subscriberClass);
    }
}
