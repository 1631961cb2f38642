// Replaces the push library: a client of the local server's long link that posts notifications.
package com.cydetec.sdk.push;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.cydetec.sdk.push.bean.NewPushBean;
import com.cydetec.sdk.push.bean.NoticeChannel;
import com.cydetec.sdk.push.bean.PushBean;
import com.cydetec.sdk.push.itf.IPushSdkDependency;
import com.cydetec.sdk.push.log.ILogDependency;
import com.cydetec.sdk.push.param.PushParam;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.msgpack.core.MessageBufferPacker;
import org.msgpack.core.MessagePack;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * Stand-in for the push library: subscribes the user at the local server's long link
 * (stubs/localserver/LongLinkServer, cmdId 2) and turns each pushed JSON (cmdId 3) into a system
 * notification, or a pass-through call, as the app's {@link IPushSdkDependency} decides; a tap on
 * the notification goes back to the dependency. The only push server it knows is this machine's,
 * from the system property lj.server (long link on its port + 1); without it, no push arrives.
 */
public class PushManager {
    private static final String TAG = "PushManager";
    private static final String PUSH_TYPE = "local";
    private static final String DEFAULT_CHANNEL = "push_default";
    private static final String ACTION_CLICK = "com.cydetec.sdk.push.CLICK";
    private static final int CMD_SUBSCRIBE = 2;
    private static final int CMD_NOTIFICATION = 3;
    private static final PushManager sInstance = new PushManager();

    private final Gson mGson = new Gson();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private Context mContext;
    private PushParam mParam;
    private IPushSdkDependency mDependency;
    private ILogDependency mLog;
    private String mChannelId = DEFAULT_CHANNEL;
    private int mRequestCode;
    private volatile Socket mSocket;
    private volatile Thread mThread;

    public static PushManager getInstance() {
        return sInstance;
    }

    public void init(Context context, PushParam param, IPushSdkDependency dependency, ILogDependency log) {
        mContext = context.getApplicationContext();
        mParam = param;
        mDependency = dependency;
        mLog = log;
        NotificationManager manager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            List<NoticeChannel> channels = dependency.buildSystemNoticeChannel(PUSH_TYPE);
            if (channels == null || channels.isEmpty()) {
                manager.createNotificationChannel(new NotificationChannel(DEFAULT_CHANNEL, "Push", NotificationManager.IMPORTANCE_DEFAULT));
            } else {
                for (NoticeChannel channel : channels) {
                    NotificationChannel notificationChannel = new NotificationChannel(channel.id, channel.name,
                            channel.importance < 0 ? NotificationManager.IMPORTANCE_DEFAULT : channel.importance);
                    notificationChannel.setDescription(channel.desc);
                    manager.createNotificationChannel(notificationChannel);
                }
                mChannelId = channels.get(0).id;
            }
        }
        if (Build.VERSION.SDK_INT >= 33 && mContext.checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS)
                != PackageManager.PERMISSION_GRANTED) {
            dependency.onRequirePermissions(mContext, new String[]{Manifest.permission.POST_NOTIFICATIONS});
        }
        BroadcastReceiver clickReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                String json = intent.getStringExtra("push");
                if (isOldFormat(json)) {
                    mDependency.onPushNotificationClicked(mGson.fromJson(json, PushBean.class));
                } else {
                    mDependency.onPushNotificationClicked(mGson.fromJson(json, NewPushBean.class));
                }
            }
        };
        IntentFilter filter = new IntentFilter(ACTION_CLICK);
        if (Build.VERSION.SDK_INT >= 33) {
            mContext.registerReceiver(clickReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            mContext.registerReceiver(clickReceiver, filter);
        }
        log.i(TAG, "init, env " + param.uri);
    }

    /** Subscribes this device to the user's pushes (a former subscription ends). */
    public void subscribeUserPush(final String ucid, final String token) {
        unSubscribePush();
        String server = System.getProperty("lj.server");
        if (mParam == null) {
            return;
        }
        if (server == null) {
            mLog.i(TAG, "subscribeUserPush: no push server");
            return;
        }
        final Uri uri = Uri.parse(server);
        Thread thread = new Thread(() -> runSubscription(uri.getHost(), uri.getPort() + 1, ucid, token), "push-link");
        thread.setDaemon(true);
        mThread = thread;
        thread.start();
    }

    public void unSubscribePush() {
        mThread = null;
        closeSocket();
    }

    private void runSubscription(String host, int port, String ucid, String token) {
        while (mThread == Thread.currentThread()) {
            try (Socket socket = new Socket()) {
                socket.connect(new InetSocketAddress(host, port), 5000);
                mSocket = socket;
                if (mThread != Thread.currentThread()) {
                    return;
                }
                DataOutputStream out = new DataOutputStream(socket.getOutputStream());
                byte[] subscribe = subscribeData(ucid, token);
                out.writeInt(subscribe.length);
                out.writeInt(CMD_SUBSCRIBE);
                out.writeInt(0);
                out.write(subscribe);
                out.flush();
                DataInputStream in = new DataInputStream(socket.getInputStream());
                while (true) {
                    byte[] body = new byte[in.readInt()];
                    int cmdId = in.readInt();
                    in.readInt();
                    in.readFully(body);
                    if (cmdId == CMD_NOTIFICATION) {
                        final String json = new String(body, StandardCharsets.UTF_8);
                        mMainHandler.post(() -> onPush(json));
                    } else if (cmdId == CMD_SUBSCRIBE) {
                        mLog.i(TAG, "subscribed " + ucid + ": " + MessagePack.newDefaultUnpacker(body).unpackValue());
                    }
                }
            } catch (IOException e) {
                mLog.e(TAG, "push link closed", e);
            }
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private byte[] subscribeData(String ucid, String token) throws IOException {
        try (MessageBufferPacker packer = MessagePack.newDefaultBufferPacker()) {
            packer.packMapHeader(4);
            packer.packString("ucid").packString(ucid);
            packer.packString("access_token").packString(token);
            packer.packString("app_id").packString(String.valueOf(mParam.appId));
            packer.packString("device_id").packString(String.valueOf(mParam.deviceId));
            return packer.toByteArray();
        }
    }

    private void onPush(String json) {
        String tag;
        String title;
        String text;
        boolean sound = true;
        boolean vibration = true;
        if (isOldFormat(json)) {
            PushBean bean = mGson.fromJson(json, PushBean.class);
            if (mDependency.onInterceptNotification(bean)) {
                return;
            }
            tag = mDependency.getNotificationTag(bean);
            title = bean.title;
            text = null;
        } else {
            NewPushBean bean = mGson.fromJson(json, NewPushBean.class);
            if (bean.passThrough) {
                mDependency.onReceivePassThroughPush(bean);
                return;
            }
            if (mDependency.onInterceptNotification(bean)) {
                return;
            }
            tag = mDependency.getNotificationTag(bean);
            title = bean.title;
            text = bean.desc;
            sound = mDependency.getSoundSwitch(bean);
            vibration = mDependency.getVibrationSwitch(bean);
        }
        Intent click = new Intent(ACTION_CLICK).setPackage(mContext.getPackageName()).putExtra("push", json);
        PendingIntent contentIntent = PendingIntent.getBroadcast(mContext, ++mRequestCode, click,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        int icon = mContext.getApplicationInfo().icon;
        Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? new Notification.Builder(mContext, mChannelId) : new Notification.Builder(mContext);
        builder.setSmallIcon(icon != 0 ? icon : android.R.drawable.stat_notify_chat)
                .setContentTitle(title)
                .setContentText(text)
                .setAutoCancel(true)
                .setContentIntent(contentIntent)
                .setDefaults((sound ? Notification.DEFAULT_SOUND : 0) | (vibration ? Notification.DEFAULT_VIBRATE : 0));
        NotificationManager manager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(tag, 1, builder.build());
    }

    private static boolean isOldFormat(String json) {
        JsonObject object = JsonParser.parseString(json).getAsJsonObject();
        return object.has("type");
    }

    private void closeSocket() {
        Socket socket = mSocket;
        mSocket = null;
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }
}
