/*
 * Holds the ticket, public key, protocols and account system, plus the result of password init.
 */
package com.cydetec.sdk.uc.beans;

import java.util.HashMap;

/**
 * 登录页共用的运行时配置，由初始化结果填充
 */
public class CfgInfo {
    public String loginTicketId;
    public InitialResult.PublicKey publicKey;
    public HashMap<String, ProtocolInfo> protocols;
    public AccountSystem accountSystem;
    public PasswordInitResult pwdInitReuslt;
}
