/*
 * Serializes the object's own fields to JSON with Gson and names two app-store commands: list the
 * installed apps, and start an app.
 */
package com.selsarix.smartscreen.data.channel;

import com.google.gson.Gson;

public class AppStoreParams {

    public String toJson(){
        return  new Gson().toJson(this);
    }

    public enum CMD {
        SKY_COMMAND_APPSTORE_MOBILE_GET_INSTALLED_APPS,
        SKY_COMMAND_APPSTORE_MOBILE_START_APP
    }
}
