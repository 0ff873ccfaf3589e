/*
 * Reads strings, string lists and byte arrays by key from parsed key-value text.
 */
package com.obbetia.framework.skysdk.util;

import java.util.List;

public interface SkyKeyValueReader {
    List<String> getKeys(String key);

    String readString(String key);

    List<String> readStringList(String key);

    byte[] readBytes(String key);
}
