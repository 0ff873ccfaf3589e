package com.elraro.skylink.protocol;

/**
 * How the Wi-Fi being handed to a device authenticates: the names Android gives key management
 * (WifiConfiguration.KeyMgmt.strings, in that order) and WEP. The ordinal goes on the air.
 */
enum Auth {
    NONE, WPA_PSK, WPA_EAP, IEEE8021X, WPA2_PSK, OSEN, FT_PSK, FT_EAP, SAE, OWE, SUITE_B_192,
    WPA_PSK_SHA256, WPA_EAP_SHA256, WAPI_PSK, WAPI_CERT, FILS_SHA256, FILS_SHA384, DPP, WEP
}
