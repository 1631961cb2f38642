/*
 * Serves each open conversation's function items by merging the server menu held in
 * ChatFunctionCache with items added at run time. Entering a conversation either reuses the cached
 * menu or fetches it, and the callback runs once the menu is in the cache. The getters then read
 * cache plus temporary items and split them by place. Temporary items stay in a map keyed by
 * conversation id until onConversationExit drops them.
 */
package com.cydetec.sdk.chatui.conv.chat.chatfunc;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.cydetec.common.log.Logg;
import com.cydetec.sdk.chatui.conv.net.api.ChatFunctionInfoApi;
import com.cydetec.sdk.chatui.conv.net.response.ChatFunctionInfo;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.net.IMNetManager;
import com.cydetec.sdk.im.net.response.BaseResponse;
import com.cydetec.sdk.im.util.IMExecutor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * The function menus of the open chats: the server's menu per conversation (kept by
 * ChatFunctionCache under the conversation id) plus the items server commands add for a while.
 */
public class ChatFunctionManager {
    private static final String TAG = "ChatFunctionManager";
    private static final String PLACE_QUICK = "in";

    private static final ChatFunctionManager sInstance = new ChatFunctionManager();

    /**
     * Run-time items per conversation id, in the order they were added; the cache never holds
     * them.
     */
    private final Map<Long, List<ChatFunctionItem>> mTempItems = new HashMap<>();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public static ChatFunctionManager getInstance() {
        return sInstance;
    }

    private ChatFunctionManager() {
    }

    /**
     * Uses the cached menu while it is fresh, else asks the server; callback runs on the main
     * thread once the menu is there, after the caller has finished setting up, as for a fetch.
     */
    public void onConversationEnter(ConvBean convBean, String port, boolean isIndependentMode, final ChatFunctionCache.Callback callback) {
        // The key reads convBean's id, so a null conversation is not allowed here.
        if (ChatFunctionCache.get().get(getCacheKey(convBean)) != null) {
            if (callback != null) {
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.work();
                    }
                });
            }
            return;
        }
        requestChatFunctionInfo(convBean, port, isIndependentMode, callback);
    }

    public void onConversationExit(ConvBean convBean) {
        if (convBean != null) {
            mTempItems.remove(convBean.convId);
        }
    }

    public void requestChatFunctionInfo(final ConvBean convBean, String port, boolean isIndependentMode, final ChatFunctionCache.Callback callback) {
        IMNetManager.getInstance().createApi(ChatFunctionInfoApi.class)
                .queryChatFunctionInfo(convBean.convId, port, isIndependentMode ? 1 : 0)
                .subscribeOn(IMExecutor.getIMScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseResponse<ChatFunctionInfo>>() {
                    @Override
                    public void call(BaseResponse<ChatFunctionInfo> response) {
                        // Only a reply with errno 0 and data is cached, and only then does the
                        // cache receive the callback. On an error or any other errno nothing is
                        // stored and the callback never runs.
                        if (response != null && response.errno == 0 && response.data != null) {
                            ChatFunctionCache.get().put(getCacheKey(convBean), response.data, callback);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // A failure is only logged. Because nothing was cached, the next
                        // onConversationEnter asks the server again.
                        Logg.e(TAG, "requestChatFunctionInfo error", throwable);
                    }
                });
    }

    public void addTempChatFunctionItem(long convId, ChatFunctionItem item) {
        if (item == null) {
            return;
        }
        List<ChatFunctionItem> items = mTempItems.get(convId);
        // The first item for a conversation creates its list. Duplicates are kept, so adding the
        // same item twice shows it twice.
        if (items == null) {
            items = new ArrayList<>();
            mTempItems.put(convId, items);
        }
        items.add(item);
    }

    public void removeTempChatFunctionItem(long convId, String uniqId) {
        List<ChatFunctionItem> items = mTempItems.get(convId);
        if (items == null) {
            return;
        }
        // Walking backwards lets remove(i) run without skipping the element that shifts into i.
        // Every item with that id is removed, and a null id matches items whose uniq_id is null.
        for (int i = items.size() - 1; i >= 0; i--) {
            if (TextUtils.equals(items.get(i).uniq_id, uniqId)) {
                items.remove(i);
            }
        }
    }

    /** The items of the more-functions panel. */
    public List<ChatFunctionItem> getInnerFunctionItems(ConvBean convBean) {
        return getItems(convBean, false);
    }

    /** The items of the quick bar above the input. */
    public List<ChatFunctionItem> getQuickFunctionItems(ConvBean convBean) {
        return getItems(convBean, true);
    }

    /** The item that opens by itself on entering, or null. */
    public ChatFunctionItem isShowDefault(ConvBean convBean) {
        // Server items come first in getAllItems, so a default in the server menu wins over a
        // temporary one.
        for (ChatFunctionItem item : getAllItems(convBean)) {
            if (item.isDefault) {
                return item;
            }
        }
        return null;
    }

    private List<ChatFunctionItem> getItems(ConvBean convBean, boolean quick) {
        List<ChatFunctionItem> result = new ArrayList<>();
        for (ChatFunctionItem item : getAllItems(convBean)) {
            // Example: place "in" gives true and goes to the quick bar; null, "" or any other
            // value gives false and goes to the more-functions panel.
            if (TextUtils.equals(PLACE_QUICK, item.place) == quick) {
                result.add(item);
            }
        }
        return result;
    }

    private List<ChatFunctionItem> getAllItems(ConvBean convBean) {
        // A fresh list is built on each call, so callers can change it without touching the cache
        // or the temporary lists, though the items themselves are shared.
        List<ChatFunctionItem> items = new ArrayList<>();
        if (convBean == null) {
            return items;
        }
        ChatFunctionInfo info = ChatFunctionCache.get().get(getCacheKey(convBean));
        if (info != null && info.funcList != null) {
            items.addAll(info.funcList);
        }
        List<ChatFunctionItem> temp = mTempItems.get(convBean.convId);
        if (temp != null) {
            items.addAll(temp);
        }
        return items;
    }

    /** The conversation id, the key ChatFunctionFragment updates the cache under. */
    private static String getCacheKey(ConvBean convBean) {
        return Long.toString(convBean.convId);
    }
}
