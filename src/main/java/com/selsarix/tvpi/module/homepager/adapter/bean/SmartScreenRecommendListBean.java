/*
 * Groups a title, a router string and a list of long videos as one recommendation section.
 */
package com.selsarix.tvpi.module.homepager.adapter.bean;

import com.selsarix.smartscreen.data.movie.LongVideoListModel;

import java.util.List;

public class SmartScreenRecommendListBean {
    public String title;
    public String router;
    public List<LongVideoListModel> videoList;

}
