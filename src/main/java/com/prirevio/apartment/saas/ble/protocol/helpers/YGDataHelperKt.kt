/*
 * Byte offset in a raw frame that holds the total package count.
 */
package com.prirevio.apartment.saas.ble.protocol.helpers

internal const val TOTAL_PACKAGES = 15
