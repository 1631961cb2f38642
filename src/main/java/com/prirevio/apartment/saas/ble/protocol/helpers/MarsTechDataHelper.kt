/*
 * Works on the hex-string frames of one multi-frame reply. The length byte of a raw frame sets how
 * many frames to collect, and the first frame's leading type byte decides whether decryption
 * applies. To read a result, the frames are sorted by their sequence field, their payloads are
 * joined, and a result code is taken from that text.
 */
package com.prirevio.apartment.saas.ble.protocol.helpers

import java.util.Locale

class MarsTechDataHelper {

    companion object {

        /**
         * 当前的这一包数据,需要的包的个数
         */
        fun getFrameListSize(frame: ByteArray): Int {
            val data: Int = frame[DATA_LENGTH_INDEX].toInt()
            // Ceiling division: a length of 20 needs 2 frames of 15, and a length of 30 needs
            // exactly 2.
            return if (data % MAX_DATA_LENGTH == 0) {
                data / MAX_DATA_LENGTH
            } else {
                data / MAX_DATA_LENGTH + 1
            }
        }

        fun needDecrypt(frames: MutableList<String>): Boolean {
            val type9A = getDataType(frames) == TYPE_9A
            return type9A
        }

        fun openDoorSuccess(frames: MutableList<String>): Boolean {
            return try {
                val packageResult = packFrames(frames)
                val uppercaseResult = packageResult.uppercase(Locale.getDefault())
                val lastCommonByteIndex = uppercaseResult.lastIndexOf("A5")
                // Skips a 16-character prefix and cuts off the last A5 and the two characters
                // before it; a bad index falls into the catch and gives false.
                val body = packageResult.substring(16, lastCommonByteIndex - 2)
                val resultCodeStr = body.substring(2)
                "00" == resultCodeStr
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
                false
            }
        }

        private fun packFrames(frames: MutableList<String>): String {
            // 对消息进行排序
            val sort = frames.sortedBy { it.substring(4, 6).toInt() }
            // 获取消息部分
            val map = sort.map {
                // Drops an 8-character header and a 2-character trailer from each frame.
                it.substring(8, it.length - 2)
            }.fold("") { acc, s -> acc + s }
            return map
        }

        private fun getDataType(frames: MutableList<String>): String {
            // The first frame alone decides the type; an empty list throws here.
            return frames[0].substring(0, 2).uppercase(Locale.getDefault())
        }

    }
}
