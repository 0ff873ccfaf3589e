/*
 * Checks several mall screens end to end: re-buying from an order's detail page, the product page
 * for a known and an unknown id, the customer service dial, the saved address, and the weex module
 * that opens app screens. It relies on MallScreens for the server, host activities and activity
 * opening.
 */
package com.selsarix.tvpi.module.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obbetia.weexbase.JsPage;
import com.obbetia.weexbase.module.appupdate.WXAppUpdate;
import com.selsarix.tvpilib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MallPagesTest extends MallScreens {

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void buyingAgainShowsTheProduct() {
        // The price "1999.00" is expected as "¥1999" and the discount "1799.50" as "¥1799.5", so
        // trailing zeros are dropped from the shown prices.
        server.addProduct("7", "智能电视", "1999.00").addProperty("product_discount_price", "1799.50");
        // A status-4 order for product 7 is what gives the detail page its buy-again button.
        order(7, 4, null);
        OrderDetailActivity.start(host(), 7);
        OrderDetailActivity detail = openStarted(OrderDetailActivity.class);
        idleUntil(() -> detail.findViewById(R.id.detail_bottom_buttons).isShown());
        withText(detail.getWindow().getDecorView(), "再次购买").performClick();

        MallDetailActivity product = openStarted(MallDetailActivity.class);
        idleUntil(() -> "智能电视".equals(text(product.getWindow().getDecorView(), R.id.name)));
        assertEquals("¥1999", text(product.getWindow().getDecorView(), R.id.price));
        assertEquals("¥1799.5", text(product.getWindow().getDecorView(), R.id.discount_price));
        assertEquals(View.GONE, product.findViewById(R.id.loading_view).getVisibility());

        // Product 8 was never added, so the page stays on its loading view, and the test waits
        // until the retry icon is clickable.
        MallDetailActivity.start(host(), "8");
        MallDetailActivity missing = openStarted(MallDetailActivity.class);
        idleUntil(() -> missing.findViewById(R.id.loading_view).isShown()
                && missing.findViewById(R.id.iv_loading).isClickable());
    }

    @Test
    public void customerServiceDialsItsHotline() {
        CustomerServiceActivity.start(host());
        CustomerServiceActivity activity = openStarted(CustomerServiceActivity.class);
        activity.findViewById(R.id.bt_call).performClick();
        Intent dial = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The dial intent carries the hotline from the app's string resource as a tel: URI. It
        // only opens the dialler and does not place a call.
        assertEquals("tel:" + activity.getString(R.string.mall_service_phone), dial.getDataString());
    }

    @Test
    public void theSavedAddressIsShownNextTime() {
        AddressListActivity first = Robolectric.buildActivity(AddressListActivity.class).setup().get();
        ((EditText) first.findViewById(R.id.address_name).findViewById(R.id.etItem)).setText("李四");
        ((EditText) first.findViewById(R.id.address_phone).findViewById(R.id.etItem)).setText("13900001111");
        ((EditText) first.findViewById(R.id.address_detail).findViewById(R.id.etItem)).setText("上海市浦东新区");
        // Saving fills in the three fields; the second AddressListActivity below must read them
        // back from storage, not from the first activity.
        first.findViewById(R.id.bt_save).performClick();
        assertEquals("地址已保存", ShadowToast.getTextOfLatestToast());

        AddressListActivity again = Robolectric.buildActivity(AddressListActivity.class).setup().get();
        assertEquals("收货人", text(again.findViewById(R.id.address_name), R.id.tvItemName));
        assertEquals("李四", text(again.findViewById(R.id.address_name), R.id.etItem));
        assertEquals("13900001111", text(again.findViewById(R.id.address_phone), R.id.etItem));
        assertEquals("上海市浦东新区", text(again.findViewById(R.id.address_detail), R.id.etItem));
    }

    @Test
    public void weexOpensTheAddressAndServiceScreensOfTheApp() {
        // The weex page setup is always undone in finally, even if an assert fails, so later tests
        // don't inherit it.
        JsPage.setUp();
        try {
            WXAppUpdate update = (WXAppUpdate) JsPage.open().getModule("weexAppUpdate");
            update.jumpToMall("addressManage", "", 0);
            openStarted(AddressListActivity.class);
            update.jumpToMall("connectService", "", 0);
            Intent service = shadowOf(app).getNextStartedActivity();
            // Resolving the intent proves CustomerServiceActivity is declared in the manifest, not
            // only named in the intent.
            assertNotNull(app.getPackageManager().resolveActivity(service, 0));
            assertEquals(CustomerServiceActivity.class.getName(), service.getComponent().getClassName());
        } finally {
            JsPage.tearDown();
        }
    }
}
