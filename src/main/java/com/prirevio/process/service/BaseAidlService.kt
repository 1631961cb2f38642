package com.prirevio.process.service

import android.app.Service
import android.content.Intent
import android.os.IBinder
import android.os.Message
import android.os.RemoteCallbackList
import android.os.RemoteException
import com.prirevio.process.aidl.IDataChangeListener
import com.prirevio.process.aidl.IMessageInterface

/**
 * A service that clients reach through [ServiceConnManager]: a subclass answers their messages and
 * may send its own to every connected client with [sendToClients].
 */
abstract class BaseAidlService : Service() {

    private val listeners = RemoteCallbackList<IDataChangeListener>()

    private val binder = object : IMessageInterface.Stub() {
        override fun handlerMessage(message: Message) {
            onClientMessage(message)
        }

        override fun handleMessageWithReturn(message: Message): Message {
            return onClientMessageWithReturn(message)
        }

        override fun registerListener(listener: IDataChangeListener?) {
            listeners.register(listener)
        }
    }

    override fun onBind(intent: Intent?): IBinder = binder

    /** A one-way message from a client. */
    protected abstract fun onClientMessage(msg: Message)

    /** A message whose client waits for this answer. */
    protected abstract fun onClientMessageWithReturn(msg: Message): Message

    fun sendToClients(msg: Message) {
        val count = listeners.beginBroadcast()
        try {
            for (i in 0 until count) {
                try {
                    listeners.getBroadcastItem(i).dispatchMessage(Message.obtain(msg))
                } catch (e: RemoteException) {
                    e.printStackTrace()
                }
            }
        } finally {
            listeners.finishBroadcast()
        }
    }

    override fun onDestroy() {
        listeners.kill()
        super.onDestroy()
    }
}
