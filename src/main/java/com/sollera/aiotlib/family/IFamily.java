/*
 * Public contract for family operations: listing, status lookup, switching the current family, and
 * adding, editing and deleting families. Each call reports back through a callback instead of a
 * return value. The nested interfaces carry a status code, a message and a result list.
 */
package com.sollera.aiotlib.family;

import com.sollera.aiotlib.common.base.IResult;
import com.sollera.aiotlib.common.entity.FamilyBean;
import com.sollera.aiotlib.common.entity.FamilyStatusBean;

import java.util.List;

public interface IFamily {

    void getFamilyList(IFamiliesCallBack callback);

    void getFamilyStatusData(String familyId, IFamilyStatusCallBack callback);

    void setCurrentFamily(String familyId, IResult callback);

    void addFamily(IResult callback);

    void editFamily(String familyId, IResult callback);

    void deleteFamily(String familyId, IResult callback);

    interface IFamiliesCallBack {
        void onFamilies(int status, String message, List<FamilyBean> families);
    }

    interface IFamilyStatusCallBack {
        void onFamilyStatus(int status, String message,List<FamilyStatusBean> familyStatus);
    }

}
