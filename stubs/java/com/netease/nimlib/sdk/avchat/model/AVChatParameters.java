/* Stand-in for the NetEase AV chat SDK (com.netease.nimlib.sdk.avchat.model.AVChatParameters): the
 * engine's settings, each under a typed key. */
package com.netease.nimlib.sdk.avchat.model;

import java.util.HashMap;
import java.util.Map;

public class AVChatParameters {
    public static final Key<Integer> KEY_VIDEO_QUALITY = new Key<>();
    public static final Key<Integer> KEY_VIDEO_PREVIEW_QUALITY = new Key<>();
    public static final Key<Integer> KEY_VIDEO_FRAME_RATE = new Key<>();
    public static final Key<Integer> KEY_VIDEO_MAX_BITRATE = new Key<>();
    public static final Key<Integer> KEY_VIDEO_CAPTURE_ORIENTATION = new Key<>();
    public static final Key<Boolean> KEY_VIDEO_ROTATE_IN_RENDING = new Key<>();
    public static final Key<Integer> KEY_VIDEO_FIXED_CROP_RATIO = new Key<>();
    public static final Key<Integer> KEY_SESSION_MULTI_MODE_USER_ROLE = new Key<>();
    public static final Key<Boolean> KEY_AUDIO_REPORT_SPEAKER = new Key<>();

    public static final class Key<T> {
    }

    /** The settings made (the engine stand-in reads them). */
    public final Map<Key<?>, Object> values = new HashMap<>();

    public <T> void set(Key<T> key, T value) {
        values.put(key, value);
    }
}
