/*
 * Device description serialized to JSON with Gson, plus connect, disconnect and device-info
 * commands.
 */
package com.selsarix.smartscreen.data.channel;

import com.google.gson.Gson;

public class DeviceParams {

    public String activeId;
    public String ip;
    public String name;
    public String room;
    public int isAIStandby;
    public String model;

    /**
     * Builds a new Gson on each call; by default, null fields are left out of the output.
     */
    public String toJson(){
        return  new Gson().toJson(this);
    }

    public enum CMD {
        CONNECT,
        DISCONNECT,
        DEVICE_INFO

    }

}
