/*
 * Adds nothing to ISetting, and the constructor ignores its context and keeps no state.
 */
package veldatia.sal.impl.aosp.setting;

import android.content.Context;

import veldatia.sal.setting.ISetting;

/**
 * The AOSP settings module.
 */
public class SettingImpl implements ISetting {

    public SettingImpl(Context context) {
    }
}
