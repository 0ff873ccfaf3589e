/*
 * Checks ShpereUtils settings: values written can be read back, and missing keys give "" from
 * getString and getContent, null from readSetting and -1 from getInt. It also checks that
 * clearPreference on the "setting" store removes only the named key, or every key when the key is
 * null, which shows that both writes land in that store.
 */
package com.obbetia.smartsystem.vhome.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ShpereUtilsTest {

    @Test
    public void settingsWithTheirDefaultsAndClearing() {
        Context ctx = RuntimeEnvironment.getApplication();
        ShpereUtils.putContent(ctx, "host", "tv-1");
        ShpereUtils.putInt(ctx, "volume", 3);
        assertEquals("tv-1", ShpereUtils.readSetting(ctx, "host"));
        assertEquals("", ShpereUtils.getString(ctx, "missing"));
        assertNull(ShpereUtils.readSetting(ctx, "missing"));
        assertEquals(-1, ShpereUtils.getInt(ctx, "missing"));

        ShpereUtils.clearPreference(ctx, "setting", "host");
        assertEquals("", ShpereUtils.getContent(ctx, "host"));
        assertEquals(3, ShpereUtils.getInt(ctx, "volume"));
        ShpereUtils.clearPreference(ctx, "setting", null);
        assertEquals(-1, ShpereUtils.getInt(ctx, "volume"));
    }
}
