/*
 * Exceptions carrying user-facing Chinese messages for Bluetooth failures. The nested classes
 * extend Exception, not BleError, which only groups them.
 */
package com.prirevio.apartment.saas.ble

sealed class BleError {
    /**
     * 不支持蓝牙
     */
    class BleNotSupport : Exception("该设备不支持蓝牙")

    /**
     * 需要请求蓝牙
     */
    class BleDisable : Exception("需要开启蓝牙，再进行操作")

    /**
     * 写入的时候，限制了写入的数据大小
     */
    class BleWriteBytesSizeError : Exception("写入数据必须小于 20 字节")

    /**
     * 蓝牙：未知错误
     */
    class BleUnknow : Exception("请开启蓝牙后进行重试")

    /**
     * 蓝牙：扫描设备失败
     */
    class BleScanFailed : Exception("扫描设备失败，请重试")
}
