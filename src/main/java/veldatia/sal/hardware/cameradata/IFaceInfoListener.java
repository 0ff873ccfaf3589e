/*
 * Listener that receives a FocusFaceInfo result; CameraImpl's registration method keeps no
 * reference to it.
 */
package veldatia.sal.hardware.cameradata;

public interface IFaceInfoListener {
    void onResult(FocusFaceInfo info);
}
