package com.cydetec.sdk.chatui.conv.chat.chatintent;

/**
 * The pages a chat bundle opens: on entering (url or scheme) and on leaving (scheme).
 */
public class ChatExpandExtras {
    public final String redirectUrl;
    public final String redirectScheme;
    public final String backScheme;

    public ChatExpandExtras(String redirectUrl, String redirectScheme, String backScheme) {
        this.redirectUrl = redirectUrl;
        this.redirectScheme = redirectScheme;
        this.backScheme = backScheme;
    }
}
