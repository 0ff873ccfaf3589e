/*
 * Builds a confirm dialog on one layout: init sets the content view and the message, and shows the
 * title only when it is non-empty. The two-button constructors label both buttons from string
 * resources and give them one shared click handler. The one-button constructor hides the left
 * button and turns the right one into OK. A click dismisses the dialog first and then calls the
 * listener, which may be null.
 */
package com.selsarix.publib.views;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.selsarix.publib.R;

/**
 * A confirm dialog: an optional title, a message and two buttons (left and right), or one button.
 */
public class SDialog extends Dialog {

    /**
     * isLeft is true when v is the left button and false for the right one.
     */
    public interface SDialog2Listener {
        void onClick(boolean isLeft, View v);
    }

    public interface SDialogListener {
        void onOK();
    }

    public SDialog(Context context, String msg, int leftRes, int rightRes, SDialog2Listener listener) {
        this(context, null, msg, leftRes, rightRes, listener);
    }

    public SDialog(Context context, String title, String msg, int leftRes, int rightRes, final SDialog2Listener listener) {
        super(context, R.style.publib_dialog);
        init(title, msg);
        TextView left = findViewById(R.id.sdialog_left);
        TextView right = findViewById(R.id.sdialog_right);
        left.setText(leftRes);
        right.setText(rightRes);
        // Comparing v with left by identity tells which of the two buttons fired.
        View.OnClickListener click = v -> {
            dismiss();
            if (listener != null) {
                listener.onClick(v == left, v);
            }
        };
        left.setOnClickListener(click);
        right.setOnClickListener(click);
    }

    public SDialog(Context context, String msg, String okText, final SDialogListener listener) {
        super(context, R.style.publib_dialog);
        init(null, msg);
        // GONE rather than INVISIBLE, so the hidden button takes no space in the layout.
        findViewById(R.id.sdialog_left).setVisibility(View.GONE);
        TextView ok = findViewById(R.id.sdialog_right);
        ok.setText(okText);
        ok.setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.onOK();
            }
        });
    }

    private void init(String title, String msg) {
        setContentView(R.layout.publib_sdialog);
        TextView titleView = findViewById(R.id.sdialog_title);
        titleView.setText(title);
        // An empty or null title hides the view, so the message-only form shows no blank title
        // row.
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        ((TextView) findViewById(R.id.sdialog_message)).setText(msg);
    }
}
