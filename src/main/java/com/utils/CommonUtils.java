package com.utils;

import com.obbetia.aiot.client.account.user.AccountInfo;

/**
 * Process-wide state shared by the modules: the signed-in account (kept up to date by
 * AccountManager) and the dock switch state last sent to the dock IoT app ("1" on, "0" off).
 */
public class CommonUtils {
    private static final CommonUtils sInstance = new CommonUtils();
    private AccountInfo mAccountInfo;
    private String mSwitchStatus = "0";

    public static CommonUtils getInstance() {
        return sInstance;
    }

    public void setAccountInfo(AccountInfo accountInfo) {
        mAccountInfo = accountInfo;
    }

    /** The family to open first. The phone app records none at start, so JS gets "" and picks one. */
    public String getInitCurrentFamilyId() {
        return "";
    }

    public String getSwitchStatus() {
        return mSwitchStatus;
    }

    public void setSwitchStatus(String switchStatus) {
        mSwitchStatus = switchStatus;
    }

    /** True while the phone sits on the dock, i.e. the switch was last sent on. */
    public boolean isAttach() {
        return "1".equals(mSwitchStatus);
    }
}
