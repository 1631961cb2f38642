/*
 * A BaseResponse carrying a ConvBean, plus the pass_scene_id, risk_status, risk_uuid and biz_data
 * fields.
 */
package com.cydetec.sdk.im.bean;

import com.cydetec.sdk.im.net.response.BaseResponse;

public class ConvCreateBean extends BaseResponse<ConvBean> {
    public String pass_scene_id;
    public int risk_status;
    public String risk_uuid;
    public String biz_data;

}
