/*
 * A conversation list variant that adds conversation type 3 to the base type list and hides the
 * filter. It takes the search switch from the stored user message config. It marks the account
 * conversation page as current whenever it resumes or becomes visible.
 */
package com.cydetec.sdk.chatui.conv.convlist;

import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.init.ContextHolder;
import com.cydetec.sdk.chatui.util.action.PageInfo;
import com.cydetec.sdk.im.net.response.UserConfigInfo;
import com.cydetec.sdk.im.util.UserConfigSP;

public class AccountConversationListFragment extends BaseConversationListFragment {

    @Override
    protected void initConvTypeList() {
        super.initConvTypeList();
        mConvTypeList.add(3);
    }

    @Override
    protected boolean containFilter() {
        return false;
    }

    @Override
    protected boolean containSearch() {
        // When no message config is stored, search stays enabled by default.
        UserConfigInfo msgConfig = UserConfigSP.getInstance(ContextHolder.appContext()).getMsgConfig();
        if (msgConfig != null) {
            return msgConfig.search_switch;
        }
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        ChatUiSdk.getPageStateManager().setCurrentPage(new PageInfo(PageInfo.Page.CONVERSATION_ACCOUNT));
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            ChatUiSdk.getPageStateManager().setCurrentPage(new PageInfo(PageInfo.Page.CONVERSATION_ACCOUNT));
            // Exposure is reported only when the page turns visible, not on resume.
            ChatUiSdk.getChatStatisticalAnalysisDependency().onNotificationListExposure();
        }
    }

}
