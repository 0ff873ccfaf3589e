/*
 * Checks the VIP API over IPC, where bonus points added through a running UserService raise
 * totalGold. Also checks that mission params flatten into one map in which item data overrides the
 * fields of the same name.
 */
package com.elraro.vip.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.elraro.user.UserService;
import com.elraro.vip.data.BonusPointParams;
import com.elraro.vip.data.MissionType;
import com.elraro.vip.data.PayMissionParams;
import com.elraro.vip.data.VipDataUtils;
import com.obbetia.framework.skysdk.ipc.IpcTestProcess;
import com.obbetia.framework.skysdk.ipc.SkyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SkyVipApiTest {
	/**
	 * Handles no commands and only gives the client class name for the connection.
	 */
	static class Client implements SkyApplication.SkyCmdConnectorListener {
		@Override
		public byte[] onHandler(String cmdUri, String key, byte[] content) {
			return null;
		}

		@Override
		public void onResult(String cmdUri, String key, byte[] content) {
		}

		@Override
		public void onCmdConnectorInit() {
		}

		@Override
		public String getCmdClassName() {
			return "test.VipClient";
		}
	}

	@Test
	public void pointsAddedAreInTheVipInfo() throws Exception {
		new UserService(IpcTestProcess.start());
		SkyVipApi api = new SkyVipApi(new Client());
		// totalGold is read first, so the check is relative to whatever the service already holds.
		int before = api.getSimpleVipInfo().totalGold;

		BonusPointParams points = new BonusPointParams();
		points.value = 5;
		// The same params object is sent twice and both count, so 5 + 5 gives the +10 below; the
		// pay mission adds nothing to totalGold.
		api.addPoint(points);
		api.addPoint(points);
		PayMissionParams mission = new PayMissionParams();
		mission.orderId = "o-1";
		api.addMission(mission);

		assertEquals(before + 10, api.getSimpleVipInfo().totalGold);
	}

	@Test
	public void missionFieldsFlattenWithExtraDataWinning() {
		PayMissionParams mission = new PayMissionParams();
		mission.orderId = "o-1";
		// An item key that matches a field wins, so orderId "o-1" becomes "o-2" in the map.
		// tagName is set to MissionType.PAY, and a null mission converts to null.
		mission.addItemData("orderId", "o-2");
		mission.addItemData("channel", "tv");
		Map<String, Object> map = VipDataUtils.convMissionParams(mission);
		assertEquals("o-2", map.get("orderId"));
		assertEquals("tv", map.get("channel"));
		assertEquals(MissionType.PAY, map.get("tagName"));
		assertNull(VipDataUtils.convMissionParams(null));
	}
}
