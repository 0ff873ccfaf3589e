/*
 * Callback that reports a WheelView's change from an old value to a new one.
 */
package com.obbetia.weexbase.components.wheelNew;

public interface OnWheelChangedListener {
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
