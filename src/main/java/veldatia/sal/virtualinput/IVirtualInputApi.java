/*
 * Declares injected input: mouse button down, up and click, middle-button roll, relative and
 * absolute pointer moves, multi-touch with parallel x and y arrays, key press, release and click,
 * and raw sensor readings.
 */
package veldatia.sal.virtualinput;

/**
 * Injected input: mouse buttons and moves, touches, keys and sensor values.
 */
public interface IVirtualInputApi {
    void clickButton(int keyCode);

    void buttonDown(int keyCode);

    void buttonUp(int keyCode);

    void rollMdlBtnUp();

    void rollMdlBtnDown();

    void moveMouse(float deltaX, float deltaY);

    void moveMouseTo(float x, float y);

    void touch(float[] x, float[] y, int pointerCount);

    void pressKey(int keyCode);

    void releaseKey(int keyCode);

    void clickKey(int keyCode);

    void sensorChangedInput(int type, int accurary, long timestamp, float[] values);
}
