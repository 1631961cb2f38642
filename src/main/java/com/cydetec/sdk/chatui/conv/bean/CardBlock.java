package com.cydetec.sdk.chatui.conv.bean;

import java.util.List;

/**
 * A block of choices on a card (evaluation options).
 */
public class CardBlock {

    public String type;
    public List<CardBlockItem> items;
}
