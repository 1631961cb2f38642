/*
 * Callback receiving a MessageTransferRouterBean in onBackgroudMessageArrived.
 */
package com.cydetec.sdk.im.itf;

import com.cydetec.sdk.im.bean.notice.MessageTransferRouterBean;

public interface BackgroundMsgListener {
    void onBackgroudMessageArrived(MessageTransferRouterBean messageTransferRouterBean);
}
