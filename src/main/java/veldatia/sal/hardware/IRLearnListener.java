/*
 * Callback for infrared learning that receives learned code bytes on success or an error code
 * otherwise.
 */
package veldatia.sal.hardware;

public interface IRLearnListener {
    void onInfraredLearnedSuccess(byte[] infraredData);

    void onInfraredLearnedFailed(int errorcode);
}
