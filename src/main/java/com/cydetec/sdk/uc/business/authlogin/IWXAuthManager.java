package com.cydetec.sdk.uc.business.authlogin;

import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * 微信授权结果入口 (onReq/onResp)
 */
public interface IWXAuthManager extends IWXAPIEventHandler {
}
