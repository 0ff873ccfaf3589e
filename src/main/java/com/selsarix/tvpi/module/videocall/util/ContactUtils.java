/*
 * Static helpers for contact display and call state: device labels, rotating avatar colors, name
 * initials, a shared incoming-call flag and TV channel checks on contact records.
 */
package com.selsarix.tvpi.module.videocall.util;

import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;

import com.selsarix.smartscreen.data.videocall.ContactsResp;

public class ContactUtils {
    public static final String TAG = ContactUtils.class.getSimpleName();
    private static boolean isInComingCall = false;//是否被叫

    /**
     * Maps the device code to its Chinese label; empty, null or unknown codes give an empty
     * string.
     */
    public static String getRegisterType(String registerType) {
        if (TextUtils.isEmpty(registerType)) {
            return "";
        }

        switch (registerType) {
            case "tv":
                return "电视";
            case "pad":
                return "平板";
            case "mobile":
                return "手机";
            default:
                return "";
        }
    }

    /**
     * Shared rotation counter for avatar colors; each getDefaultAvatarColor call advances it, and
     * resetAvaIndex restarts at the first color.
     */
    public static int avaIndex = 0;

    public static void resetAvaIndex() {
        avaIndex = 0;
    }

    public static int getDefaultAvatarColor() {
        String[] avatarColor = {"#80A1FF", "#95A5BB", "#72C59C", "#A49CFE", "#ECC348", "#F9B487"};
        // Example: avaIndex 7 gives 7 % 6 = 1, the second color, and leaves avaIndex at 8.
        int i = avaIndex % avatarColor.length;
        avaIndex++;
        return Color.parseColor(avatarColor[i]);
    }

    /**
     * Empty names or names starting with a digit give "". Names starting with a cased letter give
     * up to two uppercase initials: "john  smith" gives "J S", since " +" splits on runs of
     * spaces. Any other name gives its first character.
     */
    public static String getNickName(String nickName) {
        if (TextUtils.isEmpty(nickName) || Character.isDigit(nickName.charAt(0))) {
            return "";
        }
        if (Character.isLowerCase(nickName.charAt(0)) || Character.isUpperCase(nickName.charAt(0))) {
            String[] nickNames = nickName.split(" +");
            if(nickNames.length > 1){
                return String.format("%s %s",nickNames[0].substring(0,1).toUpperCase(),nickNames[1].substring(0,1).toUpperCase());
            }else{
                return String.format("%s",nickNames[0].substring(0,1).toUpperCase());
            }
        }
        return nickName.substring(0, 1);
    }

    public static boolean getIsInComingCall() {
        return isInComingCall;
    }

    public static void setIsInComingCall(boolean isInComingCall) {
        Log.d(TAG, "setIsInComingCall:" + isInComingCall);
        ContactUtils.isInComingCall = isInComingCall;
    }

    public static boolean isTv(ContactsResp data){
        if("tv".equals(data.yxRegisterType)){
            return true;
        }else{
            return false;
        }
    }

    /**
     * Non-TV contacts always pass; TV contacts pass only when channelSize is exactly "6".
     */
    public static boolean isSupportSix(ContactsResp data){
        if(isTv(data)){
            if("6".equals(data.channelSize)){
                return true;
            }
        }else{
            return true;
        }
        return false;
    }

}
