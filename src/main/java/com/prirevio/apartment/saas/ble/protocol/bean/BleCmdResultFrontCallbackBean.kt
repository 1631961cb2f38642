/*
 * Holds a command outcome and flattens it into a string-keyed map through toMap.
 */
package com.prirevio.apartment.saas.ble.protocol.bean

data class BleCmdResultFrontCallbackBean(
    val loading: Int, //[对应BleCmdResultLoading]

    // value of BleCmdResultFailReason.reason
    val failReason: Int? = null,
    val toastStr: String? = null,
    val cmd: String? = null,
    val commandId: String? = null,
    val result: List<String>? = null
) {
    /**
     * Nullable fields are left out rather than stored as null, so loading is the only key always
     * present; with just failReason also set, the map has two keys.
     */
    fun toMap(): Map<String, Any> {
        val map = mutableMapOf<String, Any>()
        map["loading"] = loading
        failReason?.let { map["failReason"] = it }
        toastStr?.let { map["toastStr"] = it }
        cmd?.let { map["cmd"] = it }
        commandId?.let { map["commandId"] = it }
        result?.let { map["result"] = it }
        return map
    }
}
