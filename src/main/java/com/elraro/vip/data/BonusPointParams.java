/*
 * Payload for adding bonus points: a point value, item fields, a memo and optional extraData.
 * getBytes serializes the whole object and the byte constructor rebuilds it.
 */
package com.elraro.vip.data;

import com.obbetia.framework.skysdk.util.SkyObjectByteSerialzie;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

@Deprecated
public class BonusPointParams implements Serializable{

	private static final long serialVersionUID = 7577101421783520543L;
	
	/**
	 * value 为积分值
	 */
	public int value;
	
	public String itemData;
	
	public String itemData1;
	
	public String itemsTag;
	
	public String memo;
	
	/**
	 * 额外指定的点数信息
	 */
	public Map<String, Object> extraData;
	
	public BonusPointParams() {
		
	}
	
	/**
	 * Null or empty input, or a null decode, leaves value at zero and every reference field null.
	 */
	public BonusPointParams(byte[] b){
		if(b!=null && b.length>0){
			BonusPointParams data = SkyObjectByteSerialzie.toObject(b, BonusPointParams.class);
			if(data != null){
				this.extraData = data.extraData;
				this.itemData = data.itemData;
				this.itemData1 = data.itemData1;
				this.itemsTag = data.itemsTag;
				this.memo = data.memo;
				this.value = data.value;
			}
		}
	}
	
	/**
	 * Creates the map on first use. A repeated key replaces the earlier value.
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
