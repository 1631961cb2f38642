/*
 * Binds to the service class given to connect and exchanges Messages with it over an AIDL
 * interface held in mConnection. connect stores the listener and class, then bindServer calls
 * bindService and, off the main thread, blocks on countDownLatch until it is counted down. When
 * the remote binder dies, the death recipient drops mConnection, tells the listener, and calls
 * reConnect, which rebinds only after keepConnect(true). unConnect clears the context, listener,
 * keep flag and class, so any later bind on this instance returns false.
 */
package com.prirevio.process.service

import android.content.Context
import android.content.Intent
import android.os.IBinder
import android.os.Looper
import android.os.Message
import android.os.RemoteException
import android.util.Log

import com.prirevio.process.aidl.IDataChangeListener
import com.prirevio.process.aidl.IMessageInterface
import com.prirevio.process.connect.Connector.ClientConnector
import com.prirevio.process.connect.Connector.ConnectListener

import java.lang.ref.WeakReference
import java.util.concurrent.CountDownLatch

class ServiceConnManager(context: Context) : ClientConnector {
    internal val TAG: String = ServiceConnManager::class.java.simpleName
    private var mServerClass: Class<out BaseAidlService>? = null
    /**
     * One lazily made instance, so unbindService receives the same connection object that
     * bindService was given.
     */
    private val mServiceConnection: ServiceConnectionImpl by lazy { ServiceConnectionImpl(this) }
    /**
     * Callback binder for the service side; each incoming message goes to the setServerMsg
     * callback and is dropped if none is set.
     */
    internal val mMessageListener: IDataChangeListener = object : IDataChangeListener.Stub() {
        override fun dispatchMessage(message: Message) {
            mServerMsg?.invoke(message)
        }
    }
    /**
     * Runs when the remote binder dies: it unlinks itself from the dead binder, then clears the
     * connection before rebinding.
     */
    internal val mDeathRecipient: IBinder.DeathRecipient = object : IBinder.DeathRecipient {
        override fun binderDied() {
            // 移除客户端 binder
            mConnection?.asBinder()?.unlinkToDeath(this, 0)
            mConnection = null
            // 重新绑定远程服务
            mConnectListener?.get()?.onConnectDied()
            reConnect()
        }
    }
    /**
     * Weak, so this manager does not keep the Context alive; once it is collected, bindServer
     * returns false.
     */
    private var mContextWeakReference: WeakReference<Context>? = WeakReference<Context>(context)
    internal var mConnectListener: WeakReference<ConnectListener>? = null
    private var mServerMsg: ((serverMsg: Message) -> Unit)? = null
    internal var mConnection: IMessageInterface? = null
    private var mKeep = false
    internal var countDownLatch: CountDownLatch? = null
    private var reConnect = false


    override fun connect(serverClass: Class<out BaseAidlService>, connectListener: ConnectListener): ClientConnector {
        Log.d(TAG, "serverClass=$serverClass")
        // Only the first listener is kept; later connect calls keep the earlier one until
        // unConnect clears it.
        if (mConnectListener == null) {
            mConnectListener = WeakReference(connectListener)
        }
        mServerClass = serverClass
        // The bind result is ignored here, and this call may block the calling thread until the
        // latch is released.
        bindServer()
        return this@ServiceConnManager
    }

    override fun keepConnect(keep: Boolean): ClientConnector {
        mKeep = keep
        return this@ServiceConnManager
    }

    override fun setServerMsg(serverMsg: ((serverMsg: Message) -> Unit)?): ClientConnector {
        mServerMsg = serverMsg
        return this@ServiceConnManager
    }

    override fun unConnect(unBind: Boolean) {
        unbindServer(unBind)
        // After this the context reference is empty, so connect or reConnect on this instance can
        // no longer bind.
        mContextWeakReference?.clear()
        mConnectListener?.clear()
        mConnectListener = null
        mKeep = false
        mServerClass = null
    }

    override fun reConnect() {
        if (mKeep) {
            reConnect = true
            bindServer()
        }
    }

    /**
     * 绑定服务
     */
    private fun bindServer(): Boolean {
        val ctx = mContextWeakReference?.get() ?: return false
        val serverClass = mServerClass ?: return false
        val intent = Intent(ctx, serverClass)
        val autoCreate: Int = Context.BIND_AUTO_CREATE
        val result = ctx.bindService(intent, mServiceConnection, autoCreate)
        Log.d(TAG, "$mServerClass bindService result=$result")
        if (!result) return false
        // No new latch on the main thread, since waiting there would block the thread that
        // delivers ServiceConnection callbacks; a latch left from an earlier call returns at once
        // if already counted down.
        if (Looper.myLooper() != Looper.getMainLooper()) countDownLatch = CountDownLatch(1)
        // No timeout: a background caller waits until the latch reaches zero.
        countDownLatch?.await()
        return result
    }

    private fun unbindServer(unBind: Boolean) {
        if (unBind) {
            try {
                mContextWeakReference?.get()?.unbindService(mServiceConnection)
            } catch (e: RemoteException) {
                e.printStackTrace()
            }
        }
    }

    override fun sendMessage(msg: Message) {
        // Without a live binder the message is dropped silently.
        if (mConnection?.asBinder()?.isBinderAlive == true) {
            try {
                mConnection?.handlerMessage(msg)
            } catch (e: RemoteException) {
                e.printStackTrace()
            }
        }
    }

    override fun sendMessageWithReturn(msg: Message): Message {
        Log.d(TAG, "isBinderAlive = ${mConnection?.asBinder()?.isBinderAlive}")
        if (mConnection?.asBinder()?.isBinderAlive == true) {
            try {
                Log.d(TAG, "handleMessageWithReturn")
                return mConnection!!.handleMessageWithReturn(msg)
            } catch (e: RemoteException) {
                e.printStackTrace()
            }
        }
        // A fresh empty Message is returned when there is no live connection or the remote call
        // throws.
        return Message.obtain()
    }

}
