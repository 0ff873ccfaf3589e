package com.selsarix.tvpi.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selsarix.tvpilib.R;

/**
 * A screen's title bar: back on the left, a title with a subtitle under it, and a text button on
 * the right (shown once it has a text). The layout gives the title and right text (ctb_title,
 * ctb_right); clicks report which side was hit.
 */
public class CommonTitleBar extends RelativeLayout {

    public enum TextPosition {
        TITLE, SUBTITLE, RIGHT_BUTTON
    }

    public enum ClickPosition {
        LEFT, RIGHT
    }

    public interface OnClickListener {
        void onClick(ClickPosition position);
    }

    private final TextView title;
    private final TextView subtitle;
    private final TextView right;
    private OnClickListener listener;

    public CommonTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.common_title_bar, this, true);
        title = findViewById(R.id.ctb_title);
        subtitle = findViewById(R.id.ctb_subtitle);
        right = findViewById(R.id.ctb_right);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CommonTitleBar);
        setText(TextPosition.TITLE, a.getString(R.styleable.CommonTitleBar_ctb_title));
        setText(TextPosition.RIGHT_BUTTON, a.getString(R.styleable.CommonTitleBar_ctb_right));
        a.recycle();
        findViewById(R.id.ctb_left).setOnClickListener(v -> click(ClickPosition.LEFT));
        right.setOnClickListener(v -> click(ClickPosition.RIGHT));
    }

    public void setText(TextPosition position, String text) {
        TextView view = position == TextPosition.TITLE ? title : position == TextPosition.SUBTITLE ? subtitle : right;
        view.setText(text);
        view.setVisibility(text == null || text.isEmpty() ? View.GONE : View.VISIBLE);
    }

    public void setOnClickListener(OnClickListener listener) {
        this.listener = listener;
    }

    private void click(ClickPosition position) {
        if (listener != null) {
            listener.onClick(position);
        }
    }
}
