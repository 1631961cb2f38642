/*
 * Holds the failure of one chunk of a request, identified by request id and sequence id, and is
 * passed to AsrResultCallback's error methods.
 */
package com.cydetec.sdk.ljasr.http;

/**
 * 某次请求(request_id, sequence_id)的失败
 */
public class AsrRespError {
    private final String requestId;
    private final int sequenceId;
    private final Exception error;

    public AsrRespError(String requestId, int sequenceId, Exception error) {
        this.requestId = requestId;
        this.sequenceId = sequenceId;
        this.error = error;
    }

    public Exception getError() {
        return error;
    }

    @Override
    public String toString() {
        // All three fields appear in the text, although only the exception has a getter.
        return "AsrRespError{requestId='" + requestId + "', sequenceId=" + sequenceId + ", error=" + error + '}';
    }
}
