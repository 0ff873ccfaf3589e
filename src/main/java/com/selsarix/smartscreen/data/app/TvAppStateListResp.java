/*
 * Response holding an id and a list of app state entries.
 */
package com.selsarix.smartscreen.data.app;

import java.util.List;

public class TvAppStateListResp {

    public String id;

    public List<TvAppStateModel> result;
}
