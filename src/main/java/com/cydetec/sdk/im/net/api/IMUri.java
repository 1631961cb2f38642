/*
 * Maps a server environment code to the IM API base URLs, the bare host name and the Mars
 * long-link profile, and packs the long-link login identity from IMParam. Each env-taking method
 * first passes the code through localEnv, so a non-empty lj.server system property sends all of
 * them to that local server, with the long link on the next port up. The long-link profile also
 * takes its TLS switches from the UserConfigInfo stored through UserConfigSP. The identity is a
 * MessagePack map whose size depends on whether OAuth info is present.
 */
package com.cydetec.sdk.im.net.api;

import android.net.Uri;
import android.util.Log;

import com.cydetec.common.utils.io.CloseableUtil;
import com.cydetec.sdk.im.IMManager;
import com.cydetec.sdk.im.net.response.UserConfigInfo;
import com.cydetec.sdk.im.param.IMParam;
import com.cydetec.sdk.im.param.OauthInfo;
import com.cydetec.sdk.im.util.UserConfigSP;
import com.cydetec.sdk.mars.MarsLongLinkIdentify;
import com.cydetec.sdk.mars.MarsServiceProfile;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.msgpack.core.MessageBufferPacker;
import org.msgpack.core.MessagePack;

@SuppressWarnings("unused")
public class IMUri {
    public static final String HTTPS_HEAD = "https://";
    public static final String HTTP_HEAD = "http://";

    private static final String TAG = "IMUri";
    public static final int DEFAULT_HTTP_PORT = 80;

    /**
     * Kept in source only and lists no values, so any int is accepted here. Each switch below
     * throws a RuntimeException for anything other than 1–5 (5 is taken while lj.server is set).
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface SERVER_ENV {
    }

    public static final int SERVER_ENV_ONLINE = 1;
    public static final int SERVER_ENV_TEST = 2;
    public static final int SERVER_ENV_DEV = 3;
    //内网预览环境
    public static final int SERVER_ENV_PREVIEW = 4;
    //本机环境：系统属性 lj.server（如 http://127.0.0.1:PORT/）所指的本地替代服务器，长链接在其下一个端口
    public static final int SERVER_ENV_LOCAL = 5;
    /**
     * Read with System.getProperty on every call, so setting or clearing it at runtime changes the
     * next URL or profile built.
     */
    public static final String LOCAL_SERVER_PROPERTY = "lj.server";


    public static final String SERVER_DOMAIN = "imapi.vendor.example";
    public static final String DEV_SERVER_DOMAIN = "imapi-test.vendor.example";
    public static final String PREVIEW_SERVER_DOMAIN = "10.26.4.5";
    public static final String NEW_SERVER_DOMAIN = "im.api.vendor-new.example";
    public static final String NEW_DEV_SERVER_DOMAIN = "im-test.api.vendor-new.example";

    /**
     * webSocket 存活网址
     */
    public static final String DEFAULT_EXTERNAL_HOST = "www.baidu.com";


    /**
     * SERVER_ENV_LOCAL while the system property lj.server is set, else the given env.
     */
    public static int localEnv(@SERVER_ENV int serverEnvironment) {
        // The property wins over any passed code, so while it is set even a code outside 1–5
        // returns SERVER_ENV_LOCAL and the callers' throwing default branch is never reached.
        return getLocalServer() != null ? SERVER_ENV_LOCAL : serverEnvironment;
    }

    /**
     * The local server's base URL ending in "/", from the system property lj.server, or null.
     */
    public static String getLocalServer() {
        String server = System.getProperty(LOCAL_SERVER_PROPERTY);
        if (server == null || server.isEmpty()) {
            return null;
        }
        return server.endsWith("/") ? server : server + "/";
    }

    /**
     * 获取基本的uri头
     */
    public static String getUriBase(@SERVER_ENV int serverEnvironment) {
        // Test and dev share one host here; preview is an HTTPS address on port 8080, and the
        // local result ends in a slash like every other branch.
        switch (localEnv(serverEnvironment)) {
            case SERVER_ENV_LOCAL:
                return getLocalServer();

            case SERVER_ENV_ONLINE:
                return IMUri.HTTPS_HEAD + IMUri.SERVER_DOMAIN + "/";

            case SERVER_ENV_TEST:
            case SERVER_ENV_DEV:
                return IMUri.HTTPS_HEAD + IMUri.DEV_SERVER_DOMAIN + "/";

            case SERVER_ENV_PREVIEW:
                return IMUri.HTTPS_HEAD + IMUri.PREVIEW_SERVER_DOMAIN + ":8080/";

            default:
                throw new RuntimeException("不合法的serverEnv，取值参考 IMUri.SERVER_ENV");

        }
    }

    /**
     * Same mapping as getUriBase but on the new domains, except that test and dev use plain http
     * here while online stays https.
     */
    public static String getNewUriBase(@SERVER_ENV int serverEnvironment) {
        switch (localEnv(serverEnvironment)) {
            case SERVER_ENV_LOCAL:
                return getLocalServer();

            case SERVER_ENV_ONLINE:
                return IMUri.HTTPS_HEAD + IMUri.NEW_SERVER_DOMAIN + "/";

            case SERVER_ENV_TEST:
            case SERVER_ENV_DEV:
                return IMUri.HTTP_HEAD + IMUri.NEW_DEV_SERVER_DOMAIN + "/";

            case SERVER_ENV_PREVIEW:
                return IMUri.HTTPS_HEAD + IMUri.PREVIEW_SERVER_DOMAIN + ":8080/";

            default:
                throw new RuntimeException("不合法的serverEnv，取值参考 IMUri.SERVER_ENV");

        }
    }

    public static String getHostBase(@SERVER_ENV int serverEnvironment) {
        switch (localEnv(serverEnvironment)) {
            case SERVER_ENV_LOCAL:
                return Uri.parse(getLocalServer()).getHost();

            case SERVER_ENV_ONLINE:
                return IMUri.SERVER_DOMAIN;

            case SERVER_ENV_TEST:
            case SERVER_ENV_DEV:
                return IMUri.DEV_SERVER_DOMAIN;

            case SERVER_ENV_PREVIEW:
                return IMUri.PREVIEW_SERVER_DOMAIN;

            default:
                throw new RuntimeException("不合法的serverEnv，取值参考 IMUri.SERVER_ENV");

        }
    }

    public static MarsServiceProfile getMarsServiceProfile(@SERVER_ENV int serverEnv) {

        boolean isConvertTls = false;
        boolean isCheckTlsCrt = false;

        // Both TLS switches stay false when no config has been stored yet; the local branch
        // ignores them either way.
        UserConfigInfo userConfigInfo = UserConfigSP.getInstance(IMManager.getInstance().getContext()).getMsgConfig();
        if (userConfigInfo != null) {
            isConvertTls = userConfigInfo.lc_tls;//长链接TLS通道开关
            isCheckTlsCrt = userConfigInfo.lc_tls_check_crt;//长链接TLS证书加载开关
        }

        switch (localEnv(serverEnv)) {
            case SERVER_ENV_LOCAL: {
                // The debug profile's magic and product id on this machine's host; no TLS.
                Uri local = Uri.parse(getLocalServer());
                MarsServiceProfile debug = new DebugMarsServiceProfile(false, false);
                return new MarsServiceProfile(debug.magic, debug.productID,
                        local.getHost(), new int[]{local.getPort() + 1}, local.getPort(), false, false);
            }

            case SERVER_ENV_ONLINE:
            // Preview shares the online long-link profile even though its HTTP base is a separate
            // address.
            case SERVER_ENV_PREVIEW: {

                return new OnlineMarsServiceProfile(isConvertTls, isCheckTlsCrt);
            }


            case SERVER_ENV_TEST:
            case SERVER_ENV_DEV: {

                return new DebugMarsServiceProfile(isConvertTls, isCheckTlsCrt);
            }

            default:
                throw new RuntimeException("不合法的serverEnv，取值参考 IMUri.SERVER_ENV");

        }
    }

    public static MarsLongLinkIdentify getMarsLongLinkIdentify(IMParam imParam) {

        MessageBufferPacker messageBufferPacker = MessagePack.newDefaultBufferPacker();
        byte[] identifyBytes = null;
        try {

            OauthInfo oauthInfo = imParam.oauthInfo;
            // The map header must announce exactly as many key/value pairs as follow: five fixed
            // ones, plus oauth_token only when OAuth info exists.
            int identifyParamCount = oauthInfo == null ? 5 : 6;
            messageBufferPacker.packMapHeader(identifyParamCount);

            messageBufferPacker.packString("user_agent").packString(imParam.ua);
            messageBufferPacker.packString("app_id").packString(imParam.appId);
            messageBufferPacker.packString("device_id").packString(imParam.deviceId);
            messageBufferPacker.packString("access_token").packString(imParam.token);
            messageBufferPacker.packString("ucid").packString(imParam.ucid);
            if (oauthInfo != null) {
                messageBufferPacker.packString("oauth_token");
                messageBufferPacker.packString(buildOauthToken(oauthInfo.token_type, oauthInfo.access_token));
            }

            identifyBytes = messageBufferPacker.toByteArray();
        } catch (Exception e) {
            Log.e(TAG, "getMarsLongLinkIdentify", e);
        } finally {
            // Closes the packer on both paths; the result was taken with toByteArray before this
            // runs.
            CloseableUtil.closeSilently(messageBufferPacker);
        }

        return new MarsLongLinkIdentify(true, identifyBytes);
    }

    /**
     * Joins type and token with one space, e.g. Bearer and abc give "Bearer abc"; a null argument
     * is appended as the text null by StringBuffer.
     */
    public static String buildOauthToken(String tokenType, String accessToken) {
        return new StringBuffer()
                .append(tokenType)
                .append(" ")
                .append(accessToken)
                .toString();
    }

}
