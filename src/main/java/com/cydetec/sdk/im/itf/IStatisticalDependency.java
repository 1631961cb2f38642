/*
 * Host hook receiving statistics events: failed message sends, message and conversation sync
 * timings, sync cost, failed conversation creation and a generic event.
 */
package com.cydetec.sdk.im.itf;

import java.util.Map;

public interface IStatisticalDependency {
    void onMsgSendFailedEvent(long agoraMsgId, String convId, int convType, String sessionId,
                              String sourcePlatform, String fromApp);

    void onMsgSyncDurationEvent(String syncType, long startTime, long endTime, long duration,
                                int errno, long clientMaxId, String maxIdApp);

    void onConvSyncDurationEvent(long duration, int isCache);

    void onMsgSyncCostTimeEvent(int isActive, int isRealTime, long costTimelen, String channelType,
                                boolean channelTypeConv, int appLifeCycle, long syncTimeLatency);

    void onCreateConvFailedEvent(String sessionId, int type, boolean needSendMsg, int msgRange,
                                 String bizParam, int isNonActive, int enterSource, String fromApp);

    /**
     * Generic event with an id and a String map of parameters.
     */
    void onUniversalEvent(String eventId, Map<String, String> params);
}
