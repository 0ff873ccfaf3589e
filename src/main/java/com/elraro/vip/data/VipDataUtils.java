/*
 * Turns mission objects into flat maps by reflection. attr2Map collects the declared fields of the
 * class and of its direct superclass, and convMissionParams adds the extraData entries on top
 * before sending.
 */
package com.elraro.vip.data;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

@Deprecated
public class VipDataUtils {

	/**
	 * Returns null for null input. extraData entries are merged after the fields, so an entry
	 * named like a field, such as tagName, replaces that field's value. The extraData map itself
	 * also stays in the result under the key extraData.
	 */
	public static Map<String, Object> convMissionParams(MissionParams mission) {
		if (mission == null)
			return null;
		Map<String, Object> fieldMap = attr2Map(mission);
		if (mission.extraData != null && !mission.extraData.isEmpty()) {
			fieldMap.putAll(mission.extraData);
		}
		return fieldMap;
	}

	/**
	 * 遍历属性
	 */
	public static Map<String, Object> attr2Map(Object o) {
		// Reads only one superclass level, and static fields are included. Superclass fields are
		// added second, so one sharing a name with a subclass field overwrites it.
		Map<String, Object> map = new HashMap<String, Object>();
		if (o == null) {
			return map;
		}
		// 获得子类字段
		Field[] fileds = o.getClass().getDeclaredFields();
		pushField(o, map, fileds);
		// 获得父类字段
		fileds = o.getClass().getSuperclass().getDeclaredFields();
		pushField(o, map, fileds);
		return map;
	}

	private static void pushField(Object obj, Map<String, Object> map,
			Field[] fileds) {

		if (fileds == null || fileds.length <= 0) {
			System.out.println("push field, empty");
			return;
		}

		for (Field f : fileds) {
			// setAccessible lets private fields be read. A field that still can't be read is
			// logged and skipped, and the rest still go into the map.
			f.setAccessible(true);
			try {
				map.put(f.getName(), f.get(obj));
			} catch (IllegalAccessException e) {
				System.out.println("attr2Map, exception = " + e.getMessage());
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				System.out.println("attr2Map, exception = " + e.getMessage());
				e.printStackTrace();
			}
		}
	}
}
