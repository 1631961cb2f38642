/*
 * Result codes for a command; timeout uses -1 and NULL carries no code.
 */
package com.prirevio.apartment.saas.ble.protocol.bean

enum class BleCmdResultFailReason(val reason:Int?){
    SUCCESS(0),
FAIL_GET_CMD(1),
FAIL_CONNECT(2),
FAIL_DECODE(3)
,FAIL_TIMEOUT(-1)
,NULL(null)
}
