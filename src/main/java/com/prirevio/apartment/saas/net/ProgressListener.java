package com.prirevio.apartment.saas.net;

/**
 * Receives the running count of written bytes against the total length of the request.
 */
public interface ProgressListener {

    /**
     * @param bytesWritten Bytes have been written
     * @param contentLen   Content length of this request
     * @param done         is done doesn't care to App about
     */
    void onProgress(long bytesWritten, long contentLen, boolean done);
}
