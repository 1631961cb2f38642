/*
 * Door-open request data: the MAC, version code and open-door command are required, while the ids,
 * name, command list and time command may be null.
 */
package com.prirevio.apartment.saas.ble.protocol.bean

data class OpenDoorBean constructor(
    val bleMac:String,
    val bleName: String?,
    val constSelfServiceId: String?,
    val constSelfCharacteristicId: String?,
    val constSelfCharacteristicIdNotify: String?,
    val deviceId: String?,
    val passwordId: String?,
    val versionCode: String,
    val blueOrderList:List<BaseCmdBean>?,
    val timeCmd: BaseCmdBean?,
    val openDoorCmd: BaseCmdBean
){
}
