/*
 * Places up to six video-call tiles in a non-scrolling RecyclerView, giving every item a fixed
 * rectangle computed from the system display size. onLayoutChildren scraps the attached views and
 * passes the recycler to layoutItem. layoutItem uses a picture-in-picture layout for exactly two
 * items and a three-column, two-row grid for any other count. setViewSize resizes the render
 * surface and overlay inside each RelativeLayout tile so the video fills its slot. layoutP2pView
 * is a second two-item layout whose full-screen side depends on mP2pType.
 */
package com.selsarix.tvpi.module.videocall.widget;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.selsarix.publib.utils.DimensUtils;
import com.selsarix.tvpilib.R;
import com.netease.nimlib.sdk.avchat.video.AVChatTextureViewRenderer;

public class MultiChatLayoutManager extends RecyclerView.LayoutManager {
    private Context mContext;

    private static final String TAG = MultiChatLayoutManager.class.getSimpleName();

    /**
     * Refreshed at the start of every layoutItem pass; layoutP2pView only reads them, so they stay
     * 0 until layoutItem has run once.
     */
    private int screenWidth = 0;
    private int screenHeight = 0;

    /**
     * Read only by layoutP2pView; nothing in this class changes it from REMOTEMAIN.
     */
    private P2pType mP2pType = P2pType.REMOTEMAIN; // 默认 远端视频为全屏 视频通话

    public MultiChatLayoutManager(Context context) {
        mContext = context;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        // Wrap-content is only a default; the real bounds of every child come from
        // layoutDecoratedWithMargins.
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        super.onLayoutChildren(recycler, state);
        if (getItemCount() == 0 && recycler != null) {//没有子View时，回收所有的视图
            detachAndScrapAttachedViews(recycler);
        }

        // A pre-layout pass with no attached children has nothing to compare against, so it
        // returns before placing anything.
        if (getChildCount() == 0 && state.isPreLayout()) {//在进行第一次填充子View的显示判断，直接返回
            return;
        }

        //清除所有的布局信息
        if (recycler != null) {
            // Each pass detaches every view so that getViewForPosition returns them for re-adding,
            // and all positions are placed again from scratch.
            detachAndScrapAttachedViews(recycler);
        }

        layoutItem(recycler);
    }

    private void layoutItem(RecyclerView.Recycler recycler) {
        int childCount = getItemCount();


        // The grid has only six cells, so any larger count throws instead of laying out.
        if (childCount > 6) {
            throw  new IllegalArgumentException("${javaClass.simpleName}最多支持6个item布局， 请检查你的item个数是否正确");
        }

        // System display metrics are used, not the RecyclerView's measured size, so tiles are
        // sized against the whole screen.
        screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
        screenHeight = Resources.getSystem().getDisplayMetrics().heightPixels;

        // Example: on a 1920x1080 display, itemWidth is 640 and itemHeight is 540.
        int itemWidth = (int) (screenWidth / 3f);// 三列
        int itemHeight = (int) (screenHeight / 2f);// 两行
        Log.d(TAG, "layoutItem--- itemCount = " + childCount);
        Log.d(TAG, "layoutItem--- itemWidth = " + itemWidth);
        Log.d(TAG, "layoutItem--- itemHeight = " + itemHeight);

        // With two items, position 1 fills the screen and position 0 is a 178x100 dp window inset
        // 20 dp from the top and right edges.
        if (childCount == 2) {
            Log.d("ppss", "2个窗口");
            for (int j = 0; j <= 1; j++) {
                View itemView = recycler.getViewForPosition(j);
                addView(itemView);

                int width = DimensUtils.dp2Px(mContext, 178f);
                int height = DimensUtils.dp2Px(mContext, 100f);
                // Position 1 is handled after position 0 has been added, so moveView runs once
                // both children are attached.
                if (j == 1) {
                    setViewSize(itemView, screenWidth, screenHeight);
                    moveView(0, 1);
                } else {
                    setViewSize(itemView, width, height);
                }

                measureChildWithMargins(itemView, 0, 0);

                switch (j) {
                    case 0:
                        // The right edge is taken first and the width subtracted from it, so the
                        // small window stays anchored to the right side at any screen width.
                        int right = screenWidth - DimensUtils.dp2Px(mContext, 20f);
                        int left = right - width;
                        int top = DimensUtils.dp2Px(mContext, 20f);
                        int bottom = top + height;
                        layoutDecoratedWithMargins(itemView, left, top, right, bottom);
                        break;
                    case 1:
                        Log.d("ppss", "2个窗口------ 0");
                        layoutDecoratedWithMargins(itemView, 0, 0, screenWidth, screenHeight);
                        break;
                    default:
                        break;
                }
            }
        } else {
            // Counts of 1, 3, 4, 5 and 6 fill the top row left to right, and items from position 3
            // onward go on the second row.
            for (int i = 0; i < childCount; i++) {
                View itemView = recycler.getViewForPosition(i);
                setViewSize(itemView, itemWidth, itemHeight);
                addView(itemView);
                measureChildWithMargins(itemView, 0, 0);

                if (i < 3) {
                    int left = i * itemWidth;
                    int top = 0;
                    int right = (i + 1) * itemWidth;
                    int bottom = itemHeight;
                    layoutDecoratedWithMargins(itemView, left, top, right, bottom);
                } else if (i == 3) {
                    // With four items, the last one is centred in the bottom row; on 1920x1080 it
                    // spans 640..1280 across and 540..1080 down.
                    if (childCount == 4) {
                        int left = itemWidth;
                        int top = itemHeight;
                        int right = left * 2;
                        int bottom = top * 2;
                        layoutDecoratedWithMargins(itemView, left, top, right, bottom);
                    } else if (childCount == 5) {
                        int left = (int) (itemWidth / 2f);
                        int top = itemHeight;
                        int right = (int) (itemWidth * 1.5f);
                        int bottom = top * 2;
                        layoutDecoratedWithMargins(itemView, left, top, right, bottom);
                    } else {
                        int left = 0;
                        int top = itemHeight;
                        int right = itemWidth;
                        int bottom = itemHeight * 2;
                        layoutDecoratedWithMargins(itemView, left, top, right, bottom);
                    }
                } else if (i == 4) {
                    if (childCount == 5) {
                        int left = (int) (itemWidth * 1.5f);
                        int top = itemHeight;
                        int right = (int) (itemWidth * 2.5f);
                        int bottom = top * 2;
                        layoutDecoratedWithMargins(itemView, left, top, right, bottom);
                    } else {
                        int left = itemWidth;
                        int top = itemHeight;
                        int right = left * 2;
                        int bottom = top * 2;
                        layoutDecoratedWithMargins(itemView, left, top, right, bottom);
                    }
                } else {
                    int left = itemWidth * 2;
                    int top = itemHeight;
                    int right = itemWidth * 3;
                    int bottom = itemHeight * 2;
                    layoutDecoratedWithMargins(itemView, left, top, right, bottom);
                }
            }
        }
    }

    // 1v1  点对点音视频
    private void layoutP2pView(RecyclerView.Recycler recycler) {
        // Expects at least two items, since positions 0 and 1 are fetched without a count check.
        View fullroot1 = recycler.getViewForPosition(0);
        View smallwindows = recycler.getViewForPosition(1);

        View fullroot;
        // REMOTEMAIN swaps the two views, so position 1 is full screen and position 0 becomes the
        // small window.
        if (mP2pType == P2pType.REMOTEMAIN) {
            fullroot = smallwindows;
            smallwindows = fullroot1;
        } else {
            fullroot = fullroot1;
        }
        addView(fullroot);
        setViewSize(fullroot, screenWidth, screenHeight);
        measureChildWithMargins(fullroot, 0, 0);
        int left0 = 0;
        int top0 = 0;
        int right0 = screenWidth;
        int bottom0 = screenHeight;
        layoutDecoratedWithMargins(fullroot, left0, top0, right0, bottom0);


        addView(smallwindows);

        int width = DimensUtils.dp2Px(mContext, 178f);
        int height = DimensUtils.dp2Px(mContext, 100f);
        measureChildWithMargins(smallwindows, 0, 0);

        int right = screenWidth - DimensUtils.dp2Px(mContext, 20f);
        int left = right - width;
        int top = DimensUtils.dp2Px(mContext, 20f);
        int bottom = top + height;
        layoutDecoratedWithMargins(smallwindows, left, top, right, bottom);
    }

    /**
     * Only RelativeLayout tiles are resized; the tile must contain views with ids render and
     * view_overlay, and both receive the same size.
     */
    public void setViewSize(View view, int windowWidth, int windowHeight) {
        if (!(view instanceof RelativeLayout)) {
            android.util.Log.d(TAG, "view不是RelativeLayout");
            return;
        }
        android.util.Log.d(TAG, "view是RelativeLayout");
        AVChatTextureViewRenderer surface = view.findViewById(R.id.render);
        View viewOverlay = view.findViewById(R.id.view_overlay);
        // A single params object is shared by the surface and the overlay, so the overlay always
        // matches the video's size.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(windowWidth, windowHeight);
        surface.setLayoutParams(params);
        viewOverlay.setLayoutParams(params);
    }

    // 在两个视频直播通话时，选择谁为大小窗口
    public enum P2pType{
        REMOTEMAIN,// 远端为大窗口
        LOCALMAIN; // 本端为大窗口
    }
}
