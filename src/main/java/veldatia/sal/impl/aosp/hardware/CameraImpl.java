/*
 * Camera module for devices without following, gesture, turning or PTZ camera support. Every query
 * answers false, 0 or null, every setter reports failure, and listener registration keeps nothing.
 */
package veldatia.sal.impl.aosp.hardware;

import veldatia.sal.hardware.BaseCamera;
import veldatia.sal.hardware.cameradata.ConnectCallBack;
import veldatia.sal.hardware.cameradata.IFaceInfoListener;
import veldatia.sal.hardware.cameradata.IHandInfoListener;

public class CameraImpl extends BaseCamera {


    @Override
    public boolean isSupportAutoFollow() {
        return false;
    }

    @Override
    public boolean startFollowing(int i, ConnectCallBack callBack) {
        return false;
    }

    @Override
    public boolean closeFollowing() {
        return false;
    }

    @Override
    public int getCameraVDegree() {
        return  0;
    }

    @Override
    public int getCameraHDegree() {
        return  0;
    }


    @Override
    public void registerFaceInfoListener(IFaceInfoListener listener) {

    }

    @Override
    public boolean isSupportGestureFocusSwitch() {
        return false;
    }

    @Override
    public boolean setCameraDegree(int degree) {
        return false;
    }

    @Override
    public boolean isSupportCameraTurn() {
        return false;
    }

    @Override
    public int getCameraDegree() {
        return  0;
    }

    @Override
    public void registerHandInfoListener(IHandInfoListener listener) {

    }

    @Override
    public int getCameraPowerState() {
        // The only value here that is 1 rather than 0, false or null.
        return 1;
    }

    @Override
    public int getCameraTurnType() {
        return  0;
    }

    @Override
    public int[] getCameraTurnLimit() {
        // Returns null rather than an empty array, so a caller that indexes the result must check
        // for null first.
        return null;
    }

    @Override
    public boolean setCameraDegree(int vDegree, int hDegree) {
        return false;
    }

    @Override
    public boolean isSupportPtzCamera() {
        return false;
    }

    @Override
    public int[] getPtzCameraLimit() {
        return null;
    }

    @Override
    public int ptzCameraInterface(int id, int direction, int command, int val) {
        // Reports -1 for any id, direction, command and value.
        return -1;
    }
}
