/*
 * createLinkString builds the string that is signed. buildRequestMysign hashes it with the key
 * appended, and getSignVeryfy recomputes that hash and compares it to the given sign.
 */
package com.selsarix.publib.network.util;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Request signing: the parameters sorted by key as "k1=v1&k2=v2", the key appended, MD5 in hex.
 */
public class SignCore {

    public static String buildRequestMysign(Map<String, String> params, String key) {
        return md5(createLinkString(params) + key);
    }

    public static boolean getSignVeryfy(Map<String, String> params, String sign, String key) {
        // The comparison is case-sensitive, and the computed hex is lowercase, so an uppercase
        // sign never matches.
        return buildRequestMysign(params, key).equals(sign);
    }

    /**
     * Skips empty values and the "sign" entry itself.
     */
    public static String createLinkString(Map<String, String> params) {
        List<String> keys = new ArrayList<>(params.keySet());
        // Natural String order puts uppercase before lowercase and "b" before "ba"; {b=2, a=1,
        // sign=x, c=} gives "a=1&b=2".
        Collections.sort(keys);
        StringBuilder link = new StringBuilder();
        for (String k : keys) {
            String value = params.get(k);
            if (value == null || value.isEmpty() || "sign".equals(k)) {
                continue;
            }
            if (link.length() > 0) {
                link.append('&');
            }
            link.append(k).append('=').append(value);
        }
        return link.toString();
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            // %032x pads with leading zeros, so the hex is always 32 characters even when the
            // digest starts with zero bytes.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
