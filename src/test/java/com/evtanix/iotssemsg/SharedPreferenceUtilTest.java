/*
 * Checks that SharedPreferenceUtil stores a serialisable object under a key and reads it back.
 * When a new value cannot be serialised the old value is kept, and a key that was never set
 * returns null.
 */
package com.evtanix.iotssemsg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class SharedPreferenceUtilTest {

    @Test
    public void keepsSerializableObjects() {
        Context ctx = RuntimeEnvironment.getApplication();
        HashMap<String, Object> session = new HashMap<>();
        session.put("user", "ann");
        session.put("devices", 3);
        SharedPreferenceUtil.setObject(ctx, "session", session);
        // The value read back is compared by equals, so an equal copy of the map passes.
        assertEquals(session, SharedPreferenceUtil.getObject(ctx, "session"));

        // An object that cannot be serialised is not stored; the earlier value stays.
        SharedPreferenceUtil.setObject(ctx, "session", new Object());
        assertEquals(session, SharedPreferenceUtil.getObject(ctx, "session"));
        assertNull(SharedPreferenceUtil.getObject(ctx, "never-set"));
    }
}
