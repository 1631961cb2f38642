/*
 * Answers three questions about a conversation. It checks whether a user is still in a group,
 * whether a user may send in a restricted group, and whether a conversation is a mock one. The
 * last two read the JSON convAttr string through JsonUtil.
 */
package com.cydetec.sdk.chatui.util;

import android.text.TextUtils;

import com.cydetec.common.log.Logg;
import com.cydetec.sdk.chatui.conv.bean.ConvAttrBean;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.net.response.GroupConvConfig;
import com.cydetec.sdk.im.net.response.ShortUserInfo;

public class ConvUtil {

    private static final String TAG = "ConvUtil";

    /**
     * 判断用户是否还在会话中
     */
    public static boolean isUserInGroupConv(ConvBean conv, String ucid) {
        // Only group conversations (convType 2) are checked. Any other type, or an empty ucid,
        // counts as a member. conv must be non-null, and for groups conv.members must be non-null
        // too.
        if (conv.convType != 2) {
            return true;
        }
        if (TextUtils.isEmpty(ucid)) {
            return true;
        }
        for (ShortUserInfo shortUserInfo : conv.members) {
            if (ucid.equals(shortUserInfo.ucid)) {
                return true;
            }
        }
        return false;
    }

    //[全能方]
    //首先获取业务方开关，如果开关为true，则进入判断
    //会话有 convAttr bean对象 & bizsrc = 全能方
    //群配置有角色列表，列表不为空
    public static boolean canSpeaker2User(ConvBean conv, GroupConvConfig bean, String ucid) {
        // When the switch is off, which is its default, every user may send.
        if (!ChatUiSdk.getChatUiPageConfigDependency().getPageSwitchConfig("chatui.group.need_judge_agent_to_b_user.boolean", false)) {
            return true;
        }
        //全能方会话发消息给用户
        if (conv != null) {
            // A conversation is not restricted when it has no convAttr, when its convAttr does not
            // parse, or when it has no biz_src. A null conv skips these checks and goes straight
            // to the role list.
            if (TextUtils.isEmpty(conv.convAttr)) {
                return true;
            }
            ConvAttrBean convAttrBean = JsonUtil.fromJson(conv.convAttr, ConvAttrBean.class);
            if (convAttrBean == null) {
                return true;
            } else if (TextUtils.isEmpty(convAttrBean.biz_src)) {
                return true;
            }
        }
        // Otherwise only ucids listed in bean.roles.agents may send. A missing config, roles
        // object or agents list means no.
        if (bean == null) {
            return false;
        }
        if (bean.roles == null) {
            return false;
        }
        if (bean.roles.agents == null) {
            return false;
        }
        if (bean.roles.agents.contains(ucid)) {
            return true;
        }
        return false;
    }

    /**
     * 判断是否是仿真会话
     *
     * @param convBean
     * @return
     */
    public static boolean isMockConv(ConvBean convBean) {
        // Returns true only when convAttr parses and diagnose_helper is exactly "open". A null
        // conversation gives false.
        if (convBean != null) {
            ConvAttrBean convAttrBean = JsonUtil.fromJson(convBean.convAttr, ConvAttrBean.class);
            if (convAttrBean != null) {
                Logg.d(TAG, "is mock Conv: " + convAttrBean.diagnose_helper);
            }

            //convAttrBean不为null的时候，再判断是否为仿真会话，以免NPE
            if (convAttrBean != null && TextUtils.equals(convAttrBean.diagnose_helper, "open")) {
                return true;
            }
        }
        return false;
    }
}
