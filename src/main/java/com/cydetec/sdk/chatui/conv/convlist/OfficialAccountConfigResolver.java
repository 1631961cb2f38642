/*
 * Sorts the conversations newest first by ConvListConvBaseItem.getConvTime, then walks them once
 * and gives each a place. A convType 3 conversation whose peer ucid is in the folded map joins the
 * folder row named by that map's value. A convType 1 conversation whose peer is in the abnormal
 * map joins the one shared abnormal folder row. Every other conversation becomes its own row, kept
 * apart when it is sticky. The finished list replaces mSortedConvList, which getSortedConvList
 * returns; the shared singleton keeps only the result of the last resolve call.
 */
package com.cydetec.sdk.chatui.conv.convlist;

import com.cydetec.sdk.chatui.conv.ConvUiHelper;
import com.cydetec.sdk.chatui.conv.convlist.listitem.ConvListConvBaseItem;
import com.cydetec.sdk.chatui.conv.convlist.listitem.ConvListConversationListItem;
import com.cydetec.sdk.chatui.conv.convlist.listitem.ConvListFoldedAbnormalUserListItem;
import com.cydetec.sdk.chatui.conv.convlist.listitem.ConvListFoldedAccountListItem;
import com.cydetec.sdk.chatui.conv.convlist.listitem.IConvListItem;
import com.cydetec.sdk.chatui.init.dependency.IChatConvListDependency;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.function.OfficialAccountConfigManager;
import com.cydetec.sdk.im.net.response.AccountInfo;
import com.cydetec.sdk.im.net.response.ConvUserFoldGroupInfo;
import com.cydetec.sdk.im.net.response.ShortUserInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Turns conversations into list rows by the account configuration: official accounts of a folder
 * go into one folder row (the folder's name is its key), chats with abnormal users into one
 * folder row, the rest stay single rows. Rows are ordered sticky ones first, then newest first.
 */
public class OfficialAccountConfigResolver {

    /**
     * One shared resolver, so every caller of getInstance reads and replaces the same result list.
     */
    private static final OfficialAccountConfigResolver INSTANCE = new OfficialAccountConfigResolver();

    /**
     * Empty until resolve runs; each resolve assigns a fresh list rather than changing this one.
     */
    private List<IConvListItem> mSortedConvList = new ArrayList<>();

    public static OfficialAccountConfigResolver getInstance() {
        return INSTANCE;
    }

    /**
     * @param refreshAccountMessage false keeps every conversation a single row, with no folders
     */
    public void resolve(List<ConvBean> dataList, boolean refreshAccountMessage, IChatConvListDependency dependency,
                        ConvListConversationListItem.IExternalStickTopCallback stickTopCallback) {
        OfficialAccountConfigManager config = OfficialAccountConfigManager.getInstance();
        // With refreshAccountMessage false both maps are empty, so containsKey fails for every
        // peer and every conversation takes the single-row branch.
        Map<String, String> foldedMap = refreshAccountMessage ? config.getFoldedUseIdMap() : Collections.<String, String>emptyMap();
        Map<String, String> abnormalMap = refreshAccountMessage ? config.getAbnormalUserIdMap() : Collections.<String, String>emptyMap();
        // Sorting a copy leaves the order of the caller's list untouched.
        List<ConvBean> sorted = new ArrayList<>(dataList);
        Collections.sort(sorted, new Comparator<ConvBean>() {
            @Override
            public int compare(ConvBean o1, ConvBean o2) {
                // Comparing o2 before o1 gives a descending order: times 100 and 200 come out as
                // 200, 100.
                return Long.compare(ConvListConvBaseItem.getConvTime(o2), ConvListConvBaseItem.getConvTime(o1));
            }
        });
        List<IConvListItem> sticky = new ArrayList<>();
        List<IConvListItem> rows = new ArrayList<>();
        // Keyed by folder name and kept in insertion order; two peers mapped to the same name
        // share one folder.
        Map<String, ConvListFoldedAccountBean> folders = new LinkedHashMap<>();
        // This one list object is handed to the abnormal row when that row is made, so
        // conversations appended later still show up in it.
        List<ConvBean> abnormalConvs = new ArrayList<>();
        for (ConvBean convBean : sorted) {
            if (convBean == null) {
                continue;
            }
            ShortUserInfo peer = ConvUiHelper.getPeerInfo(convBean);
            String peerId = peer == null ? null : peer.ucid;
            if (convBean.convType == 3 && foldedMap.containsKey(peerId)) {
                String folderName = foldedMap.get(peerId);
                ConvListFoldedAccountBean folder = folders.get(folderName);
                // A folder row is added to rows when its first, and so newest, member is met. It
                // therefore sits where that member would have stood, and it never goes to the
                // sticky list.
                if (folder == null) {
                    folder = new ConvListFoldedAccountBean();
                    folder.mFoldedAccountBean = new ConvListFoldedAccountBean.FoldedAccount();
                    folder.mFoldedAccountBean.key = folderName;
                    folder.mFoldedAccountBean.name = folderName;
                    folder.mAccountList = new ArrayList<>();
                    folders.put(folderName, folder);
                    rows.add(new ConvListFoldedAccountListItem(folder, dependency));
                }
                ConvListAccountBean account = new ConvListAccountBean();
                account.mConvBean = convBean;
                AccountInfo info = config.getAccountInfo(peerId);
                // When the config has no AccountInfo for the peer, one is built from the peer id
                // alone.
                account.mAccountBean = info != null ? info : new AccountInfo(peerId);
                // Members are appended in sorted order, so each folder's account list is newest
                // first.
                folder.mAccountList.add(account);
            } else if (convBean.convType == 1 && abnormalMap.containsKey(peerId)) {
                // Only the first abnormal conversation creates the row, and the folder name comes
                // from that conversation's map value; later ones are only appended.
                if (abnormalConvs.isEmpty()) {
                    rows.add(new ConvListFoldedAbnormalUserListItem(abnormalFolder(config, abnormalMap.get(peerId)),
                            abnormalConvs, dependency));
                }
                abnormalConvs.add(convBean);
            } else {
                ConvListConversationListItem item = new ConvListConversationListItem(convBean, dependency, stickTopCallback);
                // The same rule as ConvListConversationListItem.isStickTop: stickyTopStatus 1, and
                // either no callback or a callback that returns true.
                boolean stickTop = convBean.stickyTopStatus == 1 && (stickTopCallback == null || stickTopCallback.isStickTop());
                (stickTop ? sticky : rows).add(item);
            }
        }
        // Sticky rows come before all others, and each group stays newest first. Example: sticky A
        // at 50, plain B at 90 and C at 70 give A, B, C.
        List<IConvListItem> result = new ArrayList<>(sticky.size() + rows.size());
        result.addAll(sticky);
        result.addAll(rows);
        mSortedConvList = result;
    }

    /**
     * Prefers the abnormal-user info from the config. Without it, builds one with the given name
     * and every key of the abnormal map as its ucid list.
     */
    private static ConvUserFoldGroupInfo abnormalFolder(OfficialAccountConfigManager config, String name) {
        ConvUserFoldGroupInfo info = config.getAbnormalUserInfo();
        if (info == null) {
            info = new ConvUserFoldGroupInfo();
            info.name = name;
            info.ucid_list = new ArrayList<>(config.getAbnormalUserIdMap().keySet());
        }
        return info;
    }

    public List<IConvListItem> getSortedConvList() {
        return mSortedConvList;
    }
}
