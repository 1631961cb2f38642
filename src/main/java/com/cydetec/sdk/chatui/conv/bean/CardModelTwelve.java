package com.cydetec.sdk.chatui.conv.bean;

/**
 * Universal card 12: a summary block that may fold.
 */
public class CardModelTwelve {

    public DetailLabel summary;
    public FoldConfig fold_config;
}
