/*
 * Feeds externally supplied audio buffers to an AsrStreamMuxer on a worker thread. Callers set the
 * muxer, call start, push buffers with writeData, and finally call stop. stop blocks until the
 * worker has left its loop, released the muxer and signalled back. start, stop and the worker's
 * state changes synchronise on the instance.
 */
package com.cydetec.sdk.ljasr;

import android.os.Process;

import com.cydetec.sdk.audio_engine.LjAudioLog;
import com.cydetec.sdk.ljasr.http.AsrStreamMuxer;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class IotAudioSource {
    private final static String TAG = "IotAudioSource";
    private Object mutex;
    private volatile boolean isStoping;
    private boolean isWaitingStop;
    private volatile boolean isRecording;

    private int sampleFmt;
    private int sampleRate;
    private int audioChannels;
    private AsrStreamMuxer asrStreamMuxer;
    /**
     * Unbounded queue between writeData and the worker; entries still queued when the worker stops
     * are discarded.
     */
    private final LinkedBlockingQueue<IotData> iotDatas = new LinkedBlockingQueue<>();

    private static class IotData {
        public byte[] data;
        public int length;

        public IotData(byte[] data, int length) {
            this.data = data;
            this.length = length;
        }
    }

    /**
     * The argument order differs from addTrack, which takes channels, format, then rate.
     */
    public IotAudioSource(int sampleRate, int sampleFmt, int audioChannels) {
        this.sampleRate = sampleRate;
        this.sampleFmt = sampleFmt;
        this.audioChannels = audioChannels;
        mutex = new Object();
    }

    public void setAsrStreamMuxer(AsrStreamMuxer asrStreamMuxer) {
        this.asrStreamMuxer = asrStreamMuxer;
    }

    public void writeData(byte[] data, int size) {
        LjAsrLog.d(TAG, "write data:" + size);
        if(null == data || size <= 0){
            LjAsrLog.e(TAG,"writeData exception:data is null or length lt 0");
            return ;
        }
        // The buffer is queued by reference, not copied; offer on this unbounded queue fails only
        // at Integer.MAX_VALUE entries.
        if(!iotDatas.offer(new IotData(data,size))){
            LjAsrLog.d(TAG,"offer failed");
        }
    }

    private boolean isStoping() {
        synchronized (mutex) {
            return isStoping;
        }
    }

    /**
     * Returns false without changing state if the worker is already running or no muxer is set.
     */
    public synchronized boolean start() {
        LjAudioLog.i(TAG, "start...");
        if (isRecording) {
            LjAudioLog.e(TAG, "record is isRecording,don't start again !");
            return false;
        }
        if (asrStreamMuxer == null) {
            return false;
        }
        isStoping = false;
        isRecording = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                audioRecRun();
            }
        }).start();
        return true;
    }

    private void audioRecRun() {

        LjAudioLog.d(TAG, "thread start...");
        Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO);
        synchronized (this) {
            isRecording = true;
        }
        asrStreamMuxer.onInit(null);
        asrStreamMuxer.addTrack(audioChannels, sampleFmt, sampleRate);
        while (!isStoping()) {
            try {
                    LjAudioLog.d(TAG, "start take data...");
                    // The 500 ms timeout bounds how long a stop request goes unnoticed when no
                    // data arrives.
                    IotData data = iotDatas.poll(500, TimeUnit.MILLISECONDS);
                    if(isStoping() || null == asrStreamMuxer){
                        break;
                    }
                    LjAudioLog.d(TAG, "start process data...");
                    if (null != data) {
                        asrStreamMuxer.processDataNext(data.data, data.length);
                    }
            } catch (InterruptedException e) {
                e.printStackTrace();
                LjAsrLog.w(TAG, "InterruptedException:" + e.getMessage());
            }
        }
        // Cleanup runs before the flags reset and the waiting stop call is woken, so stop returns
        // only after onDestory unless interrupted.
        iotDatas.clear();
        asrStreamMuxer.onDestory();
        synchronized (this) {
            isStoping = false;
            isRecording = false;
            if (isWaitingStop) {
                notify();
            }
        }
        LjAudioLog.i(TAG, "IotAudioSource thread stopped");
    }

    public void stop() {
        synchronized (this) {
            LjAudioLog.i(TAG, "stop...");
            synchronized (mutex) {
                isStoping = true;
                // This read is reliable because the worker clears isRecording inside
                // synchronized(this), which stop already holds.
                if (!isRecording) {
                    LjAudioLog.i(TAG, "IotAudioSource thread is not running");
                    mutex.notify();
                    return;
                }
                mutex.notify();

            }
            try {
                isWaitingStop = true;
                LjAudioLog.i(TAG, "waiting audio recording thread stop");
                // wait releases this lock, letting the worker enter its final synchronized block
                // and notify; it could not notify earlier, because stop held the lock.
                wait();
            } catch (InterruptedException e) {
                e.printStackTrace();
                LjAsrLog.w(TAG, "stop InterruptedException:" + e.getMessage());
            }
        }
    }


}
