/*
 * Uses the same frame counting and the same bean overrides as MarsTechProtocol01, but keeps
 * BaseProtocol's default UUID strings and declares needResolveDescriptor true. It treats any
 * non-empty response as an open success without looking at the frame contents.
 */
package com.prirevio.apartment.saas.ble.protocol

import com.prirevio.apartment.saas.ble.protocol.bean.BleCmdResultFailReason
import com.prirevio.apartment.saas.ble.protocol.bean.BleCmdResultFrontCallbackBean
import com.prirevio.apartment.saas.ble.protocol.bean.BleCmdResultLoading
import com.prirevio.apartment.saas.ble.protocol.bean.OpenDoorBean
import com.prirevio.apartment.saas.ble.protocol.helpers.MarsTechDataHelper

class MarsTechProtocol02 : BaseProtocol() {

    companion object {
        /**
         * Name under which ProtocolFactory registers and creates this class.
         */
        val protocolName = "protocol_matai_nb_ble_02"
    }

    /**
     * Only non-null bean fields replace the UUID strings inherited from BaseProtocol.
     */
    override fun resolveParams(bean: OpenDoorBean) {
        bean.constSelfServiceId?.let {
            serviceUUIDStr = it
        }
        bean.constSelfCharacteristicId?.let {
            writeCharacteristicUUIDStr = it
        }
        bean.constSelfCharacteristicIdNotify?.let {
            notifyCharacteristicUUIDStr = it
        }
    }

    override fun getFrameListSize(frame: ByteArray): Int {
        return MarsTechDataHelper.getFrameListSize(frame)
    }

    /**
     * Uses the same >= test as MarsTechProtocol01: once the list size reaches the count the helper
     * reads, this frame is the last.
     */
    override fun isLastFrame(frames: MutableList<String>, currentFrame: ByteArray): Boolean {
        return frames.size >= getFrameListSize(currentFrame)
    }

    override fun checkParams(bean: OpenDoorBean) {
    }

    override fun dealOpenDoorResult(
        resultFrames: MutableList<String>,
        bean: OpenDoorBean,
        onStep: (ProtocolStatus, deviceInfo: String, data: Any) -> Unit
    ) {
        // Frame contents are not inspected here. A single frame of any bytes gives OpenSuccess,
        // and only an empty list gives OpenFail with FAIL_DECODE.
        return if (resultFrames.isNotEmpty()) {
            // 处理回调数据
            val cmdBean = BleCmdResultFrontCallbackBean(
                BleCmdResultLoading.DISMISS_LOADING.loading,
                BleCmdResultFailReason.SUCCESS.reason,
                null,
                bean.openDoorCmd.cmd,
                bean.openDoorCmd.commandId,
                resultFrames
            )

            uploadStep(ProtocolStatus.OpenSuccess, onStep, cmdBean)
        } else {
            // 处理回调数据
            val cmdBean = BleCmdResultFrontCallbackBean(
                BleCmdResultLoading.DISMISS_LOADING.loading,
                BleCmdResultFailReason.FAIL_DECODE.reason,
                null,
                bean.openDoorCmd.cmd,
                bean.openDoorCmd.commandId,
                resultFrames
            )
            uploadStep(ProtocolStatus.OpenFail, onStep, cmdBean)
        }
    }

    /**
     * True here, where MarsTechProtocol01 declares false; BleManager's
     * registerNotifyAndWaitSuccess takes a flag of this name that decides whether the descriptor
     * is written.
     */
    override val needResolveDescriptor: Boolean = true

}
