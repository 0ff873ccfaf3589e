package com.selsarix.smartscreen.data.movie;

import java.util.List;

/**
 * A recommended list: its title, its tag (for the full list) and its videos.
 */
public class VideoRecommendListModel {
    public String title;
    public int tag_id;
    public List<LongVideoListModel> video_list;
}
