package com.obbetia.os;

import android.os.Build;

/**
 * Build facts of the TV platform.
 */
public class BuildInfo {
    /**
     * The SoC the firmware was built for.
     */
    public static String CHIP = Build.HARDWARE;
}
