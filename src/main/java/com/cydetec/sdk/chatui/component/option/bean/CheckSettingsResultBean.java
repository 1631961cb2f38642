package com.cydetec.sdk.chatui.component.option.bean;

import com.cydetec.sdk.im.net.response.StrongeRemindOptionBean;

/**
 * Everything one notification self-check collected; a server part left null failed to load.
 */
public class CheckSettingsResultBean {
    public SystemSettingsBean systemSettingsBean;
    public StrongeRemindOptionBean strongeRemindOptionBean;
    public TtsConfigBean ttsConfigBean;
    public WeChatSettingsBean weChatSettingsBean;
}
