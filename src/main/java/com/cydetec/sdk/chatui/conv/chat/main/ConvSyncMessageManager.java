/*
 * Registers, when constructed, a background-message listener with IM that opens the scheme carried
 * by a routed message. A message with convId 0 is opened with the context given to the
 * constructor, which is held weakly. Any other message is opened only when the current page is a
 * group or personal chat whose obj1 is a Long equal to the convId, using that page's context;
 * otherwise it is dropped.
 */
package com.cydetec.sdk.chatui.conv.chat.main;

import android.content.Context;

import com.cydetec.sdk.IM;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.util.SchemeUtil;
import com.cydetec.sdk.chatui.util.action.PageInfo;
import com.cydetec.sdk.im.bean.notice.MessageTransferRouterBean;
import com.cydetec.sdk.im.itf.BackgroundMsgListener;

import java.lang.ref.WeakReference;

public class ConvSyncMessageManager {
    private final String TAG = this.getClass().getSimpleName();

    /**
     * Held weakly so the listener does not keep the context alive; get() can return null once the
     * context has been collected, and that null is passed on as is.
     */
    private WeakReference<Context> mWeakContext;

    public ConvSyncMessageManager(Context context) {
        mWeakContext = new WeakReference<>(context);
        IM.getInstance().registerBackgroudMsgListener(new BackgroundMsgListener() {
            @Override
            public void onBackgroudMessageArrived(MessageTransferRouterBean messageTransferRouterBean) {
                if (messageTransferRouterBean == null) {
                    return;
                }
                // A convId of 0 skips the page check entirely.
                if (messageTransferRouterBean.convId == 0) {
                    SchemeUtil.handUrlSchemeClick(mWeakContext.get(), mWeakContext.get(), messageTransferRouterBean.scheme);
                    return;
                }
                PageInfo pageInfo = ChatUiSdk.getPageStateManager().getCurrentPage();
                // The instanceof test keeps the Long cast from throwing; for example, convId 42
                // with obj1 42L opens the scheme, while obj1 7L drops the message.
                if (pageInfo != null && (pageInfo.mPage == PageInfo.Page.CHAT_GROUP || pageInfo.mPage == PageInfo.Page.CHAT_PERSONAL) && pageInfo.getObj1() != null && pageInfo.getObj1() instanceof Long) {
                    if (messageTransferRouterBean.convId == (Long) pageInfo.getObj1()) {
                        SchemeUtil.handUrlSchemeClick(pageInfo.getmPageContext(), pageInfo.getmPageContext(), messageTransferRouterBean.scheme);
                    }
                }
            }
        });
    }
}
