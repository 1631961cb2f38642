/*
 * Types the user config answer envelope, with UserConfigInfo as its data.
 */
package com.cydetec.sdk.im.net.response;

public class UserConfigResponse extends BaseResponse<UserConfigInfo> {
}
