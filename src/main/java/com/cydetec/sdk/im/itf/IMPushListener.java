/*
 * Callback receiving an IMPushBean in onIMPushArrived.
 */
package com.cydetec.sdk.im.itf;

import com.cydetec.sdk.im.bean.IMPushBean;

public interface IMPushListener {
    void onIMPushArrived(IMPushBean imPushBean);
}
