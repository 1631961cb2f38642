/*
 * Holds the user config response together with the full strong-remind option response. The second
 * keeps its envelope, so callers can read its status as well as its data. Both are set only
 * through the constructor.
 */
package com.cydetec.sdk.im.bean;

import com.cydetec.sdk.im.net.response.BaseResponse;
import com.cydetec.sdk.im.net.response.StrongeRemindOptionBean;
import com.cydetec.sdk.im.net.response.UserConfigResponse;

public class UserConfigBean {
    public UserConfigResponse userConfigResponse;
    public BaseResponse<StrongeRemindOptionBean> strongeRemindOptionBeanBaseResponse;

    public UserConfigBean(UserConfigResponse userConfigResponse,
                          BaseResponse<StrongeRemindOptionBean> strongeRemindOptionBeanBaseResponse) {
        this.userConfigResponse = userConfigResponse;
        this.strongeRemindOptionBeanBaseResponse = strongeRemindOptionBeanBaseResponse;
    }
}
