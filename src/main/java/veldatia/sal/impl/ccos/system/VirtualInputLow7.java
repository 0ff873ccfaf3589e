package veldatia.sal.impl.ccos.system;

import android.util.Log;

import com.obbetia.framework.skysdk.ipc.SkyApplication;
import com.obbetia.framework.skysdk.ipc.SkyCmdURI;
import com.obbetia.framework.virtualinput.ObbetiaKeyMap;

import java.net.URISyntaxException;

import veldatia.sal.impl.ccos.utils.ApiCompat;

public class VirtualInputLow7 {

    private static final String TAG = "SAL-Ccos-VILow7";
    private static VirtualInputLow7 instance;

    public static VirtualInputLow7 getInstance() {
        if (instance == null) {
            synchronized (VirtualInputLow7.class) {
                if (instance == null) {
                    instance = new VirtualInputLow7();
                }
            }
        }
        return instance;
    }

    void invokeKey(ObbetiaKeyMap.ObbetiaKey key) {
        execCmd(key.toString().getBytes());
    }

    private void execCmd(byte[] args) {
        SkyCmdURI uri = getUserUri();
        if (uri == null) {
            Log.e(TAG, "execCmd uri is null");
            return;
        }
        SkyApplication.execCommand(ApiCompat.getInstance().getListener(), uri, args);
    }

    private static final String SELF = "com.elraro.de/com.elraro.de.DEService";

    private static SkyCmdURI getUserUri() {
        try {
            return new SkyCmdURI(
                    "elraro://" + SELF +
                            "?cmd=" + "CMD_KEY_INPUT");
        } catch (URISyntaxException e) {
            Log.e(TAG, "URISyntaxException e=" + e.getMessage());
        } catch (SkyCmdURI.SkyCmdPathErrorException e) {
            Log.e(TAG, "SkyCmdPathErrorException e=" + e.getMessage());
        }
        return null;
    }
}
