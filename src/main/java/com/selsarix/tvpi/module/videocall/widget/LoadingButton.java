/*
 * Builds a clickable FrameLayout holding a white centred label, read from android:text, above a
 * 24dp spinner that starts hidden. start() and complete() swap the label and spinner and set the
 * loading flag, and performClick checks that flag, so clicks are dropped while loading. setEnabled
 * applies the enabled or disabled colour resource as the background unless setUseXmlBg(true) was
 * called.
 */
package com.selsarix.tvpi.module.videocall.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.selsarix.publib.utils.DimensUtils;
import com.selsarix.tvpilib.R;

/**
 * A button (its android:text) that shows a spinner instead of its text between start() and
 * complete() and takes no clicks meanwhile. Unless told to keep the background the layout gives it,
 * it colours itself for enabled and disabled.
 */
public class LoadingButton extends FrameLayout {
    private final TextView label;
    private final ProgressBar progress;
    private boolean useXmlBg;
    private boolean loading;

    public LoadingButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only one attribute is requested, so index 0 is android:text; the array is recycled once
        // the label has its text.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
        label = new TextView(context);
        label.setText(a.getText(0));
        label.setTextColor(ContextCompat.getColor(context, android.R.color.white));
        a.recycle();
        addView(label, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        progress = new ProgressBar(context);
        progress.setVisibility(View.GONE);
        int size = DimensUtils.dp2Px(context, 24);
        addView(progress, new LayoutParams(size, size, Gravity.CENTER));
        setClickable(true);
    }

    public void setUseXmlBg(boolean useXmlBg) {
        this.useXmlBg = useXmlBg;
        // Re-applies the current enabled state so a switch back to false recolours the background
        // at once; a switch to true leaves the current background in place.
        setEnabled(isEnabled());
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (!useXmlBg) {
            setBackgroundResource(enabled ? R.color.videocall_button_enabled : R.color.videocall_button_disabled);
        }
    }

    public void start() {
        loading = true;
        // INVISIBLE rather than GONE keeps the label's space, so the button does not shrink while
        // the spinner shows.
        label.setVisibility(View.INVISIBLE);
        progress.setVisibility(View.VISIBLE);
    }

    public void complete() {
        loading = false;
        label.setVisibility(View.VISIBLE);
        progress.setVisibility(View.GONE);
    }

    @Override
    public boolean performClick() {
        // Short-circuits while loading, so listeners are not called and the click is not reported
        // as handled.
        return !loading && super.performClick();
    }
}
