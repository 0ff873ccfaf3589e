/*
 * Checks two things about SystemProperty: persist.iot.did wins over persist.sys.iot.did once set,
 * and a missing key yields the default passed in. Also checks that Md5 gives a lowercase hex
 * digest, and an empty string rather than a digest for empty input.
 */
package com.sollera.aiotlib.common.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemProperties;

/**
 * The helpers' rules.
 */
@RunWith(RobolectricTestRunner.class)
public class UtilTest {

    @Test
    public void deviceIdFallsBackToTheSystemKeyAndMd5IsHex() throws Exception {
        ShadowSystemProperties.override("persist.sys.iot.did", "did-2");
        assertEquals("did-2", SystemProperty.getDeviceId());
        ShadowSystemProperties.override("persist.iot.did", "did-1");
        assertEquals("did-1", SystemProperty.getDeviceId());
        assertEquals(7, SystemProperty.get("no.such.key", 7));

        assertEquals("900150983cd24fb0d6963f7d28e17f72", Md5.getMd5("abc"));
        assertEquals("", Md5.getMd5(""));
    }
}
