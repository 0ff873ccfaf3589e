/*
 * Default infrared module in which sending control data, sending learned codes, setting the
 * learning callback and the isIrDevice query all throw SalNotImplementException until a subclass
 * overrides them.
 */
package veldatia.sal.hardware;

import android.content.Context;

import veldatia.sal.exception.SalNotImplementException;

public class BaseIr implements IIr {
    @Override
    public boolean isIrDevice() {
        throw new SalNotImplementException();
    }

    @Override
    public void sendIrCtrl(int[] data) {
        throw new SalNotImplementException();
    }

    @Override
    public void sendInfraredCode(byte[] data) {
        throw new SalNotImplementException();
    }

    @Override
    public void setLearnInfraredCallBack(Context mContext, IRLearnListener listener, boolean start) {
        throw new SalNotImplementException();
    }
}
