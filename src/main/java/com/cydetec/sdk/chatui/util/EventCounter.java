package com.cydetec.sdk.chatui.util;

/**
 * A plain counter shared by the callbacks of one search.
 */
public class EventCounter {

    private int mCount;

    public synchronized int getCount() {
        return mCount;
    }

    public synchronized void addOne() {
        mCount++;
    }
}
