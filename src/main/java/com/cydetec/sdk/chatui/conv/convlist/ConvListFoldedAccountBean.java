package com.cydetec.sdk.chatui.conv.convlist;

import java.util.List;

/**
 * A conversation-list row that folds official accounts: the folder's key and name and the
 * accounts' rows inside it.
 */
public class ConvListFoldedAccountBean {
    public FoldedAccount mFoldedAccountBean;
    public List<ConvListAccountBean> mAccountList;

    public static class FoldedAccount {
        public String key;
        public String name;
    }
}
