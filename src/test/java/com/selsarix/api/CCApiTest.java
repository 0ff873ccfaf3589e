/*
 * Checks that the CCSysApi, CCNetApi and CCUserApi facades return default implementations until
 * the platform sets its own, and that setInstance(null) brings the default back.
 */
package com.selsarix.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.selsarix.ccApiImpl.DefaultCCNetApiImpl;
import com.selsarix.ccApiImpl.DefaultCCSysApiImpl;

import org.junit.Test;

public class CCApiTest {

    @Test
    public void theFacadesUseTheDefaultsUntilThePlatformSetsItsOwn() {
        assertEquals("5S32", CCSysApi.getInstance().getModel());
        assertTrue(CCNetApi.getInstance().isConnect());
        assertFalse(CCUserApi.getInstance().hasLogin());

        // Subclasses the default so that only getModel changes.
        ICCSysApi platform = new DefaultCCSysApiImpl() {
            @Override
            public String getModel() {
                return "A6";
            }
        };
        CCSysApi.setInstance(platform);
        assertSame(platform, CCSysApi.getInstance());
        assertEquals("A6", CCSysApi.getInstance().getModel());
        // Resets the facade so other tests see the default again.
        CCSysApi.setInstance(null);
        assertEquals("5S32", CCSysApi.getInstance().getModel());
        assertTrue(CCNetApi.getInstance() instanceof DefaultCCNetApiImpl);
    }
}
