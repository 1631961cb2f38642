/*
 * PublicKey is shared: CfgInfo and PasswordInitResult reuse it, and the reset page sends its
 * version as encodeVersion next to the encrypted password.
 */
package com.cydetec.sdk.uc.beans;

import java.util.HashMap;
import java.util.List;

/**
 * 登录初始化结果：登录 ticket、账号体系、各账号体系的认证方式、密码加密公钥与协议
 */
public class InitialResult {
    public String loginTicketId;
    public AccountSystem accountSystem;
    public HashMap<String, List<LoginType>> authenticationMethods;
    public PublicKey publicKey;
    public HashMap<String, ProtocolInfo> protocols;

    public static class PublicKey {
        public String key;
        public String version;
    }
}
