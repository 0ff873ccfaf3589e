/*
 * Registers a global layout listener on the activity's decor view. On each layout pass it measures
 * the visible window frame and compares it with the last recorded height, which is held in a
 * SoftKeyBoardListener instance made for this call. A drop of more than 200 pixels reports a show
 * and a rise of more than 200 reports a hide, each with the difference.
 */
package com.selsarix.tvpi.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;

/**
 * Tells when the soft keyboard opens or closes, from the change of the window's visible height.
 */
public class SoftKeyBoardListener {
    private static final int MIN_KEYBOARD_HEIGHT = 200;
    private int visibleHeight;

    public static class SimpleOnSoftKeyBoardChangeListener {
        public void keyBoardShow(int height) {
        }

        public void keyBoardHide(int height) {
        }
    }

    public static void setListener(Activity activity, final SimpleOnSoftKeyBoardChangeListener listener) {
        final SoftKeyBoardListener state = new SoftKeyBoardListener();
        final View root = activity.getWindow().getDecorView();
        root.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            Rect rect = new Rect();
            root.getWindowVisibleDisplayFrame(rect);
            int height = rect.height();
            // The first layout pass only records the baseline height.
            if (state.visibleHeight == 0) {
                state.visibleHeight = height;
            } else if (state.visibleHeight - height > MIN_KEYBOARD_HEIGHT) {
                listener.keyBoardShow(state.visibleHeight - height);
                // The baseline moves only when a change is reported, so smaller shifts are
                // measured against the older height; for example 1800 to 1100 reports show(700).
                state.visibleHeight = height;
            } else if (height - state.visibleHeight > MIN_KEYBOARD_HEIGHT) {
                listener.keyBoardHide(height - state.visibleHeight);
                state.visibleHeight = height;
            }
        });
    }
}
