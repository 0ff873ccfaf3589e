package com.utils;

import com.alibaba.fastjson.JSON;
import com.obbetia.aiot.client.account.user.AccountInfo;
import com.sollera.aiotlib.common.entity.FamilyBean;
import com.sollera.aiotlib.common.model.AiotConstants;

import java.util.Collections;
import java.util.List;

/**
 * Process-wide state shared by the modules: the signed-in account (kept up to date by
 * AccountManager), the account's current family (kept from the AIoT answers DataBindManager
 * receives) and the dock switch state last sent to the dock IoT app ("1" on, "0" off).
 */
public class CommonUtils {
    private static final CommonUtils sInstance = new CommonUtils();
    private AccountInfo mAccountInfo;
    private String mSwitchStatus = "0";
    private volatile String mCurrentFamilyId = "";

    public static CommonUtils getInstance() {
        return sInstance;
    }

    public void setAccountInfo(AccountInfo accountInfo) {
        mAccountInfo = accountInfo;
        if (accountInfo == null) {
            mCurrentFamilyId = "";
        }
    }

    /** The family to open first: the current family's id, "" while there is none. */
    public String getInitCurrentFamilyId() {
        return mCurrentFamilyId;
    }

    /** Keeps the current family from an AIoT answer naming it: the current family or the family list. */
    public void keepCurrentFamily(String resourceType, String data) {
        if (AiotConstants.KEY_HTTP_CURRENT_FAMILY.equals(resourceType)) {
            FamilyBean family = JSON.parseObject(data, FamilyBean.class);
            mCurrentFamilyId = family == null || family.family_id == null ? "" : family.family_id;
        } else if (AiotConstants.KEY_HTTP_FAMILY_LIST.equals(resourceType)) {
            String id = "";
            List<FamilyBean> families = JSON.parseArray(data, FamilyBean.class);
            for (FamilyBean family : families == null ? Collections.<FamilyBean>emptyList() : families) {
                id = family.is_current ? family.family_id : id;
            }
            mCurrentFamilyId = id;
        }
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
