/*
 * Collects the Android system property names that the header code reads through SystemProperties,
 * one constant per device attribute such as model, chip, MAC, serial number or open id. By Android
 * convention ro.* names are fixed at build time and persist.* names keep their values across
 * reboots; the third.get.* names follow neither prefix.
 */
package com.elraro.webservice.define;

public class WebConst {

    public static final String CUSTOM_ID_PROP_KEY = "persist.sys.custom_id";
    
    /**
     * Its value is sent as cUDID, and when it is empty the id in /obbetia/device_id.ini is used
     * instead.
     */
    public static final String UUID_PROP_KEY = "persist.sys.active_id";

    public static final String DEVICE_SN_PROP_KEY = "persist.sys.deviceSN";
    
    public static final String SF_MODE_PROP_KEY = "persist.sys.sf_mode";
    
    public static final String MODEL_PROP_KEY = "ro.build.skytype";
    
    public static final String CHIP_PROP_KEY = "ro.build.skymodel";

    public static final String SW_ID_PROP_KEY = "ro.product.swid";
    
    /**
     * Preferred over the eMMC CID file under /sys/block, which is read only when this property is
     * empty.
     */
    public static final String EMMC_CID_KEY = "third.get.cid";
    
    /**
     * Read only after the eth0 address file yields nothing.
     */
    public static final String MAC_PROP_KEY = "third.get.mac";
    
    public static final String BRAND_PROP_KEY = "ro.product.brand";
    
    public static final String SKY_DEVICE_PROP_KEY = "ro.build.skydevice";
    
    public static final String SKY_SECURITY_PROP_KEY = "ro.build.skysecurity";
      
    public static final String SKY_SERVER_ADDRESS = "ro.skyserver.address";

    public static final String BASE_CHIP_PROP_KEY = "ro.base.skymodel";
    
    public static final String BASE_MODEL_PROP_KEY = "ro.base.skytype";
    
    public static final String COUNTRY_KEY = "persist.sys.selectedCountry";
    
    public static final String PATTERN_PROP_KEY = "third.get.system.scene";

    public static final String CA_CARD_NUMBER_PROP_KEY = "persist.sys.ca_card_number";

    public static final String AREA_CODE_PROP_KEY = "persist.sys.area_code";

	public static final String PANEL_SIZE_PROP_KEY = "persist.sys.panel_size";

	public static final String THIRD_AREA_ID_PROP_KEY = "persist.sys.thirdAreaId";

	public static final String THIRD_USER_Info_PROP_KEY = "persist.sys.thirdUserInfo";
	
	public static final String OPEN_ID_PROP_KEY = "persist.sys.open_id";     
}
