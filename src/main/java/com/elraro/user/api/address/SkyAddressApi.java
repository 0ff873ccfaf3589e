package com.elraro.user.api.address;

import com.elraro.user.data.ULog;

@Deprecated
public class SkyAddressApi {

    public static final String TAG = "TCUser-Address";
    
    /**
     * add address (not implemented, only logs a warning)
     */
    public void add(SkyAddressData addressData) {
        ULog.w(TAG, "add(), not implements");
    }

    /**
     * delete address (not implemented, only logs a warning)
     */
    public void delete(long addressId) {
        ULog.w(TAG, "delete(), not implements");
    }
    
    /**
     * update address (not implemented, only logs a warning)
     */
    public void update(SkyAddressData addressData) {
        ULog.w(TAG, "update(), not implements");
    }
    
    /**
     * set default address (not implemented, only logs a warning)
     */
    public void setDefault(long addressId) {
        ULog.w(TAG, "setDefault(), not implements");
    }
    
    /**
     * get address list (not implemented, always returns null)
     */
    public SkyAddressList getAddressList() {
        ULog.w(TAG, "getAddressList(), not implements");
        return null;
    }

}
