/*
 * Leaves the account info and SID to subclasses, and gives default readers for the device id, open
 * id and third-party user info taken from system properties. The device id falls back to a JSON
 * file when its property is empty, by the same rules as the file reader in CommonHeader's
 * DefaultHeaderValue. Nothing is cached, so every call reads again.
 */
package com.elraro.webservice.framework;

import android.os.SystemProperties;

import com.elraro.webservice.define.WebConst;
import com.obbetia.framework.skysdk.util.SkyJSONUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public abstract class SystemConnector {
    public abstract Map<String, Object> getAccountInfo();

    public abstract String getSID();

    /**
     * Gives the property when it is non-empty; otherwise it gives the file's value, which is ""
     * when the directory, the file or its KEY_FOR_DEVICE_ID entry is missing.
     */
    public String getUdid() {
        String udid = SystemProperties.get(WebConst.UUID_PROP_KEY);
        if(udid == null || udid.isEmpty()) {
            udid = getIdFromObbeTiaDist();
        }
        return udid;
    }

    public String getOpenId() {
        return SystemProperties.get(WebConst.OPEN_ID_PROP_KEY);
    }
    
	public String getThirdUserInfo() {
        return SystemProperties.get(WebConst.THIRD_USER_Info_PROP_KEY);
    }

    /**
     * Reads the whole file in one read, into a buffer sized by available(), and parses it as JSON.
     * An I/O error is printed and leaves the result at "".
     */
    private String getIdFromObbeTiaDist() {
        String deviceId = "";
        File file = new File("/obbetia");
        if(!file.exists()) {
            return deviceId;
        }
        file = new File("/obbetia/device_id.ini");
        FileInputStream stream = null;
        try {
            if(file.exists()) {
                stream = new FileInputStream(file);
                byte[] bytes = new byte[stream.available()];
                stream.read(bytes);
                String content = new String(bytes, "UTF-8");
                Map<String, String> map = (HashMap<String, String>) SkyJSONUtil.getInstance().parse(content, HashMap.class);
                if(map != null) {
                    deviceId = map.get("KEY_FOR_DEVICE_ID");
                    if(deviceId == null) {
                        deviceId = "";
                    }
                }
            }
        } catch(FileNotFoundException e) {
            e.printStackTrace();
        } catch(IOException e) {
            e.printStackTrace();
        } finally {
            if(stream != null) {
                try {
                    stream.close();
                } catch(IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return deviceId;
    }
}
