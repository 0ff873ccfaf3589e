/*
 * One signal-source entry, filled by Gson from the tv_source key.
 */
package com.selsarix.smartscreen.data.device;

public class TVSourceModel {
    public String tv_source;
}
