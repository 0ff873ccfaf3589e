/*
 * Covers small utilities under Robolectric: PermissionsUtil's request flow and how its answer
 * reaches a PermissionListener, FileUtils directory permissions, CommonUtil's phone-number
 * masking, StatusBarHelper's system UI flags and CallUtil's missed-call upload to a ContentServer.
 * Each test builds its own activity or server. recorder turns listener callbacks into strings, so
 * a sequence of answers can be compared as one list.
 */
package com.selsarix.tvpi.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.selsarix.MainLooper;
import com.selsarix.smartscreen.repository.utils.RepositoryKit;
import com.selsarix.tvpi.util.permission.PermissionListener;
import com.selsarix.tvpi.util.permission.PermissionsUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermission;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.server.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {

    /**
     * Returns a listener that appends "granted [...]" or "denied [...]" with the permission array
     * to answers. Several recorders share one list, so the list's order is the order in which the
     * answers arrived.
     */
    private static PermissionListener recorder(List<String> answers) {
        return new PermissionListener() {
            @Override
            public void permissionGranted(@NonNull String[] permission) {
                answers.add("granted " + Arrays.toString(permission));
            }

            @Override
            public void permissionDenied(@NonNull String[] permission) {
                answers.add("denied " + Arrays.toString(permission));
            }
        };
    }

    @Test
    public void aPermissionIsAskedOnlyWhenNotHeldAndTheAnswerReachesTheListener() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        List<String> answers = new ArrayList<>();
        // CAMERA is not held yet, so the util must issue a request to the activity instead of
        // answering at once.
        PermissionsUtil.getInstance().requestPermission(activity, recorder(answers), Manifest.permission.CAMERA);

        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals("[android.permission.CAMERA]", Arrays.toString(request.requestedPermissions));
        // Feeds a denial back through the activity's result callback, using the request's own code
        // and permissions; the recorder must then hold exactly one denied entry.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("[denied [android.permission.CAMERA]]", answers.toString());

        // Once the app holds CAMERA, a new request must be answered granted straight away, with no
        // result callback, as answers index 1.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        PermissionsUtil.getInstance().requestPermission(activity, recorder(answers), Manifest.permission.CAMERA);
        assertEquals("granted [android.permission.CAMERA]", answers.get(1));
        // With the application context instead of an activity, and RECORD_AUDIO not held, the
        // request must come back denied as answers index 2.
        PermissionsUtil.getInstance().requestPermission(RuntimeEnvironment.getApplication(), recorder(answers),
                Manifest.permission.RECORD_AUDIO);
        assertEquals("denied [android.permission.RECORD_AUDIO]", answers.get(2));
    }

    @Test
    public void aSnapshotFolderIsWritableOnlyByTheApp() throws Exception {
        // A two-level path under the cache dir; createDirectory must return true for it.
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "tvpi/tvshot");
        assertTrue(FileUtils.createDirectory(dir.getPath()));
        Thread.sleep(1000); // chmod is not waited on
        // Only the others-write bit is checked; the owner and group bits are not asserted.
        assertFalse(Files.getPosixFilePermissions(dir.toPath()).contains(PosixFilePermission.OTHERS_WRITE));
    }

    @Test
    public void onlyAnElevenDigitPhoneNumberIsMasked() {
        // Eleven digits keep the first three and the last four, with four stars between, so
        // 13812345678 becomes 138****5678; shorter input and null come back unchanged.
        assertEquals("138****5678", CommonUtil.convertPhoneNum("13812345678"));
        assertEquals("12345", CommonUtil.convertPhoneNum("12345"));
        assertEquals(null, CommonUtil.convertPhoneNum(null));
    }

    @Test
    public void theStatusBarTakesDarkIconsInLightModeAndLosesThemInDarkMode() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        View decor = activity.getWindow().getDecorView();
        // After the switch to dark mode the fullscreen-layout flag must still be set, so dark mode
        // clears only the light-status-bar bit.
        StatusBarHelper.translucent(activity);
        StatusBarHelper.setStatusBarLightMode(activity);
        // ANDing with SYSTEM_UI_FLAG_LIGHT_STATUS_BAR isolates that one bit; a nonzero result
        // means dark icons are on.
        assertNotEquals(0, decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        StatusBarHelper.setStatusBarDarkMode(activity);
        assertEquals(0, decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        assertNotEquals(0, decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }

    @Test
    public void aMissedCallIsReportedToTheContactsServer() {
        try (ContentServer server = new ContentServer()) {
            System.setProperty("tvpi.content.url", server.url());
            // The repository layer is given the application context before CallUtil uploads.
            RepositoryKit.setContext(RuntimeEnvironment.getApplication());
            // The upload is asynchronous: idleUntil pumps the main looper until the server records
            // a missed call. Then exactly the second argument, 12, must be recorded.
            CallUtil.uploadMissCallNum("token-1", "12");
            MainLooper.idleUntil(() -> !server.missedCalls.isEmpty());
            assertEquals("[12]", server.missedCalls.toString());
        } finally {
            // Cleared in finally, so the property does not keep pointing at the closed server.
            System.clearProperty("tvpi.content.url");
        }
    }
}
