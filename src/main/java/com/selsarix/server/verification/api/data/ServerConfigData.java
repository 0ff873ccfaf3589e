/*
 * Holds the address configuration as a map from service name to address list, filled from JSON
 * text by parse and read by name through getAddress. parse updates the existing map in place
 * rather than replacing it. Reads and writes go through the public address field, which other
 * classes also read directly.
 */
package com.selsarix.server.verification.api.data;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Maps service name to address list. ConcurrentHashMap lets other threads read while the loader
 * refills it.
 */
public class ServerConfigData implements Serializable{

    /**
     * Public and non-final, so it can be reassigned, even to null; isEmpty and clear guard against
     * null.
     */
    public Map<String, List<String>> address = new ConcurrentHashMap<>();

    @Override
    public String toString() {
        return address.toString();
    }

    public void parse(String text){
        try {
            // The TypeReference keeps the generic value type List<String>, and the LinkedHashMap
            // keeps the JSON key order. Any exception is caught below, leaving the contents as
            // they were.
            Map<String, List<String>> map = JSONObject.parseObject(text,
                    new TypeReference<LinkedHashMap<String, List<String>>>(){});
            // A null result leaves the current contents unchanged.
            if (map != null) {
                // ConcurrentHashMap rejects null values, so an entry whose list is null makes
                // the copy throw before the current contents are touched.
                Map<String, List<String>> fresh = new ConcurrentHashMap<>(map);
                // Example: with {a:[x], b:[y]} stored and text {"b":["z"],"c":["w"]}, putAll gives
                // {a:[x], b:[z], c:[w]}, and retainAll then drops a, leaving {b:[z], c:[w]}.
                // Readers never see the map emptied between the two steps.
                address.putAll(fresh);
                address.keySet().retainAll(fresh.keySet());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isEmpty() {
        // Also true when address is null, so waitDataLoaded treats that as not loaded.
        return address == null || address.isEmpty();
    }

    public void clear() {
        try {
            if (address != null) {
                address.clear();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the stored list itself, or null for an unknown name. With the default
     * ConcurrentHashMap, a null key throws NullPointerException.
     */
    public List<String> getAddress(String key) {
        return address.get(key);
    }



    /**
     * Manual check: parses a fixed literal and prints the map through toString. Because parse
     * catches its own errors, the output is whatever was stored, {} when nothing was.
     */
    public static void main(String[] args) {
        ServerConfigData data = new ServerConfigData();
        data.parse("{\\n\" +\n" +
                "                \"        \\\"app-api.example\\\": [\\n\" +\n" +
                "                \"            \\\"http://app-api.mirror.example\\\",\\n\" +\n" +
                "                \"            \\\"https://app-api.mirror.example\\\",\\n\" +\n" +
                "                \"            \\\"203.0.113.10\\\"\\n\" +\n" +
                "                \"        ],\\n\" +\n" +
                "                \"        \\\"device-api.example\\\": [\\n\" +\n" +
                "                \"            \\\"http://device-api.mirror.example\\\",\\n\" +\n" +
                "                \"            \\\"https://device-api.mirror.example\\\",\\n\" +\n" +
                "                \"            \\\"203.0.113.11\\\"\\n\" +\n" +
                "                \"        ],\\n\" +\n" +
                "                \"        \\\"config-service.example\\\": [\\n\" +\n" +
                "                \"            \\\"http://config-service.example\\\",\\n\" +\n" +
                "                \"            \\\"https://config-service.example\\\",\\n\" +\n" +
                "                \"            \\\"203.0.113.12\\\"\\n\" +\n" +
                "                \"        ],\\n\" +\n" +
                "                \"        \\\"https://webapp.example/trans/index4.html\\\": [\\n\" +\n" +
                "                \"            \\\"https://webapp.example/trans/index3.html\\\",\\n\" +\n" +
                "                \"            \\\"https://webapp.example/trans/index4.html\\\",\\n\" +\n" +
                "                \"            \\\"https://webapp.example/trans/index3.html\\\"\\n\" +\n" +
                "                \"        ],\\n\" +\n" +
                "                \"        \\\"qrcode.example/qrcode/getTmpQrcode\\\": [\\n\" +\n" +
                "                \"            \\\"https://qrcode.example/qrcode/getTmpQrcode\\\",\\n\" +\n" +
                "                \"            \\\"https://qrcode.example/qrcode/getTmpQrcode\\\",\\n\" +\n" +
                "                \"            \\\"https://qrcode.example/qrcode/getTmpQrcode\\\"\\n\" +\n" +
                "                \"        ],\\n\" +\n" +
                "                \"        \\\"一张图片\\\": [\\n\" +\n" +
                "                \"            \\\"一张图片\\\"\\n\" +\n" +
                "                \"        ]\\n\" +\n" +
                "                \"    }");
        System.out.println(data);
    }
}
