/*
 * Keeps externally registered message handlers in two process-wide tables keyed by message type,
 * one for left-side rows and one for right-side rows. registerHandler wraps the handler in a
 * MsgHandlerBean for each side it asks for, with isMe true only on the right, and a later
 * registration for the same type replaces the earlier one. It also registers the handler's
 * optional description handler with MsgDescriptionMananger. Package code reads the tables through
 * getLeftList and getRightList, which take the same lock as the writes.
 */
package com.cydetec.sdk.chatui.conv.chat.main.adapter.listitem;

import android.util.SparseArray;

import com.cydetec.common.log.Logg;
import com.cydetec.common.utils.collect.CollectionUtil;
import com.cydetec.common.utils.java.Objects;
import com.cydetec.sdk.chatui.util.MsgDescriptionHandler;
import com.cydetec.sdk.chatui.util.MsgDescriptionMananger;

import java.util.List;

/**
 * Description 外部注册的消息处理器管理中心 <br/>
 */
public class ExternalMsgHandlerManager {
    private static final String TAG = "ExternalMsgHandlerManager";

    /**
     * Left-side beans keyed by msgType, each built with isMe false; guarded by this instance's
     * lock.
     */
    private final SparseArray<MsgHandlerBean> mLeftList = new SparseArray<>();
    /**
     * Right-side beans keyed by msgType, each built with isMe true; guarded by the same lock as
     * mLeftList.
     */
    private final SparseArray<MsgHandlerBean> mRightList = new SparseArray<>();

    private ExternalMsgHandlerManager() {
    }

    public static ExternalMsgHandlerManager getInstance() {
        return InstanceHolder.sInstance;
    }

    /**
     * The holder class is initialised on the first getInstance call, and JVM class initialisation
     * makes that single instance visible to every thread without explicit locking.
     */
    private static class InstanceHolder {
        static ExternalMsgHandlerManager sInstance = new ExternalMsgHandlerManager();
    }

    /**
     * @param msgType 消息类型
     * @param left 是否在左侧显示
     * @param right 是否在右侧显示
     * @param handler 处理器
     * @param cachedHandlerSize 缓存的handler数目，小于1时视为1
     */
    public void registerHandler(int msgType, boolean left, boolean right, IExternalMsgHandler handler, int cachedHandlerSize) {
        Logg.i(TAG, "registerHandler: msgType = " + msgType);
        Objects.requireNonNull(handler);
        Logg.i(TAG, "registerHandler: factory");
        // Example: a cachedHandlerSize of 0 or -3 is stored as 1, while 4 stays 4.
        int size = Math.max(1, cachedHandlerSize); //保底必须1个
        if (right) {
            MsgHandlerBean msgHandlerBean = new MsgHandlerBean(msgType, true, size, handler);
            synchronized (this) {
                mRightList.put(msgType, msgHandlerBean);
            }
        }
        if (left) {
            MsgHandlerBean msgHandlerBean = new MsgHandlerBean(msgType, false, size, handler);
            synchronized (this) {
                mLeftList.put(msgType, msgHandlerBean);
            }
        }

        // This runs whatever left and right are, so a call with both false still registers the
        // description handler.
        MsgDescriptionHandler msgDescriptionHandler = handler.newMsgDescriptionHandler();
        if (msgDescriptionHandler != null) {
            MsgDescriptionMananger.getInstance().registerMsgDescriptionHandler(msgType, msgDescriptionHandler);
        }
    }

    /**
     * The conversion runs under the lock used by registerHandler, so a concurrent registration
     * cannot change the array mid-read.
     */
    synchronized List<MsgHandlerBean> getLeftList() {
        return CollectionUtil.sparseArrayToList(mLeftList);
    }

    synchronized List<MsgHandlerBean> getRightList() {
        return CollectionUtil.sparseArrayToList(mRightList);
    }

    static class MsgHandlerBean {
        final int msgType;
        final boolean mIsMe;
        final int mCachedHandlerSize;
        final IExternalMsgHandler mINewMsgHandler;

        //CHECKSTYLE:OFF
        MsgHandlerBean(int msgType, boolean isMe, int cachedHandlerSize, IExternalMsgHandler factory) {
            this.msgType = msgType;
            this.mIsMe = isMe;
            mCachedHandlerSize = cachedHandlerSize;
            mINewMsgHandler = factory;
        }
        //CHECKSTYLE:ON
    }
}
