/*
 * Callback receiving a VRNoticeBean in onVRNoticeArrived.
 */
package com.cydetec.sdk.im.itf;

import com.cydetec.sdk.im.bean.VRNoticeBean;

public interface NoticeListener {
    void onVRNoticeArrived(VRNoticeBean bean);
}
