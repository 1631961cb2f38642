package com.cydetec.sdk.chatui.init.dependency;

import com.cydetec.sdk.chatui.conv.bean.MyInfoBean;

/**
 * What the host must tell the chat UI: the signed-in user and the debug flag.
 */
public interface IChatUiSdkDependency {

    MyInfoBean getMyInfo();

    boolean isDebug();
}
