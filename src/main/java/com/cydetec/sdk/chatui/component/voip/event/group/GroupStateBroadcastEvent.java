package com.cydetec.sdk.chatui.component.voip.event.group;

import com.cydetec.sdk.chatui.component.voip.bean.group.GroupStateBroadcastBean;
import com.cydetec.sdk.chatui.component.voip.event.IEvent;

/**
 * The server broadcast the state of the group call.
 */
public class GroupStateBroadcastEvent implements IEvent {
    public final GroupStateBroadcastBean bean;

    public GroupStateBroadcastEvent(GroupStateBroadcastBean bean) {
        this.bean = bean;
    }
}
