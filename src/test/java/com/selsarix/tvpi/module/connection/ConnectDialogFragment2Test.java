/*
 * Tests the TV picker dialog against TvStandIns, which supplies a signed-in account with one bound
 * TV named "客厅电视". The adapter has two rows: the TV at position 0, and at position 1 an entry that
 * leads to the QR scanner. open() shows the dialog on a plain AppCompatActivity and drains the
 * main looper, so the dialog's view exists before rows() looks inside it. The tests cover
 * connecting by tapping, unbinding after confirmation, the offline badge, the camera permission
 * granted and refused, rebuilding after recreation, and the login redirect for a signed-out user.
 */
package com.selsarix.tvpi.module.connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.selsarix.MainLooper;
import com.selsarix.TvStandIns;
import com.selsarix.publib.R;
import com.selsarix.smartscreen.connect.SSConnectManager;
import com.selsarix.smartscreen.repository.Repository;
import com.selsarix.smartscreen.repository.service.DeviceRepository;
import com.selsarix.tvpi.module.login.LoginActivity;
import com.selsarix.tvpi.module.login.UserInfoCenter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ConnectDialogFragment2Test {
    private TvStandIns standIns;
    private AppCompatActivity activity;

    @Before
    public void setUp() throws Exception {
        standIns = new TvStandIns();
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        standIns.close();
    }

    private ConnectDialogFragment2 open() {
        ConnectDialogFragment2 dialog = new ConnectDialogFragment2().with(activity);
        dialog.show();
        // show() only posts the fragment transaction. Idling the main looper runs it, so getView
        // is not null when rows() is called.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return dialog;
    }

    /**
     * Looks inside the dialog's own view, so it only works while that dialog is shown.
     */
    private RecyclerView rows(ConnectDialogFragment2 dialog) {
        return dialog.getView().findViewById(R.id.device_recyclerview);
    }

    @Test
    public void listsTheAccountsTvsAndConnectsTheOneTapped() {
        ConnectDialogFragment2 dialog = open();
        RecyclerView rows = rows(dialog);
        assertEquals(2, rows.getAdapter().getItemCount());
        View tvRow = rows.getChildAt(0);
        assertEquals("客厅电视", ((TextView) tvRow.findViewById(R.id.device_holder_device_tvname)).getText().toString());
        // The model line is the model "Q5" with the prefix "型号".
        assertEquals("型号Q5", ((TextView) tvRow.findViewById(R.id.device_holder_device_tvmodel)).getText().toString());
        // The tick is hidden because nothing is connected yet. After the connection, a newly
        // opened dialog shows it on the same row.
        assertEquals(View.GONE, tvRow.findViewById(R.id.device_holder_device_tick).getVisibility());

        tvRow.findViewById(R.id.device_holder_root_layout).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // While connecting, the tapped row shows its loading spinner. The dialog then dismisses
        // itself once the connection is done, which is what the wait below depends on.
        assertEquals(View.VISIBLE, rows.getChildAt(0).findViewById(R.id.device_change_loading).getVisibility());
        MainLooper.idleUntil(() -> !dialog.isAdded());

        assertTrue(SSConnectManager.getInstance().isConnected());
        assertEquals("连接成功", ShadowToast.getTextOfLatestToast());
        // The TV that was connected becomes the history device in DeviceRepository.
        assertEquals(standIns.tv.lsid, Repository.get(DeviceRepository.class).queryHistoryDevice().getLsid());

        ConnectDialogFragment2 again = open();
        assertEquals(View.VISIBLE, rows(again).getChildAt(0).findViewById(R.id.device_holder_device_tick).getVisibility());
    }

    @Test
    public void unbindAfterConfirmRemovesTheTvAndForgetsIt() {
        // Connects and saves the TV as the history device, so the unbind has a connection, a
        // device list entry and a history record to clear.
        standIns.connect();
        Repository.get(DeviceRepository.class).saveDevice(SSConnectManager.getInstance().getDevice());
        ConnectDialogFragment2 dialog = open();
        rows(dialog).getChildAt(0).findViewById(R.id.device_holder_unbind).performClick();
        // Presses the right-hand button of the confirmation dialog that the unbind tap opened.
        ShadowDialog.getLatestDialog().findViewById(R.id.sdialog_right).performClick();
        // After a successful unbind, only the add-TV row remains in the adapter.
        MainLooper.idleUntil(() -> rows(dialog).getAdapter().getItemCount() == 1);

        assertEquals("解绑成功", ShadowToast.getTextOfLatestToast());
        assertNull(Repository.get(DeviceRepository.class).queryHistoryDevice());
        assertTrue(SSConnectManager.getInstance().getDevices().isEmpty());
        assertFalse(SSConnectManager.getInstance().isConnected());
    }

    @Test
    public void aTvGoingOfflineIsShownOnItsRow() {
        ConnectDialogFragment2 dialog = open();
        standIns.tvs.setStatus(standIns.tv, 0);
        SSConnectManager.getInstance().getDeviceOnlineStatus();
        MainLooper.idleUntil(() -> SSConnectManager.getInstance().getDevices().get(0).getStatus() == 0);
        shadowOf(android.os.Looper.getMainLooper()).idle();

        View state = rows(dialog).getChildAt(0).findViewById(R.id.device_holder_device_state);
        // The state view's background must come from the offline drawable resource.
        assertEquals(R.drawable.icon_state_offline, shadowOf(state.getBackground()).getCreatedFromResId());
    }

    @Test
    public void addingATvOpensTheScannerOnceTheCameraIsAllowed() {
        // With the camera already granted, tapping the add row starts ScanActivity at once and
        // closes the dialog.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ConnectDialogFragment2 dialog = open();
        rows(dialog).getChildAt(1).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();

        assertEquals(ScanActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertFalse(dialog.isAdded());
    }

    @Test
    public void afterTheCameraIsRefusedTappingATvStillConnectsIt() {
        ConnectDialogFragment2 dialog = open();
        // No camera grant here, so tapping the add row requests the permission. The request is
        // answered as denied, and the dialog must still connect the TV on a later tap.
        rows(dialog).getChildAt(1).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});

        rows(dialog).getChildAt(0).findViewById(R.id.device_holder_root_layout).performClick();
        MainLooper.idleUntil(() -> !dialog.isAdded());
        assertTrue(SSConnectManager.getInstance().isConnected());
    }

    @Test
    public void theListIsBuiltAgainWhenTheScreenTurns() {
        // Uses its own controller because recreate() is needed. The restored dialog is found by
        // the tag "ConnectDialogFragment2".
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class).setup();
        new ConnectDialogFragment2().with(controller.get()).show();
        shadowOf(android.os.Looper.getMainLooper()).idle();

        controller.recreate();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ConnectDialogFragment2 restored = (ConnectDialogFragment2) controller.get().getSupportFragmentManager()
                .findFragmentByTag("ConnectDialogFragment2");
        // Both rows are present again in the dialog restored after recreation.
        assertEquals(2, rows(restored).getAdapter().getItemCount());
    }

    @Test
    public void signedOutItAsksForTheLogin() {
        // Clearing the user makes opening the dialog start LoginActivity instead.
        UserInfoCenter.getInstance().setSelsarixUserInfo(null);
        open();
        assertEquals(LoginActivity.class.getName(), shadowOf(activity.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }
}
