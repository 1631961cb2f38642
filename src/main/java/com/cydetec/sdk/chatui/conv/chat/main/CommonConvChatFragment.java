/*
 * Chat fragment for common conversations that reports entering and quitting a conversation to a
 * lifecycle listener fetched from ChatUiSdk when it is constructed. After a conversation change
 * that the base class accepts, it refreshes the message view with the updated conversation, and it
 * reports a page exposure on every resume.
 */
package com.cydetec.sdk.chatui.conv.chat.main;

import android.os.Bundle;

import com.cydetec.sdk.chatui.conv.chat.ChatFragment;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.init.dependency.ChatCommonConvLifecycleListener;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.event.ConvChangeEvent;

public class CommonConvChatFragment extends ChatFragment {

    /**
     * Fetched once in the constructor; when null, enter and quit run only the base behaviour.
     */
    private ChatCommonConvLifecycleListener mChatCommonConvLifecycleListener;

    public static CommonConvChatFragment newInstance(Bundle intentExtras) {
        CommonConvChatFragment fragment = new CommonConvChatFragment();
        // The intent extras become the fragment's arguments, which the framework keeps when it
        // recreates the fragment.
        fragment.setArguments(intentExtras);
        return fragment;
    }

    public CommonConvChatFragment() {
        super();
        mChatCommonConvLifecycleListener = ChatUiSdk.getChatTitleBarSettingsDependency();
    }

    @Override
    public void onConversationEnter(ConvBean convBean) {
        super.onConversationEnter(convBean);
        if (mChatCommonConvLifecycleListener != null) {
            // Runs after the base handling, and also passes the parsed intent extras info along
            // with the activity and conversation.
            mChatCommonConvLifecycleListener.onCommonConversationEnter(getActivity(), convBean, mChatIntentExtrasInfo);
        }
    }

    @Override
    public void onConversationQuit(ConvBean convBean) {
        super.onConversationQuit(convBean);
        if (mChatCommonConvLifecycleListener != null) {
            mChatCommonConvLifecycleListener.onCommonConversationQuit(getActivity(), convBean);
        }
    }

    @Override
    public boolean onConvChangeEvent(ConvChangeEvent event) {
        // A false result from the base class is passed on, and the view is refreshed only when it
        // returns true.
        if (!super.onConvChangeEvent(event)) {
            return false;
        }

        // 用更新后的会话信息刷新消息视图
        mChatMsgViewController.setupConvBean(mConvBean);
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Counted on every resume, including a return from another screen, not only the first
        // show.
        ChatUiSdk.getChatStatisticalAnalysisDependency().onChatPageExposure();
    }
}
