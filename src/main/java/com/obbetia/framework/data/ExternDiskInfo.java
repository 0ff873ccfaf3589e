package com.obbetia.framework.data;

import java.io.Serializable;

/**
 * An external disk the system manager knows: its label, mount path and block device.
 */
public class ExternDiskInfo implements Serializable {
    public String label;
    public String path;
    public String devPath;

    public ExternDiskInfo(String label, String path, String devPath) {
        this.label = label;
        this.path = path;
        this.devPath = devPath;
    }
}
