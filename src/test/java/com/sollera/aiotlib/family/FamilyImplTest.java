/*
 * Runs IFamily through add, list, switch, status, edit and delete, and checks that an unknown
 * family id is refused. The call helper turns one request into its result code by awaiting the
 * Answer, so the steps run strictly in order.
 */
package com.sollera.aiotlib.family;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sollera.aiotlib.AiotLibSDK;
import com.sollera.aiotlib.AiotTestBase;
import com.sollera.aiotlib.common.entity.FamilyBean;
import com.sollera.aiotlib.common.entity.FamilyStatusBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;

/**
 * Families listed, their status read, the current one set, added, edited and deleted.
 */
@RunWith(RobolectricTestRunner.class)
public class FamilyImplTest extends AiotTestBase {
    private IFamily family;

    @Before
    public void setUp() throws Exception {
        startService(AiotLibSDK.Platform.PHONE);
        connect(AiotLibSDK.Platform.PHONE, "user-1");
        family = AiotLibSDK.getDefault().getFamilyImp();
    }

    /**
     * Accepts any request that fills an Answer, waits for it and returns only the code; a refusal
     * shows as -1.
     */
    private int call(java.util.function.Consumer<Answer> request) {
        Answer answer = new Answer();
        request.accept(answer);
        return answer.await().code;
    }

    private List<FamilyBean> families() {
        Answer answer = new Answer();
        family.getFamilyList(answer);
        return answer.await().data();
    }

    @Test
    public void familiesAreAddedSwitchedEditedAndDeleted() {
        assertEquals(0, call(family::addFamily));
        assertEquals(0, call(family::addFamily));
        // The first family added is current, and the list keeps the order of adding: family1, then
        // family2.
        assertTrue(families().get(0).is_current);

        assertEquals(0, call(answer -> family.setCurrentFamily("family2", answer)));
        assertTrue(families().get(1).is_current);
        // The lamp goes into family2 because family2 is now current. Its Answer is not awaited, so
        // the status call below runs after it only by request order.
        AiotLibSDK.getDefault().getDeviceImpl().bindDevice("lamp-1", "", Collections.emptyMap(), new Answer());
        Answer status = new Answer();
        // Status comes back for every family, not just the id given: index 0 is family1 with no
        // devices, and index 1 is family2 with the lamp.
        family.getFamilyStatusData("family2", status);
        List<FamilyStatusBean> counts = status.await().data();
        assertEquals(0, counts.get(0).device_count);
        assertEquals(1, counts.get(1).device_count);

        assertEquals(0, call(answer -> family.editFamily("family2", answer)));
        // Deleting the current family leaves family1 as the only family, and it becomes current
        // again.
        assertEquals(0, call(answer -> family.deleteFamily("family2", answer)));
        List<FamilyBean> left = families();
        assertEquals(1, left.size());
        assertTrue(left.get(0).is_current);
    }

    @Test
    public void anUnknownFamilyIsRefused() {
        Answer answer = new Answer();
        family.editFamily("family9", answer);
        assertEquals(-1, answer.await().code);
        assertEquals("no such family", answer.msg);
        // Setting an unknown family as current is refused the same way.
        assertEquals(-1, call(a -> family.setCurrentFamily("family9", a)));
    }
}
