package com.prirevio.process.connect

import android.os.Message
import com.prirevio.process.service.BaseAidlService

/**
 * The two sides of a connection to a [BaseAidlService].
 */
interface Connector {

    /**
     * A client: binds the service, sends it messages and receives its own.
     */
    interface ClientConnector {
        fun connect(serverClass: Class<out BaseAidlService>, connectListener: ConnectListener): ClientConnector

        /** With true, a dead service is bound again. */
        fun keepConnect(keep: Boolean): ClientConnector

        fun setServerMsg(serverMsg: ((serverMsg: Message) -> Unit)?): ClientConnector

        fun unConnect(unBind: Boolean)

        fun reConnect()

        fun sendMessage(msg: Message)

        fun sendMessageWithReturn(msg: Message): Message
    }

    interface ConnectListener {
        fun onConnected()

        fun onConnectDied()
    }
}
