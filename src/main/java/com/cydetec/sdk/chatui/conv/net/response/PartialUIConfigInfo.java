package com.cydetec.sdk.chatui.conv.net.response;

import com.google.gson.JsonObject;

import java.util.List;

/**
 * The banners of the conversation list, by name with their data.
 */
public class PartialUIConfigInfo {

    public List<Item> items;

    public static class Item {
        public String name;
        public JsonObject data;
    }
}
