/*
 * Types the image upload answer; its data holds the URLs of the original and of the thumbnail.
 */
package com.cydetec.sdk.im.net.response;

public class ImageUploadResponse extends BaseResponse<UserSendImageBean> {
}
