package com.obbetia.smartsystem.vhome;

/**
 * Told when a watched storage key changes; value is null when the key was removed.
 */
public interface IInfoChange {
    void onInfoChange(String key, String value);
}
