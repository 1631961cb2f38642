// Replaces the common log library's upload hook (outside library): the host sends the log file.
package com.cydetec.common.log.upload;

import java.io.File;

public interface UploadDependency {
    void uploadLog(File logFile, UploadCallback callback);
}
