/*
 * Listener that receives a FocusHandInfo result; CameraImpl's registration method keeps no
 * reference to it.
 */
package veldatia.sal.hardware.cameradata;

public interface IHandInfoListener {
    void onResult(FocusHandInfo info);
}
