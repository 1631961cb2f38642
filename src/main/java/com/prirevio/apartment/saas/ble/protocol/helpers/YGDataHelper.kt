/*
 * Reads a total package count from a raw frame and scans 40-character hex frames for a success run
 * status.
 */
package com.prirevio.apartment.saas.ble.protocol.helpers

class YGDataHelper {

    companion object {

        fun openDoorSuccess(frames: List<String>): Boolean {
            frames.forEach {
                // A frame of the wrong length ends the scan as failure, unless an earlier frame
                // already succeeded.
                if (40 != it.length) {
                    return false
                }
                val runStatus = it.substring(6, 10)
                if ("0000" == runStatus) {
                    return true
                }
            }
            return false
        }

        /**
         * 当前的这一包数据,需要的包的个数
         */
        fun getFrameListSize(frame: ByteArray): Int {
            return frame[TOTAL_PACKAGES].toInt()
        }

    }

}
