package com.cydetec.sdk.chatui.conv.convlist;

import android.view.View;

/**
 * One entry of the conversation-list menu grid: a local icon or an icon URL, a title and a red
 * dot.
 */
public class ConvListMenuItem {
    public int icon;
    public String iconUrl;
    public String title;
    public boolean showRedPoint;
    public View.OnClickListener clickListener;
}
