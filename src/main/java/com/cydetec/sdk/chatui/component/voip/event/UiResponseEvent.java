package com.cydetec.sdk.chatui.component.voip.event;

import com.cydetec.sdk.chatui.component.voip.bean.UiResponseBean;

import java.util.List;

/**
 * Call screen parts sent by the server.
 */
public class UiResponseEvent implements IEvent {
    public final List<UiResponseBean.UiItem> ui;

    public UiResponseEvent(List<UiResponseBean.UiItem> ui) {
        this.ui = ui;
    }
}
