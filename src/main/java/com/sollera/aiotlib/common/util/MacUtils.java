/*
 * Reads a network interface's hardware address as text from /sys/class/net/<interface>/address,
 * with helpers for eth0 and wlan0, and checks whether a reading is usable. Read failures are
 * printed and give an empty string rather than an exception.
 */
package com.sollera.aiotlib.common.util;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class MacUtils {

    private static String macAddress = "";
    private static final String PATH = "/sys/class/net/";
    private static final String ETHER = "eth0/";
    private static final String FILE = "address";
    private static final String WIFI = "wlan0/";

    private static String getEtherMac() {
        return getMac(PATH + ETHER + FILE);
    }

    /**
     * Returns the file's first line as is, or "" when the file is absent or reading fails; an
     * empty file makes readLine return null, which is returned unchanged.
     */
    private static String getMac(String path) {
        File file = new File(path);
        String macStr = "";
        if (file.exists()) {
            InputStream inputStream = null;
            InputStreamReader in = null;
            BufferedReader reader = null;
            try {
                inputStream = new FileInputStream(file);
                in = new InputStreamReader(inputStream);
                reader = new BufferedReader(in);
                macStr = reader.readLine();
                return macStr;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Runs even after the return inside the try, closing the outermost wrapper first;
                // errors while closing are only printed.
                try {
                    if (reader != null) {
                        reader.close();
                    }
                    if (in != null) {
                        in.close();
                    }
                    if (inputStream != null) {
                        inputStream.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return "";
    }

    private static String getWifiMac() {
        return getMac(PATH + WIFI + FILE);
    }


    /**
     * Returns true only when the value, with colons removed and whitespace trimmed, is not "", "0"
     * or twelve zeros: "00:1A:2B:3C:4D:5E" becomes "001A2B3C4D5E" and passes, "00:00:00:00:00:00"
     * fails, and null fails. The normalized string stays local to this method.
     */
    private static boolean saveMac(String mac, String from) {
        if (mac != null) {
            mac = mac.replace(":", "").trim();
            Log.d("mac", "getMAC  " + from + "mac:" + mac);
            if (!mac.equals("") && !mac.equals("000000000000") && !mac.equals("0")) {
                return true;
            }
        }
        return false;
    }


    public static String getMAC(Context mContext) {
       return  "";
    }

}
