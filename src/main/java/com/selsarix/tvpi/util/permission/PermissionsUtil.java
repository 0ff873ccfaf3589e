/*
 * Checks each requested permission with ContextCompat and collects the ones not held. With none
 * missing, the listener at once hears granted with the full list passed in. Otherwise a
 * FragmentActivity gets a view-less RequestFragment, committed synchronously, which requests only
 * the missing permissions and passes on the system's answer; any other context hears denied with
 * the missing list. The fragment holds the listener and the names in plain fields.
 */
package com.selsarix.tvpi.util.permission;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Asks for runtime permissions; the listener hears once, granted when every permission is held.
 * Without an activity to ask from, missing permissions count as refused.
 */
public class PermissionsUtil {
    /**
     * One shared instance with no fields of its own; each request carries its state in its own
     * fragment.
     */
    private static final PermissionsUtil sInstance = new PermissionsUtil();
    /**
     * The request code is fixed and is not checked when the result arrives.
     */
    private static final int REQUEST_CODE = 1;

    public static PermissionsUtil getInstance() {
        return sInstance;
    }

    public void requestPermission(Context context, PermissionListener listener, String... permissions) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            listener.permissionGranted(permissions);
        } else if (context instanceof FragmentActivity) {
            RequestFragment fragment = new RequestFragment();
            fragment.listener = listener;
            // Both fields are set before the commit so they are in place when the fragment's
            // onCreate runs.
            fragment.permissions = missing.toArray(new String[0]);
            ((FragmentActivity) context).getSupportFragmentManager().beginTransaction().add(fragment, null).commitNow();
        } else {
            listener.permissionDenied(missing.toArray(new String[0]));
        }
    }

    /**
     * A fragment with no view that asks for the permissions and removes itself with the answer.
     */
    public static class RequestFragment extends Fragment {
        private PermissionListener listener;
        private String[] permissions;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // A fragment recreated by the system, after a configuration change for example, has no
            // listener, so it removes itself without asking.
            if (listener == null) {
                getParentFragmentManager().beginTransaction().remove(this).commit();
                return;
            }
            requestPermissions(permissions, REQUEST_CODE);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] names, @NonNull int[] results) {
            List<String> denied = new ArrayList<>();
            // An empty result, as when the request is interrupted, counts every requested
            // permission as refused.
            if (names.length == 0) {
                Collections.addAll(denied, permissions);
            }
            for (int i = 0; i < names.length; i++) {
                // A name with no matching result entry is treated as refused.
                if (i >= results.length || results[i] != PackageManager.PERMISSION_GRANTED) {
                    denied.add(names[i]);
                }
            }
            // The fragment removes itself before calling back.
            getParentFragmentManager().beginTransaction().remove(this).commit();
            if (denied.isEmpty()) {
                // Granted here carries only the names the system returned, which were the missing
                // ones; permissions already held are not included, unlike the immediate path.
                listener.permissionGranted(names);
            } else {
                listener.permissionDenied(denied.toArray(new String[0]));
            }
        }
    }
}
