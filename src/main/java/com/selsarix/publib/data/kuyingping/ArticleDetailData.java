package com.selsarix.publib.data.kuyingping;

import java.io.Serializable;

/**
 * A film-review article; content is HTML.
 */
public class ArticleDetailData implements Serializable {
    public String articleTitle;
    public String createTime;
    public String readTime;
    public String author;
    public String content;
}
