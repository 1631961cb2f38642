/*
 * Event announcing phrase group changes: either one group's id and name, or a list of deleted
 * group ids, each tagged with the page constant of the sending screen.
 */
package com.cydetec.sdk.chatui.conv.chat.commonlanguage.v2;

import java.util.List;

public class PhraseGroupUpdateEvent {
    public static final int PHRASEGROUPLISTPAGE = 1;
    public static final int PHRASELISTPAGE = 2;
    public static final int PHRASEMODIFYPAGE = 3;
    public String mGroupId;
    public String mGroupName;
    public int mFromPage;

    /**
     * Null unless built with the list constructor; the phrase fragment checks it against its
     * selected group.
     */
    public List<String> mDeleteIds;

    public PhraseGroupUpdateEvent(String groupId, String groupName, int fromPage) {
        mGroupId = groupId;
        mGroupName = groupName;
        mFromPage = fromPage;
    }

    public PhraseGroupUpdateEvent(List<String> deleteIdList, int fromPage) {
        mDeleteIds = deleteIdList;
        mFromPage = fromPage;
    }
}
