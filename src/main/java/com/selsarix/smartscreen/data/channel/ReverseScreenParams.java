/*
 * Reverse-screen request carrying an IP, with Gson serialization and start and stop commands.
 */
package com.selsarix.smartscreen.data.channel;

import com.google.gson.Gson;

public class ReverseScreenParams {

    public String ip;

    public String toJson(){
        return  new Gson().toJson(this);
    }

    public enum CMD {
        START_REVERSE,
        STOP_REVERSE
    }

}
