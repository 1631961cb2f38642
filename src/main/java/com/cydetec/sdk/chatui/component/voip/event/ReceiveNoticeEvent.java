package com.cydetec.sdk.chatui.component.voip.event;

import com.cydetec.sdk.chatui.component.voip.bean.NoticeBean;

/**
 * A notice arrived during the call.
 */
public class ReceiveNoticeEvent implements IEvent {
    public final NoticeBean bean;

    public ReceiveNoticeEvent(NoticeBean bean) {
        this.bean = bean;
    }
}
