/*
 * Dialing request that adds a business source to the base request. Besides the pass-through
 * constructors, it can be built from a SupportDialingRequestBean by copying every base field,
 * including ts and trace info, and rebuilding the source so that its app_data string becomes a
 * parsed map.
 */
package com.cydetec.sdk.chatui.component.voip.bean;

import android.text.TextUtils;

import com.cydetec.sdk.chatui.util.JsonUtil;

public class DialingRequestBean extends BaseDialingRequestBean {
    // 业务来源
    public BizSrcBean biz_src;

    public DialingRequestBean() {
    }

    public DialingRequestBean(AVVersionBean version, String calling_ucid, String called_ucid, String calling_avatar,
                              String calling_name, String calling_type, BizSrcBean biz_src, BizDataBean biz_data) {
        super(version, calling_ucid, called_ucid, calling_avatar, calling_name, calling_type, biz_data);
        this.biz_src = biz_src;
    }

    /**
     * This variant takes no business source, so biz_src remains null unless set later.
     */
    public DialingRequestBean(AVVersionBean version, String calling_ucid, String called_ucid, int room_id, String call_id,
                              String calling_avatar, String calling_name, String calling_type, BizDataBean biz_data) {
        super(version, calling_ucid, called_ucid, room_id, call_id, calling_avatar, calling_name, calling_type, biz_data);
    }

    /**
     * Unlike the other constructors, this keeps the source's ts rather than taking the current
     * time.
     */
    public DialingRequestBean(SupportDialingRequestBean supportDialingRequestBean) {
        this.version = supportDialingRequestBean.version;
        this.calling_ucid = supportDialingRequestBean.calling_ucid;
        this.called_ucid = supportDialingRequestBean.called_ucid;
        this.room_id = supportDialingRequestBean.room_id;
        this.call_id = supportDialingRequestBean.call_id;
        this.calling_avatar = supportDialingRequestBean.calling_avatar;
        this.calling_name = supportDialingRequestBean.calling_name;
        this.calling_type = supportDialingRequestBean.calling_type;
        this.biz_data = supportDialingRequestBean.biz_data;
        this.ts = supportDialingRequestBean.ts;
        this.trace_Info = supportDialingRequestBean.trace_Info;
        this.called_phone = supportDialingRequestBean.called_phone;
        this.popup_duration = supportDialingRequestBean.popup_duration;
        BizSrcBean srcBean = new BizSrcBean();
        // When the source has no biz_src, this.biz_src stays null rather than holding an empty
        // BizSrcBean.
        if (supportDialingRequestBean.biz_src != null) {
            srcBean.port = supportDialingRequestBean.biz_src.port;
            // A null or empty app_data string is not parsed, so srcBean.app_data keeps its
            // default.
            if (!TextUtils.isEmpty(supportDialingRequestBean.biz_src.app_data)) {
                srcBean.app_data = JsonUtil.fromJsonToMap(supportDialingRequestBean.biz_src.app_data);
            }
            this.biz_src = srcBean;
        }
    }
}
