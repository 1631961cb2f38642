/*
 * Single static helper that encrypts a string with an RSA public key.
 */
package com.cydetec.sdk.uc.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * 密码加密：RSA/ECB/PKCS1Padding，公钥为 Base64 编码的 X.509，密文以 Base64 返回
 */
public class EncryptUtil {

    public static String encrypt(String data, String publicKey) {
        try {
            PublicKey key = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(publicKey, Base64.NO_WRAP)));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            // The text is encoded as UTF-8 first; PKCS1 padding limits it to the key's byte size
            // minus 11.
            return Base64.encodeToString(cipher.doFinal(data.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            LogUtil.e("EncryptUtil", "encrypt failed: " + e);
            // Any failure, such as a malformed key or input that is too long, is logged and
            // returns an empty string, which callers must check for.
            return "";
        }
    }
}
