/*
 * Keeps a process-wide list of weak references to plugin instances, one per attached Flutter
 * engine, so a notification posted through one engine's handler can be relayed to the Dart side of
 * every other engine. Plugins add themselves when attached and remove themselves when detached.
 * postToOtherPlugin walks the list and skips plugins that were collected, plugins with no handler,
 * and the handler that sent the message.
 */
package com.ke.flutter.one_notification;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

/**
 * @description: 管理多个 Plugin。<br>
 * 每个 flutter engine 实例注册一个 Plugin，一起作为通知发送方和接收方。<br>
 * 有通知需要相互发送消息时调用。
 * </p>
 */
public class ONPluginManager {
    /**
     * Created on the first registration. The weak references let a plugin be collected even if
     * unregisterPlugin is never called, but its cleared entry stays in the list. The list has no
     * synchronization.
     */
    private ArrayList<WeakReference<OneNotificationPlugin>> pluginList;

    //静态内部类
    private static class ONPluginManagerHolder {
        public static ONPluginManager INSTANCE = new ONPluginManager();
    }

    private ONPluginManager() {

    }

    public static ONPluginManager getInstance() {
        return ONPluginManagerHolder.INSTANCE;
    }

    public void registerPlugin(OneNotificationPlugin plugin) {
        if (plugin == null) {
            return;
        }

        if (pluginList == null) {
            pluginList = new ArrayList<>();
        }

        // Registering the same plugin twice adds two entries. unregisterPlugin removes both,
        // because it removes every entry that matches.
        WeakReference<OneNotificationPlugin> pluginRef = new WeakReference<>(plugin);
        pluginList.add(pluginRef);
    }

    public void unregisterPlugin(OneNotificationPlugin plugin) {
        if (plugin == null) {
            return;
        }

        if (pluginList == null || pluginList.isEmpty()) {
            return;
        }

        Iterator<WeakReference<OneNotificationPlugin>> iterator = pluginList.iterator();
        while (iterator.hasNext()) {
            if (plugin.equals(iterator.next().get())) {
                iterator.remove();
            }
        }
    }

    public void postToOtherPlugin(OneNotificationMethodCallHandlerImpl impl, String name, Object object, Map userInfo) {
        if (pluginList == null || pluginList.isEmpty()) {
            return;
        }

        Iterator<WeakReference<OneNotificationPlugin>> iterator = pluginList.iterator();
        while (iterator.hasNext()) {
            WeakReference<OneNotificationPlugin> pluginRef = iterator.next();
            OneNotificationPlugin plugin = pluginRef.get();
            if (plugin == null) {
                continue;
            }

            OneNotificationMethodCallHandlerImpl handler = plugin.getMethodCallHandler();
            if (handler == null) {
                continue;
            }

            // The sender is excluded by identity, so an engine does not get the same notification
            // a second time after its own postToFlutter.
            if (impl != handler) {
                handler.postToFlutter(name, object, userInfo);
            }
        }
    }

}
