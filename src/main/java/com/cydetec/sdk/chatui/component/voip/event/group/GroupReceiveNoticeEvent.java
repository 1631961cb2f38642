/*
 * Wraps one group notice bean in a final field so subscribers on the event bus can read it
 * unchanged.
 */
package com.cydetec.sdk.chatui.component.voip.event.group;

import com.cydetec.sdk.chatui.component.voip.bean.group.GroupNoticeBean;
import com.cydetec.sdk.chatui.component.voip.event.IEvent;

/**
 * A notice arrived during the group call.
 */
public class GroupReceiveNoticeEvent implements IEvent {
    public final GroupNoticeBean bean;

    public GroupReceiveNoticeEvent(GroupNoticeBean bean) {
        this.bean = bean;
    }
}
