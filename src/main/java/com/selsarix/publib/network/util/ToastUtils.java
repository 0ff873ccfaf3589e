/*
 * Shows toasts over the application context from any thread: show builds the toast at once when
 * called on the main looper, and otherwise posts the same call to a handler bound to that looper,
 * so each toast is created on the main thread.
 */
package com.selsarix.publib.network.util;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.selsarix.publib.PublibHelper;

/**
 * Toasts over the application context, callable from any thread.
 */
public class ToastUtils {
    private static final ToastUtils sInstance = new ToastUtils();
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public static ToastUtils getInstance() {
        return sInstance;
    }

    public void showGlobalShort(String text) {
        show(text, Toast.LENGTH_SHORT);
    }

    /**
     * The resource is resolved to text on the calling thread, before any posting.
     */
    public void showGlobalShort(int resId) {
        show(PublibHelper.getContext().getString(resId), Toast.LENGTH_SHORT);
    }

    public void showGlobalLong(String text) {
        show(text, Toast.LENGTH_LONG);
    }

    private void show(final String text, final int duration) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(PublibHelper.getContext(), text, duration).show();
        } else {
            mHandler.post(() -> Toast.makeText(PublibHelper.getContext(), text, duration).show());
        }
    }
}
