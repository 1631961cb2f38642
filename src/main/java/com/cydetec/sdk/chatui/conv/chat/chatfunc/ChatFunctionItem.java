package com.cydetec.sdk.chatui.conv.chat.chatfunc;

/**
 * One function of a chat's function menus: its type, the page it opens and where it shows
 * ("in": the quick bar above the input; anything else: the more-functions panel).
 */
public class ChatFunctionItem {
    public int funcType;
    public String url;
    public String itemId;
    public String text;
    public String icon;
    public String place;
    /** JSON of the panel the item opens (ChatFunctionData). */
    public String data;
    public String action_data;
    public String menuFlag;
    public int businessType;
    public boolean needMarkNew;
    /** The item opens by itself when the chat is entered. */
    public boolean isDefault;
    /** Set on items a server command added, so a later command can remove them. */
    public String uniq_id;
}
