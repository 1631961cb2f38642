package com.prirevio.apartment.saas.ble

/**
 * Request code 0xA1 (161); it must not collide with other request codes.
 */
const val REQUEST_SCAN_ENABLE_BT = 0xA1

private const val TAG_BleManager = "BleManager"
