/*
 * Types the answer of the message sync and history calls, with a MsgListResult as its data.
 */
package com.cydetec.sdk.im.net.response;

public class MsgListResponse extends BaseResponse<MsgListResult> {
}
