/*
 * Stores typed key/value pairs and converts them to and from a compact text form: the key-value
 * writer's text, zipped, then Base64-encoded. An instance works in one of two modes. Built with
 * add, values and keys hold the entries, and toString or toBytes encodes them. Parsed from encoded
 * input, a reader answers the getters and values stays null. Encoded results are cached in
 * inputData or inputByte, and nested SkyData values travel as their encoded string.
 */
package com.obbetia.framework.skysdk.util;

import com.obbetia.framework.skysdk.logger.SkyLogger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SkyData implements Serializable {
    private static final long serialVersionUID = 7940965458028827706L;
    /**
     * Set only by deserialize; when non-null, getters read from it instead of values.
     */
    private SkyKeyValueReader reader = null;

    private String inputData = null;
    private byte[] inputByte = null;

    private HashMap<String, Object> values;
    /**
     * Tracks which keys to write. A repeated add replaces the value in values and leaves the set
     * unchanged, and HashSet iteration does not follow insertion order.
     */
    private Set<String> keys;

    public SkyData() {
        values = new HashMap<String, Object>();
        keys = new HashSet<String>();
    }

    /**
     * values and keys stay null here, so add needs an instance from the no-argument constructor.
     */
    public SkyData(String data) {
        inputData = data;
        deserialize(inputData);
    }

    public SkyData(byte[] data) {
        inputByte = data;
        deserialize(inputByte);
    }

    public void deserialize(String data) {
        if (data == null)
            return;

        byte[] dataByte;
        dataByte = Base64.decode(data);
        dataByte = SkyZipper.unzip(dataByte);

        try {
            // The decoded text itself is handed to the factory; if creating the reader throws,
            // reader stays null and getters fall back to values.
            reader = SkyKeyValueReaderFactory.createKeyValueReader(new String(dataByte));
        } catch (Exception e) {
            SkyLogger.e("SkyData", e.toString());
        }
    }

    public void deserialize(byte[] data) {
        if (data == null)
            return;

        data = Base64.decode(data);
        data = SkyZipper.unzip(data);

        try {
            reader = SkyKeyValueReaderFactory.createKeyValueReader(new String(data));
        } catch (Exception e) {
            SkyLogger.e("SkyData", e.toString());
        }
    }

    /**
     * Null keys are skipped; the object overloads also skip null values, while primitives are
     * boxed.
     */
    public void add(String key, int value) {
        if (key != null) {
            values.put(key, value);
            keys.add(key);
        }
    }

    public void add(String key, float value) {
        if (key != null) {
            values.put(key, value);
            keys.add(key);
        }
    }

    public void add(String key, String value) {
        if (key != null && value != null) {
            values.put(key, value);
            keys.add(key);
        }
    }

    public void add(String key, SkyData value) {
        if (key != null && value != null) {
            values.put(key, value);
            keys.add(key);
        }
    }

    public void add(String key, byte[] value) {
        if (key != null && value != null) {
            values.put(key, value);
            keys.add(key);
        }
    }

    public void add(String key, boolean value) {
        if (key != null) {
            values.put(key, value);
            keys.add(key);
        }
    }

    public void add(String key, List<String> value) {
        if (key != null && value != null) {
            values.put(key, value);
            keys.add(key);
        }
    }

    /**
     * In built mode the stored object's toString is returned, so a nested SkyData comes back as
     * its encoded string.
     */
    public String getString(String key) {
        if (reader == null) {
            if (values == null)
                return null;
            Object data = values.get(key);
            return data == null ? null : data.toString();
        }

        return reader.readString(key);
    }

    public int getInt(String key) throws NumberFormatException {
        String data = getString(key);
        // A missing key yields 0; a non-numeric value throws NumberFormatException.
        return data != null ? Integer.parseInt(data) : 0;
    }

    public boolean getBoolean(String key) {
        String data = getString(key);
        // parseBoolean gives true only for "true" in any letter case; a missing key or other text
        // gives false.
        return data != null ? Boolean.parseBoolean(data) : false;
    }

    public float getFloat(String key) throws NumberFormatException {
        String data = getString(key);
        return data != null ? Float.parseFloat(data) : 0;
    }

    public List<String> getStringList(String key) {
        // Lists and byte arrays are read only in parsed mode, so a built instance returns null
        // here even after add.
        if (reader == null)
            return null;
        return reader.readStringList(key);
    }

    public byte[] getBytes(String key) {
        if (reader == null)
            return null;
        return reader.readBytes(key);

    }

    public SkyData getSkyData(String key) {
        String data = getString(key);
        if (data == null)
            return null;
        // Example: add("sub", inner) stores inner; getString calls inner.toString(), which encodes
        // it, and the new SkyData decodes that string.
        return new SkyData(data);
    }

    public String toString() {
        // Once a result is cached it is returned as is, so later add calls do not change the
        // output.
        if (this.inputData != null) {
            return this.inputData;
        }
        if (this.inputByte != null) {
            return new String(this.inputByte);
        }

        SkyKeyValueWriter writer = SkyKeyValueWriterFactory.createKeyValueWriter("SkyData");

        for (String key : keys) {
            // The runtime class's simple name picks the writer overload: byte arrays and ArrayList
            // go through their own write methods, and anything else, including other List types,
            // is written via toString.
            if (values.get(key).getClass().getSimpleName().equals("byte[]"))
                writer.write(key, (byte[]) values.get(key));
            else if (values.get(key).getClass().getSimpleName().equals("ArrayList"))
                writer.write(key, (ArrayList) values.get(key));
            else
                writer.write(key, values.get(key).toString());
        }

        try {
            // Zip then Base64, the reverse of deserialize's decode-then-unzip.
            inputData = Base64.encodeToString(SkyZipper.zip(writer.toString().getBytes()));
            return inputData;
        } catch (Exception e) {
            return null;
        }

    }

    public byte[] toBytes() {
        if (this.inputByte != null) {
            return this.inputByte;
        }
        if (this.inputData != null) {
            // inputData already holds Base64 text, so its bytes are a valid encoded form.
            return this.inputData.getBytes();
        }

        SkyKeyValueWriter writer = SkyKeyValueWriterFactory.createKeyValueWriter("SkyData");

        for (String key : keys) {
            if (values.get(key).getClass().getSimpleName().equals("byte[]"))
                writer.write(key, (byte[]) values.get(key));
            else if (values.get(key).getClass().getSimpleName().equals("ArrayList"))
                writer.write(key, (ArrayList) values.get(key));
            else
                writer.write(key, values.get(key).toString());
        }

        try {
            inputByte = Base64.encode(SkyZipper.zip(writer.toString().getBytes()));
            return inputByte;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Encodes 10,000 entries and decodes them, printing the elapsed milliseconds for each step.
     */
    public static void main(String[] args) {
        long second = System.currentTimeMillis();
        SkyData skyData = new SkyData();
        for (int i = 0; i < 10000; i++) {
            skyData.add("hello" + i, "你好");
        }
        byte[] dataByte = skyData.toBytes();
        long third = System.currentTimeMillis();
        System.out.println("serialize second = " + (third - second));

        second = System.currentTimeMillis();
        skyData = new SkyData(dataByte);
        third = System.currentTimeMillis();
        System.out.println("serialize second = " + (third - second));
    }
}
