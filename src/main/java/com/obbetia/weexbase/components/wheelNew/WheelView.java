/*
 * Keeps its rows as child views and recreates all of them through rebuild whenever the adapter,
 * its data, the visible count, cyclic mode or the current item changes. Touch drags feed
 * setCurrentItem one row at a time, which rebuilds and then tells the changing listeners.
 */
package com.obbetia.weexbase.components.wheelNew;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.DataSetObserver;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel of rows from a WheelViewAdapter: visibleItems rows centred on the current item.
 * Dragging moves the current item one row for each row height dragged (up for the next one);
 * changing listeners hear every move, scrolling listeners the drag's start and end. A cyclic
 * wheel runs from the last item on to the first.
 */
public class WheelView extends LinearLayout {
    private final List<OnWheelChangedListener> mChangingListeners = new ArrayList<>();
    private final List<OnWheelScrollListener> mScrollingListeners = new ArrayList<>();
    private WheelViewAdapter mAdapter;
    private int mVisibleItems = 5;
    private int mCurrentItem;
    private boolean mCyclic;
    private float mLastY;
    private float mDragged;

    /**
     * Registered on the current adapter, so any change or invalidation it announces rebuilds the
     * rows from fresh adapter views.
     */
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            rebuild();
        }

        @Override
        public void onInvalidated() {
            rebuild();
        }
    };

    public WheelView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public void setVisibleItems(int count) {
        mVisibleItems = Math.max(1, count);
        rebuild();
    }

    public void setViewAdapter(WheelViewAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(mObserver);
        }
        rebuild();
    }

    public void setCyclic(boolean cyclic) {
        mCyclic = cyclic;
        rebuild();
    }

    public int getCurrentItem() {
        return mCurrentItem;
    }

    /** Outside 0..count-1 an index wraps round on a cyclic wheel and is ignored on another. */
    public void setCurrentItem(int index) {
        int count = mAdapter == null ? 0 : mAdapter.getItemsCount();
        if (count == 0) {
            // With no items there is nothing to wrap against, so the index is kept with negatives
            // raised to 0, and no rebuild or listener call follows.
            mCurrentItem = Math.max(index, 0);
            return;
        }
        if (index < 0 || index >= count) {
            if (!mCyclic) {
                return;
            }
            // Wrapping gives a non-negative index even for negative input: with 10 items, -1
            // becomes 9 and 12 becomes 2.
            index = ((index % count) + count) % count;
        }
        if (index != mCurrentItem) {
            int old = mCurrentItem;
            mCurrentItem = index;
            rebuild();
            // Listeners hear of the change after the rows are rebuilt; a copy of the list is
            // walked so a listener may add another while being told.
            for (OnWheelChangedListener listener : new ArrayList<>(mChangingListeners)) {
                listener.onChanged(this, old, index);
            }
        }
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        mChangingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        mScrollingListeners.add(listener);
    }

    private void rebuild() {
        removeAllViews();
        if (mAdapter == null) {
            return;
        }
        int count = mAdapter.getItemsCount();
        // Rows run from half the visible count above the current item to the rest below it: with 5
        // visible and current item 7, indexes 5 to 9; with 4 visible, 5 to 8, putting the current
        // item third.
        for (int i = mCurrentItem - mVisibleItems / 2; i <= mCurrentItem + (mVisibleItems - 1) / 2; i++) {
            int index = mCyclic && count > 0 ? ((i % count) + count) % count : i;
            View item = index >= 0 && index < count ? mAdapter.getItem(index, null, this) : null;
            addView(item != null ? item : mAdapter.getEmptyItem(null, this));
        }
    }

    private int rowHeight() {
        int height = getChildCount() > 0 ? getChildAt(0).getHeight() : 0;
        // Before layout the first row has no height yet, so the wheel's height is shared among the
        // visible rows; at least 1 keeps the drag loop from running forever.
        return height > 0 ? height : Math.max(1, getHeight() / mVisibleItems);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = event.getY();
                mDragged = 0;
                for (OnWheelScrollListener listener : new ArrayList<>(mScrollingListeners)) {
                    listener.onScrollingStarted(this);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                mDragged += mLastY - event.getY();
                mLastY = event.getY();
                int row = rowHeight();
                // Whole rows are consumed and the remainder kept for the next move: with 40px
                // rows, a 95px drag up steps forward twice and leaves 15px. The remainder shrinks
                // even when a non-cyclic wheel ignores a step past its end.
                while (Math.abs(mDragged) >= row) {
                    int step = mDragged > 0 ? 1 : -1;
                    mDragged -= step * row;
                    setCurrentItem(mCurrentItem + step);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                for (OnWheelScrollListener listener : new ArrayList<>(mScrollingListeners)) {
                    listener.onScrollingFinished(this);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
