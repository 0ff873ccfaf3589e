/*
 * Stores an object in a private preferences file as the Base64 text of its Java serialization, and
 * reads it back by decoding and deserializing. Both methods share the file named by SP_NAME and
 * pair up by key, so the type requested on read must match what was written.
 */
package com.evtanix.iotssemsg;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;

/**
 * <p>Title: SharedPreferenceUtil</p>
 * <p>Description: 将序列化对象以base64字符串的形式保存到SharedPreferences并读取</p>
 */
public class SharedPreferenceUtil {
    private static String SP_NAME = "SOLLERA_SSE_LIB";

    /**
     * Any IOException, including one for an object that cannot be serialized, is only printed and
     * nothing is written, so an earlier value under the key survives; commit writes synchronously.
     */
    public static void setObject(Context ctx, String key , Object object) {
        SharedPreferences sp = ctx.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ObjectOutputStream oos = null;
        try {
            oos = new ObjectOutputStream(baos);
            oos.writeObject(object);
            // 将对象放到OutputStream中
            // 将对象转换成byte数组，并将其进行base64编码
            String objectStr = new String(Base64.encode(baos.toByteArray(), Base64.DEFAULT));

            SharedPreferences.Editor editor = sp.edit();
            editor.putString(key, objectStr);
            editor.commit();

        } catch (IOException e) {
            e.printStackTrace();
        } finally{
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
     * Returns null when the key is absent or the stream cannot be read back. The cast to T is
     * unchecked, so a type mismatch surfaces as a ClassCastException where the caller assigns the
     * result, not inside this method.
     */
    public static <T> T getObject(Context ctx, String key) {
        T userInfo;
        SharedPreferences sp = ctx.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        if (sp.contains(key)) {
            String objectData = sp.getString(key, null);
            byte[] bais = Base64.decode(objectData, Base64.DEFAULT);
            ByteArrayInputStream bis = new ByteArrayInputStream(bais);
            ObjectInputStream ois = null;
            try {
                ois = new ObjectInputStream(bis);
                userInfo = (T) ois.readObject();
            } catch (StreamCorruptedException e) {
                e.printStackTrace();
                return null;
            } catch (IOException e1) {
                e1.printStackTrace();
                return null;
            } catch (ClassNotFoundException e2) {
                e2.printStackTrace();
                return null;
            } finally{
                try {
                    bis.close();
                    if (ois != null) {
                        ois.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return userInfo;
        }
        return null;
    }

}
