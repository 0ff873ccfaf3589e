/*
 * Call outcome callbacks that roomCall and joinRoom hand to the meeting controller before the call
 * starts.
 */
package com.selsarix.tvpi.module.videocall.interfaces;

import java.util.List;

public interface ICallStateListener {
    void onTimeOut(List<String> list);

    void onCallSuccess();

    /**
     * 挂断回调
     */
    void onHangUp(boolean hangUpFromOthers);
}
