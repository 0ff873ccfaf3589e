/*
 * Keeps one process-wide player handle: createPlayer stores the handle TOCOPlayer returns for a
 * surface, and setInterface passes that stored handle with another surface, so createPlayer must
 * run first.
 */
package com.obbetia;

import com.ixretro.playlibrary.TOCOPlayer;

public class PlayerSingletion {
    /**
     * Stays -1 until createPlayer runs.
     */
    public long mPlayerHandler = -1;

    private PlayerSingletion(){}

    private static class PlayerSingletionHolder {
        /**
         * Built lazily on the first getInstance call; JVM class initialization makes this
         * thread-safe.
         */
        private static final PlayerSingletion sInstance = new PlayerSingletion();
    }

    public static  PlayerSingletion getInstance() {
        return PlayerSingletionHolder.sInstance;
    }

    public void createPlayer(Object surface) {
        mPlayerHandler = TOCOPlayer.TOCO_CreatePlayer(surface);
    }

    public void setInterface(Object surface) {
        TOCOPlayer.TOCO_SetSurface(mPlayerHandler, surface);
    }
}
