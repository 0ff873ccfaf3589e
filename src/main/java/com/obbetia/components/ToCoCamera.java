/*
 * A Weex component that shows a SurfaceView and drives one native TOCOPlayer handle for a remote
 * camera: live view, playback of recordings, two-way audio, local recording, snapshots, mute and
 * scene config. initComponentHostView creates the handle and destroy releases it. In between, JS
 * passes the device id and token through the options prop, calls connect, and then calls the play,
 * record and intercom methods. Boolean flags such as mIsConnected and mIsPlaying hold this state,
 * and each start or stop call checks them before it touches the native player. Calls that need
 * storage or microphone permission store their arguments, ask for the permission, and are run
 * again from onRequestPermissionsResult once it is granted.
 */
package com.obbetia.components;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import androidx.core.app.ActivityCompat;
import androidx.appcompat.app.AlertDialog;
import android.util.Log;
import android.view.Display;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import com.allen.android.lib.rom.RomUtils;
import com.nat.permission.PermissionChecker;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.dom.WXDomObject;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXVContainer;
import com.ixretro.playlibrary.TOCOPlayer;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;

/**
 * @功能描述 ：TOCO播放组件
 */

public class ToCoCamera extends WXComponent {
    private static final String TAG = "ToCoCamera";
    /**
     * Request codes that let onRequestPermissionsResult tell a storage request (from saveSnap or
     * startLocalRecord) from a microphone request (from startIntercom).
     */
    private static final int WRITE_EXTERNAL_STORAGE_REQUST_CODE = 1112;
    private static final int AUDIO_REQUST_CODE = 1113;

    /**
     * Set only by setOptions; connect reads both on its worker thread and waits briefly for them
     * if they are still null.
     */
    private String mDeviceId;
    private String mToken;
    private SurfaceView mSurfaceView;
    private Context mContext;

    /**
     * Each flag records what the native player was last told to do. The start and stop methods
     * check these flags before calling native code, and disconnect forces them false.
     * mIsConnecting is true while connect's worker thread runs; disconnect clears it, which ends
     * the retry loop.
     */
    private boolean mIsPlaying = false;
    private boolean mIsConnected;
    private boolean mIsConnecting;
    private boolean mIsPlayRec;
    private boolean mIsPausePlayRec;
    private boolean mIsIntercom;

    private boolean mIsMute;
    private boolean mIsLocalRecoder;
    /**
     * mTocoCallback gets player events through invokeAndKeepAlive, so it can fire many times.
     * mRequestCallback holds the callback of a call that is waiting on a permission request.
     */
    private JSCallback mTocoCallback;
    private JSCallback mRequestCallback;

    /**
     * Set when saveSnap or startLocalRecord is held back for storage permission;
     * onRequestPermissionsResult checks the local-record name before the snap name.
     */
    private String mSnapRequestName;
    private String mLocalRecordRequestName;

    /**
     * -1 means there is no native player. connect, disconnect, destroy and setCallback check for
     * this value before using the handle.
     */
    private long mPlayerHandler = -1;
    /**
     * Duration reported by recordCallback type 0; progress events of type 1 repeat it so JS
     * receives both values in each update.
     */
    private Long mMaxSample;

    private SurfaceHolder mSurfaceHolder = null;

    private AlertDialog noPermissionAlertDialog;
    /**
     * Permission named in the rationale check of buildAlertMessageNoPermission;
     * onRequestPermissionsResult sets it just before it shows the dialog.
     */
    private String mDeniedPermission = Manifest.permission.WRITE_EXTERNAL_STORAGE;


    public ToCoCamera(WXSDKInstance instance, WXDomObject dom, WXVContainer parent) {
        super(instance, dom, parent);
    }

    public ToCoCamera(WXSDKInstance instance, WXDomObject dom, WXVContainer parent, int type) {
        super(instance, dom, parent, type);

    }

    /**
     * Formats the current local time with the pattern yyyy-MM-dd_HH:mm:ss; saveSnap uses the
     * result as part of the snapshot file name.
     */
    public static String getStringDate() {
        Date currentTime = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd_HH:mm:ss");
        String dateString = formatter.format(currentTime);
        return dateString;
    }

    private void initPreview(int width, int height) {
        float tmp2 = (float) width * 1.0f / height;

        Display display = ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

        boolean isNaturalOrientation = false;
        if (display.getRotation() == Surface.ROTATION_0 || display.getRotation() == Surface.ROTATION_180) {
            isNaturalOrientation = true;
        } else if (display.getRotation() != Surface.ROTATION_90) {
            display.getRotation();
        }

        // compares the aspect ratio with 16:9; the result is not used yet
        if (!isNaturalOrientation && !(1.7777778f < tmp2)) {
            int compare = 1.7777778f > tmp2 ? 1 : 1.7777778f == tmp2 ? 0 : -1;
        }
    }

    /**
     * Builds the host SurfaceView and creates the native player at the same time. The player
     * receives an anonymous object that is both the SurfaceHolder.Callback and the sink for player
     * events; each event method forwards to mTocoCallback if JS has set one.
     */
    @Override
    protected SurfaceView initComponentHostView(Context context) {
        Log.v(TAG, "initComponentHostView");

        mSurfaceView = new SurfaceView(getContext());
        mSurfaceHolder = mSurfaceView.getHolder();
        mContext = getInstance().getContext();
        mPlayerHandler = TOCOPlayer.TOCO_CreatePlayer(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder surfaceHolder) {
                Log.d(TAG, "surfaceCreated() called with: surfaceHolder = [" + surfaceHolder + "]");

            }

            @Override
            public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {
                Log.d(TAG, "surfaceChanged() called with: surfaceHolder = [" + surfaceHolder + "], i = [" + i + "], i1 = [" + i1 + "], i2 = [" + i2 + "]");
                // Rebinds the player to the surface only while connected. Before connecting,
                // startPlay and startPlayRec set the surface themselves.
                if (mIsConnected) {
                    TOCOPlayer.TOCO_SetSurface(mPlayerHandler, mSurfaceHolder.getSurface());
                }
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
                Log.d(TAG, "surfaceDestroyed() called with: surfaceHolder = [" + surfaceHolder + "]");

            }

            public void gotIFrameCallback() {
                Log.d(TAG, "gotIFrameCallback() called");
                if (mTocoCallback != null) {
                    mTocoCallback.invokeAndKeepAlive("gotIFrame");
                }
            }

            public void recPlayOverCallback() {
                Log.i(TAG, "recPlayOverCallback() called ");
                // Clearing the flag lets a later startPlayRec pass its !mIsPlayRec check without
                // first calling stopPlayRec.
                mIsPlayRec = false;
                if (mTocoCallback != null) {
                    mTocoCallback.invokeAndKeepAlive("recPlayOver");
                }
            }

            public void playAbnormalCallback() {
                Log.w(TAG, "playAbnormalCallback() called ");
                if (mTocoCallback != null) {
                    mTocoCallback.invokeAndKeepAlive("playAbnormal");
                }
            }

            // Type 0 stores value as the duration and emits {progress: 0, duration: value}. Type 1
            // emits {progress: value, duration: last duration}. Type 2 emits "playCompleted" and
            // type 3 emits "playRecordLoading". Other types are only logged. Example: type 0 with
            // 600, then type 1 with 120, gives {0, 600} and then {120, 600}. A type 1 that arrives
            // before any type 0 carries a null duration.
            public void recordCallback(int type, long value) {
                Log.d(TAG, "recordCallback() called with: type = [" + type + "] value = [" + value + "]");
                if (mTocoCallback == null) {
                    return;
                }
                if (type == 2) {
                    mTocoCallback.invokeAndKeepAlive("playCompleted");
                } else if (type == 0) {
                    mMaxSample = value;
                    HashMap<String, Object> data = new HashMap<>();
                    data.put("progress", 0);
                    data.put("duration", mMaxSample);
                    mTocoCallback.invokeAndKeepAlive(data);
                } else if (type == 1) {

                    HashMap<String, Object> data = new HashMap<>();
                    data.put("progress", value);
                    data.put("duration", mMaxSample);
                    mTocoCallback.invokeAndKeepAlive(data);
                } else if (type == 3) {
                    mTocoCallback.invokeAndKeepAlive("playRecordLoading");
                }
            }
        });
        // mTocoCallback is usually still null at this point. setCallback sends "initialized" too
        // once the handle exists, so JS gets the event whichever call comes first.
        if (mTocoCallback != null) {
            mTocoCallback.invokeAndKeepAlive("initialized");
        }
        return mSurfaceView;
    }

    /**
     * Disconnecting first stops play, playback, intercom and local recording before the native
     * player is destroyed. Resetting the handle to -1 makes later JS calls fail fast with -1 and
     * makes a second destroy skip the native calls.
     */
    @Override
    public void destroy() {
        Log.v(TAG, "destroy begin");
        if (mPlayerHandler != -1) {
            disconnect(null);
            TOCOPlayer.TOCO_DestroyPlayer(mPlayerHandler);
            mPlayerHandler = -1;
        }
        super.destroy();
    }

    /**
     * Stores a device id or token only when it differs from the current one (TextUtils.equals
     * treats two nulls as equal). If either changed while connected, it stops live play,
     * disconnects, reconnects and tries to resume play. If not connected, the new values just wait
     * for the next connect.
     */
    @WXComponentProp(name = "options")
    public void setOptions(HashMap<String, Object> options) {
        Log.d(TAG, "setOptions() called with: options = [" + options + "]");

        boolean needReconnect = false;
        String did = (String) options.get("device_id");
        if (!TextUtils.equals(mDeviceId, did)) {
            mDeviceId = did;
            needReconnect = true;
        }

        String uuid = (String) options.get("token");
        if (!TextUtils.equals(mToken, uuid)) {
            mToken = uuid;
            needReconnect = true;
        }

        if (needReconnect && mIsConnected) {
            // Saved before stopPlay, because stopPlay clears mIsPlaying and the resume check below
            // needs the earlier value.
            boolean isPlaying = mIsPlaying;
            if (isPlaying) {
                stopPlay(null);
            }
            Log.d(TAG, "setOptions() disconnect ");
            disconnect(null);
            connect(null);
            if (mIsConnected && isPlaying) {
                startPlay(null);
            }
        }
    }

    /**
     * Replaces the event callback. When the player already exists, it sends "initialized" at once,
     * so JS does not miss that event if the component was created first.
     */
    @JSMethod(uiThread = false)
    public void setCallback(JSCallback callback) {
        Log.d(TAG, "setCallbck() called with: callback = [" + callback + "]");
        mTocoCallback = callback;
        if (mPlayerHandler != -1) {
            mTocoCallback.invokeAndKeepAlive("initialized");
        }
    }

    /**
     * Returns -1 at once if there is no player. If a connection exists or is in progress, it
     * returns without calling the callback at all. Otherwise it connects on a new thread and later
     * sends the callback -2 (no id or token), -1 (player gone), or the raw result of TOCO_Connect,
     * where 0 means connected.
     */
    @JSMethod(uiThread = false)
    public void connect(final JSCallback callback) {
        Log.d(TAG, "connect() called with: callback = [" + callback + "]");

        if (mPlayerHandler == -1) {
            Log.i(TAG, "connect mPlayerHandler == -1");
            mIsConnected = false;
            if (callback != null) {
                callback.invoke(-1);
            }
            return;
        }

        if (mIsConnected || mIsConnecting) {
            return;
        }

        // Set before the thread starts, so a second connect call returns early. disconnect clears
        // it to stop the loop below.
        mIsConnecting = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                String did = mDeviceId;
                String uuid = mToken;

                Log.d(TAG, "connect() called with: did = [" + did + "] uuid = [" + uuid + "]");
                // Waits up to 5 × 100 ms = 500 ms for setOptions to supply both values, reading
                // the fields again after each sleep; if either is still null, the callback gets
                // -2.
                int checkCount = 0;
                while (checkCount < 5 && (did == null || uuid == null)) {
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    did = mDeviceId;
                    uuid = mToken;
                    checkCount++;
                }

                if (did == null || uuid == null) {
                    Log.e(TAG, "TOCO_Connect did  uuid " + did + " " + uuid);
                    if (callback != null) {
                        callback.invoke(-2);
                    }
                    return;
                }


                int conRet = -1;
                int connectCount = 0;
                // connectCount < 1 allows one attempt. The loop also ends on any non-negative
                // result, or when disconnect clears mIsConnecting before the attempt. The handle
                // is checked again because destroy may have reset it after connect returned.
                while (connectCount < 1 && conRet < 0 && mIsConnecting) {
                    if (mPlayerHandler == -1) {
                        if (callback != null) {
                            callback.invoke(-1);
                        }
                        Log.i(TAG, "TOCO_Connect mPlayerHandler == null: ");
                        return;
                    }


                    conRet = TOCOPlayer.TOCO_Connect(mPlayerHandler, did, null, uuid, "1.0.0", null, null);
                    Log.i(TAG, "TOCO_Connect conRet: " + conRet);
                    connectCount++;
                }

                // Only a result of exactly 0 counts as connected; the callback still receives the
                // raw value, positive or negative.
                if (conRet == 0) {
                    mIsConnected = true;
                } else {
                    mIsConnected = false;
                }
                mIsConnecting = false;

                if (callback != null) {
                    callback.invoke(conRet);
                }
            }
        }).start();
    }

    /**
     * Ends a connect in progress or an open connection. It returns -1 through the callback when
     * there is no player or no connection, and otherwise returns the result of TOCO_DisConnect.
     */
    @JSMethod(uiThread = false)
    public void disconnect(JSCallback callback) {
        Log.d(TAG, "disconnect() called with: callback = [" + callback + "]");
        if (mPlayerHandler == -1) {
            if (callback != null) {
                callback.invoke(-1);
            }
            Log.i(TAG, "TOCO_Connect mPlayerHandler == null: ");
            return;
        }
        // Clearing the flag stops connect's loop, and TOCO_ConnectBreak interrupts the native
        // attempt that is under way.
        if (mIsConnecting) {
            mIsConnecting = false;
            TOCOPlayer.TOCO_ConnectBreak(mPlayerHandler);
        }
        int ret = -1;
        if (mIsConnected) {

            // These stop calls run while mIsConnected is still true, because each one does nothing
            // unless it sees a connection. Any stop whose flag is already false is a no-op.
            stopPlay(null);

            stopPlayRec(null);

            stopIntercom(null);

            stopLocalRecord(null);

            mIsConnected = false;
            Log.d(TAG, "disconnect TOCO_DisConnect mPlayerHandler: " + mPlayerHandler);
            ret = TOCOPlayer.TOCO_DisConnect(mPlayerHandler);
            // The activity flags are forced false whatever the stop calls returned, because the
            // connection they depended on is gone.
            mIsPlaying = false;
            mIsPlayRec = false;
            mIsIntercom = false;
            mIsLocalRecoder = false;
            Log.d(TAG, "disconnect ret: " + ret);

        }
        if (callback != null) {
            callback.invoke(ret);
        }
    }

    /**
     * Binds the current surface and starts live video. The callback gets -1 when not connected or
     * already playing, and otherwise gets the native result, where 0 means playing.
     */
    @JSMethod(uiThread = false)
    public void startPlay(JSCallback callback) {
        int ret = -1;
        if (mIsConnected && !mIsPlaying) {
            TOCOPlayer.TOCO_SetSurface(mPlayerHandler, mSurfaceHolder.getSurface());
            ret = TOCOPlayer.TOCO_StartPlay(mPlayerHandler);
            Log.d(TAG, "startPlay ret: " + ret);
            if (ret == 0) {
                mIsPlaying = true;
            } else {
                mIsPlaying = false;
            }
        }
        if (callback != null) {
            callback.invoke(ret);
        }
    }

    /**
     * A non-zero native result leaves mIsPlaying true, so the stop can be tried again; the
     * callback gets -1 when there is nothing to stop.
     */
    @JSMethod(uiThread = false)
    public void stopPlay(JSCallback callback) {
        int ret = -1;
        if (mIsConnected && mIsPlaying) {
            ret = TOCOPlayer.TOCO_StopPlay(mPlayerHandler);
            Log.d(TAG, "stopPlay ret: " + ret);
            if (ret == 0) {
                mIsPlaying = false;
            } else {
                mIsPlaying = true;
            }
        }
        if (callback != null) {
            callback.invoke(ret);
        }
    }

    /**
     * Starts two-way audio. If microphone permission is missing, it stores the callback, asks for
     * permission and returns without answering; onRequestPermissionsResult calls this method again
     * with the same callback once permission is granted. When not connected or already in
     * intercom, the callback gets -1.
     */
    @JSMethod(uiThread = false)
    public void startIntercom(JSCallback callback) {
        Log.d(TAG, "startIntercom() called with: callback = [" + callback + "]");
        int ret = -1;
        if (mIsConnected && !mIsIntercom) {
            if (PermissionChecker.lacksPermissions(mContext, Manifest.permission.RECORD_AUDIO)) {
                mRequestCallback = callback;
                ActivityCompat.requestPermissions((Activity) mContext, new String[]{Manifest.permission.RECORD_AUDIO}, AUDIO_REQUST_CODE);
                return;
            }
            // A non-zero native result is returned as it is, and no capture thread starts.
            ret = TOCOPlayer.TOCO_StartIntercome(mPlayerHandler);
            if (ret != 0) {
                if (callback != null) {
                    callback.invoke(ret);
                }
                return;
            }

            // Set before the thread starts, so its loop runs. stopIntercom or disconnect clears a
            // flag the loop checks, and that ends capture.
            mIsIntercom = true;

            new Thread() {
                @Override
                public void run() {
                    super.run();
                    AudioRecord rec = null;
                    try {
                        // Sample rate is 8000 Hz with 16-bit PCM. The buffer is raised to the next
                        // of 640, 1280 or 1920 bytes (320, 640 or 960 samples). A value of 1920 or
                        // more is kept. Example: a minimum of 1024 gives 1280, and a minimum of
                        // 2048 stays 2048.
                        int samplerate = 8000; //采样率
                        int bufferSize = AudioRecord.getMinBufferSize(samplerate, AudioFormat.CHANNEL_IN_DEFAULT, AudioFormat.ENCODING_PCM_16BIT);

                        Log.d(TAG, "intercom bufferSize : " + bufferSize);

                        if (bufferSize < 640) {
                            bufferSize = 640;
                        } else if (bufferSize < 1280) {
                            bufferSize = 1280;
                        } else if (bufferSize < 1920) {
                            bufferSize = 1920;
                        }

                        rec = new AudioRecord(MediaRecorder.AudioSource.CAMCORDER,
                                samplerate, AudioFormat.CHANNEL_IN_DEFAULT,
                                AudioFormat.ENCODING_PCM_16BIT, bufferSize);
                        byte[] audioBuf = new byte[bufferSize];
                        rec.startRecording();
                        // Each read blocks until the buffer fills; the byte count it returns is
                        // passed to the player with the buffer.
                        while (mIsIntercom && mIsConnected) {
                            int len = rec.read(audioBuf, 0, bufferSize);
                            Log.d(TAG, "intercom rec.read : " + len);
                            TOCOPlayer.TOCO_PutIntercomeData(mPlayerHandler, audioBuf, len);
                        }
                    } catch (Exception e) {
                        // If capture fails while intercom is still marked active, the native
                        // intercom is stopped so the player does not keep waiting for audio.
                        Log.e(TAG, "intercom capture failed", e);
                        if (mIsIntercom && mPlayerHandler != -1) {
                            TOCOPlayer.TOCO_StopIntercome(mPlayerHandler);
                        }
                    } finally {
                        // Runs on every exit from the loop, including a normal one, so mIsIntercom
                        // ends false and the recorder is released.
                        mIsIntercom = false;
                        if (rec != null) {
                            try {
                                rec.stop();
                                rec.release();
                            } catch (Exception e) {
                            }
                        }
                    }
                }
            }.start();
        }
        // On success ret is 0 here, and it is reported as soon as the thread starts, before any
        // audio has been captured.
        if (callback != null) {
            callback.invoke(ret);
        }
    }

    /**
     * The native result decides the flag. When it is 0, mIsIntercom goes false and the capture
     * thread leaves its loop on its next pass.
     */
    @JSMethod(uiThread = false)
    public void stopIntercom(JSCallback callback) {
        int ret = -1;
        if (mIsConnected && mIsIntercom) {
            ret = TOCOPlayer.TOCO_StopIntercome(mPlayerHandler);
            Log.d(TAG, "stop intercom: " + ret);
            if (ret == 0) {
                mIsIntercom = false;
            } else {
                mIsIntercom = true;
            }
        }
        if (callback != null) {
            callback.invoke(ret);
        }
    }

    /**
     * Records the stream to a file named requestName in the public Movies directory. Without
     * storage permission it stores the name and callback and answers later through
     * onRequestPermissionsResult. The callback gets a map with "code" (-1 when not connected,
     * already recording or on an exception, otherwise the native result) and, on success, "path".
     */
    @JSMethod(uiThread = false)
    public void startLocalRecord(String requestName, JSCallback callback) {
        Log.d(TAG, "startIntercom() called with: callback = [" + callback + "]");

        if (PermissionChecker.lacksPermissions(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            mRequestCallback = callback;
            mLocalRecordRequestName = requestName;
            ActivityCompat.requestPermissions((Activity) mContext, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, WRITE_EXTERNAL_STORAGE_REQUST_CODE);
            return;
        }
        int ret = -1;
        HashMap<String, Object> data = new HashMap<>();
        if (mIsConnected && !mIsLocalRecoder) {
            // Creates the Movies directory if it does not exist; requestName is appended as given,
            // with no check.
            File rootPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
            File dir = new File(rootPath.toString());
            String filePath = rootPath.toString() + "/" + requestName;
            if (!dir.exists()) {
                dir.mkdirs();
            }
            Log.d(TAG, "path: callback ==" + filePath);
            try {

                ret = TOCOPlayer.TOCO_StartLocalRecoder(mPlayerHandler, filePath);
            } catch (Exception e) {
                // With a callback the exception ends the call with code -1. Without one, ret stays
                // -1 and the code below runs with it.
                if (callback != null) {
                    data.put("code", -1);
                    callback.invoke(data);
                    return;
                }
            }
            Log.d(TAG, "startLocalRecord ret: " + ret);
            if (ret == 0) {
                // The media-scan broadcast makes the new file known to the system media store.
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);

                Uri uri = Uri.fromFile(new File(filePath));

                intent.setData(uri);

                mContext.sendBroadcast(intent);
                data.put("path", filePath);
                mIsLocalRecoder = true;
            } else {
                mIsLocalRecoder = false;
            }
        }
        if (callback != null) {
            data.put("code", ret);
            callback.invoke(data);
        }
    }

    /**
     * On a non-zero native result the flag stays true so the stop can be retried; the callback
     * gets -1 when not recording or not connected.
     */
    @JSMethod(uiThread = false)
    public void stopLocalRecord(JSCallback callback) {
        int ret = -1;
        if (mIsConnected && mIsLocalRecoder) {
            ret = TOCOPlayer.TOCO_StopLocalRecoder(mPlayerHandler);
            Log.d(TAG, "stopLocalRecoder: " + ret);
            if (ret == 0) {
                mIsLocalRecoder = false;
            } else {
                mIsLocalRecoder = true;
            }
        }
        if (callback != null) {
            callback.invoke(ret);
        }
    }

    /**
     * Runs the native mute call on a new thread and sends its result, 0 meaning success, to the
     * callback. When not connected, no thread starts and the callback is never called.
     */
    @JSMethod(uiThread = false)
    public void mute(final boolean isMute, final JSCallback callback) {
        Log.d(TAG, "mute() called with: isMute = [" + isMute + "] mIsConnected = [" + mIsConnected + "]");
        if (mIsConnected) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (mPlayerHandler == -1) {
                        if (callback != null) {
                            callback.invoke(-1);
                        }
                        return;
                    }

                    int ret = TOCOPlayer.TOCO_Mute(mPlayerHandler, isMute ? 1 : 0);

                    Log.d(TAG, "mute ret: " + ret);
                    if (ret == 0) {
                        // mIsMute only follows successful calls, so a failed mute leaves the
                        // earlier state in place.
                        mIsMute = isMute;
                    }

                    if (callback != null) {
                        callback.invoke(ret);
                    }
                }
            }).start();
        }
    }

    /**
     * Asks the player for its recording dates in a 32 KiB buffer. The callback gets {code, data},
     * where data is the buffer decoded as UTF-8 and trimmed; trim also drops the unused zero bytes
     * at the end, since they are below the space character. When not connected, the code is -1 and
     * the data is an empty string.
     */
    @JSMethod(uiThread = false)
    public void getRecDateList(JSCallback callback) {
        int ret = -1;
        String retStr = "";
        if (mIsConnected) {
            byte[] dateList = new byte[32 * 1024];
            ret = TOCOPlayer.TOCO_GetRecDateList(mPlayerHandler, dateList);
            retStr = new String(dateList, StandardCharsets.UTF_8).trim();
            Log.d(TAG, "getRecDateList ret: " + ret + " retStr: " + retStr);
        }
        if (callback != null) {
            HashMap data = new HashMap();
            data.put("code", ret);
            data.put("data", retStr);
            callback.invoke(data);
        }
    }

    /**
     * Same buffer handling as getRecDateList, but it lists the recordings for the given date
     * string.
     */
    @JSMethod(uiThread = false)
    public void getRecDayList(String date, JSCallback callback) {
        int ret = -1;
        String retStr = "";
        if (mIsConnected) {
            byte[] dateList = new byte[32 * 1024];
            ret = TOCOPlayer.TOCO_GetRecDayList(mPlayerHandler, date, dateList);
            retStr = new String(dateList, StandardCharsets.UTF_8).trim();
            Log.d(TAG, "getRecDayList ret: " + ret + " retStr: " + retStr);
        }
        if (callback != null) {
            HashMap data = new HashMap();
            data.put("code", ret);
            data.put("data", retStr);
            callback.invoke(data);
        }
    }

    /**
     * Binds the surface and starts playback of a recording at the given date and time. Unlike live
     * play, any result ≥ 0 counts as success; success also clears the pause state, so a new
     * playback never starts paused.
     */
    @JSMethod(uiThread = false)
    public void startPlayRec(String date, String time, JSCallback callback) {
        Log.d(TAG, "startPlayRec() called with: date = [" + date + "], time = [" + time + "], mIsConnected = [" + mIsConnected + "] mIsPlayRec = [" + mIsPlayRec + "]");
        int ret = -1;
        if (mIsConnected && !mIsPlayRec) {
            TOCOPlayer.TOCO_SetSurface(mPlayerHandler, mSurfaceHolder.getSurface());
            ret = TOCOPlayer.TOCO_StartPlayRec(mPlayerHandler, date, time);
            Log.d(TAG, "startPlayRec ret: " + ret);
            if (ret >= 0) {
                mIsPlayRec = true;
                mIsPausePlayRec = false;
            }
        }
        if (callback != null) {
            callback.invoke(ret);
        }
    }

    /**
     * The flag is cleared whatever the native call returns, so a failed stop still lets
     * startPlayRec run again.
     */
    @JSMethod(uiThread = false)
    public void stopPlayRec(JSCallback callback) {
        Log.d(TAG, "stopPlayRec() called with: mIsConnected = [" + mIsConnected + "] mIsPlayRec = [" + mIsPlayRec + "]");
        int ret = -1;
        if (mIsConnected && mIsPlayRec) {
            ret = TOCOPlayer.TOCO_StopPlayRec(mPlayerHandler);
            Log.d(TAG, "stopPlayRec ret: " + ret);
            mIsPlayRec = false;
        }
        if (callback != null) {
            callback.invoke(ret);
        }
    }

    /**
     * Pauses only while playback is active and not paused already; as in startPlayRec, any result
     * ≥ 0 marks it paused.
     */
    @JSMethod(uiThread = false)
    public void pausePlayRec(JSCallback callback) {
        Log.d(TAG, "pausePlayRec() called with: mIsConnected = [" + mIsConnected + "] mIsPlayRec = [" + mIsPlayRec + "] mIsPausePlayRec = [" + mIsPausePlayRec + "]");
        int ret = -1;
        if (mIsConnected && mIsPlayRec && !mIsPausePlayRec) {
            ret = TOCOPlayer.TOCO_PausePlayRec(mPlayerHandler);
            Log.d(TAG, "pausePlayRec ret: " + ret);
            if (ret >= 0) {
                mIsPausePlayRec = true;
            }
        }
        if (callback != null) {
            callback.invoke(ret);
        }
    }

    /**
     * The pause flag is cleared even when the native resume fails, so the state returns to playing
     * in either case.
     */
    @JSMethod(uiThread = false)
    public void resumePlayRec(JSCallback callback) {
        Log.d(TAG, "resumePlayRec() called with: mIsConnected = [" + mIsConnected + "] mIsPlayRec = [" + mIsPlayRec + "] mIsPausePlayRec = [" + mIsPausePlayRec + "]");
        int ret = -1;
        if (mIsConnected && mIsPlayRec && mIsPausePlayRec) {
            ret = TOCOPlayer.TOCO_ReStartPlayRec(mPlayerHandler);
            Log.d(TAG, "stopPlayRec ret: " + ret);
            mIsPausePlayRec = false;
        }
        if (callback != null) {
            callback.invoke(ret);
        }
    }

    /**
     * Seeks within the current playback. The pause flag is cleared whatever the result, and the
     * callback gets -1 when nothing is playing.
     */
    @JSMethod(uiThread = false)
    public void seekPlayRec(int sample, JSCallback callback) {
        Log.d(TAG, "seekPlayRec() called with: mIsConnected = [" + mIsConnected + "] mIsPlayRec = [" + mIsPlayRec + "] mIsPausePlayRec = [" + mIsPausePlayRec + "]");
        int ret = -1;
        if (mIsConnected && mIsPlayRec) {
            ret = TOCOPlayer.TOCO_SeekPlayRec(mPlayerHandler, sample);
            Log.d(TAG, "seekPlayRec ret: " + ret);
            mIsPausePlayRec = false;
        }
        if (callback != null) {
            callback.invoke(ret);
        }
    }

    /**
     * Sends the scene config string to the player. The callback gets the same config back when the
     * native result is 0, and "-1" on failure or when not connected. The method returns false on
     * every path.
     */
    @JSMethod(uiThread = false)
    public boolean setDeviceSceneConfigType(String config, JSCallback callback) {
        Log.d(TAG, "setDeviceConfigType() called with: callback = [" + callback + "]");

        if (mIsConnected) {
            int ret = TOCOPlayer.TOCO_SetConfig(mPlayerHandler, config, 15);
            if (callback != null) {
                if (ret == 0) {
                    callback.invoke(config);
                } else {
                    callback.invoke("-1");
                }
            }
            return false;
        }
        if (callback != null) {
            callback.invoke("-1");
        }
        return false;
    }

    /**
     * Fetches the scene config into a 2049-byte buffer, with no check of the connection or the
     * handle. The callback and the return value get the same text, decoded with the platform
     * default charset and trimmed of zero padding.
     */
    @JSMethod(uiThread = false)
    public String getDeviceSceneConfigType(int scene_config, JSCallback callback) {
        Log.d(TAG, "getDeviceConfigType() called with: callback = [" + callback + "]");

        byte[] data = new byte[2048 + 1];
        // TOCO_GetConfig runs only inside this log call. Its return value is only logged, and the
        // buffer it fills is read on the next line, so deleting this log line would also drop the
        // fetch.
        Log.i(TAG, " TOCO_GetConfig DeviceType_scene : " + TOCOPlayer.TOCO_GetConfig(
                mPlayerHandler,
                TOCOPlayer.DEVICETYPE.DeviceType_scene,
                data) + " , result : " + new String(data, 0, data.length).trim());

        String result = new String(data, 0, data.length).trim();

        if (callback != null) {
            callback.invoke(result);
        }
        return result;
    }

    /**
     * Takes a frame and saves it as a JPEG in the public Pictures directory under the snapName
     * folder. Without storage permission it stores the name and callback and answers later. The
     * callback gets "code" (0 saved, 1 no frame, -1 empty frame, 2 write failed) and, on success,
     * "path".
     */
    @JSMethod(uiThread = false)
    public void saveSnap(String snapName, JSCallback callback) {
        Log.d(TAG, "saveSnap() called with: callback = [" + callback + "]");

        if (PermissionChecker.lacksPermissions(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            mRequestCallback = callback;
            mSnapRequestName = snapName;
            ActivityCompat.requestPermissions((Activity) mContext, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, WRITE_EXTERNAL_STORAGE_REQUST_CODE);
            return;
        }

        byte[] snapData = TOCOPlayer.TOCO_Snap(mPlayerHandler);
        Log.v(TAG, "snapData:" + Arrays.toString(snapData));
        int ret = 0;
        HashMap<String, Object> data = new HashMap<>();
        if (snapData != null) {
            File uri = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            File dir = new File(uri.toString() + "/" + snapName);
            dir.mkdirs();
            //默认路径
            String path = "snap_" + getStringDate() + ".jpg";
            String filePath = dir.getPath() + "/" + path;
            File file = new File(filePath);
            if (snapData == null || snapData.length <= 0) {
                ret = -1;
                if (callback != null) {
                    data.put("code", ret);
                    callback.invoke(data);
                }
                return;
            }
            // The frame bytes are read as a 1920×1080 RGB_565 bitmap at 2 bytes per pixel, so
            // copyPixelsFromBuffer needs at least 4,147,200 bytes.
            Bitmap bitmap = Bitmap.createBitmap(1920, 1080, Bitmap.Config.RGB_565);
            bitmap.copyPixelsFromBuffer(ByteBuffer.wrap(snapData));
            BufferedOutputStream bos = null;
            try {
                bos = new BufferedOutputStream(new FileOutputStream(file));
                // Quality 100 is the top JPEG setting, chosen here to keep as much detail as the
                // format allows.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                bos.flush();
                bos.close();
                data.put("path", filePath);
                ret = 0;
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);

                Uri uriNew = Uri.fromFile(file);

                intent.setData(uriNew);

                mContext.sendBroadcast(intent);
            } catch (Exception e) {
                // A failed write leaves no "path" in the result, and JS receives code 2.
                ret = 2;
                e.printStackTrace();
            } finally {
                if (bos != null) {
                    try {
                        bos.close();
                    } catch (Exception e) {
                    }
                }
            }
        } else {
            ret = 1;
        }
        if (callback != null) {
            data.put("code", ret);
            callback.invoke(data);
        }
    }

    /**
     * For storage, a grant runs startLocalRecord again if its name was stored, and otherwise
     * saveSnap. For the microphone, a grant runs startIntercom again. Both use the stored
     * callback, and the rerun passes its permission check this time. A denial shows the settings
     * dialog for that permission, and any result is ignored if no callback is stored.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        Log.d(TAG, "onRequestPermissionsResult requestCode:" + requestCode + ", permissions:" + permissions + ", grantResults: " + grantResults);

        if (requestCode == WRITE_EXTERNAL_STORAGE_REQUST_CODE) {
            HashMap<String, Object> data = new HashMap<>();
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Log.d(TAG, "onRequestPermissionsResult PERMISSION_GRANTED");
                if (mRequestCallback == null) {
                    Log.e(TAG, "onRequestPermissionsResult mRequestCallback == null");
                    return;
                }
                if (mLocalRecordRequestName != null) {
                    startLocalRecord(mLocalRecordRequestName, mRequestCallback);

                } else if (mSnapRequestName != null) {
                    saveSnap(mSnapRequestName, mRequestCallback);
                } else {
                    Log.e(TAG, "onRequestPermissionsResult mRequestCallback == null");
                }
            } else {
                Log.d(TAG, "onRequestPermissionsResult PERMISSION_DENIED");
                // Recorded before the dialog is built, because the dialog's rationale check reads
                // this field.
                mDeniedPermission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
                String pressionHintMsg = "需要打开存储权限才能保存，是否跳转设置页面";
                buildAlertMessageNoPermission(pressionHintMsg);
            }
        }
        if (requestCode == AUDIO_REQUST_CODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Log.d(TAG, "onRequestPermissionsResult PERMISSION_GRANTED");
                if (mRequestCallback == null) {
                    Log.e(TAG, "onRequestPermissionsResult mRequestCallback == null");
                    return;
                }
                if (mRequestCallback != null) {
                    startIntercom(mRequestCallback);
                }
            } else {
                Log.d(TAG, "onRequestPermissionsResult PERMISSION_DENIED");
                mDeniedPermission = Manifest.permission.RECORD_AUDIO;
                String pressionHintMsg = "需要打开录音权限才能开始对讲，是否跳转设置页面";
                buildAlertMessageNoPermission(pressionHintMsg);
            }
        }
    }

    /**
     * Shows a dialog that cannot be cancelled. isForbid is the negation of the rationale check for
     * mDeniedPermission, taken when the dialog is built.
     */
    private synchronized void buildAlertMessageNoPermission(String pressionHintMsg) {
        Log.d(TAG, "buildAlertMessageNoPermission() called");

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        final boolean isForbid = !PermissionChecker.shouldShowRequestPermissionRationale((Activity) mContext,
                mDeniedPermission);

        builder.setMessage(pressionHintMsg)
                .setCancelable(false)
                .setPositiveButton("去设置",
                        new DialogInterface.OnClickListener() {
                            public void onClick(@SuppressWarnings("unused") final DialogInterface dialog, @SuppressWarnings("unused") final int id) {
                                // Opens the app's settings only when isForbid is true; either way
                                // the dialog closes, and JS gets no callback from this button.
                                if (isForbid) {
                                    RomUtils.getAppDetailSettingIntent(mContext);
                                }
                                dialog.cancel();
                            }
                        })
                .setNegativeButton("退出",
                        new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog,
                                                @SuppressWarnings("unused") final int id) {
                                // Leaving the dialog this way reports code -2 to the call that was
                                // waiting for the permission.
                                if (mRequestCallback != null) {
                                    HashMap<String, Object> data = new HashMap<>();
                                    data.put("code", -2);
                                    mRequestCallback.invoke(data);
                                }
                                dialog.cancel();
                            }
                        });
        noPermissionAlertDialog = builder.create();
        noPermissionAlertDialog.show();
    }

}
