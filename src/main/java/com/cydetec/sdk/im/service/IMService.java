package com.cydetec.sdk.im.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import com.cydetec.common.utils.collect.CollectionUtil;
import com.cydetec.sdk.im.IMManager;
import com.cydetec.sdk.im.net.response.UserConfigInfo;
import com.cydetec.sdk.im.util.StatisticalUtil;
import com.cydetec.sdk.im.util.UserConfigSP;

/**
 * Keeps messages coming while IM is open: the first sync, retries after a failed sync and, when
 * the user config enables it, polling. Requests arrive as broadcasts (possibly delayed).
 */
public class IMService {
    public static final String ACTION_SYNC_MSG = "com.cydetec.sdk.im.action.SYNC_MSG";
    public static final String ACTION_POLL_MSG = "com.cydetec.sdk.im.action.POLL_MSG";

    /**
     * True while polling is configured (UserConfigInfo.poll has windows).
     */
    public static volatile boolean isOpenPoll;

    private static final Handler sHandler = new Handler(Looper.getMainLooper());
    private static Context sContext;
    private static int sPollCount;

    private static final BroadcastReceiver sReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean poll = ACTION_POLL_MSG.equals(intent.getAction());
            if (poll) {
                sPollCount++;
            }
            MsgSyncService.startMsgSyncService(poll ? "poll" : "retry");
        }
    };

    /**
     * Starts for the open session only: a late answer of a closed session starts nothing.
     */
    public static synchronized void startIMService(Context context) {
        if (!IMManager.getInstance().isInitialized()) {
            return;
        }
        if (sContext == null) {
            sContext = context.getApplicationContext();
            IntentFilter filter = new IntentFilter(ACTION_SYNC_MSG);
            filter.addAction(ACTION_POLL_MSG);
            sContext.registerReceiver(sReceiver, filter);
        }
        sPollCount = 0;
        UserConfigInfo config = UserConfigSP.getInstance(sContext).getMsgConfig();
        isOpenPoll = config != null && config.poll != null && CollectionUtil.isNotEmpty(config.poll.windows);
        MsgSyncService.startMsgSyncService("init");
    }

    public static synchronized void stopIMService() {
        sHandler.removeCallbacksAndMessages(null);
        isOpenPoll = false;
        if (sContext != null) {
            sContext.unregisterReceiver(sReceiver);
            sContext = null;
        }
    }

    public static void sendSyncMsgBroadcastReceiver(Context context) {
        sendSyncMsgBroadcastReceiver(context, 0);
    }

    public static void sendSyncMsgBroadcastReceiver(Context context, long delayMillis) {
        send(context, ACTION_SYNC_MSG, delayMillis);
    }

    /**
     * Schedules the next poll. The windows are foreground, first after login, background: the
     * first-login window counts for its first count polls, then the app's state picks the window.
     */
    public static void sendPollMsgBroadcastReceiver(Context context) {
        UserConfigInfo config = UserConfigSP.getInstance(context).getMsgConfig();
        if (config == null || config.poll == null || CollectionUtil.isEmpty(config.poll.windows)) {
            return;
        }
        UserConfigInfo.Configuration window = null;
        if (config.poll.windows.size() > 1 && sPollCount < config.poll.windows.get(1).count) {
            window = config.poll.windows.get(1);
        } else if (StatisticalUtil.isForeground != 0 && config.poll.windows.size() > 2) {
            window = config.poll.windows.get(2);
        } else {
            window = config.poll.windows.get(0);
        }
        if (window.interval > 0) {
            send(context, ACTION_POLL_MSG, window.interval * 1000L);
        }
    }

    private static void send(final Context context, final String action, long delayMillis) {
        final Intent intent = new Intent(action).setPackage(context.getPackageName());
        sHandler.removeCallbacksAndMessages(action);
        sHandler.postAtTime(() -> context.sendBroadcast(intent), action,
                android.os.SystemClock.uptimeMillis() + delayMillis);
    }
}
