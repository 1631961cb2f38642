package com.prirevio.apartment.saas.ble.protocol.helpers

private const val DATA_LENGTH_INDEX = 1

/**
 * Byte 1 gives the payload length; each frame holds at most 15 bytes.
 */
private const val MAX_DATA_LENGTH = 15

private const val TYPE_9A = "9A"


private const val TYPE_9B = "9B"
