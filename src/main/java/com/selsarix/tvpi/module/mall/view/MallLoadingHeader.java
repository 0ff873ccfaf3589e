/*
 * Refresh header built on the same custom footer class with the blue circular progress drawable.
 * Its title text is always kept empty. Starting the animation hides the title and shows the
 * progress bar, and finishing reverses that.
 */
package com.selsarix.tvpi.module.mall.view;

import android.content.Context;
import android.view.View;

import com.selsarix.tvpi.view.CustomFooter;
import com.selsarix.tvpilib.R;

public class MallLoadingHeader extends CustomFooter {


    public MallLoadingHeader(Context context) {
        super(context, R.drawable.progressbar_blue_circle);
    }

    @Override
    public void onLimitDes(View rootView, boolean isDrag) {
        // Both branches clear the title, so the drag state has no visible effect.
        if (isDrag) {
            footerTitle.setText("");
        } else {
            footerTitle.setText("");
        }
    }


    @Override
    public void onStartAnim() {
        footerTitle.setVisibility(View.INVISIBLE);
        footerProgressbar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onFinishAnim() {
        footerTitle.setText("");
        footerTitle.setVisibility(View.VISIBLE);
        footerProgressbar.setVisibility(View.INVISIBLE);
    }
}
