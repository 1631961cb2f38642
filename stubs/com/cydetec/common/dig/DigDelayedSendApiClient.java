// Replaces the common analytics ("dig") library's delayed client (outside library): gathers items and posts them together a little later.
package com.cydetec.common.dig;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;

public class DigDelayedSendApiClient extends DigHomeSendApiClient {
    /** How long items wait for others before they go out together. */
    public static final long DELAY_MS = 10_000;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<DigPostItemData> mPending = new ArrayList<>();
    private DigCallBack mCallBack;
    private DigParams mParams;

    public DigDelayedSendApiClient(Context context, OkHttpClient client, DigConfig config) {
        super(context, client, config);
    }

    /** Queues the items; the queue is posted DELAY_MS after its first item, with the latest params and callback. */
    @Override
    public void postMethod(List<DigPostItemData> items, DigCallBack callBack, DigParams params) {
        synchronized (mPending) {
            boolean first = mPending.isEmpty();
            mPending.addAll(items);
            mCallBack = callBack;
            mParams = params;
            if (first) {
                mHandler.postDelayed(this::flush, DELAY_MS);
            }
        }
    }

    private void flush() {
        List<DigPostItemData> items;
        synchronized (mPending) {
            items = new ArrayList<>(mPending);
            mPending.clear();
        }
        if (!items.isEmpty()) {
            send(items, mCallBack, mParams);
        }
    }
}
