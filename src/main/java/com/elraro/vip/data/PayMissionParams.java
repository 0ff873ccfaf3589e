/*
 * Mission parameters for a payment task, carrying app code, order id and product name. The no-arg
 * constructor tags it PAY, which stores TVPAY. The byte constructor restores the fields from
 * getBytes output.
 */
package com.elraro.vip.data;

import com.obbetia.framework.skysdk.util.SkyObjectByteSerialzie;

@Deprecated
public class PayMissionParams extends MissionParams {

	public String appCode;
	
	public String orderId;
	
	public String prodName;
	
	public PayMissionParams() {
		tagName = MissionType.PAY;
	}
	
	/**
	 * Copies from the decoded instance. On null, empty or undecodable input, every field, tagName
	 * included, stays null.
	 */
	public PayMissionParams(byte[] bytes) {
		if (bytes != null && bytes.length > 0) {
			PayMissionParams params = SkyObjectByteSerialzie.toObject(bytes, PayMissionParams.class);
			if (params != null) {
				super.extraData = params.extraData;
				this.appCode = params.appCode;
				this.orderId = params.orderId;
				this.prodName = params.prodName;
				this.tagName = params.tagName;
			}
		}
	}

	@Override
	public String toString() {
		return "PayMissionParams [appCode=" + appCode + ", orderId=" + orderId
				+ ", prodName=" + prodName + ", tagName=" + tagName
				+ ", extraData=" + extraData + "]";
	}


	/**
	 * Demo that prints a blank, a filled and a round-tripped instance in turn.
	 */
	public static void main(String[] args) {
		PayMissionParams v = new PayMissionParams();
		System.out.println(v);
		
		v.prodName = "a'苹果12fj";
		v.appCode = "1.22.31";
		v.orderId = "cctsldfkjasld";
		v.addItemData("retrofit", "missoadafd");
		System.out.println(v);
		byte[] bytes = v.getBytes();
		v = new PayMissionParams(bytes);
		System.out.println(v);
	}
}
