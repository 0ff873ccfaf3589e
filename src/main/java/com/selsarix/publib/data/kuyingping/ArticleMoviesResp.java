/*
 * Response wrapper whose data field holds a list of article film entries.
 */
package com.selsarix.publib.data.kuyingping;

import java.util.List;

public class ArticleMoviesResp {
    public List<ArticleMoviesData> data;
}
