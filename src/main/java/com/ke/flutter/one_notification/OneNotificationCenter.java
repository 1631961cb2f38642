/*
 * Routes local broadcasts that carry a notification name to the callbacks subscribed under that
 * name. Subscriptions live in a map from event name to a list of entries keyed by the subscriber's
 * hashCode, and one static lock guards it. subscribe and unsubscribe edit the map, and the
 * broadcast receiver reads it. onAttach must run before broadcasts are delivered. onDetached both
 * unregisters the receiver and drops every subscription.
 */
package com.ke.flutter.one_notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 通知中心：按事件名管理订阅者，收到本地广播后回调对应的订阅者。
 */
public class OneNotificationCenter {
    private static final Object mLock = new Object();
    private final Map<String, ArrayList<ONObserverItem>> mObservers = new HashMap<>();

    private OneNotificationCenter() {}

    //静态内部类单例模式
    private static class OneNotificationCenterHolder {
        public static OneNotificationCenter INSTANCE = new OneNotificationCenter();
    }

    public static OneNotificationCenter getInstance() {
        return OneNotificationCenterHolder.INSTANCE;
    }

    /**
     * Collections and maps are compared by content and everything else by identity. For example,
     * two equal but distinct String objects do not match, while two equal ArrayLists do. Used to
     * filter notifications by the object stored on a subscription.
     */
    private boolean isEqual(Object first, Object second) {
        boolean bothNull = (first == null && second == null);
        if (bothNull) {
            return true;
        }
        boolean bothCollections = (first instanceof Collection && second instanceof Collection);
        if (bothCollections) {
            return first.equals(second);
        }
        boolean bothMaps = (first instanceof Map && second instanceof Map);
        if (bothMaps) {
            return first.equals(second);
        }
        boolean same = (first == second);
        return same;
    }

    void onAttach(Context context) {
        if (context == null) {
            return;
        }
        //先注销再注册，这样就不会重复注册广播
        final LocalBroadcastManager manager = LocalBroadcastManager.getInstance(context);
        // The receiver is a single field of the singleton, so unregistering it first means
        // repeated onAttach calls for the same manager leave one registration.
        manager.unregisterReceiver(mNotificationCenter);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.ke.flutter.one_notification");
        manager.registerReceiver(mNotificationCenter, intentFilter);
    }

    void onDetached(Context context) {
        if (context == null) {
            return;
        }
        LocalBroadcastManager.getInstance(context).unregisterReceiver(mNotificationCenter);
        //清空观察者列表
        synchronized (mLock) {
            // Every subscription under every name is lost, so subscribers must call subscribe
            // again after the next onAttach.
            mObservers.clear();
        }
    }

    public void subscribe(Object id, String name, IObserverCallback callback) {
        // Nothing is recorded for a null id or an empty name. Subscribing the same id twice to one
        // name adds two entries, so its callback then runs twice per broadcast.
        if (id == null || TextUtils.isEmpty(name)) {
            return;
        }
        synchronized (mLock) {
            ArrayList<ONObserverItem> list = mObservers.get(name);
            if (list == null) {
                list = new ArrayList<>();
                mObservers.put(name, list);
            }

            ONObserverItem item = new ONObserverItem();
            // Only the hash is stored, not the id. Two different ids with equal hashCode values
            // therefore look the same to unsubscribe.
            item.observerHash = id.hashCode();
            item.oneNotificationItem = new OneNotificationItem(name);
            item.callback = callback;
            mObservers.get(name).add(item);
        }
    }


    /**
     * @param id   观察者标识
     * @param name 事件名
     */
    public void unsubscribe(Object id, String name) {
        synchronized (mLock) {
            if (mObservers == null || mObservers.isEmpty()) {
                return;
            }

            Iterator<String> nameItr = mObservers.keySet().iterator();
            while (nameItr.hasNext()) {
                String saveName = nameItr.next();
                List<ONObserverItem> items = mObservers.get(saveName);
                Iterator<ONObserverItem> itemIterator = items.iterator();
                while (itemIterator.hasNext()) {
                    ONObserverItem item = itemIterator.next();
                    // Matching uses the hash alone. With an empty or null name, every entry for
                    // the id is removed under all names; otherwise only entries under that name
                    // are removed.
                    if (item.observerHash == id.hashCode()) {
                        if (TextUtils.isEmpty(name) || name.equals(saveName)) {
                            itemIterator.remove();
                        }
                    }
                }

                //list为空，从mObservers的key集合中移除
                ArrayList<ONObserverItem> itemArrayList = mObservers.get(saveName);
                if (itemArrayList == null || itemArrayList.size() == 0) {
                    nameItr.remove();
                }
            }
        }
    }


    private final BroadcastReceiver mNotificationCenter = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String name = intent.getStringExtra("name");
                if (!TextUtils.isEmpty(name)) {
                    // Callbacks run while mLock is held. Delivery iterates over a copy, so
                    // subscribing to or unsubscribing from this name inside a callback does not
                    // disturb it.
                    synchronized (mLock) {
                        // Java monitors are reentrant, so a callback running on this thread can
                        // call subscribe or unsubscribe without blocking on this lock.
                        ArrayList<ONObserverItem> list = mObservers.get(name);
                        if (list != null) {
                            for (ONObserverItem item : new ArrayList<>(list)) {
                                Map userInfo = (Map) intent.getSerializableExtra("userInfo");
                                Serializable object = intent.getSerializableExtra("object");
                                //每个订阅者各自收到一个新的通知对象
                                OneNotificationItem item2 = new OneNotificationItem();
                                item2.name = name;
                                item2.object = object;
                                item2.userInfo = userInfo;
                                if (item.oneNotificationItem != null) {
                                    // A subscription with no stored object receives every
                                    // notification for the name. Otherwise the posted object must
                                    // satisfy isEqual; for example, a stored List of 1 and 2
                                    // matches an equal posted list, but a stored Integer matches
                                    // only the same instance.
                                    if (item.oneNotificationItem.object == null || isEqual(item.oneNotificationItem.object, object)) {
                                        //触发订阅时传入的callback方法
                                        try {
                                            // This inner catch keeps one failing callback from
                                            // stopping delivery to the remaining subscribers.
                                            item.callback.onReceive(item2);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // Any exception not thrown by a callback stops delivery to the
                // remaining subscribers of this broadcast.
                e.printStackTrace();
            }
        }
    };

    /**
     * 收到通知后回调接口
     */
    public interface IObserverCallback {
        /**
         * Called with mLock held. The item is built separately for each subscriber, so changing
         * its fields does not affect the others.
         */
        void onReceive(OneNotificationItem item);
    }
}
