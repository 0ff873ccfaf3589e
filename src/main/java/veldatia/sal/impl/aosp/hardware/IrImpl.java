/*
 * Infrared module for devices without IR: it reports that there is no IR device, and sending codes
 * or registering a learn callback does nothing.
 */
package veldatia.sal.impl.aosp.hardware;

import android.content.Context;

import veldatia.sal.hardware.BaseIr;
import veldatia.sal.hardware.IRLearnListener;

public class IrImpl extends BaseIr {
    @Override
    public boolean isIrDevice() {
        return false;
    }

    @Override
    public void sendInfraredCode(byte[] datas) {

    }

    @Override
    public void sendIrCtrl(int[] parms) {

    }

    @Override
    public void setLearnInfraredCallBack(Context mContext, IRLearnListener mLearningListener, boolean IsLongKey) {
        // do nothing
    }
}
