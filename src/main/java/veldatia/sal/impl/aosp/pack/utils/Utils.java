/*
 * Widens file-system permissions on an APK and its parent directories so that a process running as
 * another user, such as pm, can open it before installation.
 */
package veldatia.sal.impl.aosp.pack.utils;

import android.content.Context;
import android.util.Log;

import java.io.File;

import veldatia.utils.SalUtils;

public class Utils {

    /**
     * Failures are logged rather than thrown, and a missing file is silently skipped, so
     * installation proceeds and any access problem surfaces later as a parse or pm error.
     */
    public static void chmodArchive(String packageFilePath, Context context) {
        try {
            Log.i("FII", "chmod: " + packageFilePath);
            String packageName = context.getPackageName();
            if (new File(packageFilePath).exists()) {
                // The file becomes readable and executable by all users, not only by its owner.
                new File(packageFilePath).setReadable(true, false);
                new File(packageFilePath).setExecutable(true, false);
                File fileParent = new File(packageFilePath).getParentFile();
                // The loop walks upward, adding world search permission to each directory. It
                // stops at the root, at a directory whose path ends with this app's package name,
                // or at a missing parent. For example, for /data/data/pkg/files/a.apk it marks
                // files and then /data/data/pkg before stopping.
                while (fileParent != null && fileParent.exists()) {
                    if (SalUtils.isDebug()) {
                        Log.d("FII", fileParent.getAbsolutePath());
                    }
                    if (fileParent.getAbsolutePath().equals(File.separator)) {
                        return;
                    }
                    // Search permission is set before the stop check, so the package-named
                    // directory itself is also made traversable.
                    fileParent.setExecutable(true, false);
                    if (fileParent.getAbsolutePath().endsWith(packageName)
                            || fileParent.getAbsolutePath().endsWith(File.separator)
                            && fileParent.getAbsolutePath().endsWith(packageName + (File.separator))) {
                        if (SalUtils.isDebug()) {
                            Log.d("FII", "path end of: " + packageName);
                        }
                        return;
                    }
                    fileParent = fileParent.getParentFile();
                }
            }
        } catch (Exception ex) {
            Log.i("FII", ex.toString());
        }
    }
}
