package veldatia.sal.platform.systeminfo;

import java.io.Serializable;

/**
 * A firmware version major.minor.micro. Its code is the name with the dots removed, as the CCOS
 * version file gives it; an unknown version (-1) has code -1.
 */
public class Version implements Serializable {
    private final int major;
    private final int minor;
    private final int micro;

    public Version(int major, int minor, int micro) {
        this.major = major;
        this.minor = minor;
        this.micro = micro;
    }

    public int getMajor() {
        return major;
    }

    public int getMinor() {
        return minor;
    }

    public int getMicro() {
        return micro;
    }

    public long getVersionCode() {
        if (major < 0 || minor < 0 || micro < 0) {
            return -1;
        }
        return Long.parseLong(getVersionName().replace(".", ""));
    }

    public String getVersionName() {
        return major + "." + minor + "." + micro;
    }

    @Override
    public String toString() {
        return getVersionName();
    }
}
