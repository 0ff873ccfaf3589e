/*
 * Stand-in for the native library libTOCO_Player.so behind TOCOPlayer (the camera's player SDK),
 * which cannot load here: a Robolectric shadow of its native methods the project calls. The
 * camera's addresses are settings (system properties toco.<old|new|multicast>.ip/.port) that
 * point at this machine; the player is plain: handles, no video.
 */
package com.ixretro.playlibrary;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.HashSet;
import java.util.Set;

@Implements(TOCOPlayer.class)
public class ShadowTOCOPlayer {
    private static final Set<Long> sPlayers = new HashSet<>();

    private static long sNextPlayer = 1;

    /** Skips System.loadLibrary, the whole of TOCOPlayer's static block. */
    @Implementation
    protected static void __staticInitializer__() {
    }

    private static String ip(String name) {
        return System.getProperty("toco." + name + ".ip", "127.0.0.1");
    }

    private static int port(String name, int def) {
        return Integer.getInteger("toco." + name + ".port", def);
    }

    @Implementation
    protected static String getDevOldConfigIP() {
        return ip("old");
    }

    @Implementation
    protected static int getDevOldConfigPort() {
        return port("old", 6000);
    }

    @Implementation
    protected static String getDevNewConfigIP() {
        return ip("new");
    }

    @Implementation
    protected static int getDevNewConfigPort() {
        return port("new", 6001);
    }

    @Implementation
    protected static String getDevMulticastIP() {
        return ip("multicast");
    }

    @Implementation
    protected static int getDevMulticastPort() {
        return port("multicast", 6002);
    }

    @Implementation
    protected static synchronized long createPlayer(Object surface) {
        sPlayers.add(sNextPlayer);
        return sNextPlayer++;
    }

    @Implementation
    protected static synchronized int setSurface(long playHandle, Object surface) {
        return sPlayers.contains(playHandle) ? 0 : -1;
    }
}
