/*
 * Steps reported during a door unlock, each with a Chinese description for display.
 */
package com.prirevio.apartment.saas.ble.protocol

enum class ProtocolStatus(val desc: String) {
    Connecting("蓝牙连接中"),
    Opening("开锁中"),
    ConnectSuccess("蓝牙连接成功"),
    ConnectFail("蓝牙连接失败"),
    OpenSuccess("开锁成功"),
    OpenFail("开锁失败")
}
