package com.bk.dynamic.core;

/**
 * Told that a template has to be downloaded before it can show.
 */
public interface IDownloadStart {
    void downloadStart();
}
