package com.cydetec.sdk.chatui.util.action;

import android.content.Context;

/**
 * Which chat UI page is showing, with its context and one page value (a chat's convId).
 */
public class PageInfo {

    public enum Page {
        CHAT_PERSONAL, CHAT_GROUP, CONVERSATION_ACCOUNT, CONVDETAILE_PERSON, CONVDETAILE_GROUP, CONTACTS_ALL
    }

    public final Page mPage;
    private Context mPageContext;
    private Object mObj1;

    public PageInfo(Page page) {
        mPage = page;
    }

    public Context getmPageContext() {
        return mPageContext;
    }

    public void setmPageContext(Context pageContext) {
        mPageContext = pageContext;
    }

    public Object getObj1() {
        return mObj1;
    }

    public void setObj1(Object obj1) {
        mObj1 = obj1;
    }
}
