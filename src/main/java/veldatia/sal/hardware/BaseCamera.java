/*
 * Default camera module in which each rotation, PTZ, follow-mode and listener-registration call
 * throws the unchecked SalNotImplementException. A platform with a turning or PTZ camera extends
 * this class and overrides only the capabilities it has. Support queries such as
 * isSupportCameraTurn, isSupportPtzCamera and isSupportAutoFollow throw too, so callers cannot
 * probe support without catching the exception unless a subclass overrides them.
 */
package veldatia.sal.hardware;

import veldatia.sal.exception.SalNotImplementException;
import veldatia.sal.hardware.cameradata.ConnectCallBack;
import veldatia.sal.hardware.cameradata.IFaceInfoListener;
import veldatia.sal.hardware.cameradata.IHandInfoListener;

public class BaseCamera implements ICamera {

    @Override
    public boolean isSupportCameraTurn() {
        throw new SalNotImplementException();
    }

    @Override
    public boolean setCameraDegree(int degree) {
        throw new SalNotImplementException();
    }

    @Override
    public int getCameraDegree() {
        throw new SalNotImplementException();
    }

    @Override
    public int getCameraPowerState() {
        throw new SalNotImplementException();
    }

    @Override
    public boolean isSupportPtzCamera() {
        throw new SalNotImplementException();
    }

    /**
     * Arguments bind by position, so the parameter names here need not match those declared in
     * ICamera.
     */
    @Override
    public int ptzCameraInterface(int level, int offset, int cmd, int value) {
        throw new SalNotImplementException();
    }

    @Override
    public int[] getPtzCameraLimit() {
        throw new SalNotImplementException();
    }

    @Override
    public int getCameraTurnType() {
        throw new SalNotImplementException();
    }

    /**
     * This vertical/horizontal overload throws independently of the single-degree setCameraDegree,
     * so overriding one leaves the other failing.
     */
    @Override
    public boolean setCameraDegree(int v, int h) {
        throw new SalNotImplementException();
    }

    @Override
    public int getCameraVDegree() {
        throw new SalNotImplementException();
    }

    @Override
    public int getCameraHDegree() {
        throw new SalNotImplementException();
    }

    @Override
    public int[] getCameraTurnLimit() {
        throw new SalNotImplementException();
    }

    @Override
    public boolean isSupportAutoFollow() {
        throw new SalNotImplementException();
    }

    @Override
    public boolean isSupportGestureFocusSwitch() {
        throw new SalNotImplementException();
    }

    /**
     * Throws before the ConnectCallBack is stored or invoked, so the callback never fires unless a
     * subclass overrides this.
     */
    @Override
    public boolean startFollowing(int mode, ConnectCallBack callBack) {
        throw new SalNotImplementException();
    }

    @Override
    public boolean closeFollowing() {
        throw new SalNotImplementException();
    }

    /**
     * Registration throws, so no listener is retained here and none is ever notified.
     */
    @Override
    public void registerHandInfoListener(IHandInfoListener listener) {
        throw new SalNotImplementException();
    }

    @Override
    public void registerFaceInfoListener(IFaceInfoListener listener) {
        throw new SalNotImplementException();
    }
}
