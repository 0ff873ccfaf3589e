/*
 * Checks that virtual input reaches the TV only when the TV reports the virtual input API.
 * clickKey on an instance made before "virtualInputApi" is set leaves no action. An instance made
 * afterwards sends each mouse move and touch as a TC_SYSTEM_CMD_VIRTUAL_INPUT action carrying its
 * arguments.
 */
package veldatia.sal.impl.ccos.virtualinput;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.elraro.system.SystemService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import veldatia.sal.SalTestDevice;

@RunWith(RobolectricTestRunner.class)
public class VirtualInputImplTest {

    @Test
    public void inputGoesToTheTvOnANewPlatformOnly() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SystemService tv = SalTestDevice.ccos("7.0.200101");
        new VirtualInputImpl(app).clickKey(3);

        tv.values.put("virtualInputApi", true);
        VirtualInputImpl input = new VirtualInputImpl(app);
        input.moveMouse(1.5f, -2f);
        input.touch(new float[]{10f}, new float[]{20f}, 1);
        assertEquals("[TC_SYSTEM_CMD_VIRTUAL_INPUT [moveMouse, 1.5, -2.0], TC_SYSTEM_CMD_VIRTUAL_INPUT [touch, [10.0], [20.0], 1]]",
                tv.actions.toString());
    }
}
