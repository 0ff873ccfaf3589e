/*
 * Film details sit two levels down, in moviesDetail.videoData. They are split into show_info, with
 * its list of image URLs, and base_info, whose fields, score and publish_date included, are all
 * strings.
 */
package com.selsarix.publib.data.kuyingping;

import java.util.List;

/**
 * A film an article talks about: the article's HTML about it and the film's details.
 */
public class ArticleMoviesData {
    public String content;
    public MoviesDetail moviesDetail;

    public static class MoviesDetail {
        public VideoData videoData;
    }

    public static class VideoData {
        public ShowInfo show_info;
        public BaseInfo base_info;
    }

    public static class ShowInfo {
        public List<Image> images;
    }

    public static class Image {
        public String url;
    }

    public static class BaseInfo {
        public String id;
        public String title;
        public String score;
        public String video_tags;
        public String publish_date;
        public String publish_area;
    }
}
