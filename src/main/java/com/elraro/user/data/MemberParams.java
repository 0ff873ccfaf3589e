/*
 * Deprecated serializable string-keyed map of parameters. It can be rebuilt from Java-serialized
 * bytes of another MemberParams and turned back into bytes through ByteUtil.
 */
package com.elraro.user.data;

import com.obbetia.framework.skysdk.logger.SkyLogger;

import java.io.ByteArrayInputStream;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

@Deprecated
public class MemberParams implements Serializable{
	private static final long serialVersionUID = -2267638507174371370L;
	private Map<String,Object> params = null;

	public MemberParams(){
		params = new HashMap<String,Object>();
	}
	
	/**
	 * Only the map of the deserialized object is kept. If reading fails, the error is logged and
	 * params stays null, so get returns null and add throws NullPointerException.
	 */
	public MemberParams(byte[] bytes){
		try {
			ByteArrayInputStream in = new ByteArrayInputStream(bytes);
			ObjectInputStream objIn = new ObjectInputStream(in);
			params = ((MemberParams)objIn.readObject()).params;
		} catch (Exception e) {
			SkyLogger.e("TCUser", "MemberParams, Exception = " + e.getMessage());
			e.printStackTrace();
		}

	}
	
	public void add(String key,Object value){
		params.put(key, value);
	}
	
	public Object get(String key){
		if(params== null) return null;
		return params.get(key);
	}
	
	@SuppressWarnings("unchecked")
	public <T> T get(String key,Class<T> cls){
		if(params== null) return null;
		Object object = params.get(key);
		if(object != null){
			return (T)object;
		}
		return null;
	}
	
	@Override
	public String toString() {
		return "MemberParams [params=" + params + "]";
	}

	public byte[] getBytes() {
		return ByteUtil.getBytes(this);
	}

}
