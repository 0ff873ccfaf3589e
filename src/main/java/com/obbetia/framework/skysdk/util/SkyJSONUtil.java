/*
 * Wraps fastjson conversion between objects and JSON behind a lazily created singleton. Each
 * method first sets the calling thread's context class loader to this class's loader, then
 * delegates to fastjson. Any exception is swallowed and reported as null.
 */
package com.obbetia.framework.skysdk.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import java.util.List;

public class SkyJSONUtil {
	/**
	 * volatile makes the double-checked locking in getInstance publish a fully constructed
	 * instance.
	 */
	private volatile static SkyJSONUtil instance;
	private SkyJSONUtil() {
		Thread.currentThread().setContextClassLoader(getClass().getClassLoader());
	}

	public static SkyJSONUtil getInstance() {
		if (instance == null) {
			synchronized (SkyJSONUtil.class) {
				if (instance == null)
					instance = new SkyJSONUtil();
			}
		}
		return instance;
	}

	/**
	 * 将Object转换为Json字符串
	 * @param object
	 * @return
	 */
	public String compile(Object object) {
		// The loader is set on every call because callers may run on threads other than the one
		// that built the instance.
		Thread.currentThread().setContextClassLoader(getClass().getClassLoader());
		try {
			return JSON.toJSONString(object);
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * 将Json字符串转换为Object
	 * @param json
	 * @param clazz
	 * @return
	 */
	public Object parse(String json, Class<?> clazz) {
		Thread.currentThread().setContextClassLoader(getClass().getClassLoader());
		try {
			return JSON.parseObject(json, clazz);
		} catch (Exception e) {
		}
		return null;
	}

    public <T> T parseObject(String text, TypeReference<T> type) {
        Thread.currentThread().setContextClassLoader(getClass().getClassLoader());
        try {
            return JSON.parseObject(text, type);
        } catch (Exception e) {
        }
        return null;
    }

	public <T> T parseObject(String json, Class<T> clazz) {
		Thread.currentThread().setContextClassLoader(getClass().getClassLoader());
		// Null or empty input returns null without calling fastjson; parse and the TypeReference
		// variant pass such input straight through.
		if (json != null && json.length() > 0) {
			try {
				return JSON.parseObject(json, clazz);
			} catch (Exception e) {
			}
		}
		return null;
	}

	public <T> List<T> parseArray(String json, Class<T> clazz) {
		Thread.currentThread().setContextClassLoader(getClass().getClassLoader());
		if (json != null && json.length() > 0) {
			try {
				return JSON.parseArray(json, clazz);
			} catch (Exception e) {
			}
		}
		return null;
	}
}
