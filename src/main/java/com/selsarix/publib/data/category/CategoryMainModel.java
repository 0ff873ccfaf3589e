package com.selsarix.publib.data.category;

/**
 * A video category entry: its id, title and poster.
 */
public class CategoryMainModel {
    public String id;
    public String title;
    public String poster;
}
