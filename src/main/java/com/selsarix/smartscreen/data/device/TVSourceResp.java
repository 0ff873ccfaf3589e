/*
 * The data list of a signal-source reply; Gson leaves it null if the key is absent.
 */
package com.selsarix.smartscreen.data.device;

import java.util.List;

public class TVSourceResp {
    public List<TVSourceModel> data;
}
