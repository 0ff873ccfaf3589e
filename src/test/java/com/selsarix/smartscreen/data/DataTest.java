/*
 * Parses a server app list and a TV installed-app list through BaseData.load, and checks that a
 * TvAppModel held in a HashSet is still found after its selection fields change. It runs as plain
 * JUnit with no Robolectric runner.
 */
package com.selsarix.smartscreen.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.selsarix.smartscreen.data.app.AppListResp;
import com.selsarix.smartscreen.data.app.TvAppListResp;
import com.selsarix.smartscreen.data.app.TvAppModel;

import org.junit.Test;

import java.util.HashSet;
import java.util.Set;

public class DataTest {

    @Test
    public void serverAndTvRepliesParseAndAnAppStaysTheSameAppWhenSelected() {
        AppListResp apps = BaseData.load("{\"msg\":\"SUCCESS\",\"ret\":0,\"data\":{\"page\":1,\"total\":31,\"count\":30,"
                + "\"appList\":[{\"belong\":0,\"classCode\":1,\"appName\":\"盒安装\",\"packageName\":\"com.selsarix.family.account\","
                + "\"createTime\":1589519631000,\"appId\":567,\"versionNum\":\"1.0.0.3\",\"total\":31}]}}", AppListResp.class);
        // The nested data object gives both the first app's package and the total of 31.
        assertEquals("com.selsarix.family.account", apps.data.appList.get(0).packageName);
        assertEquals(31, apps.data.total);
        // Input that is not JSON makes load return null rather than throw.
        assertNull(BaseData.load("not json", TvAppListResp.class));

        TvAppListResp installed = BaseData.load("{\"page\":1,\"total\":1,\"result\":[{\"isSystemApp\":false,\"appName\":\"kadaw\","
                + "\"pkgName\":\"com.selsarix.e2eplogger\",\"mainActivity\":\"com.selsarix.e2eplogger.MainActivity\"}]}", TvAppListResp.class);
        TvAppModel app = installed.result.get(0);
        Set<TvAppModel> chosen = new HashSet<>();
        chosen.add(app);
        app.isSelected = true;
        app.usedTimes = 3;
        // The set still finds the app after isSelected and usedTimes change, which holds only if
        // its hashCode does not depend on those two fields.
        assertEquals(1, chosen.size());
        assertEquals(true, chosen.contains(app));
    }
}
