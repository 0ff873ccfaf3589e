/*
 * Robolectric tests for the refund and return form opened from an order. apply() starts
 * OrderRefundActivity for an order with a fixed reason, an order type and a status, then waits for
 * the form. submit() taps the submit button and then the OK button of the latest dialog.
 * addPhoto() taps the last picture tile and answers the chooser it starts with a file. Each test
 * then checks what the test server recorded in returnApplications, the order's new sub-status, the
 * toasts and the picture list.
 */
package com.selsarix.tvpi.module.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.selsarix.tvpi.module.mall.view.orderdetail.ReturnMoneyChoosePicView;
import com.selsarix.tvpilib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class OrderRefundActivityTest extends MallScreens {

    private OrderRefundActivity apply(int orderId, int orderType, int orderStatus) {
        OrderRefundActivity.start(host(), orderId, "质量问题", orderType, orderStatus);
        OrderRefundActivity activity = openStarted(OrderRefundActivity.class);
        // Fields such as the prefilled amount are read only after return_money_info is shown.
        idleUntil(() -> activity.findViewById(R.id.return_money_info).isShown());
        return activity;
    }

    private static void submit(OrderRefundActivity activity) {
        activity.findViewById(R.id.bt_submit).performClick();
        // The submit click opens a confirmation dialog; the application goes out only when its OK
        // button is pressed.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_bt_ok).performClick();
    }

    private static RecyclerView pictures(Activity activity) {
        return activity.findViewById(R.id.pic_rv);
    }

    /** Taps the add-photo tile and answers the picker with this picture; the camera is offered too. */
    private void addPhoto(OrderRefundActivity activity, File picture) {
        // On a phone the public pictures folder lies in external storage, under Robolectric beside it;
        // FileProvider keeps its roots for the process, and each test has its own storage folder.
        ShadowEnvironment.setExternalStorageDirectory(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getParentFile().toPath());
        // An empty static cache makes the next FileProvider call build its roots again against
        // this test's storage folder.
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
        // Camera and storage permissions are granted up front, so no permission request stands
        // between the tap and the chooser.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        RecyclerView tiles = pictures(activity);
        // The add tile is the last item, so the test waits until the RecyclerView has laid out a
        // holder at that position.
        idleUntil(() -> tiles.findViewHolderForAdapterPosition(tiles.getAdapter().getItemCount() - 1) != null);
        tiles.findViewHolderForAdapterPosition(tiles.getAdapter().getItemCount() - 1).itemView
                .findViewById(R.id.item_layout_btn).performClick();
        // The started intent is a chooser: its EXTRA_INTENT picks images through GET_CONTENT, and
        // its first initial intent is the camera capture.
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        Intent pick = picker.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());
        Intent camera = (Intent) picker.intent.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera's output URI must come from the FileProvider registered under this authority.
        assertEquals("com.obbetia.smartsystem.vhome.provider", ((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getAuthority());
        // receiveResult matches the request by the picker's own intent, so the activity gets its
        // own request code back with the picture as a file URI in the data.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
    }

    @Test
    public void aRefundWithAPhotoIsSentAndTheOrderReopens() throws Exception {
        order(4, 4, null);
        // A small temp file serves as the photo; its bytes are never inspected.
        File picture = File.createTempFile("proof", ".jpg");
        Files.write(picture.toPath(), new byte[]{1, 2, 3});
        // With order type 2 and status 4, the amount starts at the paid total, and submit stays
        // unclickable until a description is typed.
        OrderRefundActivity activity = apply(4, 2, 4);
        assertEquals("99.00", ((EditText) activity.findViewById(R.id.item_order_return_money)).getText().toString());
        assertEquals("质量问题", ((TextView) activity.findViewById(R.id.reason)).getText().toString());
        assertFalse(activity.findViewById(R.id.bt_submit).isClickable());

        ((EditText) activity.findViewById(R.id.about)).setText("屏幕有划痕");
        assertTrue(activity.findViewById(R.id.bt_submit).isClickable());
        addPhoto(activity, picture);
        // Two items: the added photo, followed by the add tile.
        assertEquals(2, pictures(activity).getAdapter().getItemCount());
        ((EditText) activity.findViewById(R.id.item_order_return_money)).setText("50");
        submit(activity);
        idleUntil(activity::isFinishing);

        // returnApplications is keyed by order id and holds the submitted form fields by name: the
        // edited amount, the reason, the description and the order's name.
        Map<String, String> sent = server.returnApplications.get(4);
        assertEquals("50", sent.get("return_price"));
        assertEquals("质量问题", sent.get("question"));
        assertEquals("屏幕有划痕", sent.get("question_desc"));
        assertEquals("张三", sent.get("username"));
        assertEquals("1", sent.get("images"));
        assertEquals("退款成功", ShadowToast.getTextOfLatestToast());
        // A refund of type 2 moves the order to sub-status 5_2, and the detail of the same order
        // opens afterwards.
        assertEquals("5_2", server.orders.get(4).get("order_sub_status").getAsString());
        assertEquals(4, openStarted(OrderDetailActivity.class).orderId);
    }

    @Test
    public void aReturnOfGoodsGoesAsOneItemAndAnAmountOverThePaidTotalIsSetBack() {
        order(4, 4, null);
        OrderRefundActivity activity = apply(4, 1, 4);
        ((EditText) activity.findViewById(R.id.about)).setText("不想要了");
        ((EditText) activity.findViewById(R.id.item_order_return_money)).setText("120");
        // Submitting 120 against a paid 99.00 raises a warning toast and puts the amount back to
        // 99.00, which is the amount the server receives.
        submit(activity);
        idleUntil(activity::isFinishing);

        Map<String, String> sent = server.returnApplications.get(4);
        assertEquals("99.00", sent.get("return_price"));
        // The return of goods is sent as one item with order type 1, and it moves the order to 5_3
        // rather than 5_2.
        assertEquals("1", sent.get("return_number"));
        assertEquals("1", sent.get("order_type"));
        assertEquals("5_3", server.orders.get(4).get("order_sub_status").getAsString());
        // showedToast finds the earlier warning even though the success toast came last.
        assertTrue(ShadowToast.showedToast("退款金额不能大于付款金额"));
        assertEquals("退货成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anOrderNotYetSentNeedsNoDescriptionNorPhotosAndKeepsItsAmount() {
        order(2, 2, null);
        // With status 2, submit is clickable at once, the amount cannot be edited and the picture
        // list is hidden.
        OrderRefundActivity activity = apply(2, 2, 2);
        assertTrue(activity.findViewById(R.id.bt_submit).isClickable());
        assertFalse(activity.findViewById(R.id.item_order_return_money).isEnabled());
        assertFalse(pictures(activity).isShown());
    }

    @Test
    public void theDescriptionStopsAt200CharactersAndPhotosAtNine() {
        order(4, 4, null);
        OrderRefundActivity activity = apply(4, 2, 4);
        EditText about = activity.findViewById(R.id.about);
        // 201 characters are typed; the field keeps 200 and the counter reads 200 of 200.
        about.setText(String.join("", Collections.nCopies(201, "字")));
        assertEquals(200, about.getText().length());
        assertEquals("200/200", ((TextView) activity.findViewById(R.id.about_count)).getText().toString());

        ReturnMoneyChoosePicView choose = activity.findViewById(R.id.return_money_choose_pic);
        // Nine pictures fill the list, so the add tile is dropped instead of becoming a tenth
        // item, and getImages holds no BTN_STR.
        choose.showImages(Collections.nCopies(9, "/sdcard/a.jpg"));
        assertEquals(9, pictures(activity).getAdapter().getItemCount());
        assertFalse(choose.getImages().contains(ReturnMoneyChoosePicView.BTN_STR));
    }

    @Test
    public void aRefusedApplicationKeepsTheFormAndItsAddPhotoTile() throws Exception {
        order(4, 4, null);
        OrderRefundActivity activity = apply(4, 2, 4);
        // The server-side status changes to 1 after the form was built for status 4, so the server
        // refuses the application.
        server.orders.get(4).addProperty("order_status", 1);
        ((EditText) activity.findViewById(R.id.about)).setText("屏幕有划痕");
        File picture = File.createTempFile("proof", ".jpg");
        Files.write(picture.toPath(), new byte[]{1});
        addPhoto(activity, picture);
        submit(activity);
        idleUntil(() -> "退款失败:订单不能申请售后".equals(ShadowToast.getTextOfLatestToast()));

        // After the refusal the form stays open and keeps the one photo, with the add tile still
        // after it.
        assertFalse(activity.isFinishing());
        ReturnMoneyChoosePicView choose = activity.findViewById(R.id.return_money_choose_pic);
        assertEquals(2, pictures(activity).getAdapter().getItemCount());
        assertEquals(1, choose.getImages().size());
    }
}
