/*
 * Searches the messages of one conversation and lists each match under a label row together with
 * its sender. The conversation id comes from the fragment arguments and is read in onCreateView,
 * before the view is inflated. Each search also reports a click event to the statistics
 * dependency, tagged by whether setmGroupConvConfig supplied a GroupConvConfig. Rows are built by
 * indexing the returned members by ucid and pairing each message with its sender's info.
 */
package com.cydetec.sdk.chatui.component.contacts.search;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cydetec.common.utils.collect.CollectionUtil;
import com.cydetec.sdk.IM;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.component.contacts.search.listitem.IContactSearchResultListItem;
import com.cydetec.sdk.chatui.component.contacts.search.listitem.LabelListItem;
import com.cydetec.sdk.chatui.component.contacts.search.listitem.MsgRecordForSingleConvItem;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.util.ToastUtil;
import com.cydetec.sdk.im.bean.MsgRecordSearchBean;
import com.cydetec.sdk.im.callback.CallBackListener;
import com.cydetec.sdk.im.db.table.Msg;
import com.cydetec.sdk.im.exception.IMException;
import com.cydetec.sdk.im.net.response.GroupConvConfig;
import com.cydetec.sdk.im.net.response.ShortUserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Subscription;

/**
 * 搜索单人聊天记录界面
 */

public class SinglelSearchMsgRecordForSingleConvFragment extends SinglelSearchFragment {

    /**
     * Bundle key under which callers must put the conversation id as a long.
     */
    public static final String SINGLE_SEARCH_MSG_RECORD_CONV_ID = "com.cydetec.sdk.chatui.component.contacts.search.msg_record_convId";

    /**
     * Stays 0 when there are no arguments or the key is missing. 0 counts as a wrong argument.
     */
    private long mConvId;
    private Subscription mSearchGroupSubscription;
    /**
     * Null unless setmGroupConvConfig was called. It selects the statistics event code and is
     * passed to every message row.
     */
    private GroupConvConfig mGroupConvConfig;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Called before super inflates the view, so mConvId is set before the first search.
        parseArgument();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    private void parseArgument() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Bundle.getLong returns 0 when the key is absent, which leads to the toast below.
            mConvId = bundle.getLong(SINGLE_SEARCH_MSG_RECORD_CONV_ID);
        }
        if (mConvId == 0) {
            // The toast only informs the user; the fragment keeps running with mConvId still 0.
            ToastUtil.toast(getActivity(), R.string.chatui_chat_wrong_argument);
        }
    }

    @Override
    public void performSearch(String keyword) {
        super.performSearch(keyword);
        // A null keyword is passed on as null. Otherwise outer spaces are dropped before both the
        // statistics event and the request use the term.
        String searchTerm = keyword == null ? keyword : keyword.trim();
        // Event code "3" is used without a group config and "4" with one.
        String event = mGroupConvConfig == null ? "3" : "4";
        ChatUiSdk.getChatStatisticalAnalysisDependency().onTotalSearchClickEvent(searchTerm, event);
        mSearchGroupSubscription = IM.getInstance().searchConvMsgRecord(mConvId, searchTerm,
                new CallBackListener<MsgRecordSearchBean>() {
                    @Override
                    public void onResponse(MsgRecordSearchBean response) {
                        loadingView.dismiss();
                        parseSearchResult(response);
                    }

                    @Override
                    public void onError(IMException e) {
                        // On error only the loading view is hidden, so the list keeps the rows it
                        // showed before.
                        loadingView.dismiss();
                    }
                });
    }

    private void parseSearchResult(MsgRecordSearchBean response) {
        if (response == null) {
            showEmptyItem();
            return;
        }
        List<IContactSearchResultListItem> searchResult = new ArrayList<>();
        Map<String, ShortUserInfo> userInfoMap = new HashMap<>();
        // Both the messages and the member list must be non-empty. Otherwise nothing is added, and
        // the size check below shows the empty row.
        if (CollectionUtil.isNotEmpty(response.msgs) && CollectionUtil.isNotEmpty(response.convMembers)) {
            // The label's left text is formatted with the conversation title. The right text is a
            // fixed string, and the last argument is null.
            IContactSearchResultListItem labelResultItem = new LabelListItem(
                    getString(R.string.chatui_single_search_msg_record_label_left, response.convTitle),
                    getString(R.string.chatui_single_search_msg_record_label_right), null);
            searchResult.add(labelResultItem);
            // If two members share a ucid, the later entry overwrites the earlier one in the map.
            for (ShortUserInfo userInfo : response.convMembers) {
                userInfoMap.put(userInfo.ucid, userInfo);
            }
            // Messages whose sender is not in the member map are dropped. For example, three
            // messages with one from a non-member give the label plus two rows.
            for (Msg msg : response.msgs) {
                ShortUserInfo userInfo = userInfoMap.get(msg.getMsgFrom());
                if (userInfo != null) {
                    IContactSearchResultListItem messageItem = new MsgRecordForSingleConvItem(msg, userInfo, mGroupConvConfig);
                    searchResult.add(messageItem);
                }
            }
        }
        // If no sender matched, the list holds only the label row, and the empty row is shown
        // instead.
        if (searchResult.size() <= 1) {
            showEmptyItem();
        } else {
            mAdapter.updateItemList(searchResult, true, true);
        }
    }

    @Override
    public void cancelSearch() {
        if (mSearchGroupSubscription != null) {
            mSearchGroupSubscription.unsubscribe();
            mSearchGroupSubscription = null;
        }
    }

    /**
     * Must be called before performSearch for the event code and the rows to use this config.
     */
    public void setmGroupConvConfig(GroupConvConfig mGroupConvConfig) {
        this.mGroupConvConfig = mGroupConvConfig;
    }
}
