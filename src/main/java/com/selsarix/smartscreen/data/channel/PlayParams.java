/*
 * Playback request serialized with Gson, plus commands for online video, media status registration
 * and source lookup.
 */
package com.selsarix.smartscreen.data.channel;

import com.google.gson.Gson;

public class PlayParams {

    public String id;
    public String url;
    public String url_type;
    public String company;
    public String vid;
    public String position;
    public String simple_detail;
    public String child_id;
    public String name;
    public boolean needParse;
    /**
     * Both history flags default to true, so they are written as true unless a caller clears them.
     */
    public boolean read_history = true;
    public boolean need_history = true;

    /**
     * Default Gson omits null strings, so only the strings the caller sets appear, alongside all
     * three booleans.
     */
    public String toJson(){
        return  new Gson().toJson(this);
    }

    public enum CMD {
        ONLINE_VIDEO,
        REGISTER_MEDIA_STATUS,
        UNREGISTER_MEDIA_STATUS,
        GET_SOURCE

    }

    /**
     "id": "输入参数id",
     "url": "视频下载地址url",
     "url_type": 1,
     "company": "qqvideo",
     "vid": "aacxpipipip",
     "position": 1000,
     "simple_detail": "",
     "child_id": ""
     */
}
