/*
 * Carries the group call bean of the member who accepted, fixed at construction, to subscribers of
 * call events.
 */
package com.cydetec.sdk.chatui.component.voip.event;

import com.cydetec.sdk.chatui.component.voip.bean.group.GroupCallBean;

/**
 * A member accepted the group call.
 */
public class AcceptCallEvent implements IEvent {
    public final GroupCallBean bean;

    public AcceptCallEvent(GroupCallBean bean) {
        this.bean = bean;
    }
}
