/*
 * Reply payload for the VIP summary: total and today's gold plus a level code and name. The byte
 * constructor copies them from a decoded copy. Null or empty input, or a failed decode, leaves
 * both counts at zero and both strings null.
 */
package com.elraro.vip.data;

import com.obbetia.framework.skysdk.util.SkyObjectByteSerialzie;

import java.io.Serializable;

@Deprecated
public class SimpleVipInfo implements Serializable {

    private static final long serialVersionUID = -4391832000090046179L;
    /**
     * 总积分
     */
    public int totalGold;
    /**
     * 今天积分
     */
    public int todayGold;
    
    /**
     * 用户vip等级
     */
    public String level;
    /**
     * 用户vip等级名称
     */
    public String levelName;
    
    public SimpleVipInfo() { }
    
    public SimpleVipInfo(byte[] buffer) {
    	if (buffer != null && buffer.length > 0) {
			SimpleVipInfo info = SkyObjectByteSerialzie.toObject(buffer, SimpleVipInfo.class);
			if (info != null) {
				this.todayGold = info.todayGold;
				this.totalGold = info.totalGold;
				this.level = info.level;
				this.levelName = info.levelName;
			}
		}
    }

	@Override
	public String toString() {
		return "VipInfoSimple [totalGold=" + totalGold + ", todayGold="
				+ todayGold + ", level=" + level + ", levelName=" + levelName
				+ "]";
	}
    
    
}
