/*
 * Refresh footer that reuses the shared custom footer with the blue circular progress drawable.
 */
package com.selsarix.tvpi.module.mall.view;

import android.content.Context;

import com.selsarix.tvpi.view.CustomFooter;
import com.selsarix.tvpilib.R;

public class MallLoadingFooter extends CustomFooter {


    public MallLoadingFooter(Context context) {
        super(context, R.drawable.progressbar_blue_circle);
    }
}
