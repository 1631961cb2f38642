package com.cydetec.sdk.chatui.conv.net.response;

import java.util.ArrayList;

/**
 * One step of the notification guide: its pictures, button and the system page it opens.
 */
public class WhiteListInfo {

    public String img;
    public ArrayList<String> imgsList;
    public String btnText;
    public String action;
    public String intentUri;
    public String channelId;
    public String soundUrl;
    public boolean isNotification;
    public boolean isAppDetail;
}
