/*
 * Image view that sets its own height so the shown bitmap keeps its aspect ratio at the view's
 * current width. The bitmap setter, and the drawable setter when given a BitmapDrawable, adjust
 * the layout params before passing the image to the superclass; other drawables leave the height
 * unchanged.
 */
package com.selsarix.tvpi.module.mall.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

public class FullScreenImageView extends AppCompatImageView {
    public FullScreenImageView(Context context) {
        super(context);
    }

    public FullScreenImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FullScreenImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        initSize(bm);
        super.setImageBitmap(bm);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            initSize(bitmapDrawable.getBitmap());
        }
        super.setImageDrawable(drawable);
    }

    private void initSize(Bitmap bm) {
        if (bm == null) return;
        float width = bm.getWidth();
        float height = bm.getHeight();
        // A non-zero product means both sides are non-zero, which also keeps the division below
        // from dividing by zero.
        float v = width * height;
        if (v > 0) {
            // For example, a 400x200 bitmap gives a ratio of 2, so a 1080px-wide view gets a
            // height of 540.
            float v1 = width / height;
            ViewGroup.LayoutParams params = getLayoutParams();
            // Without layout params, the height is left as it is.
            if (params == null) return;
            // This uses the current measured width, which is 0 before the first layout and then
            // gives a height of 0.
            params.height = (int) (getWidth() / v1);
            requestLayout();
        }
    }
}
