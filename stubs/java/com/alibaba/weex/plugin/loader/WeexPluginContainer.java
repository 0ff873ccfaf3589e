/* Stand-in for the weexpack plugin loader (no registry serves it). */
package com.alibaba.weex.plugin.loader;

import android.content.Context;

/** Loads the Weex plugins a build packs in; this app packs none. */
public class WeexPluginContainer {
    public static void loadAll(Context context) {
    }
}
