/*
 * Tests the TV Wi-Fi module on two firmware versions. Robolectric's WifiManager shadow supplies
 * two scan results, and the SystemService returned for the test device holds what the module
 * sends. The scan helper records each item as "ssid encrypt", so the WPA2 network is expected as 1
 * and the open one as 0. On the newer firmware, connecting stores the item with its password, and
 * a static-IP item arrives through a parcel. On the older firmware, a connect that names only the
 * SSID is filled in from a fresh scan before it is sent.
 */
package veldatia.sal.impl.ccos.network;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Parcel;

import com.elraro.net.data.SkyIpInfo;
import com.elraro.net.data.SkyWifiAPItem;
import com.elraro.system.SystemService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import veldatia.sal.SalTestDevice;
import veldatia.sal.network.IpInfo;
import veldatia.sal.network.wifi.CCWifiItem;
import veldatia.sal.network.wifi.CCWifiStaticItem;

@RunWith(RobolectricTestRunner.class)
public class WifiImplTest {
    Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // setUp only fills the scan results; each test picks its firmware version before it
        // constructs WifiImpl.
        ScanResult home = new ScanResult();
        home.SSID = "Home";
        home.BSSID = "00:11:22:33:44:55";
        home.capabilities = "[WPA2-PSK-CCMP]";
        home.level = -50;
        home.frequency = 5180;
        ScanResult cafe = new ScanResult();
        cafe.SSID = "Cafe";
        cafe.BSSID = "66:77:88:99:aa:bb";
        cafe.capabilities = "[ESS]";
        cafe.level = -70;
        cafe.frequency = 2412;
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setScanResults(Arrays.asList(home, cafe));
    }

    private List<String> scan(WifiImpl wifi) {
        List<String> found = new ArrayList<>();
        // The list is returned straight after scanWifi, so the callback must have run by then;
        // otherwise the assertions would see an empty list.
        wifi.scanWifi(list -> {
            for (CCWifiItem item : list) {
                found.add(item.ssid + " " + item.encrypt);
            }
        });
        return found;
    }

    @Test
    public void tvScansAndJoinsWifi() throws Exception {
        SystemService tv = SalTestDevice.ccos("6.10.170922");
        WifiImpl wifi = new WifiImpl(app);
        assertEquals("[Home 1, Cafe 0]", scan(wifi).toString());

        CCWifiItem home = new CCWifiItem("Home", "00:11:22:33:44:55", "[WPA2-PSK-CCMP]", -50, 5180);
        home.pwd = "secret";
        wifi.connectWifi(home);
        assertEquals("Home", wifi.getWifiInfo().ssid);
        // The password is read back from what the module stored under "wifiInfo", showing that it
        // travels with the item.
        assertEquals("secret", ((SkyWifiAPItem) tv.values.get("wifiInfo")).pwd);

        // a static item comes to the TV as a parcel
        IpInfo ip = new IpInfo();
        ip.setIp("10.0.0.9");
        // IP info and then the Wi-Fi item are written in the order the creator is expected to read
        // them, and the parcel is rewound to position 0 before reading.
        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(ip, 0);
        parcel.writeParcelable(new CCWifiItem("Cafe", "66:77:88:99:aa:bb", "[ESS]", -70, 2412), 0);
        parcel.setDataPosition(0);
        CCWifiStaticItem item = CCWifiStaticItem.CREATOR.createFromParcel(parcel);
        // Writing the item to an object stream checks that it is serializable; a
        // NotSerializableException here fails the test.
        new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(item);
        wifi.connectWifiByStatic(item);
        assertEquals("Cafe", wifi.getWifiInfo().ssid);
        assertEquals("10.0.0.9", ((SkyIpInfo) tv.values.get("ipInfo")).ip);
    }

    @Test
    public void olderTvSendsItsScanBackAsACommand() throws Exception {
        SystemService tv = SalTestDevice.ccos("4.3.180101");
        WifiImpl wifi = new WifiImpl(app);
        assertEquals("[Home 1, Cafe 0]", scan(wifi).toString());

        // joining scans first and sends the scanned entry with the password
        CCWifiItem cafe = new CCWifiItem("Cafe", null, null, 0, 0);
        cafe.pwd = "open";
        wifi.connectWifi(cafe);
        SkyWifiAPItem joined = (SkyWifiAPItem) tv.values.get("wifiInfo");
        assertEquals("66:77:88:99:aa:bb open", joined.bssid + " " + joined.pwd);
    }
}
