/*
 * Drives phone-to-TV screen mirroring for a fragment. switchMirrorScreen either stops a running
 * mirror or asks the system for screen capture, and the fragment must forward its onActivityResult
 * here. A granted result starts the mirroring SDK and sends START_MIRROR to the TV. The listener
 * hears start, mirroring or stop at each step, resume resyncs it with the SDK's state, and destroy
 * stops any running mirror.
 */
package com.selsarix.tvpi.module.homepager.cotroller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjectionManager;

import androidx.fragment.app.Fragment;

import com.selsarix.smartscreen.connect.SSConnectManager;
import com.selsarix.smartscreen.data.channel.MirrorScreenParams;
import com.veldatia.skymirror.sdk.capture.MirManager;

/**
 * Mirrors the phone's screen on the connected TV: asks the user for screen capture (request code
 * 1, answered in the fragment's onActivityResult), tells the TV and starts the mirroring SDK; a
 * second switch stops both.
 */
public class MirrorScreenController {
    public static final int REQUEST_CODE = 1;
    private final Fragment fragment;
    private final MirrorScreenListener listener;

    public MirrorScreenController(Fragment fragment, MirrorScreenListener listener) {
        this.fragment = fragment;
        this.listener = listener;
    }

    /**
     * Shows the mirroring state again, which may have changed while the page was away.
     */
    public void resume() {
        if (MirManager.instance().isMirRunning()) {
            listener.onMirroringScreen();
        } else {
            listener.onStopMirrorScreen();
        }
    }

    public void switchMirrorScreen() {
        if (MirManager.instance().isMirRunning()) {
            stop();
            return;
        }
        MediaProjectionManager manager = (MediaProjectionManager) fragment.requireContext()
                .getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        // The answer comes back through the fragment's onActivityResult, which must call this
        // controller's onActivityResult so request code 1 is handled.
        fragment.startActivityForResult(manager.createScreenCaptureIntent(), REQUEST_CODE);
        // Reported as starting before the user answers; a refusal later turns into
        // onStopMirrorScreen.
        listener.onStartMirrorScreen();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for the fragment's other requests are ignored here.
        if (requestCode != REQUEST_CODE) {
            return;
        }
        if (resultCode != Activity.RESULT_OK || data == null) {
            listener.onStopMirrorScreen();
            return;
        }
        // Capture starts before the TV is told, using the granted result code and intent.
        MirManager.instance().startMir(fragment.requireContext(), resultCode, data);
        SSConnectManager.getInstance().sendCmd(MirrorScreenParams.CMD.START_MIRROR.name(), new MirrorScreenParams().toJson());
        listener.onMirroringScreen();
    }

    public void destroy() {
        if (MirManager.instance().isMirRunning()) {
            stop();
        }
    }

    private void stop() {
        MirManager.instance().stopMir();
        SSConnectManager.getInstance().sendCmd(MirrorScreenParams.CMD.STOP_MIRROR.name(), new MirrorScreenParams().toJson());
        listener.onStopMirrorScreen();
    }

    public interface MirrorScreenListener {
        void onStartMirrorScreen();

        void onMirroringScreen();

        void onStopMirrorScreen();
    }
}
