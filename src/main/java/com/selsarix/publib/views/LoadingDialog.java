package com.selsarix.publib.views;

import android.app.Dialog;
import android.content.Context;

import com.selsarix.publib.R;

/**
 * A spinner over the screen while something loads.
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context, R.style.publib_dialog);
        setContentView(R.layout.publib_loading_dialog);
    }
}
