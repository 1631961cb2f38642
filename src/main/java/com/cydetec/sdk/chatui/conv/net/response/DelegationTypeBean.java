package com.cydetec.sdk.chatui.conv.net.response;

import java.util.List;

/**
 * The delegation kinds offered for a conversation, each with the scheme it opens.
 */
public class DelegationTypeBean {

    public int type;
    public List<DelegationTypeScheme> schemes;

    public static class DelegationTypeScheme {
        public String title;
        public String scheme;
    }
}
