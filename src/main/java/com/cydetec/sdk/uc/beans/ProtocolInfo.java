/*
 * Values of the protocols maps in CfgInfo and InitialResult.
 */
package com.cydetec.sdk.uc.beans;

import java.util.HashMap;

/**
 * 协议文案，如 "我已阅读并同意《用户协议》"；links 以书名号内的标题为 key，值为协议地址
 */
public class ProtocolInfo {
    public String protocol;
    public HashMap<String, String> links;
}
