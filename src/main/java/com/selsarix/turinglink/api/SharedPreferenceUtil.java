/*
 * Stores any Serializable object in a private SharedPreferences file by Java-serializing it and
 * saving the Base64 text under a key; getObject reverses these steps. TuringLinkApi uses it to
 * keep one generated id per package name across restarts. Errors are printed and swallowed, so a
 * caller sees only a missing write or a null result.
 */
package com.selsarix.turinglink.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;

public class SharedPreferenceUtil {
    private static String SP_NAME = "SOLLERA_SSE_LIB";

    /**
     * Writes synchronously through commit. A non-serializable object throws an IOException that is
     * only printed; the put is never reached, so any earlier value under the key stays.
     */
    public static void setObject(Context context,String key,Object object) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SP_NAME,
                Context.MODE_PRIVATE);
        // 创建字节输出流
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ObjectOutputStream oos = null;
        try {
            oos = new ObjectOutputStream(baos);
            oos.writeObject(object);
            // 将object对象转换成byte数组，并将其进行base64编码
            String objectStr = new String(Base64.encode(baos.toByteArray(),
                    Base64.DEFAULT));
            SharedPreferences.Editor editor = sharedPreferences.edit();

            editor.putString(key, objectStr).commit();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Both streams are closed in finally even after a failed write; oos stays null only
            // when its constructor threw.
            try {
                baos.close();
                if (oos != null) {
                    oos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns null when the key is absent or when decoding or deserializing fails. The cast to T
     * is unchecked, so a stored value of another type fails with a ClassCastException at the
     * caller's assignment, not here.
     */
    public static <T> T getObject(Context context,String key) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SP_NAME,
                Context.MODE_PRIVATE);
        if (sharedPreferences.contains(key)) {
            String objectVal = sharedPreferences.getString(key, null);
            byte[] buffer = Base64.decode(objectVal, Base64.DEFAULT);
            ByteArrayInputStream bais = new ByteArrayInputStream(buffer);
            ObjectInputStream ois = null;
            try {
                ois = new ObjectInputStream(bais);
                T t = (T) ois.readObject();
                return t;
            } catch (StreamCorruptedException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } finally {
                try {
                    bais.close();
                    if (ois != null) {
                        ois.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }
}
