/*
 * Response wrapper whose data field holds a list of AppModel entries.
 */
package com.selsarix.publib.data.category;

import com.selsarix.smartscreen.data.app.AppModel;

import java.util.List;

public class CategoryAppResp {
    public List<AppModel> data;
}
