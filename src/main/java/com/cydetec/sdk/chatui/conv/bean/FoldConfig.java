package com.cydetec.sdk.chatui.conv.bean;

/**
 * How a long card folds: whether it is folded, its folded height (dp) and when the fold expires.
 */
public class FoldConfig {

    public boolean is_folded;
    public int fold_height_limit;
    public long fold_expiresTime;
}
