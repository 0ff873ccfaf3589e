/*
 * Infrared implementation in which sending raw codes and learning codes go to TCSystemService,
 * while isIrDevice reports false and sendIrCtrl does nothing.
 */
package veldatia.sal.impl.ccos.hardware;

import android.content.Context;

import com.elraro.system.api.TCSystemService;
import com.elraro.system.callback.OnInfraredLearnedCallback;

import veldatia.sal.hardware.BaseIr;
import veldatia.sal.hardware.IRLearnListener;

public class IrImpl extends BaseIr {
    private Context mContext;
    public IrImpl(Context context) {
        mContext = context;
    }

    @Override
    public boolean isIrDevice() {
        return false;
    }

    @Override
    public void sendIrCtrl(int[] data) {

    }

    @Override
    public void sendInfraredCode(byte[] code) {
        // Uses the context stored by the constructor.
        TCSystemService.getInstance(mContext).sendInfraredCode(code);
    }

    @Override
    public void setLearnInfraredCallBack(Context context, IRLearnListener withRepeatOpen, boolean callback) {
        // Uses the context argument rather than the stored one. The adapter forwards failures with
        // their type and successes with the learned bytes to the SAL listener, and the boolean
        // flag passes through unchanged.
        TCSystemService.getInstance(context).setLearnInfraredCallBack(context, new OnInfraredLearnedCallback() {
            @Override
            public void onInfraredLearnedFailed(int type) {
                withRepeatOpen.onInfraredLearnedFailed(type);
            }

            @Override
            public void onInfraredLearnedSuccess(byte[] data) {
                withRepeatOpen.onInfraredLearnedSuccess(data);
            }
        }, callback);
    }
}
