/*
 * Builds a dialog in the publib style from the shared publib_sdialog layout, showing only the
 * title: the message view is hidden, and the left and right buttons take the cancel and confirm
 * texts.
 */
package com.selsarix.tvpi.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.selsarix.tvpilib.R;

/**
 * A question with a cancel and a confirm button (publib's dialog layout); either closes it, confirm
 * also calls back.
 */
public class CommonDialog extends Dialog {

    public interface OnSureButtonClick {
        void onClick(View view);
    }

    public CommonDialog(Context context, String title, String cancel, String ok, OnSureButtonClick onSure) {
        super(context, R.style.publib_dialog);
        setContentView(R.layout.publib_sdialog);
        ((TextView) findViewById(R.id.sdialog_title)).setText(title);
        findViewById(R.id.sdialog_message).setVisibility(View.GONE);
        TextView cancelButton = findViewById(R.id.sdialog_left);
        cancelButton.setText(cancel);
        // Cancel only dismisses, with no callback.
        cancelButton.setOnClickListener(v -> dismiss());
        TextView okButton = findViewById(R.id.sdialog_right);
        okButton.setText(ok);
        okButton.setOnClickListener(v -> {
            // Dismisses before calling onSure, so the callback runs with the dialog already
            // closing.
            dismiss();
            onSure.onClick(v);
        });
    }
}
