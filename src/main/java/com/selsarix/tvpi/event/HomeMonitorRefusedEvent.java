package com.selsarix.tvpi.event;

/**
 * The TV refused to be watched (home care).
 */
public class HomeMonitorRefusedEvent {
}
