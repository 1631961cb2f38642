package com.prirevio.apartment.saas.update.event;

/**
 * The installed version is the latest.
 */
public class LatestVerEvent {
}
