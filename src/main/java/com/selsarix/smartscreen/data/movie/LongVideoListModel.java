package com.selsarix.smartscreen.data.movie;

/**
 * A long video in a recommended list.
 */
public class LongVideoListModel {
    public String id;
    public String title;
    public String poster;
    public String score;
}
