/*
 * Holds an info-type config entry, with its type fixed to SKY_CONFIG_INFO, plus a "current" value.
 * Fields other than current are inherited from TCSetData. An entry can be built from a Bundle, a
 * composed string or that string's bytes, and toString or toBytes turn it back into the string
 * form. Parsing and composing use SkyDataDecomposer and SkyDataComposer with the keys type, name,
 * current, enable, start and end, so both sides must keep the same key names.
 */
package com.elraro.system.data;

import android.os.Bundle;

import com.obbetia.framework.skysdk.util.SkyDataComposer;
import com.obbetia.framework.skysdk.util.SkyDataDecomposer;

import java.io.Serializable;

public class TCInfoSetData extends TCSetData implements Serializable{
	
	/**
	 * Stays null until it is set or parsed.
	 */
	private String current = null;

	public TCInfoSetData(){
		super(TCSetData.SkyConfigType.SKY_CONFIG_INFO.toString());
	}
	
	public TCInfoSetData(Bundle modeData){
		super(SkyConfigType.SKY_CONFIG_INFO.toString());
		if(null != modeData){
			deserialize(modeData);
		}
	}
	
	public TCInfoSetData(String modeData){
		super(SkyConfigType.SKY_CONFIG_INFO.toString());
		if (modeData != null){
			deserialize(modeData);
		}
	}

	/**
	 * The bytes are decoded with the platform default charset, which matches the encoding used by
	 * toBytes.
	 */
	public TCInfoSetData(byte[] modeDatas){
		super(SkyConfigType.SKY_CONFIG_INFO.toString());
		if (modeDatas != null){
			deserialize(new String(modeDatas));
		}
	}
	
	/**
	 * Only type and current are read from the Bundle, which is kept as pluginValue. All other
	 * fields keep their defaults.
	 */
	private void deserialize(Bundle modeData){
		pluginValue = modeData;
		
		type = pluginValue.getString("type");
		current = pluginValue.getString("current");
	}
	
	private void deserialize(String modeData){
		SkyDataDecomposer dataDecomposer = new SkyDataDecomposer(modeData);
		
		value = modeData;		
		
		type = dataDecomposer.getStringValue("type");
		name = dataDecomposer.getStringValue("name");
		current = dataDecomposer.getStringValue("current");
		
		String enableStr = dataDecomposer.getStringValue("enable");
		// Only the exact string "true" enables the entry. A missing value or "TRUE" gives false.
		enable = "true".equals(enableStr);
		String start = dataDecomposer.getStringValue("start");
		// end is read only when start is present, and both must be numeric for Long.valueOf to
		// succeed.
		if (start != null){
			startProcessTimestamp = Long.valueOf(dataDecomposer.getStringValue("start"));
			endProcessTimestamp = Long.valueOf(dataDecomposer.getStringValue("end"));
		}
	}

	public String getCurrent()
	{
		return current;
	}

	public void setCurrent(String current)
	{
		this.current = current;
	}
	
	public String toString(){
		String r = null;
		SkyDataComposer dataComposer = new SkyDataComposer();
		
		dataComposer.addValue("type", type);
		dataComposer.addValue("name", name);
		// A null current is written as "", so a round trip through the string returns "" rather
		// than null.
		if (current != null)
			dataComposer.addValue("current", current);
		else
			dataComposer.addValue("current", "");
		dataComposer.addValue("enable", enable);
		dataComposer.addValue("start", String.valueOf(startProcessTimestamp));
		dataComposer.addValue("end", String.valueOf(endProcessTimestamp));

		r = dataComposer.toString();
		return r;
	}
	
	public byte[] toBytes(){
		String content = toString();
		byte[] modeDatas = null;
		if (content != null){
			modeDatas = content.getBytes();
		}
		return modeDatas;
	}

	/**
	 * Sends an instance through toBytes and TCSetDataFactory and prints both string forms so they
	 * can be compared.
	 */
	public static void main(String[] args){
		TCInfoSetData data = new TCInfoSetData();
		data.setCurrent("current");
		System.out.println("data0="+data.toString());
		TCSetData data1 = TCSetDataFactory.createSetData(data.toBytes());
		System.out.println("data1="+data1.toString());
	}
}
