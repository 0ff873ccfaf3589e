/*
 * Implements ISetting with no members; the context given to the constructor is neither used nor
 * stored.
 */
package veldatia.sal.impl.ccos.setting;

import android.content.Context;

import veldatia.sal.setting.ISetting;

/**
 * The CCOS settings module.
 */
public class SettingImpl implements ISetting {

    public SettingImpl(Context context) {
    }
}
