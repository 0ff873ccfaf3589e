/*
 * Mirror-screen result flag with Gson serialization and start and stop commands.
 */
package com.selsarix.smartscreen.data.channel;

import com.google.gson.Gson;

public class MirrorScreenParams {

    public boolean result;

    public String toJson(){
        return  new Gson().toJson(this);
    }

    public enum CMD {
        START_MIRROR,
        STOP_MIRROR
    }
}
