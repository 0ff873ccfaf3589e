/* Stand-in for the SanYan one-click login SDK wrapper, a sign-in service no registry serves:
 * it keeps the context it is initialised with and offers no one-click login. */
package com.example.sanyansdk;

import android.content.Context;

public class SanYanManager {
    private static final SanYanManager sInstance = new SanYanManager();
    private Context mContext;

    public static SanYanManager getInstance() {
        return sInstance;
    }

    public void init(Context context) {
        mContext = context;
    }
}
