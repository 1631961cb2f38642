package com.cydetec.sdk.chatui.conv.net.response;

/**
 * The delegation state of a conversation ("delegated", "delegate_wait" or "no_delegate"), the
 * scheme that resends the invitation while waiting and the page of a done delegation.
 */
public class DelegationStatusBean {

    public String status;
    public String scheme;
    public String jump_scheme;
}
