/*
 * Picks the media service base URL for an environment code, reusing IMUri's codes and its
 * lj.server override, so a set lj.server returns the same local base URL as IMUri.
 */
package com.cydetec.sdk.im.net.api;

public class MediaUri {

    public static final String HTTP_HEAD = "http://";
    public static final String HTTPS_HEAD = "https://";

    public static final String SERVER_DOMAIN = "imm.vendor.example";
    public static final String DEV_SERVER_DOMAIN = "imm-test.vendor.example";

    public static final String NEW_SERVER_DOMAIN = "imm.api.vendor-new.example";
    public static final String NEW_DEV_SERVER_DOMAIN = "imm-test.api.vendor-new.example";

    /**
     * 获取基本的uri头
     */
    public static String getUriBase(int env) {
        switch (IMUri.localEnv(env)) {
            case IMUri.SERVER_ENV_LOCAL:
                return IMUri.getLocalServer();
            case IMUri.SERVER_ENV_ONLINE:
                return HTTPS_HEAD + SERVER_DOMAIN + "/";
            case IMUri.SERVER_ENV_TEST:
            case IMUri.SERVER_ENV_DEV:
                return HTTPS_HEAD + DEV_SERVER_DOMAIN + "/";
            //内网预览环境
            case IMUri.SERVER_ENV_PREVIEW:
                // Preview has no separate media host: it gets the online domain, unlike
                // IMUri.getUriBase, which sends preview to a fixed address on port 8080.
                return  HTTPS_HEAD + SERVER_DOMAIN + "/";
            default:
                // Codes outside 1–5 reach this only while lj.server is unset, since IMUri.localEnv
                // replaces any code otherwise.
                throw new RuntimeException("不合法的serverEnv，取值参考 IMUri.SERVER_ENV");
        }
    }

    public static String getNewUriBase(int env) {
        switch (IMUri.localEnv(env)) {
            case IMUri.SERVER_ENV_LOCAL:
                return IMUri.getLocalServer();
            case IMUri.SERVER_ENV_ONLINE:
                return HTTPS_HEAD + NEW_SERVER_DOMAIN + "/";
            case IMUri.SERVER_ENV_TEST:
            case IMUri.SERVER_ENV_DEV:
                // Test and dev use plain http on the new domain, matching IMUri.getNewUriBase,
                // while online and preview use https.
                return HTTP_HEAD + NEW_DEV_SERVER_DOMAIN + "/";
            //内网预览环境
            case IMUri.SERVER_ENV_PREVIEW:
                return  HTTPS_HEAD + NEW_SERVER_DOMAIN + "/";
            default:
                throw new RuntimeException("不合法的serverEnv，取值参考 IMUri.SERVER_ENV");
        }
    }
}
