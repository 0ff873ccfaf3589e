/*
 * Serializable address record with public fields. The byte-array constructor rebuilds it from what
 * getBytes produces: it deserializes a temporary instance with SkyObjectByteSerialzie and copies
 * that instance's fields into this one. The copy normalises some strings: a null addressName,
 * email, signBuilding or tel becomes "", and an empty districtCn becomes "-", matching the field
 * initialisers. toString prints every field.
 */
package com.elraro.user.api.address;

import android.text.TextUtils;

import com.obbetia.framework.skysdk.util.SkyObjectByteSerialzie;

import java.io.Serializable;

@Deprecated
public class SkyAddressData implements Serializable {

    /**
     * Explicit serialVersionUID, which Java serialization compares when reading a stored instance
     * of this class.
     */
    private static final long serialVersionUID = -3344640287461568415L;

    public String signBuilding = "";// 建筑物
    public String consignee;// 收货人
    public int zipcode;// 邮编
    public String tel = "";// 固定电话
    public long addressId;// 地址ID
    public String addressName = "";// 地址别名
    public String email = "";// 电子邮件
    public int country = 1;// 国家ID
    public int province = 2;// 省份ID
    public int city = 3;// 城市ID
    public int district = 4;// 区域ID
    public String address;// 地址
    public int isDefault;// 是否为默认地址
    public String provinceCn;// 省份名称
    public String cityCn;// 城市名称
    public String districtCn = "-";// 区域名称
    public String tvType;// 电视类型
    public String mobile; // 手机
    public String bestTime; // 最佳送货时间

    public SkyAddressData() {
    }

    /**
     * Null or empty data leaves every field at its initial value. If deserialization yields null,
     * copyData skips it and the initial values remain as well.
     */
    public SkyAddressData(byte[] data) {
        if (data != null && data.length > 0) {
            copyData(SkyObjectByteSerialzie.toObject(data,
                    SkyAddressData.class));
        }
    }

    /**
     * 复制数据
     */
    private void copyData(SkyAddressData addressData) {
        if (addressData != null) {
            this.address = addressData.address;
            this.addressId = addressData.addressId;
            // Only addressName, email, signBuilding, tel and districtCn are guarded. Fields such
            // as consignee, address and mobile are copied as they are and may stay null.
            this.addressName = (addressData.addressName == null) ? ""
                    : addressData.addressName;
            this.bestTime = addressData.bestTime;
            this.city = addressData.city;
            this.cityCn = addressData.cityCn;
            this.consignee = addressData.consignee;
            this.country = addressData.country;
            this.district = addressData.district;
            // isEmpty catches both null and "", so districtCn is never empty after a copy.
            this.districtCn = (TextUtils.isEmpty(addressData.districtCn)) ? "-"
                    : addressData.districtCn;
            this.email = (addressData.email == null) ? "" : addressData.email;
            this.isDefault = addressData.isDefault;
            this.mobile = addressData.mobile;
            this.province = addressData.province;
            this.provinceCn = addressData.provinceCn;
            this.signBuilding = (addressData.signBuilding == null) ? ""
                    : addressData.signBuilding;
            this.tel = (addressData.tel == null) ? "" : addressData.tel;
            this.tvType = addressData.tvType;
            this.zipcode = addressData.zipcode;
        }
    }

    @Override
    public String toString() {
        return "SkyAddressData [signBuilding=" + signBuilding + ", consignee="
                + consignee + ", zipcode=" + zipcode + ", tel=" + tel
                + ", addressId=" + addressId + ", addressName=" + addressName
                + ", email=" + email + ", country=" + country + ", province="
                + province + ", city=" + city + ", district=" + district
                + ", address=" + address + ", isDefault=" + isDefault
                + ", provinceCn=" + provinceCn + ", cityCn=" + cityCn
                + ", districtCn=" + districtCn + ", tvType=" + tvType
                + ", mobile=" + mobile + ", bestTime=" + bestTime + "]";
    }

    /**
     * 将该对象转换成byte数组
     */
    public byte[] getBytes() {
        // The result feeds the SkyAddressData(byte[]) constructor for a round trip.
        return SkyObjectByteSerialzie.toBytes(this);
    }

}
