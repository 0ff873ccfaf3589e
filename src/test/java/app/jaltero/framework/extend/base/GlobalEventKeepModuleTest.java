/*
 * Tests GlobalEventKeepModule, which keeps the last value of a global event. Firing through
 * WXPageActivity.fireGlobalEventCallbackKeep reaches pages that are already open. A page that
 * registers later with addEventListenerKeep gets the kept value at once. removeKeepData drops the
 * kept value, so a registration made afterwards gets nothing replayed.
 */
package app.jaltero.framework.extend.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import app.jaltero.framework.ui.eeui;

import com.alibaba.weex.commons.AbsWeexActivity;
import com.obbetia.smartsystem.vhome.WXPageActivity;
import com.taobao.weex.InitConfig;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.WXSDKInstance;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class GlobalEventKeepModuleTest {

    /**
     * Returns the Weex instance of the page just opened, which is the last entry in the static
     * sInstances list.
     */
    private WXSDKInstance openPage() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("file://assets/vhome/Index.js"));
        Robolectric.buildActivity(WXPageActivity.class, intent).setup();
        return AbsWeexActivity.sInstances.get(AbsWeexActivity.sInstances.size() - 1).get();
    }

    @Test
    public void keptEventReachesOpenPagesAndIsReplayedToLaterListeners() throws Exception {
        eeui.init(RuntimeEnvironment.getApplication(), new InitConfig.Builder());
        // Registered under globalEvent, so getModule on each page returns this keeping module.
        WXSDKEngine.registerModule("globalEvent", GlobalEventKeepModule.class);
        eeui.getActivityList().clear();
        WXSDKInstance open = openPage();

        Map<String, Object> wifi = new HashMap<>();
        wifi.put("isConnect", true);
        WXPageActivity.fireGlobalEventCallbackKeep("networkChange", wifi);
        assertEquals("networkChange", open.getFiredGlobalEvents().get(0).getKey());
        assertEquals(wifi, open.getFiredGlobalEvents().get(0).getValue());

        WXSDKInstance later = openPage();
        GlobalEventKeepModule module = (GlobalEventKeepModule) later.getModule("globalEvent");
        module.addEventListenerKeep("networkChange", "cb1");
        assertTrue(later.hasEventListener("networkChange"));
        // The replay delivers exactly one event, the kept wifi map, to the page that registered
        // late.
        assertEquals(List.of(Map.entry("networkChange", wifi)), later.getFiredGlobalEvents());

        module.removeKeepData("networkChange");
        module.addEventListenerKeep("networkChange", "cb2");
        // After removeKeepData, adding cb2 replays nothing, so the count stays at one.
        assertEquals(1, later.getFiredGlobalEvents().size());
    }
}
