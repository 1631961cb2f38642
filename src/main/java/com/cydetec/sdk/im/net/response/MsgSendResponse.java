/*
 * Types the answer of message and command sends, with a MsgSendResult as its data.
 */
package com.cydetec.sdk.im.net.response;

public class MsgSendResponse extends BaseResponse<MsgSendResult> {
}
