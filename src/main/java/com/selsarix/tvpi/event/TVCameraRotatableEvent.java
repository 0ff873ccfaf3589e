package com.selsarix.tvpi.event;

/**
 * The TV told whether its camera can be turned.
 */
public class TVCameraRotatableEvent {
    public boolean isRotatable;

    public TVCameraRotatableEvent(boolean isRotatable) {
        this.isRotatable = isRotatable;
    }
}
