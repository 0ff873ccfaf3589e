/*
 * Builds a simple reader from the text passed as the argument.
 */
package com.obbetia.framework.skysdk.util;

public class SkyKeyValueReaderFactory {
    public static SkyKeyValueReader createKeyValueReader(String type) {
        return new SkySimpleKeyValueReader(type);
    }
}
