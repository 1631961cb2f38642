package com.prirevio.process.service

import android.content.ComponentName
import android.content.ServiceConnection
import android.os.IBinder
import android.os.RemoteException
import android.util.Log
import com.prirevio.process.aidl.IMessageInterface

/**
 * Hands a bound service to its [ServiceConnManager]: keeps the service's interface, watches the
 * binder's death, registers the client's listener and releases a caller waiting in bindServer.
 */
class ServiceConnectionImpl(private val manager: ServiceConnManager) : ServiceConnection {

    override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
        Log.d(manager.TAG, "onServiceConnected $name")
        val connection = IMessageInterface.Stub.asInterface(service)
        manager.mConnection = connection
        try {
            service?.linkToDeath(manager.mDeathRecipient, 0)
            connection?.registerListener(manager.mMessageListener)
        } catch (e: RemoteException) {
            e.printStackTrace()
        }
        manager.mConnectListener?.get()?.onConnected()
        manager.countDownLatch?.countDown()
    }

    override fun onServiceDisconnected(name: ComponentName?) {
        Log.d(manager.TAG, "onServiceDisconnected $name")
        manager.mConnection = null
    }
}
