package com.selsarix.publib.data.tvlive;

/**
 * A live TV channel.
 */
public class TVLiveChannelsData {
    public String channel_name;
}
