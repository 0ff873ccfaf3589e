/*
 * Client for VIP commands built on SkyUserApiBase. Each call serializes its argument to bytes and
 * hands it to execCmd or sendCmd with a command name from VipCmdDefines. Only getSimpleVipInfo
 * uses a returned value, decoding it into a SimpleVipInfo.
 */
package com.elraro.vip.api;

import com.obbetia.framework.skysdk.ipc.SkyApplication;
import com.obbetia.framework.skysdk.util.SkyObjectByteSerialzie;
import com.elraro.user.api.SkyUserApiBase;
import com.elraro.vip.data.BonusPointParams;
import com.elraro.vip.data.MissionParams;
import com.elraro.vip.data.PayMissionParams;
import com.elraro.vip.data.SimpleVipInfo;
import com.elraro.vip.data.VipCmdDefines;
import com.elraro.vip.data.VipDataUtils;

import java.util.Map;

@Deprecated
public class SkyVipApi extends SkyUserApiBase {

	public static final String ACTION_WEB_VIEW = "com.elraro.vip.web_view";
	public static final String ACTION_VIP_ACTIVITY = "com.elraro.vip.vip.activity";
	public static final String ACTION_GOLD_TASK = "com.elraro.vip.gold_task";
	
	public SkyVipApi(SkyApplication.SkyCmdConnectorListener listener) {
		super(listener);
	}
	
	/**
	 * Sends no payload. A null, empty or undecodable reply still yields a SimpleVipInfo, with zero
	 * gold and null level fields, not null.
	 */
	public SimpleVipInfo getSimpleVipInfo() {
		byte[] datas = execCmd(VipCmdDefines.GET_SIMPLE_INFO, null);
		return new SimpleVipInfo(datas);
	}
	
	public void addPoint(BonusPointParams params){
		sendCmd(VipCmdDefines.ADD_POINT, params.getBytes());
	}
	
	/**
	 * Flattens the params into a map of their fields plus extraData entries, so both overloads
	 * send the same map form.
	 */
	public void addMission(MissionParams params) {
		addMission(VipDataUtils.convMissionParams(params));
	}
	
	public void addMission(Map<String, Object> params) {
		sendCmd(VipCmdDefines.ADD_MISSION, SkyObjectByteSerialzie.toBytes(params));
	}

	/**
	 * Demo only: prints a PayMissionParams and its reflected field map, and sends no command.
	 */
	public static void main(String[] args) {
		PayMissionParams p = new PayMissionParams();
		p.prodName = "a'苹果12fj";
		p.appCode = "1.22.31";
		p.orderId = "cctsldfkjasld";
		p.addItemData("retrofit", "missoadafd");
		System.out.println(p);
		
		Object user = p;
		System.out.println(p);
		Map<String, Object> fieldMap = VipDataUtils.attr2Map(user);
		System.out.println(fieldMap);
		

	}

}
