package veldatia.channel.iot.ss.device;

/**
 * A device bound to the account: its lsid (the id of its session), its info and its state
 * (0 offline, 1 online, 2 AI standby).
 */
public class Device {
    private String lsid;
    private DeviceInfo info;
    private int status;

    public Device(String lsid, DeviceInfo info, int status) {
        this.lsid = lsid;
        this.info = info;
        this.status = status;
    }

    public String getLsid() {
        return lsid;
    }

    public DeviceInfo getInfo() {
        return info;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
