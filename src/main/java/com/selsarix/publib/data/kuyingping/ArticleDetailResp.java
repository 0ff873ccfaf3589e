/*
 * Response wrapper whose data field holds one article's details.
 */
package com.selsarix.publib.data.kuyingping;

public class ArticleDetailResp {
    public ArticleDetailData data;
}
