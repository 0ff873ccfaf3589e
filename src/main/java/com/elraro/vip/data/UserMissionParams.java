/*
 * Mission parameters for a new-user task, with openId and mobile. The no-arg constructor tags it
 * NEW_USER. The byte constructor copies every field, tagName included, from a decoded copy, and
 * leaves them all null on null, empty or undecodable input.
 */
package com.elraro.vip.data;

import com.obbetia.framework.skysdk.util.SkyObjectByteSerialzie;

@Deprecated
public class UserMissionParams extends MissionParams {
	public String openId;
	public String mobile;
	
	public UserMissionParams() {
		tagName = MissionType.USER;
	}
	
	public UserMissionParams(byte[] bytes) {
		if (bytes != null && bytes.length > 0) {
			UserMissionParams params = SkyObjectByteSerialzie.toObject(bytes, UserMissionParams.class);
			if (params != null) {
				super.extraData = params.extraData;
				this.tagName = params.tagName;
				this.openId = params.openId;
				this.mobile = params.mobile;
			}
		}
	}

	@Override
	public String toString() {
		return "UserMissionParams [openId=" + openId + ", mobile=" + mobile
				+ ", tagName=" + tagName + ", extraData=" + extraData + "]";
	}
	
	
}
