package com.selsarix.smartscreen.data.movie;

/**
 * One episode of a long video, as pushed to the TV (see PlayParams).
 */
public class Episode {
    public String id;
    public String name;
    public String url;
    public String url_type;
    public String company;
    public String vid;
    public String child_id;
}
