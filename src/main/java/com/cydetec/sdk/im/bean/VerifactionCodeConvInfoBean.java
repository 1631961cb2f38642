/*
 * Groups a ConvCreateBean with member ids, a conversation type, a pre-check flag, a check result
 * and a callback typed on ConvCreateBean, so they travel together as one object.
 */
package com.cydetec.sdk.im.bean;

import com.cydetec.sdk.im.callback.CallBackListener;

import java.util.List;

public class VerifactionCodeConvInfoBean {
    public ConvCreateBean mConvCreateBean;
    public List<String> memberIds;
    public int convType;
    public boolean needPreCheck;
    public int bizCheckRes;
    public CallBackListener<ConvCreateBean> mCallBack;

    /**
     * Each argument is stored as given; memberIds keeps the caller's list reference, so later
     * edits to that list show through here.
     */
    public VerifactionCodeConvInfoBean(ConvCreateBean convCreateBean, List<String> memberIds, int convType, boolean needPreCheck, int bizCheckRes, CallBackListener<ConvCreateBean> callback) {
        this.mConvCreateBean = convCreateBean;
        this.memberIds = memberIds;
        this.convType = convType;
        this.needPreCheck = needPreCheck;
        this.bizCheckRes = bizCheckRes;
        this.mCallBack = callback;
    }
}
