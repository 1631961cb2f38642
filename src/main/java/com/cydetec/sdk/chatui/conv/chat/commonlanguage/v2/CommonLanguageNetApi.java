/*
 * Lazily creates one shared holder whose constructor asks IMNetManager for an implementation of
 * ChatCommonLanguageInfoApi; callers reach the phrase endpoints through getInstance().getApi().
 */
package com.cydetec.sdk.chatui.conv.chat.commonlanguage.v2;

import com.cydetec.sdk.chatui.conv.net.api.ChatCommonLanguageInfoApi;
import com.cydetec.sdk.im.net.IMNetManager;

public class CommonLanguageNetApi {

    private static CommonLanguageNetApi commonLanguageNetApi;
    private ChatCommonLanguageInfoApi api;

    public static CommonLanguageNetApi getInstance() {
        if (null == commonLanguageNetApi) {
            commonLanguageNetApi = new CommonLanguageNetApi();
        }
        return commonLanguageNetApi;
    }

    private CommonLanguageNetApi() {
        api = IMNetManager.getInstance().createApi(ChatCommonLanguageInfoApi.class);
    }

    public ChatCommonLanguageInfoApi getApi() {
        return api;
    }
}
