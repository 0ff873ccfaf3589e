/*
 * Default virtual input layer in which every key, button, scroll-wheel, mouse, touch and sensor
 * call throws SalNotImplementException. A subclass can override just the operations it supports
 * and inherit this failure for the rest.
 */
package veldatia.sal.virtualinput;

import veldatia.sal.exception.SalNotImplementException;

/**
 * 虚拟输入
 */
public class BaseVirtualInputApi implements IVirtualInputApi {
    @Override
    public void clickButton(int keyCode) {
        // The exception tells the caller the operation is unsupported, instead of the input
        // silently doing nothing.
        throw new SalNotImplementException();
    }

    @Override
    public void buttonDown(int keyCode) {
        throw new SalNotImplementException();
    }

    @Override
    public void buttonUp(int keyCode) {
        throw new SalNotImplementException();
    }

    @Override
    public void rollMdlBtnUp() {
        throw new SalNotImplementException();
    }

    @Override
    public void rollMdlBtnDown() {
        throw new SalNotImplementException();
    }

    @Override
    public void moveMouse(float deltaX, float deltaY) {
        throw new SalNotImplementException();
    }

    @Override
    public void moveMouseTo(float x, float y) {
        throw new SalNotImplementException();
    }

    @Override
    public void touch(float[] x, float[] y, int pointerCount) {
        // The exception is thrown before either array is read, so null arrays or any pointerCount
        // give the same result.
        throw new SalNotImplementException();
    }

    @Override
    public void pressKey(int keyCode) {
        throw new SalNotImplementException();
    }

    @Override
    public void releaseKey(int keyCode) {
        throw new SalNotImplementException();
    }

    @Override
    public void clickKey(int keyCode) {
        throw new SalNotImplementException();
    }

    @Override
    public void sensorChangedInput(int type, int accurary, long timestamp, float[] values) {
        // The arguments are never read here, so values may be null.
        throw new SalNotImplementException();
    }
}
