package com.cydetec.sdk.chatui.init.dv;

import com.cydetec.sdk.chatui.conv.bean.TopBarInfo;
import com.cydetec.sdk.im.bean.ConvBean;

/**
 * Business data of a chat top-bar banner drawn as a dynamic view.
 */
public class IMDVChatTopBarDataBean {
    public final ConvBean convBean;
    public final TopBarInfo.Item itemData;
    public final String businessId;

    public IMDVChatTopBarDataBean(ConvBean convBean, TopBarInfo.Item itemData, String businessId) {
        this.convBean = convBean;
        this.itemData = itemData;
        this.businessId = businessId;
    }
}
