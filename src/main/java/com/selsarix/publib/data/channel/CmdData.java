package com.selsarix.publib.data.channel;

import com.google.gson.Gson;

/**
 * A command for the TV: its type ("sync"/"async"), its name and its parameter.
 */
public class CmdData {
    public String type;
    public String cmd;
    public String param;

    public CmdData(String type, String cmd, String param) {
        this.type = type;
        this.cmd = cmd;
        this.param = param;
    }

    public String toJson() {
        return new Gson().toJson(this);
    }
}
