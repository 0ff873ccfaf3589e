/*
 * Drives the NetEase NIM AVChatManager through a call session. enableRtc turns on RTC and video, a
 * preRoomCall overload sets parameters, capturer and local renderer and starts preview, and
 * handleClose tears it all down. The destroyRTC flag and the shared videoCapturer link these
 * calls. Also builds SDK options and login info, compact UUIDs and a cached output sample rate.
 */
package com.selsarix.tvpi.module.videocall.util;

import android.content.Context;
import android.media.AudioManager;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.selsarix.tvpi.module.videocall.controll.VideoCallSoundPlayer;
import com.netease.nimlib.sdk.SDKOptions;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.avchat.AVChatManager;
import com.netease.nimlib.sdk.avchat.model.AVChatParameters;
import com.netease.nimlib.sdk.avchat.video.AVChatCameraCapturer;
import com.netease.nimlib.sdk.avchat.video.AVChatSurfaceViewRenderer;
import com.netease.nimlib.sdk.avchat.video.AVChatTextureViewRenderer;
import com.netease.nimlib.sdk.avchat.video.AVChatVideoCapturerFactory;

import java.io.IOException;
import java.util.UUID;

public class VideoCallUtils {

    public static final String TAG = VideoCallUtils.class.getSimpleName();

    /**
     * Set by handleClose and cleared by enableRtc; only the TextureView preRoomCall checks it.
     */
    private static boolean destroyRTC = false;//判断是否释放了rtc引擎

    /**
     * Created on the first TextureView preRoomCall of a session and nulled by handleClose, so the
     * next session builds and registers a fresh capturer.
     */
    public static AVChatCameraCapturer videoCapturer = null;

    public static void initNotRuntimeParamters() {
    }

    /**
     * Clears the flag first so preRoomCall works again after an earlier handleClose.
     */
    public static void enableRtc() {
        destroyRTC = false;
        AVChatManager.getInstance().enableRtc();
        AVChatManager.getInstance().enableVideo();
    }

    public static void preRoomCall(AVChatTextureViewRenderer localRender) {
        if (destroyRTC) {
            Log.d(TAG, "rtc engine is destroy,can't preRoomCall");
            return;
        }
        initParameters();
        // Repeat calls in the same session reuse the capturer and skip setupVideoCapturer.
        if (videoCapturer == null) {
            videoCapturer = AVChatVideoCapturerFactory.createCameraPolicyCapturer(true);
            AVChatManager.getInstance().setupVideoCapturer(videoCapturer);
        }
        AVChatManager.getInstance().setParameter(AVChatParameters.KEY_SESSION_MULTI_MODE_USER_ROLE, 0);

        AVChatManager.getInstance().setParameter(AVChatParameters.KEY_AUDIO_REPORT_SPEAKER, true);

        // 设置固定输出视频裁切比例
        AVChatManager.getInstance().setParameter(AVChatParameters.KEY_VIDEO_FIXED_CROP_RATIO, 4);

        //启动渲染
        AVChatManager.getInstance().setupLocalVideoRender(localRender, false, 2);
        // Preview starts only after parameters, capturer and local renderer are set.
        AVChatManager.getInstance().startVideoPreview();
    }

    /**
     * Unlike the TextureView overload, this skips the destroyRTC check and initParameters, and
     * always registers a new capturer that is not stored in videoCapturer.
     */
    public static void preRoomCall(AVChatSurfaceViewRenderer localRender) {
        AVChatCameraCapturer mVideoCapturer = AVChatVideoCapturerFactory.createCameraPolicyCapturer(true);
        AVChatManager.getInstance().setupVideoCapturer(mVideoCapturer);
        AVChatManager.getInstance().setParameter(AVChatParameters.KEY_SESSION_MULTI_MODE_USER_ROLE, 0);

        AVChatManager.getInstance().setParameter(AVChatParameters.KEY_AUDIO_REPORT_SPEAKER, true);

        // 设置固定输出视频裁切比例
        AVChatManager.getInstance().setParameter(AVChatParameters.KEY_VIDEO_FIXED_CROP_RATIO, 4);

        //启动渲染
        AVChatManager.getInstance().setupLocalVideoRender(localRender, false, 2);
        AVChatManager.getInstance().startVideoPreview();
    }

    /**
     * Stops the call sound, then preview, video and RTC, and marks RTC destroyed so the
     * TextureView preRoomCall refuses to run until enableRtc.
     */
    public static void handleClose() {
        videoCapturer = null;
        VideoCallSoundPlayer.instance().stop();
        AVChatManager.getInstance().stopVideoPreview();
        AVChatManager.getInstance().disableVideo();
        AVChatManager.getInstance().disableRtc();
        destroyRTC = true;
    }

    /**
     * 设置一些参数，调整渲染效果
     */
    public static void initParameters() {
        // All values go into one parameter set applied by a single setParameters call; the bitrate
        // cap is 5 * 1024 * 1024 = 5,242,880 bps.
        AVChatParameters mAVChatParameters = new AVChatParameters();

        mAVChatParameters.set(AVChatParameters.KEY_VIDEO_QUALITY, 7);//采集分辨率
        mAVChatParameters.set(AVChatParameters.KEY_VIDEO_PREVIEW_QUALITY, 7);//预览画面分辨率
        mAVChatParameters.set(AVChatParameters.KEY_VIDEO_FRAME_RATE, 30);//帧率30fps
        mAVChatParameters.set(AVChatParameters.KEY_VIDEO_MAX_BITRATE, 5 * 1024 * 1024);//设置用户期望的最大码率5Mbps
        mAVChatParameters.set(AVChatParameters.KEY_VIDEO_CAPTURE_ORIENTATION, 1);//0是横屏，1是竖屏
        mAVChatParameters.set(AVChatParameters.KEY_VIDEO_ROTATE_IN_RENDING, false);//渲染时不旋转
        AVChatManager.getInstance().setParameters(mAVChatParameters);
    }

    public static SDKOptions getSDKOptions(Context context) {
        SDKOptions options = new SDKOptions();
        // SDK storage sits at the external storage root plus /<package name>/nim.
        options.sdkStorageRootPath = Environment.getExternalStorageDirectory() + "/" + context.getPackageName() + "/nim";
        options.preloadAttach = true;
        return options;
    }

    /**
     * Uses the canonical external cache path; if that is unavailable or throws, falls back to the
     * external storage root plus the package name.
     */
    private static String getAppCacheDir(Context context) {
        String storageRootPath = null;

        try {
            if (context.getExternalCacheDir() != null) {
                storageRootPath = context.getExternalCacheDir().getCanonicalPath();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (TextUtils.isEmpty(storageRootPath)) {
            storageRootPath = Environment.getExternalStorageDirectory() + "/" + context.getPackageName();
        }

        return storageRootPath;
    }

    /**
     * Returns null unless both id and token are non-empty, so callers must handle a null result;
     * the log shows only whether the token is empty.
     */
    public static LoginInfo getLoginInfo(String yxOpenId, String yxThirdToken) {
        if (!TextUtils.isEmpty(yxOpenId) && !TextUtils.isEmpty(yxThirdToken)) {
            LoginInfo loginInfo = new LoginInfo(yxOpenId, yxThirdToken);
            Log.d(TAG, "auto login: " + yxOpenId);
            return loginInfo;
        } else {
            Log.d(TAG, "not auto login: " + "yxOpenId" + yxOpenId + "yxThirdToken empty:" + TextUtils.isEmpty(yxThirdToken));
            return null;
        }
    }

    /**
     * A random UUID's 36-character text minus its four hyphens leaves 32 hex characters.
     */
    public static String get32UUID() {
        String Uuid = UUID.randomUUID().toString();
        return Uuid.replaceAll("-", "");

    }

    private static int defaultAudioSampleRate = 0;

    public static int getAudioSampleRate(Context context) {
        if (defaultAudioSampleRate == 0) {
            AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            String sampleRateStr = am.getProperty(AudioManager.PROPERTY_OUTPUT_SAMPLE_RATE);
            String PROPERTY_OUTPUT_FRAMES_PER_BUFFER = am.getProperty(AudioManager.PROPERTY_OUTPUT_FRAMES_PER_BUFFER);
            Log.d(TAG, "sampleRate:" + sampleRateStr + " PROPERTY_OUTPUT_FRAMES_PER_BUFFER:" + PROPERTY_OUTPUT_FRAMES_PER_BUFFER);
            try {
                // A null or non-numeric property makes Integer.valueOf throw; the cache stays 0,
                // so the next call queries AudioManager again.
                defaultAudioSampleRate = Integer.valueOf(sampleRateStr);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Falls back to 48000 Hz while the rate is unknown; a property of "44100" is cached and
        // returned as 44100.
        return defaultAudioSampleRate == 0 ? 48000 : defaultAudioSampleRate;
    }
}
