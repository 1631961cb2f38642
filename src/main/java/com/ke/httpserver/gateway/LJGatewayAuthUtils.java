/*
 * Builds the Authorization header for gateway requests, and holds the key pair this SDK signs
 * with.
 */
package com.ke.httpserver.gateway;

import com.ke.httpserver.upload.LJQUploadUtils;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Signs gateway requests: HMAC-SHA256 with the secret over method, path, host and the given
 * headers (sorted by name, one "name:value" a line).
 */
public final class LJGatewayAuthUtils {

    private LJGatewayAuthUtils() {
    }

    /** The key pair of this SDK; the gateway and debug switch follow LJQUploadUtils.init. */
    public static final class LJGatewayConfigApiHolder {
        /**
         * A public, non-final static field, so code can swap in another key provider.
         */
        public static LJGatewayConfigApi sGatewayConfigApiImpl = new LJGatewayConfigApi() {
            @Override
            public String getAccessKeyId() {
                return "YOUR_GATEWAY_ACCESS_KEY_ID";
            }

            @Override
            public String getAccessKeySecret() {
                return "YOUR_GATEWAY_ACCESS_KEY_SECRET";
            }

            @Override
            public boolean isDebug() {
                return LJQUploadUtils.isDebug();
            }
        };

        private LJGatewayConfigApiHolder() {
        }
    }

    /**
     * "LJ-HMAC-SHA256 Credential={keyId}, SignedHeaders={a;b}, Signature={hex}"; headers may be
     * null.
     */
    public static String createAuthorizationStr(String accessKeyId, String accessKeySecret, String method,
                                                String path, String host, Map<String, String> headers) {
        // A TreeMap orders the header names case-sensitively, so "B" sorts before "a". Null
        // headers sign just the method, path and host.
        Map<String, String> sorted = headers == null ? new TreeMap<>() : new TreeMap<>(headers);
        // For example, GET, "/a", host "h" and headers {b:2, a:1} give "GET\n/a\nh\na:1\nb:2" to
        // sign, with SignedHeaders=a;b.
        StringBuilder toSign = new StringBuilder(method).append('\n').append(path).append('\n').append(host);
        StringBuilder names = new StringBuilder();
        for (Map.Entry<String, String> header : sorted.entrySet()) {
            toSign.append('\n').append(header.getKey()).append(':').append(header.getValue());
            names.append(names.length() == 0 ? "" : ";").append(header.getKey());
        }
        return "LJ-HMAC-SHA256 Credential=" + accessKeyId + ", SignedHeaders=" + names
                + ", Signature=" + hmacSha256Hex(accessKeySecret, toSign.toString());
    }

    /**
     * Each byte of the 32-byte MAC becomes two lowercase hex digits, giving 64 characters. A
     * crypto failure is rethrown as IllegalStateException.
     */
    static String hmacSha256Hex(String secret, String text) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
