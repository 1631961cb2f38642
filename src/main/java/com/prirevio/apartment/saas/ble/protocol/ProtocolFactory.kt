/*
 * Maps protocol names to protocol classes and creates a fresh instance by name through reflection.
 */
package com.prirevio.apartment.saas.ble.protocol

class ProtocolFactory {

    companion object {
        /**
         * Each read builds a new factory with the three built-in protocols, so registrations made
         * on one returned factory are not seen by later reads.
         */
        val instance: ProtocolFactory
            get() {
                val protocolFactory = ProtocolFactory()
                protocolFactory.registerProtocol(YGProtocol01.protocolName, YGProtocol01::class.java)
                protocolFactory.registerProtocol(MarsTechProtocol01.protocolName, MarsTechProtocol01::class.java)
                protocolFactory.registerProtocol(MarsTechProtocol02.protocolName, MarsTechProtocol02::class.java)
                return protocolFactory
            }
    }

    val protocolMap = mutableMapOf<String, Class<out BaseProtocol>>()

    fun registerProtocol(name: String, protocolClass: Class<out BaseProtocol>) {
        // Registering a name again replaces the earlier class.
        protocolMap[name] = protocolClass
    }

    fun createProtocol(name: String): BaseProtocol? {
        val protocolClass = protocolMap[name]
        // An unknown name gives null. newInstance needs an accessible no-argument constructor and
        // throws otherwise.
        return protocolClass?.newInstance()
    }

}
