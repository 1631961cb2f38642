/*
 * One page of messages with latest_seq, max_history_seq and has_more, which is an int flag as
 * sent.
 */
package com.cydetec.sdk.im.net.response;

import java.util.List;

public class MsgListResult {
    public List<MsgResult> list;
    public int latest_seq;
    public int max_history_seq;
    public int has_more;
}
