/*
 * Serializable address list with a count. It can be built empty, from serialized bytes or from
 * JSON. The bytes and JSON constructors parse a temporary instance and take its count and list
 * through copyData.
 */
package com.elraro.user.api.address;

import android.text.TextUtils;

import com.obbetia.framework.skysdk.logger.SkyLogger;
import com.obbetia.framework.skysdk.util.SkyJSONUtil;
import com.obbetia.framework.skysdk.util.SkyObjectByteSerialzie;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@Deprecated
public class SkyAddressList implements Serializable {
    
    private static final long serialVersionUID = -5525291482677400954L;
    
    public int count;// 地址数
    public List<SkyAddressData> list;// 地址列表


    public SkyAddressList() {
        this.count = 0;
        this.list = new ArrayList<SkyAddressData>();
    }
    
    /**
     * When data is null, empty or parsed with a count of 0, count stays 0 and list stays null,
     * because this constructor does not create a list.
     */
    public SkyAddressList(byte[] data) {
        if (data != null && data.length > 0) {
            copyData(SkyObjectByteSerialzie.toObject(data, SkyAddressList.class));
        }
    }
    
    public SkyAddressList(String json) {
        if (TextUtils.isEmpty(json)) {
            return;
        }
        
        // 以 n 结尾时去掉末尾两个字符
        if (json.endsWith("") && json.endsWith("n")) {
            json = json.substring(0, json.length() - 2);
        }
        
        try {
            copyData(SkyJSONUtil.getInstance().parseObject(
                    json, SkyAddressList.class));
        } catch (Exception e) {
            SkyLogger.e("SkyUserApi", " parse json, exception = " + e.getMessage());
        }
        // On the JSON path the list is always non-null afterwards, even after a parse failure.
        if (list == null) {
            list = new ArrayList<SkyAddressData>();
        }
    }
    
    private void copyData(SkyAddressList addressList) {
        // Data is taken only when count is positive. A payload with count 0 but two entries leaves
        // this instance's own list in place.
        if (addressList != null && addressList.count > 0) {
            this.count = addressList.count;
            // The parsed list is assigned by reference, not copied.
            this.list = addressList.list;
        }
    }

    /**
     * 将该对象转换成byte数组
     */
    public byte[] getBytes() {
        return SkyObjectByteSerialzie.toBytes(this);
    }

}
