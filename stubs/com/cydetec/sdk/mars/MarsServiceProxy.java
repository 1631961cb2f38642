// Replaces the long-link library: a socket client of the local server's long link.
package com.cydetec.sdk.mars;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONArray;
import org.msgpack.core.MessagePack;
import org.msgpack.core.MessageUnpacker;
import org.json.JSONObject;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the long-link library: a plain socket client of the local server's long link
 * (stubs/localserver/LongLinkServer). Frames are [int length][int cmdId][int taskId][body]; the
 * first frame on each connection is the identify (cmdId 1), then tasks (taskId > 0, answered under
 * the same taskId) and pushes (taskId 0); it counts as connected once the identify is answered
 * with errcode 0. It reconnects while running. Callbacks run on the main thread.
 */
public class MarsServiceProxy {
    private static final String TAG = "MarsServiceProxy";
    public static final int CMD_IDENTIFY = 1;
    private static final long RECONNECT_MILLIS = 1000;

    public static final MarsServiceProxy sInstance = new MarsServiceProxy();
    public static volatile boolean isRunning;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final List<MarsPushDataListener> mPushListeners = new CopyOnWriteArrayList<>();
    private final List<MarsNetDetectionListener> mDetectionListeners = new CopyOnWriteArrayList<>();
    private final List<MarsLongLinkIdentifyListener> mIdentifyListeners = new CopyOnWriteArrayList<>();
    private final Map<Integer, MarsTaskWrapper> mTasks = new ConcurrentHashMap<>();
    private final AtomicInteger mTaskIds = new AtomicInteger();
    private volatile MarsErrorListener mErrorListener;
    private volatile boolean mConnected;
    private volatile Thread mCheckThread;
    private MarsServiceProfile mProfile;
    private MarsLongLinkIdentify mIdentify;
    private Thread mLinkThread;
    private Socket mSocket;
    private DataOutputStream mOut;

    private MarsServiceProxy() {
    }

    /** Starts the long link to the profile's host and first port (a running one is released first). */
    public static void init(Context context, MarsServiceProfile profile, MarsLongLinkIdentify identify) {
        release();
        synchronized (sInstance) {
            sInstance.mProfile = profile;
            sInstance.mIdentify = identify;
            isRunning = true;
            sInstance.mLinkThread = new Thread(sInstance::runLink, "mars-longlink");
            sInstance.mLinkThread.setDaemon(true);
            sInstance.mLinkThread.start();
        }
    }

    /** Closes the long link, fails the open tasks and drops the listeners. */
    public static void release() {
        Thread thread;
        synchronized (sInstance) {
            isRunning = false;
            thread = sInstance.mLinkThread;
            sInstance.mLinkThread = null;
            sInstance.closeSocket();
        }
        if (thread != null) {
            thread.interrupt();
        }
        sInstance.failAll(MarsTaskWrapper.ERR_CANCELED);
        sInstance.mPushListeners.clear();
        sInstance.mDetectionListeners.clear();
        sInstance.mIdentifyListeners.clear();
        sInstance.mErrorListener = null;
    }

    public void registerMarsPushDataListener(MarsPushDataListener listener) {
        mPushListeners.add(listener);
    }

    public void registerMarsNetDetectionListener(MarsNetDetectionListener listener) {
        mDetectionListeners.add(listener);
    }

    public void registerMarsLongLinkIdentifyListener(MarsLongLinkIdentifyListener listener) {
        mIdentifyListeners.add(listener);
    }

    public void setMarsErrorListener(MarsErrorListener listener) {
        mErrorListener = listener;
    }

    /** The loopback link keeps one pace in the foreground and the background. */
    public void setForeground(boolean isForeground) {
    }

    public boolean isMarsConnected() {
        return mConnected;
    }

    /** Sends the task; it fails at once when the long link is down. */
    public void sendMarsTask(final MarsTaskWrapper task) {
        final int taskId = mTaskIds.incrementAndGet();
        mTasks.put(taskId, task);
        if (!write(task.cmdId(), taskId, task.requestData())) {
            finish(taskId, null, MarsTaskWrapper.ERR_NOT_CONNECTED);
            return;
        }
        mMainHandler.postDelayed(() -> finish(taskId, null, MarsTaskWrapper.ERR_TIMEOUT), task.timeoutMillis);
    }

    public void cancelMarsTask(MarsTaskWrapper task) {
        for (Map.Entry<Integer, MarsTaskWrapper> entry : mTasks.entrySet()) {
            if (entry.getValue() == task) {
                finish(entry.getKey(), null, MarsTaskWrapper.ERR_CANCELED);
            }
        }
    }

    /**
     * Probes each host:port with a TCP connect and reports the round trips. Only this machine's
     * addresses are probed; any other host is reported as not reached (errorCode -1).
     */
    public void startActiveCheck(final String[] longLinkHosts, final int[] longLinkPorts,
                                 final String[] shortLinkHosts, final int[] shortLinkPorts, int type) {
        Thread check = new Thread(() -> {
            JSONArray details = new JSONArray();
            probe(details, longLinkHosts, longLinkPorts);
            probe(details, shortLinkHosts, shortLinkPorts);
            if (mCheckThread != Thread.currentThread()) {
                return;
            }
            final String result = new JSONObject(java.util.Collections.singletonMap("details", details)).toString();
            mMainHandler.post(() -> {
                for (MarsNetDetectionListener listener : mDetectionListeners) {
                    listener.reportSignalDetectResults(result);
                }
            });
        }, "mars-check");
        mCheckThread = check;
        check.start();
    }

    public void cancelActiveCheck() {
        mCheckThread = null;
    }

    private void probe(JSONArray details, String[] hosts, int[] ports) {
        for (int i = 0; i < hosts.length; i++) {
            JSONObject item = new JSONObject();
            long start = System.nanoTime();
            int errorCode = -1;
            try {
                InetAddress address = hosts[i].matches("[0-9.]+") ? InetAddress.getByName(hosts[i]) : null;
                if (address != null && address.isLoopbackAddress()) {
                    try (Socket socket = new Socket()) {
                        socket.connect(new InetSocketAddress(address, ports[i]), 3000);
                        errorCode = 0;
                    } catch (IOException e) {
                        errorCode = -2;
                    }
                }
                item.put("detectType", 0).put("detectIP", hosts[i]).put("port", ports[i]).put("errorCode", errorCode)
                        .put("rttStr", String.valueOf((System.nanoTime() - start) / 1e6f));
            } catch (Exception e) {
                Log.e(TAG, "probe", e);
            }
            details.put(item);
        }
    }

    private void runLink() {
        Thread self = Thread.currentThread();
        while (isRunning && mLinkThread == self) {
            try {
                Socket socket = new Socket();
                socket.connect(new InetSocketAddress(mProfile.longLinkHost, mProfile.longLinkPorts[0]), 5000);
                DataInputStream in = new DataInputStream(socket.getInputStream());
                synchronized (this) {
                    if (mLinkThread != self) {
                        socket.close();
                        return;
                    }
                    mSocket = socket;
                    mOut = new DataOutputStream(socket.getOutputStream());
                }
                if (mIdentify != null && mIdentify.needIdentify) {
                    write(CMD_IDENTIFY, 0, mIdentify.identifyData);
                } else {
                    mConnected = true;
                }
                while (true) {
                    int length = in.readInt();
                    int cmdId = in.readInt();
                    int taskId = in.readInt();
                    byte[] body = new byte[length];
                    in.readFully(body);
                    dispatch(cmdId, taskId, body);
                }
            } catch (IOException e) {
                Log.i(TAG, "long link closed: " + e);
            }
            mConnected = false;
            synchronized (this) {
                closeSocket();
            }
            failAll(MarsTaskWrapper.ERR_NOT_CONNECTED);
            final MarsErrorListener errorListener = mErrorListener;
            if (errorListener != null && isRunning) {
                mMainHandler.post(() -> errorListener.onMarsError(1, MarsTaskWrapper.ERR_NOT_CONNECTED));
            }
            try {
                Thread.sleep(RECONNECT_MILLIS);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private void dispatch(final int cmdId, int taskId, final byte[] body) {
        if (cmdId == CMD_IDENTIFY) {
            mConnected = identified(body);
            mMainHandler.post(() -> {
                for (MarsLongLinkIdentifyListener listener : mIdentifyListeners) {
                    listener.onMarsLongLinkIdentifyResponse(body);
                }
            });
        } else if (taskId != 0) {
            finish(taskId, body, 0);
        } else {
            final MarsPushData data = new MarsPushData(cmdId, body);
            mMainHandler.post(() -> {
                for (MarsPushDataListener listener : mPushListeners) {
                    listener.onMarsPushDataArrived(data);
                }
            });
        }
    }

    /** Whether the identify answer {errcode, errmsg} says 0. */
    private static boolean identified(byte[] answer) {
        try (MessageUnpacker unpacker = MessagePack.newDefaultUnpacker(answer)) {
            int size = unpacker.unpackMapHeader();
            for (int i = 0; i < size; i++) {
                if ("errcode".equals(unpacker.unpackString())) {
                    return unpacker.unpackInt() == 0;
                }
                unpacker.skipValue();
            }
        } catch (IOException e) {
            Log.e(TAG, "identify answer", e);
        }
        return false;
    }

    private void finish(int taskId, final byte[] body, final int errCode) {
        final MarsTaskWrapper task = mTasks.remove(taskId);
        if (task == null) {
            return;
        }
        mMainHandler.post(() -> {
            if (errCode == 0) {
                task.onResponse(body);
            } else {
                task.onFailed(errCode);
            }
        });
    }

    private void failAll(int errCode) {
        for (Integer taskId : new ArrayList<>(mTasks.keySet())) {
            finish(taskId, null, errCode);
        }
    }

    private synchronized boolean write(int cmdId, int taskId, byte[] body) {
        if (mOut == null) {
            return false;
        }
        byte[] data = body == null ? new byte[0] : body;
        try {
            mOut.writeInt(data.length);
            mOut.writeInt(cmdId);
            mOut.writeInt(taskId);
            mOut.write(data);
            mOut.flush();
            return true;
        } catch (IOException e) {
            closeSocket();
            return false;
        }
    }

    private void closeSocket() {
        mOut = null;
        if (mSocket != null) {
            try {
                mSocket.close();
            } catch (IOException ignored) {
            }
            mSocket = null;
        }
    }
}
