/*
 * Collects string, list and byte-array entries and renders them as text or a file.
 */
package com.obbetia.framework.skysdk.util;

import java.util.List;

public interface SkyKeyValueWriter {
    boolean write(String key, String value);

    boolean write(String key, List<String> value);

    boolean write(String key, byte[] value);

    boolean toFile(String path);

    public String toString();
}
