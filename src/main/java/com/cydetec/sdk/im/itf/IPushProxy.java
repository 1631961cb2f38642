/*
 * Proxy handed an IMPushInfo through setIMPushInfo.
 */
package com.cydetec.sdk.im.itf;

import com.cydetec.sdk.im.bean.IMPushInfo;

public interface IPushProxy {
    void setIMPushInfo(IMPushInfo imPushInfo);
}
