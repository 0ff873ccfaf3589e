/*
 * Callback that reports a boolean connection state; CameraImpl.startFollowing accepts one but
 * never calls it.
 */
package veldatia.sal.hardware.cameradata;

public interface ConnectCallBack {
    void isConnect(boolean connect);
}
