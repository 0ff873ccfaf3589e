/* Stand-in for the vivo push SDK (no public registry serves it; the push service is vivo's). */
package com.vivo.push;

import android.content.Context;

import java.util.UUID;

/**
 * vivo's push client. No vivo push service is reachable here: turning push on gives this app a
 * local registration id, and the alias is kept for it in memory.
 */
public class PushClient {
    private static PushClient sInstance;
    private boolean mInitialized;
    private String mRegId;
    private String mAlias;

    public static synchronized PushClient getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PushClient();
        }
        return sInstance;
    }

    public void initialize() {
        mInitialized = true;
    }

    /** Fails with state 1 before initialize(). */
    public void turnOnPush(IPushActionListener listener) {
        if (mInitialized && mRegId == null) {
            mRegId = UUID.randomUUID().toString();
        }
        listener.onStateChanged(mInitialized ? 0 : 1);
    }

    public String getRegId() {
        return mRegId;
    }

    /** Fails with state 1 while push is off. */
    public void bindAlias(String alias, IPushActionListener listener) {
        if (mRegId != null) {
            mAlias = alias;
        }
        listener.onStateChanged(mRegId != null ? 0 : 1);
    }

    public void unBindAlias(String alias, IPushActionListener listener) {
        if (alias != null && alias.equals(mAlias)) {
            mAlias = null;
        }
        listener.onStateChanged(0);
    }

    public String getAlias() {
        return mAlias;
    }
}
