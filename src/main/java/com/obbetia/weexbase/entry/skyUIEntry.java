/*
 * Module entry that, when its init(Context) is called, initializes the Weex plugin manager with
 * that context.
 */
package com.obbetia.weexbase.entry;

import android.content.Context;

import app.jaltero.framework.extend.annotation.ModuleEntry;

import com.alibaba.weex.pluginmanager.PluginManager;

@ModuleEntry
public class skyUIEntry {

    public void init(Context context) {
        //插件机制初始化
        PluginManager.init(context);
    }
}
