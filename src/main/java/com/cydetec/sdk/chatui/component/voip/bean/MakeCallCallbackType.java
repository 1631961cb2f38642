/*
 * Integer result codes for starting a call: zero means success, and the others name the failure.
 */
package com.cydetec.sdk.chatui.component.voip.bean;

public interface MakeCallCallbackType {
    /**
     * 0-success 1:麦克风权限禁用 2:busy（正在通话中） 3：无网络 4：服务端错误
     */
    int SUCCESS = 0;
    int ERR_MIC_NO_PERMISSION = 1;
    int ERR_BUSY = 2;
    int ERR_NO_NET = 3;
    int ERR_SERVER_ERR = 4;
}
