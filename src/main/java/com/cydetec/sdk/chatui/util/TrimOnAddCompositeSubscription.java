package com.cydetec.sdk.chatui.util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import rx.Subscription;

/**
 * Holds the subscriptions of a page. Each add first drops the ones already finished, so a long
 * page does not pile them up; unsubscribe ends and drops them all.
 */
public class TrimOnAddCompositeSubscription implements Subscription {

    private final List<Subscription> mSubscriptions = new ArrayList<>();
    private boolean mUnsubscribed;

    public synchronized void add(Subscription subscription) {
        if (subscription == null) {
            return;
        }
        if (mUnsubscribed) {
            subscription.unsubscribe();
            return;
        }
        Iterator<Subscription> iterator = mSubscriptions.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().isUnsubscribed()) {
                iterator.remove();
            }
        }
        mSubscriptions.add(subscription);
    }

    public synchronized boolean hasSubscriptions() {
        return !mSubscriptions.isEmpty();
    }

    @Override
    public synchronized void unsubscribe() {
        mUnsubscribed = true;
        for (Subscription subscription : mSubscriptions) {
            subscription.unsubscribe();
        }
        mSubscriptions.clear();
    }

    @Override
    public synchronized boolean isUnsubscribed() {
        return mUnsubscribed;
    }
}
