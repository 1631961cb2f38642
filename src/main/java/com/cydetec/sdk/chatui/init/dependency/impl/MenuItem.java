package com.cydetec.sdk.chatui.init.dependency.impl;

import android.content.DialogInterface;

/**
 * One entry of a long-press menu: its label (a string resource) and what a tap does.
 */
public class MenuItem {

    public int menu;
    public DialogInterface.OnClickListener onClickListener;
}
