/* Stand-in for the maker's screen-mirroring SDK (com.veldatia.skymirror, not served), which
 * captures the phone's screen through MediaProjection and streams it to the TV. Plain: it takes
 * the projection the user allowed and keeps the mirroring state; nothing is encoded or sent. */
package com.veldatia.skymirror.sdk.capture;

import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;

public class MirManager {
    private static final MirManager sInstance = new MirManager();
    private MediaProjection projection;
    private boolean running;

    public static MirManager instance() {
        return sInstance;
    }

    public boolean isMirRunning() {
        return running;
    }

    /** Starts mirroring with the projection the user allowed (resultCode, data). */
    public void startMir(Context context, int resultCode, Intent data) {
        MediaProjectionManager manager = (MediaProjectionManager) context.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        projection = manager == null ? null : manager.getMediaProjection(resultCode, data);
        running = true;
    }

    public void stopMir() {
        if (projection != null) {
            projection.stop();
            projection = null;
        }
        running = false;
    }
}
