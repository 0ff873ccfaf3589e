/*
 * Holds the code, msg and data that fastjson fills from each native JSON result.
 */
package com.sollera.lib;

import java.io.Serializable;

public class SkyAIOTResult implements Serializable {
    public int code;
    public String msg;
    public String data;
}
