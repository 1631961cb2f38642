/*
 * Types the answer envelope for a member list; data holds the members as ShortUserInfo and a total
 * count.
 */
package com.cydetec.sdk.im.net.response;

import java.util.List;

public class ConvMemberListResponse extends BaseResponse<ConvMemberListResponse.ConvMemberListResult> {

    public static class ConvMemberListResult {
        public List<ShortUserInfo> list;
        public int total;
    }
}
