/*
 * Fills the request header fields from the running app and device through the given Context. Each
 * field is read once, when the object is built, so later changes show up only if a field is set
 * again.
 */
package com.ke.shadow.common.http.bean

import android.content.Context
import com.cydetec.common.utils.device.DeviceUtil
import com.cydetec.common.utils.system.AppUtil
import com.cydetec.common.utils.system.SysUtil

class SdkHttpHeader constructor(context: Context) : HttpHeader() {
    override var deviceId: String = DeviceUtil.getDeviceID(context)
    override var platform: String = "android"
    override var channel: String = AppUtil.getMetaDataValue(context, "channel")
    override var osVersion: String? = SysUtil.getSysVersion(context)
    override var appVersion: String = AppUtil.getVersionName(context)
    override var innerVersion: String = AppUtil.getVersionCode(context)
    override var packageName: String = AppUtil.getPackageName(context)

}
