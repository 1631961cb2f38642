package com.cydetec.sdk.chatui.conv.net.response;

import java.util.List;

/**
 * The delegation state of a conversation (as in DelegationStatusBean) and the delegation kinds
 * offered, each with the scheme it opens.
 */
public class DelegationTypeBean {

    public String status;
    public String jump_scheme;
    public List<DelegationTypeScheme> schemes;

    public static class DelegationTypeScheme {
        public String title;
        public String scheme;
    }
}
