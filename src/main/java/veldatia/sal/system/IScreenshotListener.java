package veldatia.sal.system;

/**
 * Result of ISystem.screenShot: the saved picture with its size, or a failure code and text.
 */
public interface IScreenshotListener {
    void onScreenshotSuccess(String path, int width, int height);

    void onScreenshotFailed(int code, String msg);
}
