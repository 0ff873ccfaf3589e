package com.selsarix.smartscreen.data.movie;

import java.util.List;

/**
 * A long video's detail: its title, poster, score and episodes.
 */
public class LongVideoDetailModel {
    public String id;
    public String title;
    public String poster;
    public String score;
    public List<Episode> episodes;
}
