/*
 * Adapts the platform's VirtualInputApi to the BaseVirtualInputApi contract, passing every button,
 * wheel, mouse, touch, key and sensor call straight through with its arguments unchanged. The
 * delegate is created only when ApiUtil.isNewPlatform() is true at construction. Otherwise
 * mVirtualInput stays null, and every method in this class silently does nothing.
 */
package veldatia.sal.impl.ccos.virtualinput;

import android.content.Context;

import com.elraro.system.api.VirtualInputApi;
import com.elraro.system.utils.ApiUtil;

import veldatia.sal.virtualinput.BaseVirtualInputApi;

public class VirtualInputImpl extends BaseVirtualInputApi {
    private Context context;
    /**
     * Set once in the constructor and never reassigned, so the null check in each method gives the
     * same answer for the whole life of the object.
     */
    private VirtualInputApi mVirtualInput;

    public VirtualInputImpl(Context context){
        this.context = context.getApplicationContext();
        if(ApiUtil.isNewPlatform()) {
            // The delegate is built with the context exactly as passed in, not with the
            // application context stored in the field above.
            mVirtualInput = new VirtualInputApi(context);
        }

    }

    @Override
    public void clickButton(int buttonId) {
        if(mVirtualInput != null)
            mVirtualInput.clickButton(buttonId);
    }

    @Override
    public void buttonDown(int buttonId) {
        if(mVirtualInput != null)
            mVirtualInput.buttonDown(buttonId);
    }

    @Override
    public void buttonUp(int buttonId) {
        if(mVirtualInput != null)
            mVirtualInput.buttonUp(buttonId);
    }

    @Override
    public void rollMdlBtnUp() {
        if(mVirtualInput != null)
            mVirtualInput.rollMdlBtnUp();
    }

    @Override
    public void rollMdlBtnDown() {
        if(mVirtualInput != null)
            mVirtualInput.rollMdlBtnDown();
    }

    @Override
    public void moveMouse(float x, float y) {
        if(mVirtualInput != null)
            mVirtualInput.moveMouse(x,y);
    }

    @Override
    public void moveMouseTo(float x, float y) {
        if(mVirtualInput != null)
            mVirtualInput.moveMouseTo(x,y);
    }

    @Override
    public void touch(float[] x, float[] y, int type) {
        // The x and y coordinate arrays and the type code are forwarded as they are, with no
        // length or value checks here.
        if(mVirtualInput != null)
            mVirtualInput.touch(x, y, type);
    }

    @Override
    public void pressKey(int keycode) {
        if(mVirtualInput != null)
            mVirtualInput.pressKey(keycode);
    }

    @Override
    public void releaseKey(int keycode) {
        if(mVirtualInput != null)
            mVirtualInput.releaseKey(keycode);
    }

    @Override
    public void clickKey(int keycode) {
        if(mVirtualInput != null)
            mVirtualInput.clickKey(keycode);
    }

    @Override
    public void sensorChangedInput(int guestId, int sensor_type, long timestamp, float[] values) {
        // The guest id, sensor type, timestamp and values array reach the delegate in the same
        // order they arrive.
        if(mVirtualInput != null)
            mVirtualInput.sensorChangedInput(guestId,sensor_type,timestamp,values);
    }
}
