package com.elraro.user;

import android.os.RemoteException;

import com.elraro.user.data.LoginTypeData;
import com.elraro.user.data.UserCmdDefine;
import com.elraro.vip.data.BonusPointParams;
import com.elraro.vip.data.SimpleVipInfo;
import com.obbetia.framework.skysdk.ipc.ICmdReceiver;
import com.obbetia.framework.skysdk.ipc.IIPCConnector;
import com.obbetia.framework.skysdk.schema.ParcelableUtil;
import com.obbetia.framework.skysdk.schema.SkyCmdByte;
import com.obbetia.framework.skysdk.schema.SkyCmdHeader;
import com.obbetia.framework.skysdk.util.SkyObjectByteSerialzie;

import java.util.HashMap;

/**
 * Stand-in for the user service of the TV's account app
 * (elraro://com.elraro.user/com.elraro.user.UserService), a sign-in host: it registers with the
 * IPC hub under its package and answers the account and points commands on UserAccount.
 */
public class UserService extends ICmdReceiver.Stub {
	public static final String PACKAGE = "com.elraro.user";

	public UserService(IIPCConnector hub) throws RemoteException {
		int transportId = hub.getTransportID();
		hub.addReceiver(transportId, PACKAGE, this);
	}

	@Override
	public void onReceive(int telId, byte[] cmdUri, byte[] content) {
		handle(ParcelableUtil.unmarshall(cmdUri, SkyCmdHeader.CREATOR).getCmd(), content);
	}

	@Override
	public byte[] onReceiveSync(int telId, byte[] cmdUri, byte[] content) {
		SkyCmdHeader header = ParcelableUtil.unmarshall(cmdUri, SkyCmdHeader.CREATOR);
		byte[] reply = handle(header.getCmd(), content);
		SkyCmdHeader replyHeader = new SkyCmdHeader(header.getTo(), header.getFrom(), header.getCmd(), header.getPriority(), false, false);
		return ParcelableUtil.marshall(new SkyCmdByte(ParcelableUtil.marshall(replyHeader), reply == null ? new byte[0] : reply));
	}

	private byte[] handle(String cmd, byte[] content) {
		if (UserCmdDefine.ThirdAccountCmd.THIRD_ACCOUNT_LOGIN.toString().equals(cmd)) {
			Object data = SkyObjectByteSerialzie.toObject(content, Object.class);
			if (data instanceof LoginTypeData) {
				UserAccount.signIn(((LoginTypeData) data).accountType, ((LoginTypeData) data).extraData, null);
			}
		} else if ("com.elraro.user.account_logout".equals(cmd)) {
			UserAccount.signOut();
		} else if ("com.elraro.user.account_has_login".equals(cmd)) {
			return new byte[] {(byte) (UserAccount.signedIn() ? 1 : 0)};
		} else if ("com.elraro.user.account_is_public_address".equals(cmd)) {
			return new byte[] {1};
		} else if ("com.elraro.vip.add_point".equals(cmd)) {
			UserAccount.addGold(new BonusPointParams(content).value);
		} else if ("com.elraro.vip.get_simple_info".equals(cmd)) {
			SimpleVipInfo info = new SimpleVipInfo();
			info.totalGold = UserAccount.gold;
			return SkyObjectByteSerialzie.toBytes(info);
		} else if (UserAccount.signedIn() && "com.elraro.user.account_get_info".equals(cmd)) {
			return SkyObjectByteSerialzie.toBytes(new HashMap<String, Object>(UserAccount.info));
		} else if (UserAccount.signedIn() && "com.elraro.user.account_get_token".equals(cmd)) {
			String type = content == null ? "" : new String(content);
			return ("SESSION".equalsIgnoreCase(type) ? UserAccount.session : UserAccount.accessToken).getBytes();
		} else if (UserAccount.signedIn() && "com.elraro.user.get_session".equals(cmd)) {
			return UserAccount.session.getBytes();
		}
		return null;
	}
}
