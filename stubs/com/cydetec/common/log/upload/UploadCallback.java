// Replaces the common log library's upload callback (outside library).
package com.cydetec.common.log.upload;

public interface UploadCallback {
    /** null on success. */
    void onUploadFinished(Exception error);
}
