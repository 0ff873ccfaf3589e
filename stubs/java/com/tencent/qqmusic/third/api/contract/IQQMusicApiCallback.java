/* Stand-in for the QQ Music third-party API (com.tencent.qqmusic.third.api.contract), which no registry serves; the QQ Music app and its service are not rebuilt. */
package com.tencent.qqmusic.third.api.contract;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/** Receives the result of IQQMusicApi.executeAsync. */
public interface IQQMusicApiCallback extends IInterface {
    void onReturn(Bundle result) throws RemoteException;

    abstract class Stub extends Binder implements IQQMusicApiCallback {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
