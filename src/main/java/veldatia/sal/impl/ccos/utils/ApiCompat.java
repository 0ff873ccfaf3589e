/*
 * Process-wide bridge for command IPC with the system service and the UI logic service through
 * SkyApplication. One lazily created instance registers a single connector listener in its
 * constructor. Outgoing calls build a command URI from one of two fixed headers plus the command
 * name and return the raw reply bytes, or null when the URI cannot be built. Incoming commands are
 * dispatched by name: a custom-size screenshot goes to the registered screenshot listener, and a
 * WiFi scan list goes to the current scan callback.
 */
package veldatia.sal.impl.ccos.utils;

import android.util.Log;

import com.obbetia.framework.skysdk.ipc.SkyApplication;
import com.obbetia.framework.skysdk.ipc.SkyCmdURI;
import com.elraro.system.command.TCSystemCmd;
import com.elraro.system.data.TCRetData;
import com.elraro.system.data.TCSetData;
import com.elraro.system.data.TCSetDataFactory;

import java.net.URISyntaxException;

import veldatia.sal.impl.ccos.CCOS;
import veldatia.sal.impl.ccos.network.WifiCompat4;
import veldatia.sal.impl.ccos.network.WifiImpl;
import veldatia.sal.impl.ccos.system.SysCompat;
import veldatia.sal.system.IScreenshotListener;
import veldatia.utils.SalUtils;

public class ApiCompat {

    private static final String TAG = "SAL-Ccos-ApiCompat";

    private volatile static ApiCompat instance;

    /**
     * One-shot: handleScreenShot clears it after each screenshot command it receives, so each
     * screenshot request needs a fresh registration.
     */
    private IScreenshotListener screenshotListener;

    private WifiImpl.WifiScanCallbackWrapper wifiScanCallback;


    /**
     * ssHeader prefixes commands sent by setData, getData and execCmdSS; clHeader prefixes
     * commands sent by execCmdCL.
     */
    private final String ssHeader = "elraro://com.elraro.system/com.elraro.system.SystemService?cmd=";
    private final String clHeader = "elraro://com.obbetia.colorful.uilogic/com.obbetia.colorful.uilogic.UILogicService?cmd=";

    /**
     * Private so that only getInstance creates it; field initialisers run before this body, so the
     * listener registered here is already built.
     */
    private ApiCompat() {
        SkyApplication.addCmdListener(listener);
    }

    public synchronized void setScreenshotListener(IScreenshotListener listener) {
        this.screenshotListener = listener;
    }

    /**
     * The latest scan's callback gets the access points the system service sends back.
     */
    public synchronized void setWifiScanCallback(WifiImpl.WifiScanCallbackWrapper callback) {
        this.wifiScanCallback = callback;
    }

    /**
     * Double-checked locking; the volatile field makes the fully constructed instance visible to
     * other threads.
     */
    public static ApiCompat getInstance() {
        if (instance == null) {
            synchronized (ApiCompat.class) {
                if (instance == null) {
                    instance = new ApiCompat();
                }
            }
        }
        return instance;
    }


    /**
     * Passed as the sender on every execCommand call, and getCmdClassName identifies it by this
     * class's name.
     */
    private final SkyApplication.SkyCmdConnectorListener listener = new SkyApplication.SkyCmdConnectorListener() {
        @Override
        public void onCmdConnectorInit() {
            if (SalUtils.isDebug()) {
                Log.d(TAG, "onCmdConnectorInit");
            }
        }

        // Returns an empty reply for every command; other commands, or a WiFi list that arrives
        // with no scan callback set, are only logged in debug builds.
        @Override
        public byte[] onHandler(String from, String command, byte[] data) {
            if (SalUtils.isDebug()) {
                Log.d(TAG, "onHandler from=" + from + ",cmd=" + command);
            }
            if ("TC_SYSTEM_CMD_GET_SCREENSHOT_CUSTOM_SIZE".equals(command)) {
                handleScreenShot(data);
            } else if ("TC_NETWORK_CMD_WIFI_START_SCAN_WIFI_INFO_LIST".equals(command) && wifiScanCallback != null) {
                WifiCompat4.handleWifiList(wifiScanCallback, data);
            }
            return new byte[0];
        }

        @Override
        public void onResult(String from, String command, byte[] data) {
            if (SalUtils.isDebug()) {
                Log.d(TAG, "onResult from=" + from + ",cmd=" + command);
            }
        }

        @Override
        public String getCmdClassName() {
            return ApiCompat.class.getName();
        }
    };

    public SkyApplication.SkyCmdConnectorListener getListener() {
        return listener;
    }

    /**
     * Sends the serialised TCSetData as the SET_CONFIG payload and wraps a non-null reply in
     * TCRetData; null means either no reply or a malformed command URI.
     */
    public TCRetData setData(TCSetData data) {
        try {
            final byte[] bytes = SkyApplication.execCommand(listener, new SkyCmdURI(ssHeader + TCSystemCmd.TC_SYSTEM_CMD_SET_CONFIG.toString()),
                data.toBytes());
            if (bytes != null) {
                return new TCRetData(bytes);
            }
        } catch (URISyntaxException e) {
            Log.e(TAG, "setData URISyntaxException e=" + e.getMessage());
        } catch (SkyCmdURI.SkyCmdPathErrorException e) {
            Log.e(TAG, "setData SkyCmdPathErrorException e=" + e.getMessage());
        }
        return null;
    }

    /**
     * The key is sent as bytes in the platform default charset, and TCSetDataFactory decodes a
     * non-null reply.
     */
    public TCSetData getData(String key) {

        try {
            final byte[] bytes = SkyApplication.execCommand(listener, new SkyCmdURI(ssHeader + TCSystemCmd.TC_SYSTEM_CMD_GET_CONFIG.toString()),
                key.getBytes());
            if (bytes != null) {
                return TCSetDataFactory.createSetData(bytes);
            }
        } catch (URISyntaxException e) {
            Log.e(TAG, "getData URISyntaxException e=" + e.getMessage());
        } catch (SkyCmdURI.SkyCmdPathErrorException e) {
            Log.e(TAG, "getData URISyntaxException e=" + e.getMessage());
        }
        return null;
    }

    /**
     * Shorthand for a system-service command without a payload.
     */
    public byte[] execCmdSS(String command) {
        return execCmdSS(command, null);
    }

    public byte[] execCmdSS(String command, byte[] data) {
        try {
            return SkyApplication.execCommand(listener, new SkyCmdURI(ssHeader + command),
                data);
        } catch (URISyntaxException e) {
            Log.e(TAG, "execCmdSS URISyntaxException e=" + e.getMessage());
        } catch (SkyCmdURI.SkyCmdPathErrorException e) {
            Log.e(TAG, "execCmdSS URISyntaxException e=" + e.getMessage());
        }
        return null;
    }

    /**
     * Commands to the UI logic service are always sent with a null payload.
     */
    public byte[] execCmdCL(String command) {
        try {
            return SkyApplication.execCommand(listener, new SkyCmdURI(clHeader + command), null);
        } catch (URISyntaxException e) {
            Log.e(TAG, "execCmdCL URISyntaxException e=" + e.getMessage());
        } catch (SkyCmdURI.SkyCmdPathErrorException e) {
            Log.e(TAG, "execCmdCL URISyntaxException e=" + e.getMessage());
        }
        return null;
    }

    /**
     * Only major versions up to 4 are decoded, through SysCompat; on newer versions the data is
     * dropped but the listener is still cleared.
     */
    private void handleScreenShot(byte[] data) {
        if (screenshotListener == null) {
            Log.d(TAG, "handleScreenShot listener is null");
            return;
        }
        final int versionMajor = CCOS.getVersion().getMajor();
        if (versionMajor <= 4) {
            SysCompat.handleScreenShot4(screenshotListener, data);
        }
        setScreenshotListener(null);
    }

}
