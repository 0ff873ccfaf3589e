package com.selsarix.smartscreen.data.app;

/**
 * One entry of the TV's app install-state list.
 */
public class TvAppStateModel {
    public String pkgName;
    public int state;
}
