/*
 * Forwards family-list and home-status queries to SkyAIOTContract.require_resource; the answers do
 * not come back through these return values.
 */
package com.sollera.aiotlib.service.binder.family;

import android.os.RemoteException;

import com.sollera.aiotlib.common.util.EmptyUtils;
import com.sollera.aiotlib.common.util.LogUtil;
import com.sollera.aiotlib.family.IFamilyInfo;
import com.sollera.lib.SkyAIOTContract;

public class FamilyInfoBinder extends IFamilyInfo.Stub {


    //获取家列表，结果异步返回，这里返回空
    @Override
    public String getFamilyList(String accountId) throws RemoteException {
        LogUtil.androidLog("getFamilyList:"+accountId);
        SkyAIOTContract.require_resource("family_list",EmptyUtils.handleNullString(accountId),(byte)1);
        return null;
    }


    //返回空，请求家的状态数据
    @Override
    public String getFamilyStatusData(String familyId,String requestCommandId) throws RemoteException {
        // familyId is not passed on; only requestCommandId reaches require_resource, so this call
        // does not select which family's status is fetched.
        SkyAIOTContract.require_resource("home_status",EmptyUtils.handleNullString(requestCommandId),(byte)1);
        return null;
    }
}
