/*
 * Text source for a wheel: item strings, item count and maximum length.
 */
package com.obbetia.weexbase.components.wheelNew;

public interface WheelAdapter {

    String getItem(int i);

    int getItemsCount();

    int getMaximumLength();
}
