package com.branoro.iot.sdk;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the branoro (Midea) IoT LAN SDK, which no registry serves; only the members the app calls.
 * Serial numbers of datagrams, rising across all generators of the process.
 */
public class SerialNumberGenerator {
    private static final AtomicInteger SERIAL = new AtomicInteger();

    public int next() {
        return SERIAL.incrementAndGet();
    }
}
