/*
 * Routes push data by command id to listeners registered for that id, first offering command 339
 * to a built-in handler that may consume it. The handler parses the msgpack payload into a
 * ConvNotifyShemeCmdBean and opens its scheme either with the weakly held constructor context,
 * when conv_id is 0, or with the current chat page's context when that page's conversation
 * matches. A consumed command reaches no listener; otherwise every listener for the id is called
 * in registration order. Commands with no listeners still go through the interception check.
 */
package com.cydetec.sdk.chatui.conv.chat.main;

import android.content.Context;

import com.cydetec.sdk.chatui.conv.bean.ConvNotifyShemeCmdBean;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.util.SchemeUtil;
import com.cydetec.sdk.chatui.util.action.PageInfo;
import com.cydetec.sdk.im.util.MsgPackParseUtil;
import com.cydetec.sdk.mars.MarsPushData;
import com.cydetec.sdk.mars.MarsPushDataListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

public class MarsPushDataListenerImpl implements MarsPushDataListener {
    private final String TAG = this.getClass().getSimpleName();
    /**
     * Lists are created on first subscribe and are never removed from the map, even when they
     * become empty.
     */
    private HashMap<Integer, ArrayList<CMDArrivedListener>> mRegitsters = new HashMap<>();
    private WeakReference<Context> mWeakContext;

    public MarsPushDataListenerImpl(Context context) {
        mWeakContext = new WeakReference<>(context);
    }

    @Override
    public void onMarsPushDataArrived(MarsPushData marsPushData) {
        if (marsPushData == null) {
            return;
        }
        dispatchMarsPushData(marsPushData);
    }

    private void dispatchMarsPushData(MarsPushData marsPushData) {
        int cmdId = marsPushData.cmdId;
        ArrayList<CMDArrivedListener> temp = mRegitsters.get(cmdId);
        // An empty list is treated the same as no list.
        if (temp != null && temp.size() > 0) {
            // The interception check runs once. For an intercepted command, the handler runs
            // once and no listener is called.
            if (interceptCmd(cmdId, marsPushData)) {
                return;
            }
            for (CMDArrivedListener listener : temp) {
                listener.onCmdArrived(cmdId, marsPushData);
            }
        } else {
            // With no listeners the result does not matter, so it is ignored.
            interceptCmd(marsPushData.cmdId, marsPushData);
        }
    }

    /**
     * Only 339 is handled here, and any other id returns false so its listeners are called.
     */
    private boolean interceptCmd(int cmdId, MarsPushData marsPushData) {
        boolean isIntercepted = false;
        switch (cmdId) {
            // 跳转scheme的消息通知命令
            case 339:
                isIntercepted = intercept_CMD_ID_SCHEMA_MSG_NOTIFY(marsPushData);
                break;
        }
        return isIntercepted;
    }

    private boolean intercept_CMD_ID_SCHEMA_MSG_NOTIFY(MarsPushData marsPushData) {
        boolean isIntercepted = false;
        ConvNotifyShemeCmdBean bean = new ConvNotifyShemeCmdBean();
        bean = MsgPackParseUtil.parseMsgPack(marsPushData.data, bean);
        // A zero conv_id is always treated as intercepted, even when the weak context has already
        // been collected.
        if (bean.conv_id == 0) {
            SchemeUtil.handUrlSchemeClick(mWeakContext.get(), mWeakContext.get(), bean.scheme);
            isIntercepted = true;
            return isIntercepted;
        }
        PageInfo pageInfo = ChatUiSdk.getPageStateManager().getCurrentPage();
        if (pageInfo != null && (pageInfo.mPage == PageInfo.Page.CHAT_GROUP || pageInfo.mPage == PageInfo.Page.CHAT_PERSONAL) && pageInfo.getObj1() != null && pageInfo.getObj1() instanceof Long) {
            // On a non-matching page the result stays false, so command 339 falls through to its
            // registered listeners instead.
            if (bean.conv_id == (Long) pageInfo.getObj1()) {
                SchemeUtil.handUrlSchemeClick(pageInfo.getmPageContext(), pageInfo.getmPageContext(), bean.scheme);
                isIntercepted = true;
            }
        }
        return isIntercepted;
    }


    public void subscribeCMDListener(int cmdId, CMDArrivedListener listener) {
        ArrayList<CMDArrivedListener> temp = mRegitsters.get(cmdId);
        if (temp == null) {
            temp = new ArrayList<>();
            mRegitsters.put(cmdId, temp);
        }
        // Duplicates are ignored by equals, so a listener is called at most once per command.
        if (!temp.contains(listener)) {
            temp.add(listener);
        }
    }

    /**
     * Removing a listener from a command it was never subscribed to does nothing.
     */
    public void unSubscribeCMDListener(int cmdID, CMDArrivedListener listener) {
        ArrayList<CMDArrivedListener> temp = mRegitsters.get(cmdID);
        if (temp == null) {
            return;
        }
        temp.remove(listener);
    }

    /**
     * Removes the listener from the list of each command id in the map.
     */
    public void unSubscribeCMDListener(CMDArrivedListener listener) {
        for (int cmdID : mRegitsters.keySet()) {
            ArrayList<CMDArrivedListener> temp = mRegitsters.get(cmdID);
            if (temp == null) {
                return;
            }
            temp.remove(listener);
        }
    }
}
