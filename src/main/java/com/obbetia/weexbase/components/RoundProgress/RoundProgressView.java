/*
 * Draws the ring in three passes on every onDraw: the full track, then the progress arc or sector
 * over it, then the percent text on top, with one shared Paint reset before each pass. Setters
 * store a value and ask for a redraw; the drawing fills a square of the view's smaller side at its
 * top-left corner.
 */
package com.obbetia.weexbase.components.RoundProgress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

/**
 * A ring showing progress 0..100: a track in the circle color, the done part from the top
 * clockwise in the progress color, and "NN%" in the middle. Style STROKE draws the done part as
 * an arc of the ring, FILL as a filled sector.
 */
public class RoundProgressView extends View {
    public static final int STROKE = 0;
    public static final int FILL = 1;
    public static final int MAX = 100;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private int mStyle = STROKE;
    private int mCircleColor;
    private int mCircleProgressColor;
    private int mTextColor;
    private float mRoundWidth = 10;
    private float mTextSize = 30;
    private int mProgress;

    public RoundProgressView(Context context) {
        super(context);
    }

    public void setStyle(int style) {
        mStyle = style;
        invalidate();
    }

    public void setCircleColor(int color) {
        mCircleColor = color;
        invalidate();
    }

    public void setCircleProgressColor(int color) {
        mCircleProgressColor = color;
        invalidate();
    }

    public void setTextColor(int color) {
        mTextColor = color;
        invalidate();
    }

    public void setRoundWidth(float width) {
        mRoundWidth = width;
        invalidate();
    }

    public void setTextSize(float size) {
        mTextSize = size;
        invalidate();
    }

    /** Values outside 0..100 are held at the nearer end. */
    public synchronized void setProgress(int progress) {
        mProgress = Math.max(0, Math.min(MAX, progress));
        // postInvalidate, unlike invalidate in the other setters, may be called from any thread,
        // so progress can be reported from a worker.
        postInvalidate();
    }

    public synchronized int getProgress() {
        return mProgress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centre = Math.min(getWidth(), getHeight()) / 2f;
        // Pulling the radius in by half the stroke keeps the ring inside the view: for a 200px
        // square with width 10, centre is 100, radius 95 and the stroke spans 90 to 100.
        float radius = centre - mRoundWidth / 2;
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(mRoundWidth);
        mPaint.setColor(mCircleColor);
        canvas.drawCircle(centre, centre, radius, mPaint);

        mOval.set(centre - radius, centre - radius, centre + radius, centre + radius);
        mPaint.setColor(mCircleProgressColor);
        mPaint.setStyle(mStyle == FILL ? Paint.Style.FILL : Paint.Style.STROKE);
        // Starting at -90 degrees puts zero at the top; progress 25 sweeps 360*25/100 = 90 degrees
        // clockwise to the right side. Passing true for FILL joins the arc to the centre as a
        // sector.
        canvas.drawArc(mOval, -90, 360f * getProgress() / MAX, mStyle == FILL, mPaint);

        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setStrokeWidth(0);
        mPaint.setColor(mTextColor);
        mPaint.setTextSize(mTextSize);
        String text = getProgress() + "%";
        // The text is centred across by its measured width; adding a third of the text size to the
        // baseline sets it roughly at middle height.
        canvas.drawText(text, centre - mPaint.measureText(text) / 2, centre + mTextSize / 3, mPaint);
    }
}
