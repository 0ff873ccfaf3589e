/*
 * A process-wide singleton that turns media requests into commands on SSConnectManager's
 * connection. pushLongVideo copies an Episode's fields into PlayParams and sends them as JSON
 * under the ONLINE_VIDEO command name. pushLive sends a channel_name object under the PlayLiveTV
 * name. Neither send checks hasConnected itself.
 */
package com.selsarix.publib.connect;

import com.google.gson.JsonObject;
import com.selsarix.smartscreen.connect.SSConnectManager;
import com.selsarix.smartscreen.data.channel.PlayParams;
import com.selsarix.smartscreen.data.channel.TVFunction;
import com.selsarix.smartscreen.data.movie.Episode;

/**
 * Pushes media to the connected TV.
 */
public class WebRemoteManager {
    private static final WebRemoteManager sInstance = new WebRemoteManager();

    public static WebRemoteManager getInstance() {
        return sInstance;
    }

    public boolean hasConnected() {
        return SSConnectManager.getInstance().isConnected();
    }

    /**
     * Plays the episode on the TV from position.
     */
    public void pushLongVideo(Episode episode, int position) {
        PlayParams params = new PlayParams();
        params.id = episode.id;
        params.name = episode.name;
        params.url = episode.url;
        params.url_type = episode.url_type;
        params.company = episode.company;
        params.vid = episode.vid;
        params.child_id = episode.child_id;
        // Sent as text, so a position of 125 goes out as "125".
        params.position = String.valueOf(position);
        SSConnectManager.getInstance().sendCmd(PlayParams.CMD.ONLINE_VIDEO.name(), params.toJson());
    }

    public void pushLive(String channelName) {
        JsonObject params = new JsonObject();
        params.addProperty("channel_name", channelName);
        SSConnectManager.getInstance().sendCmd(TVFunction.TVFunctionEnum.PlayLiveTV.name(), params.toString());
    }
}
