/*
 * Shared constants: the length byte offset, the per-frame data limit, frame type codes.
 */
package com.prirevio.apartment.saas.ble.protocol.helpers

internal const val DATA_LENGTH_INDEX = 1

internal const val MAX_DATA_LENGTH = 15

internal const val TYPE_9A = "9A"


internal const val TYPE_9B = "9B"
