/*
 * Tests that SkyStorageAdapter's change callback fires only for the keys account, family_info and
 * header_info, on both writes and removals, and that a stored value can be read back.
 */
package com.alibaba.weex.commons.adapter;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SkyStorageAdapterTest {

    @Test
    public void onlyAccountFamilyAndHeaderChangesAreReported() {
        SkyStorageAdapter adapter = SkyStorageAdapter.getInstance(RuntimeEnvironment.getApplication());
        List<String> changes = new ArrayList<>();
        adapter.setCallback((key, value) -> changes.add(key + "=" + value));

        adapter.setItem("account", "{\"id\":1}", null);
        adapter.setItem("theme", "dark", null);
        adapter.setItem("family_info", "f", null);
        // A removal reports its key with a null value, seen as account=null in the list.
        adapter.removeItem("account", null);
        adapter.removeItem("header_info", null);

        assertEquals(List.of("account={\"id\":1}", "family_info=f", "account=null", "header_info=null"), changes);
        String[] stored = new String[1];
        // getItem delivers its result as a map whose data entry holds the stored string.
        adapter.getItem("family_info", data -> stored[0] = (String) data.get("data"));
        assertEquals("f", stored[0]);
    }
}
