package com.elraro.skylink.protocol;

/**
 * The Wi-Fi's pairwise cipher: the names Android gives them (WifiConfiguration.PairwiseCipher.strings,
 * in that order). The ordinal goes on the air.
 */
enum Encrypt {
    NONE, TKIP, CCMP, GCMP_256, SMS4, GCMP_128
}
