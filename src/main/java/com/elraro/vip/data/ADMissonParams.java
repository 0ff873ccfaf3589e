/*
 * Mission parameters for an ad task, adding ad type, resource and name to the inherited tagName
 * and extraData. The no-arg constructor tags it AD, and the byte constructor restores every field
 * from the serialized form.
 */
package com.elraro.vip.data;

import com.obbetia.framework.skysdk.util.SkyObjectByteSerialzie;

@Deprecated
public class ADMissonParams extends MissionParams {
	
	/**
	 * 广告类型
	 */
	public String adType;
	/**
	 * 广告资源
	 */
	public String adResource;
	/**
	 * 广告名称
	 */
	public String adName;
	
	public ADMissonParams() {
		tagName = MissionType.AD;
	}
	
	/**
	 * Decodes a full copy and copies its fields over. This path does not set the AD tag, so null
	 * or empty bytes, or a null decode result, leave tagName and every other field null.
	 */
	public ADMissonParams(byte[] bytes) {
		if (bytes != null && bytes.length > 0) {
			ADMissonParams params = SkyObjectByteSerialzie.toObject(bytes, ADMissonParams.class);
			if (params != null) {
				super.extraData = params.extraData;
				this.adType = params.adType;
				this.adResource = params.adResource;
				this.adName = params.adName;
				this.tagName = params.tagName;
			}
		}
	}
	
	@Override
	public String toString() {
		return "ADMissonParams [adType=" + adType + ", adResource="
				+ adResource + ", adName=" + adName + ", tagName=" + tagName
				+ ", extraData=" + extraData + "]";
	}

	/**
	 * Round-trip demo: serializes a filled instance with getBytes and decodes it back through the
	 * byte constructor.
	 */
	public static void main(String[] args) {
		ADMissonParams v = new ADMissonParams();
		System.out.println(v);
		v.adName = "CCTV_中视";
		v.adResource = "http://www.cctv.com";
		v.adType = "image";
		v.addItemData("wtf", "什么鬼");
		System.out.println(v);
		byte[] bytes = v.getBytes();
		v = new ADMissonParams(bytes);
		System.out.println(v);
	}
}
