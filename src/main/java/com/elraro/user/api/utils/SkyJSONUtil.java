/*
 * Converts objects to and from JSON text with fastjson, through one lazily created instance
 * returned by getInstance. Each method first sets the calling thread's context class loader to
 * this class's loader. It then hands the work to JSON and turns any exception into null. Callers
 * must therefore treat null as failed conversion, or as empty input where a method checks for it.
 */
package com.elraro.user.api.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import java.util.List;

/**
 * 
 * JSON 序列化和反序列化工具
 *
 */
public class SkyJSONUtil {

    /**
     * Volatile so that the double-checked creation in getInstance hands other threads a fully
     * built object.
     */
    private volatile static SkyJSONUtil instance = null;

    @SuppressWarnings("unused")
    private SkyJSONUtil()
    {
        Thread.currentThread().setContextClassLoader(this.getClass().getClassLoader());
    }

    public static SkyJSONUtil getInstance()
    {
        if(instance == null)
        {
            synchronized(SkyJSONUtil.class)
            {
                // Checked again under the lock, because another thread may have created the
                // instance while this one waited.
                if(instance == null)
                {
                    instance = new SkyJSONUtil();
                }
            }
        }
        return instance;
    }

    public String compile(Object obj)
    {
        Thread.currentThread().setContextClassLoader(this.getClass().getClassLoader());

        try {
            return JSON.toJSONString(obj);
        } catch (Exception e) {
        }
        return null;
    }

    public Object parse(String text, Class<?> cls) {
        Thread.currentThread().setContextClassLoader(this.getClass().getClassLoader());
        try {
            return JSON.parseObject(text, cls);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * A TypeReference keeps generic arguments such as List<String>, which a Class token cannot
     * carry.
     */
    public <T> T parseObject(String text, com.alibaba.fastjson.TypeReference<T> type) {
        Thread.currentThread().setContextClassLoader(this.getClass().getClassLoader());
        try {
            return JSON.parseObject(text, type);
        } catch (Exception e) {
            return null;
        }
    }

    public <T> T parseObject(String text, Class<T> clazz) {
        Thread.currentThread().setContextClassLoader(this.getClass().getClassLoader());
        // Null or empty text returns null before fastjson runs; parse and the TypeReference
        // overload have no such check and pass that text to fastjson directly.
        if (text == null || text.length() <= 0) return null;

        try {
            return JSON.parseObject(text, clazz);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns null both for empty input and for text that fails to parse as an array of clazz.
     */
    public <T> List<T> parseArray(String text, Class<T> clazz) {
        Thread.currentThread().setContextClassLoader(this.getClass().getClassLoader());
        if (text == null || text.length() <= 0) return null;

        try {
            return JSON.parseArray(text, clazz);
        } catch (Exception e) {
            return null;
        }
    }
}
