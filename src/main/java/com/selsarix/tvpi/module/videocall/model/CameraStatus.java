package com.selsarix.tvpi.module.videocall.model;

/**
 * A TV camera's state: working, locked by its owner, or taken off.
 */
public enum CameraStatus {
    Normal, Lock, Detach
}
