/*
 * Two small view helpers: one dims a view while it is touched, the other converts dip to whole
 * pixels.
 */
package com.selsarix.tvpi.module.local.utils;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

public class ViewUtils {

    /**
     * Dims the view while it is pressed.
     */
    public static void setClickBg(View view) {
        view.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                v.setAlpha(0.6f);
            } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                v.setAlpha(1f);
            }
            // Returning false leaves the event unconsumed, so the view's own click handling still
            // runs.
            return false;
        });
    }

    public static int dip2px(Context context, int dip) {
        // Adding 0.5 before the cast rounds to the nearest pixel: 10 dip at density 2.75 gives
        // 27.5 + 0.5 = 28.
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
