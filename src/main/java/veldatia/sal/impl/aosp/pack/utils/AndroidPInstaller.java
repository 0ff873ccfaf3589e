/*
 * Installs an APK file on API 28 and later by streaming it into a PackageInstaller session and
 * committing that session. install28 registers a per-call session callback, then creates a
 * session, copies the file with copyInstallFile and commits with execInstallCommand. The outcome
 * reaches the caller's listener and the shared installResult in one of two ways: from onFinished,
 * or directly when creating or copying fails. The extra string is stored per session in sessionMap
 * so that onFinished can pass it back. One instance is shared through getInstance.
 */
package veldatia.sal.impl.aosp.pack.utils;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInstaller;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import veldatia.sal.pack.IPackInstaller;

public class AndroidPInstaller {
    private final String TAG = "SAL-Aosp-AndroidPInstaller";

    private static AndroidPInstaller manager;

    private Context mContext;

    /**
     * Maps the session id, as a decimal string, to the extra given for that install; onFinished
     * reads it back.
     */
    private Map<String, String> sessionMap = new HashMap<>();

    private AndroidPInstaller(Context context) {
        this.mContext = context;
    }

    /**
     * Keeps the context from the first call; later calls return the same instance and ignore their
     * argument.
     */
    public static AndroidPInstaller getInstance(Context context) {
        if (manager != null)
            return manager;
        manager = new AndroidPInstaller(context);
        return manager;
    }

    public interface InstallResult {
        void OnInstallResult(boolean isSuccess);
    }

    /**
     * One listener for all installs, notified after the per-call listener; setting it again
     * replaces the previous one.
     */
    public InstallResult installResult;

    public void setInstallResultLisener(InstallResult installResult) {
        this.installResult = installResult;
    }

    /**
     * Does nothing below API 28, not even calling the listener. Results passed to onInstallEnd are
     * 0 with "success" or -1 with "unknow".
     */
    public void install28(final String apkFilePath, final IPackInstaller.InstallerListener listener, String extra) {
        final int apiversion = Build.VERSION.SDK_INT;
        if (apiversion >= 28) {
            File apk_file = new File(apkFilePath);
            Log.i(TAG, " ************  apkFilePath " + apkFilePath);
            PackageInstaller packageInstaller = mContext.getPackageManager().getPackageInstaller();
            // A one-element array lets the anonymous callback read the session id, which is only
            // known after createSession runs below; until then it holds -1.
            final int[] ownSession = {-1};
            PackageInstaller.SessionCallback sessionCallback = new PackageInstaller.SessionCallback() {
                @Override
                public void onCreated(int sessionId) {
                    Log.i(TAG, "************  onCreated " + sessionId);
                }

                @Override
                public void onBadgingChanged(int sessionId) {
                    Log.i(TAG, "************  onBadgingChanged " + sessionId);
                }

                @Override
                public void onActiveChanged(int sessionId, boolean active) {
                    Log.i(TAG, "************  onActiveChanged " + sessionId + "  b: " + active);
                }

                @Override
                public void onProgressChanged(int sessionId, float progress) {
                    Log.i(TAG, "************  onProgressChanged " + sessionId + " v: " + progress);
                }

                @Override
                public void onFinished(int sessionId, boolean success) {
                    Log.i(TAG, "************  onFinished " + sessionId + " b: " + success);
                    // Each install's callback answers for its own session only, once.
                    if (sessionId != ownSession[0]) {
                        return;
                    }
                    packageInstaller.unregisterSessionCallback(this);

                    String extra = sessionMap.get(String.valueOf(sessionId));
                    // The listener and installResult are called only when a non-empty extra was
                    // stored for this session, so an install started with an empty or null extra
                    // reports nothing when it finishes.
                    if (listener != null && !TextUtils.isEmpty(extra)) {

                        try {
                            if (success) {
                                listener.onInstallEnd(apkFilePath, 0, "success", extra);
                            } else {
                                listener.onInstallEnd(apkFilePath, -1, "unknow", extra);
                            }
                            if (installResult != null) {
                                installResult.OnInstallResult(success);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            };
            // The calling thread waits for the result, so the callback runs on the main thread.
            packageInstaller.registerSessionCallback(sessionCallback, new Handler(Looper.getMainLooper()));
            PackageInstaller.SessionParams sessionParams = new PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL);
            // Declares the expected total size from the file length, which File.length gives as 0
            // for a missing file.
            sessionParams.setSize(apk_file.length());
            int sessionId = createSession(packageInstaller, sessionParams);
            ownSession[0] = sessionId;
            sessionMap.put(String.valueOf(sessionId), extra);
            // Commit happens only after the whole file was copied. A failed create or copy leaves
            // the session uncommitted, so its failure is reported here.
            if (sessionId != -1) {
                boolean copySuccess = copyInstallFile(packageInstaller, sessionId, apkFilePath);
                if (copySuccess) {
                    execInstallCommand(packageInstaller, sessionId);
                    return;
                }
            }
            // Unregistering before the abandon means onFinished cannot add a second report for
            // this session.
            packageInstaller.unregisterSessionCallback(sessionCallback);
            if (sessionId != -1) {
                packageInstaller.abandonSession(sessionId);
            }
            if (listener != null) {
                listener.onInstallEnd(apkFilePath, -1, "unknow", extra);
            }
            if (installResult != null) {
                installResult.OnInstallResult(false);
            }
        }
    }

    private int createSession(PackageInstaller packageInstaller, PackageInstaller.SessionParams sessionParams) {
        //创建一个会话的id
        int sessionId = -1;
        try {
            sessionId = packageInstaller.createSession(sessionParams);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return sessionId;
    }

    /**
     * 把apk安装包写入到会话中去
     **/
    private boolean copyInstallFile(PackageInstaller packageInstaller, int sessionId, String apkFilePath) {
        boolean success = false;
        //通过Session和sessionId可以获取到流
        File apkFile = new File(apkFilePath);
        // All three resources close when the block ends, including on error; the session's file is
        // written from offset 0 with the whole file length declared.
        try (PackageInstaller.Session session = packageInstaller.openSession(sessionId);
             OutputStream out = session.openWrite("app.apk", 0, apkFile.length());
             InputStream in = new FileInputStream(apkFile)) {
            int c;
            // Copies in 64 KiB chunks: a 150 KiB file goes out as writes of 64, 64 and 22 KiB.
            byte[] buffer = new byte[1024 * 64];
            while ((c = in.read(buffer)) != -1) {
                out.write(buffer, 0, c);
            }
            session.fsync(out);
            // The session commits only once no file of it is open.
            out.close();
            in.close();
            // Any IOException from opening, reading, writing or fsync leaves this false, and
            // install28 then abandons the session.
            success = true;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return success;
    }

    /**
     * 提交会话
     **/
    private void execInstallCommand(PackageInstaller packageInstaller, int sessionId) {
        PackageInstaller.Session session = null;
        try {
            session = packageInstaller.openSession(sessionId);
            Intent intent = new Intent();
            // The PendingIntent wraps an empty Intent and only supplies the IntentSender that
            // commit requires; the outcome is read from the session callback instead.
            PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 0, intent, PendingIntent.FLAG_IMMUTABLE);
            session.commit(pendingIntent.getIntentSender());
            Log.e(TAG, "************  commit");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
