package com.cydetec.sdk.chatui.init.dv;

import java.util.Map;

/**
 * Business data of a server-driven UI part outside a message: the statistics event of its clicks
 * and the values sent with it.
 */
public class IMDVCommonExternalDataBean {
    public final boolean needGroupPid;
    public final String eventId;
    public final Map<String, String> mExternalData;

    public IMDVCommonExternalDataBean(boolean needGroupPid, String eventId, Map<String, String> externalData) {
        this.needGroupPid = needGroupPid;
        this.eventId = eventId;
        this.mExternalData = externalData;
    }
}
