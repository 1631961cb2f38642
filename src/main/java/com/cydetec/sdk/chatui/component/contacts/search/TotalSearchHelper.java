/*
 * Turns raw IM search results into flat lists of row items for the contact search screens. Each
 * parse or convert method builds one section: a header label row, then one row per entry. The
 * header becomes clickable, opening a single-type search for the same keyword, when more than two
 * entries exist and the caller asks for a more button. convertTotalSearchResult builds five such
 * sections and trims each with limitResultSize. The contact-style methods merge sources keyed by
 * ucid and read the current user from ChatUiSdk.getMyInfo; apart from that, nothing is shared
 * between calls.
 */
package com.cydetec.sdk.chatui.component.contacts.search;

import android.content.Context;
import android.view.View;

import com.cydetec.common.log.Logg;
import com.cydetec.common.utils.collect.CollectionUtil;
import com.cydetec.common.utils.java.Objects;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.component.contacts.bean.FollowTagBean;
import com.cydetec.sdk.chatui.component.contacts.bean.IMSearchBean;
import com.cydetec.sdk.chatui.component.contacts.search.listitem.EmptyResultListItem;
import com.cydetec.sdk.chatui.component.contacts.search.listitem.GroupTwoLineItem;
import com.cydetec.sdk.chatui.component.contacts.search.listitem.IContactSearchResultListItem;
import com.cydetec.sdk.chatui.component.contacts.search.listitem.LabelListItem;
import com.cydetec.sdk.chatui.component.contacts.search.listitem.MsgRecordTotalTwoLineItem;
import com.cydetec.sdk.chatui.component.contacts.search.listitem.MyFollowingTwoLineItem;
import com.cydetec.sdk.chatui.component.contacts.search.listitem.OfficialAccountOneLineListItem;
import com.cydetec.sdk.chatui.component.contacts.search.listitem.OneLineListItem;
import com.cydetec.sdk.chatui.component.contacts.ui.ContactsOperationCallback;
import com.cydetec.sdk.chatui.conv.ConvUiHelper;
import com.cydetec.sdk.chatui.conv.bean.MyInfoBean;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.bean.MsgRecordSearchBean;
import com.cydetec.sdk.im.net.response.AccountDetailInfo;
import com.cydetec.sdk.im.net.response.ShortUserInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TotalSearchHelper {
    private static final String TAG = "TotalSearchHelper";

    /**
     * Row cap per section in the combined search. It counts the header label row, so a value of 3
     * leaves room for the label plus two entries.
     */
    public static final int DEFAULT_SIZE_OF_EACH_TYPE_IN_TOTAL_SEARCH = 3;

    public static List<IContactSearchResultListItem> convertTotalSearchResult(final Context context, final String keyword, IMSearchBean imSearchBean, ContactsOperationCallback callback) {
        // A null bean yields Collections.emptyList(), which rejects add; the non-null path returns
        // a fresh ArrayList.
        if (null == imSearchBean) {
            return Collections.emptyList();
        }
        final List<IContactSearchResultListItem> searchResultList = new ArrayList<>();
        final int sizeOfEachType = DEFAULT_SIZE_OF_EACH_TYPE_IN_TOTAL_SEARCH;

        // A null follow-tag list limits this section to peers of recent conversations. Both flags
        // are true in every call here, so each section gets a possible more button and a source
        // label on its rows.
        final List<IContactSearchResultListItem> commonResultList = parseContactResult(context, keyword, callback, imSearchBean.commonConvList, null, true, true);
        final List<IContactSearchResultListItem> groupResultList = parseGroupResult(context, keyword, callback, imSearchBean.groupConvList, true, true);
        final List<IContactSearchResultListItem> accountResultList = parseAccountResult(context, keyword, callback, imSearchBean.accountList, true, true);
        final List<IContactSearchResultListItem> msgRecordResultList = parseMsgRecordResult(context, keyword, callback, imSearchBean.msgRecordSearchList, true, true);
        final List<IContactSearchResultListItem> contactResultList = convertContactsList(context, keyword, callback, imSearchBean.contactsList, true, true);
        // The order of these calls fixes the section order on screen. For example, five groups
        // give a label plus five rows; the first three are kept, which is the label and two
        // groups. Since more than two groups also made the label clickable, the more button shows
        // exactly when rows were cut.
        limitResultSize(searchResultList, commonResultList, sizeOfEachType);
        limitResultSize(searchResultList, groupResultList, sizeOfEachType);
        limitResultSize(searchResultList, accountResultList, sizeOfEachType);
        limitResultSize(searchResultList, msgRecordResultList, sizeOfEachType);
        limitResultSize(searchResultList, contactResultList, sizeOfEachType);
        return searchResultList;
    }

    // 全局搜索规则
    public static void limitResultSize(List<IContactSearchResultListItem> searchResultList, final List<IContactSearchResultListItem> tempResultList, int sizeOfEachType) {
        // The check is strict: a section of exactly sizeOfEachType rows, such as a label plus two
        // entries, is copied whole. An empty section adds nothing. The first list is changed in
        // place.
        if (tempResultList.size() > sizeOfEachType) {
            for (int i = 0; i < sizeOfEachType; i++) {
                searchResultList.add(tempResultList.get(i));
            }
        } else {
            searchResultList.addAll(tempResultList);
        }
    }

    // 联系人
    public static List<IContactSearchResultListItem> parseContactResult(final Context context, final String keyword, ContactsOperationCallback contactsOperationCallback, List<ConvBean> contactInfos, List<FollowTagBean> followTagInfos, boolean showMoreButton, boolean showSourceLabel) {
        // Builds the recent-contacts section, with each person listed once. Rows come from
        // follow-tag users and recent-conversation peers, keyed by ucid.
        List<IContactSearchResultListItem> contactResultList = new ArrayList<>();

        // Keying by ucid removes duplicate people. Because it is a HashMap, the rows come out in
        // hash order, not in input order.
        Map<String, SearchContactInfo> uniqeContactInfos = new HashMap<>();
        if (CollectionUtil.isNotEmpty(followTagInfos)) {
            Logg.d(TAG, "followTagList: size=%d", followTagInfos.size());
            for (FollowTagBean followTagInfo : followTagInfos) {
                // If a user appears under several follow tags, the last tag seen becomes the
                // recorded source.
                for (ShortUserInfo userInfo : followTagInfo.users) {
                    uniqeContactInfos.put(userInfo.ucid, new SearchContactInfo(userInfo, followTagInfo.tag));
                }
            }
        }
        MyInfoBean myInfoBean = ChatUiSdk.getMyInfo();

        // Without the current user's info, no conversation peer can be found, so conversations are
        // skipped and only follow-tag users remain.
        if (null != myInfoBean && CollectionUtil.isNotEmpty(contactInfos)) {
            Logg.d(TAG, "uniqeContactInfos: size=%d", contactInfos.size());
            for (ConvBean convBeanCommon : contactInfos) {
                // The peer is looked up against our own userId so that the row shows the other
                // party of the conversation.
                ShortUserInfo peerInfo = ConvUiHelper.getPeerInfo(myInfoBean.userId, convBeanCommon);
                // A peer who was also a follow-tag user is overwritten here, so the
                // recent-conversation source wins.
                uniqeContactInfos.put(peerInfo.ucid, new SearchContactInfo(peerInfo, context.getString(R.string.chatui_search_contacts_recent_conv)));
            }
        }

        // If neither source gave anyone, the list stays empty and no header is added.
        if (uniqeContactInfos.size() > 0) {
            Logg.d(TAG, "uniqeContactInfos: size=%d", uniqeContactInfos.size());
            String sourceLabel = null;
            // The threshold uses the count after removing duplicates. For example, two tag users
            // plus one different conversation peer make three, so the label is clickable.
            if (showMoreButton && uniqeContactInfos.size() > 2) {
                contactResultList.add(new LabelListItem(context.getString(R.string.chatui_group_create_contacts_recent_contacts), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The anonymous listener holds on to context and keyword so that it can
                        // reopen the search filtered to this type.
                        SingleSearchActivity.startSingleSeatchActivity(context, "type_recently", keyword);
                    }
                }));
            } else {
                contactResultList.add(new LabelListItem(context.getString(R.string.chatui_group_create_contacts_recent_contacts), null));
            }

            Set<String> keys = uniqeContactInfos.keySet();
            if (showSourceLabel) {
                sourceLabel = context.getString(R.string.chatui_group_create_contacts_recent_contacts);
            }
            for (String ucid : keys) {
                SearchContactInfo searchContactInfo = uniqeContactInfos.get(ucid);
                // The second line of each row is the source template filled with the recorded
                // origin. That origin is either the follow tag or the recent-conversation string.
                contactResultList.add(new MyFollowingTwoLineItem(searchContactInfo.userInfo, context.getString(R.string.chatui_contacts_search_result_source_template, searchContactInfo.from), contactsOperationCallback, sourceLabel));
            }
        }
        return contactResultList;
    }

    // 群组
    public static List<IContactSearchResultListItem> parseGroupResult(final Context context, final String keyword, ContactsOperationCallback contactsOperationCallback, List<ConvBean> groupConvList, boolean showMoreButton, boolean showSourceLabel) {
        // Group section: a label row, then one GroupTwoLineItem per conversation, in input order.
        // A null or empty list gives an empty list with no header.
        List<IContactSearchResultListItem> resultList = new ArrayList<>();
        if (CollectionUtil.isNotEmpty(groupConvList)) {
            String sourceLabel = null;
            // More than two groups together with showMoreButton make the label open a group-only
            // search for the keyword.
            if (showMoreButton && groupConvList.size() > 2) {
                resultList.add(new LabelListItem(context.getString(R.string.chatui_contacts_label_my_groups), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SingleSearchActivity.startSingleSeatchActivity(context, "type_group", keyword);
                    }
                }));
            } else {
                resultList.add(new LabelListItem(context.getString(R.string.chatui_contacts_label_my_groups), null));
            }
            Logg.d(TAG, "groupConvList: size=%d", groupConvList.size());
            // The source label repeats the section title on every row, so rows stay identifiable
            // when sections are mixed.
            if (showSourceLabel) {
                sourceLabel = context.getString(R.string.chatui_contacts_label_my_groups);
            }
            for (ConvBean convBean : groupConvList) {
                resultList.add(new GroupTwoLineItem(convBean, contactsOperationCallback, sourceLabel));
            }
        }
        return resultList;
    }

    // 官方账号
    public static List<IContactSearchResultListItem> parseAccountResult(final Context context, final String keyword, ContactsOperationCallback contactsOperationCallback, List<AccountDetailInfo> accountList, boolean showMoreButton, boolean showSourceLabel) {
        // Official-account section, built the same way as the group section. Each account becomes
        // a one-line row in input order.
        List<IContactSearchResultListItem> resultList = new ArrayList<>();
        if (CollectionUtil.isNotEmpty(accountList)) {
            String sourceLabel = null;
            // With more than two accounts, the label opens an account-only search for the keyword.
            if (showMoreButton && accountList.size() > 2) {
                resultList.add(new LabelListItem(context.getString(R.string.chatui_contacts_label_official_account), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SingleSearchActivity.startSingleSeatchActivity(context, "type_account", keyword);
                    }
                }));
            } else {
                resultList.add(new LabelListItem(context.getString(R.string.chatui_contacts_label_official_account), null));
            }
            Logg.d(TAG, "accountList: size=%d", accountList.size());
            if (showSourceLabel) {
                sourceLabel = context.getString(R.string.chatui_contacts_label_official_account);
            }
            for (AccountDetailInfo accountDetailInfo : accountList) {
                resultList.add(new OfficialAccountOneLineListItem(accountDetailInfo, contactsOperationCallback, sourceLabel));
            }
        }
        return resultList;
    }

    // 聊天记录
    public static List<IContactSearchResultListItem> parseMsgRecordResult(final Context context, final String keyword, ContactsOperationCallback contactsOperationCallback, List<MsgRecordSearchBean> msgRecordSearchList, boolean showMoreButton, boolean showSourceLabel) {
        // Message-record section: a label, then one row per search record. The row is not given
        // the operation callback.
        List<IContactSearchResultListItem> resultList = new ArrayList<>();
        if (CollectionUtil.isNotEmpty(msgRecordSearchList)) {
            String sourceLabel = null;
            // With more than two records, the label opens a history search for the keyword.
            if (showMoreButton && msgRecordSearchList.size() > 2) {
                resultList.add(new LabelListItem(context.getString(R.string.chatui_contacts_label_msg_record), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SingleSearchActivity.startSingleSeatchActivity(context, "type_history", keyword);
                    }
                }));
            } else {
                resultList.add(new LabelListItem(context.getString(R.string.chatui_contacts_label_msg_record), null));
            }
            Logg.d(TAG, "accountList: size=%d", msgRecordSearchList.size());
            if (showSourceLabel) {
                sourceLabel = context.getString(R.string.chatui_contacts_label_msg_record);
            }
            for (MsgRecordSearchBean msgRecordSearchBean : msgRecordSearchList) {
                resultList.add(new MsgRecordTotalTwoLineItem(msgRecordSearchBean, sourceLabel));
            }
        }
        return resultList;
    }

    /**
     * 同事
     */
    public static List<IContactSearchResultListItem> convertColleagueList(final Context context, final String keyword, final List<ShortUserInfo> userInfos, final ContactsOperationCallback contactsOperationCallback, boolean showMoreButton, boolean showSourceLabel) {
        // An empty or null list returns the immutable Collections.emptyList(), so callers must
        // copy it before adding rows.
        if (CollectionUtil.isEmpty(userInfos)) {
            return Collections.emptyList();
        }
        final List<IContactSearchResultListItem> resultList = new ArrayList<>();
        String sourceLabel = null;
        // With more than two colleagues, the label opens a colleague-only search for the keyword.
        if (showMoreButton && userInfos.size() > 2) {
            resultList.add(new LabelListItem(context.getString(R.string.chatui_contacts_search_result_label_colleague_my), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SingleSearchActivity.startSingleSeatchActivity(context, "type_uc", keyword);
                }
            }));
        } else {
            resultList.add(new LabelListItem(context.getString(R.string.chatui_contacts_search_result_label_colleague_my), null));
        }
        if (showSourceLabel) {
            sourceLabel = context.getString(R.string.chatui_contacts_search_result_label_colleague_my);
        }

        // Colleagues get single-line rows, with no source text line.
        for (ShortUserInfo userInfo : userInfos) {
            resultList.add(new OneLineListItem(userInfo, contactsOperationCallback, sourceLabel));
        }
        return resultList;
    }

    /**
     * 通讯录
     */
    public static List<IContactSearchResultListItem> convertContactsList(final Context context, final String keyword, final ContactsOperationCallback contactsOperationCallback, List<ShortUserInfo> contactInfos, boolean showMoreButton, boolean showSourceLabel) {
        // Address-book section. Each person gets a two-line row whose second line fills the source
        // template with a fixed literal name.
        List<IContactSearchResultListItem> resultList = new ArrayList<>();
        if (CollectionUtil.isNotEmpty(contactInfos)) {
            String sourceLabel = null;
            // With more than two entries, the label opens an address-book search for the keyword.
            if (showMoreButton && contactInfos.size() > 2) {
                resultList.add(new LabelListItem(context.getString(R.string.chatui_contacts_label_contacts), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SingleSearchActivity.startSingleSeatchActivity(context, "type_native_contacts", keyword);
                    }
                }));
            } else {
                resultList.add(new LabelListItem(context.getString(R.string.chatui_contacts_label_contacts), null));
            }
            Logg.d(TAG, "groupConvList: size=%d", contactInfos.size());
            if (showSourceLabel) {
                sourceLabel = context.getString(R.string.chatui_contacts_label_contacts);
            }
            for (ShortUserInfo shortUserInfo : contactInfos) {
                // The source text is a literal rather than a string resource, so it is not
                // localized.
                resultList.add(new MyFollowingTwoLineItem(shortUserInfo, context.getString(R.string.chatui_contacts_search_result_source_template, "通讯录"), contactsOperationCallback, sourceLabel));
            }
        }
        return resultList;
    }

    /**
     * 最近会话、通讯录与同事合并去重后的联系人列表
     */
    public static List<IContactSearchResultListItem> convertPlatformContactsList(
            final Context context, final String keyword, final ContactsOperationCallback contactsOperationCallback, List<ShortUserInfo> contactInfos,
            List<ConvBean> commonConvList, List<ShortUserInfo> workMateList, boolean showMoreButton, boolean showSourceLabel) {
        // Builds one combined contact section from recent conversations, the address book and
        // colleagues. Each ucid is shown once, and the earlier source takes priority.
        List<IContactSearchResultListItem> resultList = new ArrayList<>();
        // The header is added as soon as any input is non-empty. If only conversations were given
        // and getMyInfo() returns null, the result is just the header.
        if (CollectionUtil.isNotEmpty(contactInfos) || CollectionUtil.isNotEmpty(commonConvList) || CollectionUtil.isNotEmpty(workMateList)) {
            resultList.add(new LabelListItem(context.getString(R.string.chatui_contacts_label_contacts), null));
            // uniqeUcid records who is already shown across all three sources. It is the set that
            // the later loops check before adding a row.
            Set<String> uniqeUcid = new HashSet<>();
            MyInfoBean myInfoBean = ChatUiSdk.getMyInfo();
            Map<String, SearchContactInfo> uniqeContactInfos = new HashMap<>();
            if (null != myInfoBean && CollectionUtil.isNotEmpty(commonConvList)) {
                Logg.d(TAG, "commonConvList: size=%d", commonConvList.size());
                for (ConvBean convBeanCommon : commonConvList) {
                    ShortUserInfo peerInfo = ConvUiHelper.getPeerInfo(myInfoBean.userId, convBeanCommon);
                    // The map removes duplicate peers among the conversations themselves. The set
                    // marks them as taken so that later sources skip them.
                    uniqeContactInfos.put(peerInfo.ucid, new SearchContactInfo(peerInfo, context.getString(R.string.chatui_search_contacts_recent_conv)));
                    uniqeUcid.add(peerInfo.ucid);
                }
            }
            Set<String> keys = uniqeContactInfos.keySet();
            for (String ucid : keys) {
                SearchContactInfo searchContactInfo = uniqeContactInfos.get(ucid);
                // Conversation peers come first, in HashMap iteration order, with no source label
                // on their rows.
                resultList.add(new MyFollowingTwoLineItem(searchContactInfo.userInfo, context.getString(R.string.chatui_contacts_search_result_source_template, searchContactInfo.from), contactsOperationCallback, null));
            }

            if (CollectionUtil.isNotEmpty(contactInfos)) {
                Logg.d(TAG, "contactList: size=%d", contactInfos.size());
                for (ShortUserInfo shortUserInfo : contactInfos) {
                    // Address-book entries already shown as conversation peers are skipped. For
                    // example, with peer A and contacts A and B, only B is added here.
                    if (uniqeUcid.contains(shortUserInfo.ucid)) {
                        continue;
                    }
                    resultList.add(new MyFollowingTwoLineItem(shortUserInfo, context.getString(R.string.chatui_contacts_search_result_source_template, "通讯录"), contactsOperationCallback, null));
                    // Recording the ucid keeps a later colleague with the same id from being shown
                    // again.
                    uniqeUcid.add(shortUserInfo.ucid);
                }
            }

            if (CollectionUtil.isNotEmpty(workMateList)) {
                Logg.d(TAG, "workMateList: size=%d", workMateList.size());
                for (ShortUserInfo shortUserInfo : workMateList) {
                    // Colleagues already shown from conversations or the address book are skipped.
                    // Those left get single-line rows, so with contacts A and B and colleagues B
                    // and C, only C is added here.
                    if (uniqeUcid.contains(shortUserInfo.ucid)) {
                        continue;
                    }
                    resultList.add(new OneLineListItem(shortUserInfo, contactsOperationCallback, null));
                }
            }
        }

        return resultList;
    }

    /**
     * Pairs a user with the source text shown on their row. parseContactResult and
     * convertPlatformContactsList use it as the map value when merging people by ucid.
     */
    public static class SearchContactInfo {
        public SearchContactInfo(ShortUserInfo userInfo, String from) {
            // Both arguments go through Objects.requireNonNull before being stored, so every map
            // entry carries a user and a source string.
            Objects.requireNonNull(userInfo);
            Objects.requireNonNull(from);
            this.userInfo = userInfo;
            this.from = from;
        }

        public ShortUserInfo userInfo;
        public String from;
    }

    public static List<IContactSearchResultListItem> getEmptyResultList() {
        // Same as the overload below, with no left button name.
        return getEmptyResultList(null);
    }

    public static List<IContactSearchResultListItem> getEmptyResultList(String leftBtnName) {
        // Returns a mutable list with one placeholder row that tells the screen nothing was found.
        // leftBtnName, which may be null, is passed to that row unchanged.
        List<IContactSearchResultListItem> resultEmptyList = new ArrayList<IContactSearchResultListItem>(1);
        resultEmptyList.add(new EmptyResultListItem(leftBtnName));
        return resultEmptyList;
    }
}
