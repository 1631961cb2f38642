/*
 * Groups a decrypt flag with the received frame strings and their packed payload.
 */
package com.prirevio.apartment.saas.ble.protocol.helpers

data class MarsTechDataBean(
    val decrypt: Boolean,
    val frames: MutableList<String>,
    val packData: String
)
