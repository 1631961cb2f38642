/*
 * Event naming the group whose phrases changed and the page that posted it.
 */
package com.cydetec.sdk.chatui.conv.chat.commonlanguage.v2;

public class PhraseUpdateEvent {

    public String groupId;
    public int mFromPage; // 来自页面

    public PhraseUpdateEvent(String groupId, int fromPage) {
        this.groupId = groupId;
        this.mFromPage = fromPage;
    }
}
