/*
 * Types the answer envelope for a conversation list; data holds the list and a total count.
 */
package com.cydetec.sdk.im.net.response;

import java.util.List;

public class ConvListResponse extends BaseResponse<ConvListResponse.ConvListResult> {

    public static class ConvListResult {
        public List<ConvResult> list;
        public int total;
    }
}
