package com.selsarix.smartscreen.repository.service;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.selsarix.smartscreen.repository.utils.RepositoryKit;

import veldatia.channel.iot.ss.device.Device;
import veldatia.channel.iot.ss.device.DeviceInfo;

/**
 * The history device: the last device connected, kept across restarts until it is unbound.
 */
public class DeviceRepository {
    private static final String KEY_HISTORY = "history_device";

    public Device queryHistoryDevice() {
        String json = RepositoryKit.getStore().getString(KEY_HISTORY, null);
        if (json == null) {
            return null;
        }
        try {
            Gson gson = new Gson();
            JsonObject object = gson.fromJson(json, JsonObject.class);
            JsonObject info = object.getAsJsonObject("info");
            // The info is read back as the class it was saved from.
            DeviceInfo deviceInfo = info == null ? null : (DeviceInfo) gson.fromJson(info,
                    Class.forName(info.get("clazzName").getAsString()));
            return new Device(object.get("lsid").getAsString(), deviceInfo, object.get("status").getAsInt());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public void saveDevice(Device device) {
        if (device != null) {
            RepositoryKit.getStore().edit().putString(KEY_HISTORY, new Gson().toJson(device)).apply();
        }
    }

    /**
     * Forgets the history device if it is the one with this lsid.
     */
    public void deleteDevice(String lsid) {
        Device history = queryHistoryDevice();
        if (history != null && history.getLsid().equals(lsid)) {
            RepositoryKit.getStore().edit().remove(KEY_HISTORY).apply();
        }
    }
}
