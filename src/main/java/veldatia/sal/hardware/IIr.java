/*
 * Infrared module contract for sending control or learned code data, and for setting a learning
 * listener through the enable flag.
 */
package veldatia.sal.hardware;

import android.content.Context;

import veldatia.sal.IModule;

/**
 * 红外模块
 */
public interface IIr extends IModule {

    void sendIrCtrl(int[] data);

    /***
     * 红外学习模式上报遥控器事件
     * @param data
     */
    void sendInfraredCode(byte[] data);

    void setLearnInfraredCallBack(Context context, IRLearnListener listener, boolean enable);

    boolean isIrDevice();
}
