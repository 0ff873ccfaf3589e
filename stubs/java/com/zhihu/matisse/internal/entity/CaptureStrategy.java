/* Stand-in for Matisse's capture strategy (see Matisse): where a photo taken for the picker is
 * stored, and the FileProvider authority handing it to the camera. */
package com.zhihu.matisse.internal.entity;

public class CaptureStrategy {
    public final boolean isPublic;
    public final String authority;

    public CaptureStrategy(boolean isPublic, String authority) {
        this.isPublic = isPublic;
        this.authority = authority;
    }
}
