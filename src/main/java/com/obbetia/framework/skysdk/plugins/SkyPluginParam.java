/*
 * Stores each instance's values in one static map shared by all instances, keyed by the instance's
 * random UUID followed by the caller's key, so instances never see each other's entries. Each
 * instance records the keys it added, and finalize removes them from the shared map when the
 * object is collected. Access to the map is synchronized on it, but the per-instance key list is
 * not.
 */
package com.obbetia.framework.skysdk.plugins;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

/**
 * 插件参数
 * <p>
 * 描述: 插件参数. <br>
 */
public class SkyPluginParam {

    private static HashMap<String, Object> params = new HashMap<String, Object>();
    private String id = UUID.randomUUID().toString();
    private ArrayList<String> keys = new ArrayList<String>();

    /**
     * 添加参数
     *
     * @param key 键值
     * @param o   key对应的object
     * @return 返回插入的结果, false代表添加失败
     */
    public boolean add(String key, Object o) {
        // An existing key keeps its first value: add("a", 1) then add("a", 2) returns false and
        // leaves 1.
        String resultKey = createKey(key);
        synchronized (params) {
            if (params.containsKey(resultKey)) {
                return false;
            }
            params.put(resultKey, o);
        }
        keys.add(resultKey);
        return true;
    }

    /**
     * 获取参数
     *
     * @param key 键值
     * @param cls 获取返回值的类
     * @return 返回解析结果
     */
    public <T> T get(String key, Class<T> cls) {
        T t = null;
        String resultKey = createKey(key);
        Object o;
        synchronized (params) {
            o = params.get(resultKey);
        }
        // A missing key, a stored null and a value of another type all give null.
        if (o == null) return null;
        try {
            if (!cls.isInstance(o))
                return null;
            t = cls.cast(o);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return t;
    }

    /**
     * 获取 参数如果为空,则返回空,逻辑上需要使用isInstance去判断使用
     *
     * @param key
     * @return
     */
    public Object get(String key) {
        String resultKey = createKey(key);
        synchronized (params) {
            return params.get(resultKey);
        }
    }
    /**
     * 创建键值
     *
     * @param key 输入键值
     * @return 返回结果
     */
    private String createKey(String key) {
        return this.id + key;
    }

    @Override
    protected void finalize() throws Throwable {
        synchronized (params) {
            for (String string : keys) {
                params.remove(string);
            }
        }
        keys.clear();
        keys = null;
        super.finalize();
    }

}
