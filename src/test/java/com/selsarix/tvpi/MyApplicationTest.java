/*
 * Lets Robolectric create MyApplication as the manifest's application and checks what its startup
 * leaves in place. It checks that the same Application instance is held by MyApplication,
 * PublibHelper, RepositoryKit and SSConnectManager. It also checks that a ViewModelStore and the
 * mall request service exist, that no account is signed in, that WeChat reports as not installed,
 * and that each listed Weex module name is registered.
 */
package com.selsarix.tvpi;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.obbetia.aiot.client.account.AccountManager;
import com.obbetia.ble.BleModule;
import com.obbetia.filesystemmanager.FileSystemManager;
import com.obbetia.weexbase.JsPage;
import com.selsarix.publib.PublibHelper;
import com.selsarix.smartmall.data.mobile.http.MobileRequestService;
import com.selsarix.smartscreen.connect.SSConnectManager;
import com.selsarix.smartscreen.repository.utils.RepositoryKit;
import com.share.ShareUtil;
import com.taobao.weex.WXSDKEngine;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import eeui.android.selsarixOpenURL.SelsarixOpenURLModule;
import veldatia.channel.iot.IOTChannel;

/** The application as Android starts it from the manifest. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class MyApplicationTest {

    @After
    public void tearDown() {
        JsPage.tearDown();
    }

    @Test
    public void theAppSetsUpItsAccountTvLinkMallAndWeexModules() {
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric's declareActionUnbindable makes any bindService for the IOT main service
        // action return false, so the test does not depend on that service.
        shadowOf(app).declareActionUnbindable(IOTChannel.ACTION_MAIN_SERVICE);

        assertSame(app, MyApplication.getContext());
        assertNotNull(((MyApplication) app).getViewModelStore());
        assertSame(app, PublibHelper.getContext());
        assertSame(app, RepositoryKit.getContext());
        // SSConnectManager keeps its context in the private field mContext, which is read by
        // reflection. Renaming that field breaks this check.
        assertSame(app, ReflectionHelpers.getField(SSConnectManager.getInstance(), "mContext"));
        assertNotNull(MobileRequestService.getInstance());
        assertFalse(AccountManager.getIntance(app).hasLogin());
        assertFalse(ShareUtil.getInstance().isInstallWeixin(app));
        // Modules are looked up by their registered Weex names. The module name is passed as the
        // assertion message so a failure says which one is missing.
        for (String module : new String[]{"permissions", AppModule.MODULE_NAME, SelsarixOpenURLModule.MODULE_NAME,
                BleModule.MODULE_NAME, FileSystemManager.MODULE_NAME, "DataBindManager"}) {
            assertNotNull(module, WXSDKEngine.getModuleClass(module));
        }
    }
}
