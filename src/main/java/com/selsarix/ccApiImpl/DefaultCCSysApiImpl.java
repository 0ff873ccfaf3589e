/*
 * Supplies system answers without querying the device. Identity and hardware getters return
 * constant literals or empty strings, the feature checks return fixed booleans, and the command,
 * listener, mute and info-setting calls do nothing. Every method therefore returns the same result
 * on each call, whatever the arguments or earlier calls.
 */
package com.selsarix.ccApiImpl;

import com.selsarix.api.ICCSysApi;

import java.util.Map;

public class DefaultCCSysApiImpl implements ICCSysApi {
    @Override
    public String getTcVer() {
        // Fixed literal, returned as is; it is not derived from getTcVer0, which returns its own
        // separate constant.
        return "600170818";
    }

    @Override
    public int getTcVer0() {
        return 6;
    }

    @Override
    public String getMachineCode() {
        return "";
    }

    @Override
    public String getMac() {
        return "fca386eed3cd";
    }

    @Override
    public String getModel() {
        return "5S32";
    }

    @Override
    public String getEmmcId() {
        return "";
    }

    @Override
    public boolean isCCOS() {
        return true;
    }

    @Override
    public String getChip() {
        return "N2";
    }

    @Override
    public String getPushId() {
        return "";
    }

    @Override
    public String getPannelSize() {
        return "55";
    }

    @Override
    public String getActiviteId() {
        return "";
    }

    /**
     * The argument is ignored; an empty string comes back whatever default the caller passes.
     */
    @Override
    public String getProp(String defaultValue) {
        return "";
    }

    @Override
    public String getConfig(String defaultValue) {
        return "";
    }

    /**
     * The argument is ignored and false is always returned.
     */
    @Override
    public boolean getSwitch(String defaultValue) {
        return false;
    }

    @Override
    public boolean isOCN() {
        return false;
    }

    @Override
    public boolean isJSCN() {
        return false;
    }

    @Override
    public boolean isOLED() {
        return false;
    }

    @Override
    public String getSystemSessionId() {
        return "";
    }

    @Override
    public void execIpcCmd(String cmd, byte[] data) {

    }

    @Override
    public void broadcastIpcCmd(String cmd, byte[] data) {

    }

    @Override
    public void registerSysInfoListener(ISysInfoChangeListener listener) {

    }

    @Override
    public void unregisterSysInfoListener(ISysInfoChangeListener listener) {

    }

    @Override
    public Map<String, Object> getSysInfo(String key, Map<String, Object> defaultValue) {
        // Returns null instead of the supplied default map, so a caller that reads the result
        // without a null check throws NullPointerException.
        return null;
    }

    @Override
    public void setSysInfo(String key, Map<String, Object> value) {

    }

    @Override
    public boolean isMute() {
        // Stays false even after mute(), because mute and unmute keep no state.
        return false;
    }

    @Override
    public void mute() {

    }

    @Override
    public void unmute() {

    }

    @Override
    public boolean startPlayer(String method, String extraName, String extraValue) {
        // Starts nothing and reports failure by returning false for any arguments.
        return false;
    }
}
