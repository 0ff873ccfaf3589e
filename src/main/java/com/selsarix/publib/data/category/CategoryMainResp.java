/*
 * Response wrapper whose data field holds a list of category entries.
 */
package com.selsarix.publib.data.category;

import java.util.List;

public class CategoryMainResp {
    public List<CategoryMainModel> data;
}
