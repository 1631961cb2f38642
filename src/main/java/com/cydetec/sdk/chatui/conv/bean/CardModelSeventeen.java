package com.cydetec.sdk.chatui.conv.bean;

import java.util.List;

/**
 * Universal card 17: the expand buttons under a card.
 */
public class CardModelSeventeen {

    public List<CardButtonBean> expands;
}
