/*
 * Types the answer envelope for a conversation's detail. Its data holds the conversation and its
 * members as ShortUserInfo.
 */
package com.cydetec.sdk.im.net.response;

import java.util.List;

public class ConvDetailResponse extends BaseResponse<ConvDetailResponse.ConvDetailResult> {

    /**
     * A conversation with its member details.
     */
    public static class ConvDetailResult {
        public ConvResult conv_info;
        public List<ShortUserInfo> members;
    }
}
