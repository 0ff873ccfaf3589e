package veldatia.channel.iot.ss.analysis;

/**
 * What the analytics know of this end of the channel: the kind of device ("tv", "dongle", or a
 * mobile), its session id (lsid), Wi-Fi, phone number and account.
 */
public class UserBehaviorAnalysis {
    public static String deviceType = "mobile";
    public static String lsid = "";
    public static String wifiSSID = "";
    public static String moblieNumber = "";
    public static String selsarixId = "";
}
