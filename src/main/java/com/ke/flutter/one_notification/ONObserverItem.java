package com.ke.flutter.one_notification;

/**
 * One subscription: the subscriber's hash, the notification it waits for and its callback.
 */
class ONObserverItem {
    int observerHash;
    OneNotificationItem oneNotificationItem;
    OneNotificationCenter.IObserverCallback callback;
}
