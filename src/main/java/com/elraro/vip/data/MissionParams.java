/*
 * Base for every mission payload. Subclasses set tagName to a MissionType constant, and extraData
 * holds optional extras. getBytes passes the whole object, as its concrete subclass, to
 * SkyObjectByteSerialzie.
 */
package com.elraro.vip.data;

import com.obbetia.framework.skysdk.util.SkyObjectByteSerialzie;

import java.util.HashMap;
import java.util.Map;

@Deprecated
public abstract class MissionParams{
	/**
	 * 记录标记任务名称
	 */
	public String tagName;
	/**
	 * 任务的额外执行信息，可选参数
	 */
	public Map<String, Object> extraData;

	/**
	 * Lazily creates extraData. A repeated key overwrites the earlier value.
	 */
	public void addItemData(String key, Object value) {
		if (extraData == null)
			extraData = new HashMap<String, Object>();
		extraData.put(key, value);
	}
	
	public byte[] getBytes(){
		return SkyObjectByteSerialzie.toBytes(this);
	}
}
