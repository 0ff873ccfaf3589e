package com.selsarix.publib.data.kuyingping;

/**
 * A film-review article in a list. createTime is in milliseconds.
 */
public class ArticleData {
    public String articleId;
    public String articlePicUrl;
    public String articleTitle;
    public String createTime;
    public String articleReadTime;
    public String articleAuthor;
}
