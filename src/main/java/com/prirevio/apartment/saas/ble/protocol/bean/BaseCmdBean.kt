/*
 * Immutable value pairing a command string and its id with a string list.
 */
package com.prirevio.apartment.saas.ble.protocol.bean

data class BaseCmdBean constructor(
    val bldCmd:List<String>,
    val cmd:String,
    val commandId:String,
){
}
