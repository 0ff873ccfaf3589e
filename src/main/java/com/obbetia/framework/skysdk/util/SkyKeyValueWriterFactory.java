/*
 * Returns a new simple writer; the type argument is ignored.
 */
package com.obbetia.framework.skysdk.util;

public class SkyKeyValueWriterFactory {
    public static SkyKeyValueWriter createKeyValueWriter(String type) {
        return new SkySimpleKeyValueWriter();
    }
}
