package com.cydetec.sdk.chatui.conv.bean;

import com.cydetec.sdk.chatui.conv.net.response.NotifyCallbackInfo;

/**
 * The answer of a UI notice request: the command to run and the callback info.
 */
public class UiNotifyResponseCallbackBean {

    public NotifyCallbackInfo callbackInfo;
    public UpdatePartialUiCmdBean cmdBean;

    public UiNotifyResponseCallbackBean(NotifyCallbackInfo callbackInfo, UpdatePartialUiCmdBean cmdBean) {
        this.callbackInfo = callbackInfo;
        this.cmdBean = cmdBean;
    }
}
