/*
 * Supplies the chat SDK with the signed-in user's ucId, display name and avatar from UserInfoUtil,
 * and takes the debug flag from CommonSdk.
 */
package com.prirevio.apartment.saas.im

import com.prirevio.apartment.saas.base.UserInfoUtil
import com.cydetec.common.utils.CommonSdk
import com.cydetec.sdk.chatui.conv.bean.MyInfoBean
import com.cydetec.sdk.chatui.init.dependency.IChatUiSdkDependency

/**
 * 个人信息配置
 */
class ChatUiSdkDependencyImpl: IChatUiSdkDependency {

    override fun getMyInfo(): MyInfoBean {
        val info = UserInfoUtil.getUserInfo()
        // When no user info is stored, a MyInfoBean with all three fields null is returned.
        return MyInfoBean(info?.ucId, info?.displayName, info?.avatar)
    }

    override fun isDebug(): Boolean {
        return CommonSdk.getDependency().isDebug
    }

}
