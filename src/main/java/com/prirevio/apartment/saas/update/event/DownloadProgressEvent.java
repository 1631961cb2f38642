package com.prirevio.apartment.saas.update.event;

/**
 * Download progress in percent.
 */
public class DownloadProgressEvent {
    public final int progress;

    public DownloadProgressEvent(int progress) {
        this.progress = progress;
    }
}
