/*
 * Serializable data holder pairing two WeChatInfo values, named wechat and moment.
 */
package com.prirevio.apartment.saas.view.bean

import java.io.Serializable

data class QrCodeUrl(
  val wechat: WeChatInfo,
  val moment: WeChatInfo) : Serializable {
}
