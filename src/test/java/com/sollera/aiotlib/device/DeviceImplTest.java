/*
 * Exercises IDevice against the test cloud: binding, listing, controlling and unmarking devices,
 * listing by family id, bind status across bind and unbind, and a device already held by another
 * account. Before each test, setUp starts the phone service, connects user-1 and adds one family,
 * which becomes family1. The helpers bind and devices block on an Answer until its callback
 * arrives, so each step sees the state left by the step before.
 */
package com.sollera.aiotlib.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sollera.aiotlib.AiotLibSDK;
import com.sollera.aiotlib.AiotTestBase;
import com.sollera.aiotlib.common.entity.BindStatusBean;
import com.sollera.aiotlib.common.entity.ControlResult;
import com.sollera.aiotlib.common.entity.DeviceBean;
import com.sollera.aiotlib.family.IFamily;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;

/**
 * Devices listed, controlled and unmarked; devices bound and unbound.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceImplTest extends AiotTestBase {
    /**
     * Taken from the SDK once the first family exists; every test in this class uses this one
     * instance.
     */
    private IDevice device;

    @Before
    public void setUp() throws Exception {
        startService(AiotLibSDK.Platform.PHONE);
        connect(AiotLibSDK.Platform.PHONE, "user-1");
        AiotLibSDK.getDefault().getFamilyImp().addFamily(new Answer());
        device = AiotLibSDK.getDefault().getDeviceImpl();
    }

    private Answer bind(String deviceId) {
        Answer answer = new Answer();
        // The name given under userName is what the list later reports as device_name.
        device.bindDevice(deviceId, "", Collections.singletonMap("userName", "Lamp"), answer);
        return answer.await();
    }

    private List<DeviceBean> devices(String familyId) {
        Answer answer = new Answer();
        device.getDeviceList(familyId, answer);
        assertEquals(0, answer.await().code);
        return answer.data();
    }

    @Test
    public void devicesAreListedControlledAndUnmarked() {
        Answer bound = bind("lamp-1");
        assertEquals(bound.msg, 0, bound.code);
        // An empty family id lists the current family, here the only one.
        List<DeviceBean> list = devices("");
        assertEquals("Lamp", list.get(0).device_name);
        assertTrue(list.get(0).is_new);

        Answer control = new Answer();
        device.controlDevice("lamp-1", Collections.singletonMap("power", "on"), control);
        ControlResult result = control.await().data();
        assertEquals("lamp-1", result.device_id);
        assertEquals("{\"power\":\"on\"}", result.status);
        // A successful control also raises an object event for lamp-1, whose payload starts with
        // the device's own JSON.
        events.awaitLine("object device lamp-1 ");
        assertTrue(events.has("object device lamp-1 {\"device_id\":\"lamp-1\""));

        Answer unmark = new Answer();
        device.cancelNewDeviceMark("lamp-1", unmark);
        assertEquals(0, unmark.await().code);
        assertFalse(devices("").get(0).is_new);
    }

    @Test
    public void aFamilyIdListsThatFamilyAndMakesItCurrent() {
        IFamily family = AiotLibSDK.getDefault().getFamilyImp();
        bind("lamp-1");
        Answer second = new Answer();
        family.addFamily(second);
        second.await();

        // Listing family2 makes it current, which is why the empty id that follows also comes back
        // empty. family1 still holds the lamp bound before the second family was added.
        assertTrue(devices("family2").isEmpty());
        assertTrue(devices("").isEmpty());
        assertEquals("lamp-1", devices("family1").get(0).device_id);
    }

    @Test
    public void controllingAnUnknownDeviceFailsWithoutAResult() {
        Answer control = new Answer();
        device.controlDevice("nothing", Collections.singletonMap("power", "on"), control);
        // An unknown id fails with -1 and leaves data null, so the code must be checked before the
        // result is read.
        assertEquals(-1, control.await().code);
        assertEquals("no such device", control.msg);
        assertNull(control.data);
    }

    @Test
    public void bindStatusFollowsBindAndUnbind() {
        bind("lamp-1");
        Answer status = new Answer();
        // The array entry is a comma-separated list of ids, and statuses come back in that order:
        // lamp-1 first, then fan-9.
        device.getBindStatus(Collections.singletonMap("array", "lamp-1,fan-9"), status);
        List<BindStatusBean> statuses = status.await().data();
        assertEquals("bound", statuses.get(0).status);
        assertEquals("unbound", statuses.get(1).status);

        Answer unbind = new Answer();
        device.unBindDevice("lamp-1", unbind);
        assertEquals(0, unbind.await().code);
        Answer after = new Answer();
        device.getBindStatus(Collections.singletonMap("array", "lamp-1"), after);
        assertEquals("unbound", after.await().<List<BindStatusBean>>data().get(0).status);
    }

    @Test
    public void anotherAccountsDeviceBindsOnlyAfterAForcedUnbind() {
        bind("lamp-1");
        // Switching to user-2 leaves lamp-1 bound to user-1. user-2 gets a family of its own
        // before trying to bind.
        AiotLibSDK.getDefault().getAccountImp().onAccountChange(true, account("user-2"));
        events.awaitLine("account");
        AiotLibSDK.getDefault().getFamilyImp().addFamily(new Answer());

        Answer refused = bind("lamp-1");
        assertEquals(-1, refused.code);
        assertEquals("bound by another account", refused.msg);
        Answer notMine = new Answer();
        // A plain unbind by an account that does not own the device fails as well. Only
        // forceUnBindDevice frees it so that user-2 can bind it.
        device.unBindDevice("lamp-1", notMine);
        assertEquals(-1, notMine.await().code);

        Answer force = new Answer();
        device.forceUnBindDevice("lamp-1", force);
        assertEquals(0, force.await().code);
        assertEquals(0, bind("lamp-1").code);
    }
}
