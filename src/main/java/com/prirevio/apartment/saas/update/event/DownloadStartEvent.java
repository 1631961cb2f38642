package com.prirevio.apartment.saas.update.event;

/**
 * A forced update's download starts, so its progress dialog can show.
 */
public class DownloadStartEvent {
}
