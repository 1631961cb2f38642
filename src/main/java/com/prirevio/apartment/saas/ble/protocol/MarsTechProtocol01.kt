/*
 * Configures a lock protocol with fixed FFF0-family service and characteristic UUIDs, any of which
 * an OpenDoorBean may override. It turns the collected response frames into an OpenSuccess or
 * OpenFail step. MarsTechDataHelper reads from a frame how many frames the response has. It also
 * decides whether decryption is needed and whether the open succeeded. needResolveDescriptor is
 * declared false.
 */
package com.prirevio.apartment.saas.ble.protocol

import com.prirevio.apartment.saas.ble.protocol.bean.BleCmdResultFailReason
import com.prirevio.apartment.saas.ble.protocol.bean.BleCmdResultFrontCallbackBean
import com.prirevio.apartment.saas.ble.protocol.bean.BleCmdResultLoading
import com.prirevio.apartment.saas.ble.protocol.bean.OpenDoorBean
import com.prirevio.apartment.saas.ble.protocol.helpers.MarsTechDataHelper

class MarsTechProtocol01 : BaseProtocol() {

    companion object {
        /**
         * Name under which ProtocolFactory registers and creates this class.
         */
        val protocolName = "protocol_matai_nb_ble_01"
    }

    override var serviceUUIDStr = "0000FFF0-0000-1000-8000-00805F9B34FB"

    override var notifyCharacteristicUUIDStr = "0000FFF3-0000-1000-8000-00805F9B34FB"

    override var writeCharacteristicUUIDStr = "0000FFF2-0000-1000-8000-00805F9B34FB"

    override val needResolveDescriptor: Boolean = false

    /**
     * Each non-null id in the bean replaces the matching default UUID string; null fields keep the
     * defaults.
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
     * Compares the collected frames with the count read from the current frame. If the helper
     * reads 3, the third collected frame ends the response; because the test is >=, any extra
     * frames also count as last.
     */
    override fun isLastFrame(frames: MutableList<String>, currentFrame: ByteArray): Boolean {
        return frames.size >= getFrameListSize(currentFrame)
    }

    /**
     * No parameters are checked for this protocol.
     */
    override fun checkParams(bean: OpenDoorBean) {
    }

    override fun dealOpenDoorResult(
        resultFrames: MutableList<String>,
        bean: OpenDoorBean,
        onStep: (ProtocolStatus, String, Any) -> Unit
    ) {
        // Both conditions must hold. Frames that need decrypting, or that do not show a successful
        // open, end in OpenFail with the FAIL_DECODE reason.
        if (!MarsTechDataHelper.needDecrypt(resultFrames) && MarsTechDataHelper.openDoorSuccess(resultFrames)) {
            // 处理回调数据
            val cmdBean = BleCmdResultFrontCallbackBean(
                BleCmdResultLoading.DISMISS_LOADING.loading,
                BleCmdResultFailReason.SUCCESS.reason,
                null,
                bean.openDoorCmd.cmd,
                bean.openDoorCmd.commandId,
                resultFrames
            )
            // Both branches hide the loading indicator and pass back the raw frames with the
            // command's cmd and commandId; only the reason and the status differ.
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
}
