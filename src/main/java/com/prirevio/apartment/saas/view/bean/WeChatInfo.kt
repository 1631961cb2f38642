/*
 * Immutable Serializable data class holding four string fields that describe one applet entry.
 */
package com.prirevio.apartment.saas.view.bean

import java.io.Serializable

data class WeChatInfo(
  val path: String,
  val wechatAppletUrl: String,
  val wechatAppletDesc: String,
  val wechatAppletUrlBase64: String) : Serializable {
}
