/*
 * Keeps the top bar's entries and redraws them. Server entries from update, an optional pinned
 * item from setStickMessage and the conversation are held in fields. Every change calls refresh,
 * which rebuilds the whole item list and hands it to the layout. Clicks either send a UI command
 * through SchemeUtil with the shared notify callback or open the url, and closing an entry removes
 * it by id. Once registered, a connectivity callback shows or hides the no-network tip.
 */
package com.cydetec.sdk.chatui.conv.chat.main.controller;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.cydetec.common.utils.json.JsonTools;
import com.cydetec.sdk.chatui.conv.bean.StickMessageInfo;
import com.cydetec.sdk.chatui.conv.bean.TopBarInfo;
import com.cydetec.sdk.chatui.conv.bean.UiNotifyResponseCallbackBean;
import com.cydetec.sdk.chatui.conv.bean.UpdatePartialUiCmdBean;
import com.cydetec.sdk.chatui.conv.chat.topbar.TopBarNewLayout;
import com.cydetec.sdk.chatui.conv.chat.topbar.view.ITopBarBanner;
import com.cydetec.sdk.chatui.conv.chat.topbar.view.TopBarBaseItem;
import com.cydetec.sdk.chatui.conv.chat.topbar.view.TopBarFourItem;
import com.cydetec.sdk.chatui.conv.chat.topbar.view.TopBarOneItem;
import com.cydetec.sdk.chatui.conv.chat.topbar.view.TopBarThreeItem;
import com.cydetec.sdk.chatui.conv.chat.topbar.view.TopBarTwoItem;
import com.cydetec.sdk.chatui.conv.chat.topbar.view.TopBarZeroItem;
import com.cydetec.sdk.chatui.init.ContextHolder;
import com.cydetec.sdk.chatui.util.ConnectivityChangeReceiverManager;
import com.cydetec.sdk.chatui.util.SchemeUtil;
import com.cydetec.sdk.im.bean.ConvBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Drives the chat's top bar: the entries the server sends (through UI commands and their
 * callbacks), a group's pinned message, the no-network tip and the fold state.
 */
public class ChatTopBarController implements ITopBarBanner {

    private final Context mPluginContext;
    private final Activity mActivity;
    private final TopBarNewLayout mLayout;
    private final TopBarNewLayout.TopBarNotifyCallback<UiNotifyResponseCallbackBean> mNotifyCallback;
    /**
     * The server's entries: update replaces them all and onCloseTopBarItem removes from them.
     */
    private final List<TopBarInfo.Item> mItems = new ArrayList<>();
    private TopBarInfo.Item mStickItem;
    private ConvBean mConvBean;

    private final ConnectivityChangeReceiverManager.ConnectivityChangeCallback mConnectivityCallback =
            new ConnectivityChangeReceiverManager.ConnectivityChangeCallback() {
                @Override
                public void connectivityChanged(boolean isNoConnectivity) {
                    mLayout.showNoNetworkTip(isNoConnectivity);
                }
            };

    public ChatTopBarController(Context pluginContext, Activity activity, TopBarNewLayout layout,
                                TopBarNewLayout.TopBarNotifyCallback<UiNotifyResponseCallbackBean> notifyCallback) {
        mPluginContext = pluginContext;
        mActivity = activity;
        mLayout = layout;
        mNotifyCallback = notifyCallback;
    }

    public void registerConnectivityChangeReceiver() {
        // The manager is initialised with the application context before this controller's
        // callback is added; unregister removes only that callback.
        ConnectivityChangeReceiverManager.getInstance().init(ContextHolder.appContext());
        ConnectivityChangeReceiverManager.getInstance().addConnectivityChangeCallback(mConnectivityCallback);
    }

    public void unregisterConnectivityChangeReceiver() {
        ConnectivityChangeReceiverManager.getInstance().removeConnectivityChangeCallback(mConnectivityCallback);
    }

    public void setConvBean(ConvBean convBean) {
        // Refreshes so every item gets the new conversation attached.
        mConvBean = convBean;
        refresh();
    }

    /** The server's entries; null removes them. */
    public void update(TopBarInfo topBarInfo) {
        // Cleared first, so an update with null or no items empties the server entries while the
        // pinned item is kept.
        mItems.clear();
        if (topBarInfo != null && topBarInfo.items != null) {
            mItems.addAll(topBarInfo.items);
        }
        refresh();
    }

    /** A group's pinned message, shown first; null removes it. */
    public void setStickMessage(StickMessageInfo stickMessageInfo) {
        if (stickMessageInfo == null) {
            mStickItem = null;
        } else {
            // The pinned message is wrapped as an item with the fixed id "stick_message" and type
            // 4, so it is drawn as a TopBarFourItem.
            mStickItem = new TopBarInfo.Item();
            mStickItem.id = "stick_message";
            mStickItem.type = 4;
            mStickItem.stickMessageInfo = stickMessageInfo;
        }
        refresh();
    }

    public void setFoldState(boolean needShow, boolean isFold) {
        // Folded when the bar shouldn't show or is folded: needShow false with isFold false still
        // folds.
        mLayout.setFolded(!needShow || isFold);
    }

    private void refresh() {
        // Built fresh on each call, with the pinned item first and then the server items in their
        // stored order.
        List<TopBarBaseItem> items = new ArrayList<>();
        if (mStickItem != null) {
            mStickItem.convBean = mConvBean;
            items.add(new TopBarFourItem(mStickItem, this));
        }
        for (TopBarInfo.Item item : mItems) {
            // Each item gets the current conversation before its view is made.
            item.convBean = mConvBean;
            switch (item.type) {
                case 0:
                    items.add(new TopBarZeroItem(item, this));
                    break;
                case 2:
                    items.add(new TopBarTwoItem(item, this));
                    break;
                case 3:
                    items.add(new TopBarThreeItem(item, this));
                    break;
                case 4:
                    items.add(new TopBarFourItem(item, this));
                    break;
                // Types 0, 2, 3 and 4 have their own views; any other type, including 1, uses
                // TopBarOneItem.
                default:
                    items.add(new TopBarOneItem(item, this));
                    break;
            }
        }
        mLayout.setItems(mActivity, items);
    }

    /**
     * jumpType 1 asks the server what to do (its answer may change the top bar and the menus);
     * any other opens the url.
     */
    @Override
    public void onTopBarItemClick(String id, String url, int jumpType) {
        if (jumpType == 1) {
            // The command carries the item id, the location "top_bar" and the conversation id,
            // which is 0 without a conversation. It is stored on the shared callback object before
            // the request, so a later click replaces it.
            UpdatePartialUiCmdBean cmdBean = new UpdatePartialUiCmdBean(0, id);
            cmdBean.ui_location = "top_bar";
            cmdBean.conv_id = mConvBean == null ? 0 : mConvBean.convId;
            mNotifyCallback.cmdBean = cmdBean;
            SchemeUtil.requestNotifyCallback(mActivity, mPluginContext, JsonTools.toJson(cmdBean), url, mNotifyCallback);
        } else if (!TextUtils.isEmpty(url)) {
            SchemeUtil.handUrlSchemeClick(mActivity, mPluginContext, mConvBean == null ? 0 : mConvBean.convId, url);
        }
    }

    @Override
    public void onCloseTopBarItem(String id, int position, boolean isRelated) {
        // Walks backward so a removal doesn't skip the next entry, and every entry with that id is
        // removed. The pinned item is not in mItems, so it is not removed here, and position and
        // isRelated are not read.
        for (int i = mItems.size() - 1; i >= 0; i--) {
            if (TextUtils.equals(mItems.get(i).id, id)) {
                mItems.remove(i);
            }
        }
        refresh();
    }
}
