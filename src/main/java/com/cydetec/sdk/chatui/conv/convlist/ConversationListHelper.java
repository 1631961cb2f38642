package com.cydetec.sdk.chatui.conv.convlist;

import androidx.recyclerview.widget.RecyclerView;

import com.cydetec.sdk.chatui.conv.convlist.listitem.ConvListConversationListItem;
import com.cydetec.sdk.chatui.conv.convlist.listitem.IConvListItem;
import com.cydetec.sdk.chatui.init.dependency.IChatConvListDependency;
import com.cydetec.sdk.im.bean.ConvBean;

import java.util.List;

public class ConversationListHelper {
    public static List<IConvListItem> getSortedConvList(List<ConvBean> dataList,
                                                        IChatConvListDependency chatConvListDependency,
                                                        ConvListConversationListItem.IExternalStickTopCallback externalStickTopCallback) {
        return getSortedConvList(dataList, true, chatConvListDependency, externalStickTopCallback);
    }

    public static List<IConvListItem> getSortedConvList(List<ConvBean> dataList, boolean refreshAccountMessage,
                                                        IChatConvListDependency chatConvListDependency,
                                                        ConvListConversationListItem.IExternalStickTopCallback externalStickTopCallback) {
        if (dataList == null) return null;
        OfficialAccountConfigResolver officialAccountConfigResolver = OfficialAccountConfigResolver.getInstance();
        officialAccountConfigResolver.resolve(dataList, refreshAccountMessage, chatConvListDependency, externalStickTopCallback);
        return officialAccountConfigResolver.getSortedConvList();
    }

    public static void clearConvListItemClickState(final RecyclerView recyclerView,
                                                   final ConversationListAdapter adapter) {
        if (recyclerView == null || adapter == null) {
            return;
        }
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                adapter.setCurrentClickedPosition(-1);
            }
        }, 400);
    }
}
