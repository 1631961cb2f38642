/*
 * Integer codes for a loading indicator: show is 1, dismiss is 2, leave unchanged is 0.
 */
package com.prirevio.apartment.saas.ble.protocol.bean

enum class BleCmdResultLoading(val loading: Int){
    SHOW_LOADING(1),
    DISMISS_LOADING(2),
    LOADING_DO_NOTHING(0)
}
