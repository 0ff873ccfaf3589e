package veldatia.sal.system;

/**
 * Listener of ISystem.copyFile; no platform copies files yet, so it has no calls.
 */
public interface ICopyFileListener {
}
