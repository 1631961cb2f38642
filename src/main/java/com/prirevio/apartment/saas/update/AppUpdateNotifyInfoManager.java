/*
 * Owns the single notification shown while an update package downloads. It creates the channel and
 * a shared builder once, lets UpdateService enter the foreground with that notification, rewrites
 * it with progress and cancels it when done. The builder is reused, so text and progress set by
 * sendNotification stay on it for every later build.
 */
package com.prirevio.apartment.saas.update;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.os.Build;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;

import com.prirevio.apartment.saas.LjApplication;
import com.prirevio.apartment.saas.R;

public class AppUpdateNotifyInfoManager {
    /**
     * Used both as the foreground id and for progress updates, so each progress update replaces
     * the foreground notification instead of adding a second one.
     */
    public static final int NOTIFY_ID = 100;
    private static final String CHANNEL_ID = "subscribe";
    private static final String CHANNEL_NAME = "订阅消息";
    private static AppUpdateNotifyInfoManager sInstance;
    private NotificationManager mNotifyMgr;
    private NotificationCompat.Builder mNotifyBuilder;

    /**
     * On Android O and later the channel must exist before a builder posts under its id; older
     * versions use the channel-less builder.
     */
    private AppUpdateNotifyInfoManager() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT);
            mNotifyBuilder = new NotificationCompat.Builder(LjApplication.instance, CHANNEL_ID);
        } else {
            mNotifyBuilder = new NotificationCompat.Builder(LjApplication.instance);
        }
        // Progress updates call notify many times, and alerting only once stops each one from
        // sounding again.
        mNotifyBuilder.setOnlyAlertOnce(true);
        mNotifyMgr = (NotificationManager) LjApplication.instance.getSystemService(Context.NOTIFICATION_SERVICE);

        // Applies the icon, color, title and auto-cancel to the shared builder; the returned
        // builder is not needed here.
        getNotifyBuilder();
    }

    public static AppUpdateNotifyInfoManager getInstance() {
        if (sInstance == null) {
            sInstance = new AppUpdateNotifyInfoManager();
        }
        return sInstance;
    }

    /**
     * Re-applies the same base settings and resets the content text to empty, so progress text is
     * cleared whenever this builder is fetched again.
     */
    private NotificationCompat.Builder getNotifyBuilder() {
        // Parses the hex text into the int that setColor expects.
        int notificationColor = Integer.parseInt("00B890", 16);
        mNotifyBuilder
                .setSmallIcon(R.mipmap.ic_launcher)
                .setShowWhen(false)
                .setColor(notificationColor)
                .setContentTitle(LjApplication.instance.getResources().getString(R.string.ver_updating))
                .setContentText("")
                .setAutoCancel(true);
        return mNotifyBuilder;
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private void createNotificationChannel(String channelId, String channelName, int importance) {
        NotificationChannel channel = new NotificationChannel(channelId, channelName, importance);
        channel.setShowBadge(true);
        channel.enableLights(true);
        channel.setShowBadge(true);
        channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);

        channel.setBypassDnd(true);

        NotificationManager notificationManager = (NotificationManager) LjApplication.instance.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.createNotificationChannel(channel);
    }

    /**
     * Builds from the shared builder; UpdateService passes NOTIFY_ID, so later progress updates
     * target this same notification.
     */
    public void startForeground(Service service, int id) {
        service.startForeground(id, getNotifyBuilder().build());
    }

    /**
     * stopForeground(true) removes the foreground notification, and downloadCompleted then cancels
     * any progress notification posted under NOTIFY_ID.
     */
    public void stopForeground(Service service) {
        service.stopForeground(true);
        downloadCompleted();
    }

    public void downloadCompleted() {
        // NOTIFY_ID is also the foreground id, so this removes the progress and foreground
        // notification.
        mNotifyMgr.cancel(NOTIFY_ID);
    }

    /**
     * With a known length the bar and text show the percentage, for example progress 512 of total
     * 2048 gives a bar at 25 and text "25%". When total is zero or negative, as with an unknown
     * content length, the bar is drawn full and the text is left unchanged.
     */
    public void sendNotification(long progress, long total) {
        if (total > 0) {
            mNotifyBuilder.setProgress(100, (int) (((float) progress / total) * 100), false);
            // progress is a long, so progress * 100 does not overflow int before the division.
            mNotifyBuilder.setContentText(String.valueOf((progress * 100 / total)) + "%");
        } else {
            mNotifyBuilder.setProgress(100, 100, false);
        }
        mNotifyMgr.notify(NOTIFY_ID, mNotifyBuilder.build());
    }
}
