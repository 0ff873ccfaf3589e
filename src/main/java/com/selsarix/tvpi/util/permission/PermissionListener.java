package com.selsarix.tvpi.util.permission;

import androidx.annotation.NonNull;

/**
 * The answer to a permission request: all granted, or the ones refused.
 */
public interface PermissionListener {
    void permissionGranted(@NonNull String[] permission);

    void permissionDenied(@NonNull String[] permission);
}
