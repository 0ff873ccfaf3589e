/*
 * Pair of callbacks marking when WheelView scrolling starts and when it finishes.
 */
package com.obbetia.weexbase.components.wheelNew;

public interface OnWheelScrollListener {
    void onScrollingStarted(WheelView wheel);

    void onScrollingFinished(WheelView wheel);
}
