/*
 * A mutable bean whose equality and hash use only mount point and id, so entries that differ in
 * label, media type or flags still match. StorageImpl diffs volume lists on this.
 */
package veldatia.sal.storage;

import java.io.Serializable;
import java.util.Objects;

/**
 * One storage volume: label, mount point and id, media type (1 the SD card or internal card, 2 an
 * external disk) and its state. Two entries are the same device when mount point and id match.
 */
public class SDevice implements Serializable {
    private String label;
    private String mountPoint;
    /**
     * May be null; Objects.equals treats two null ids as equal.
     */
    private String id;
    /**
     * 0 until set; StorageImpl sets 1 for the primary volume and 2 for any other.
     */
    private int mediaType;
    private boolean mounted;
    private boolean external;
    private boolean emulated;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getMountPoint() {
        return mountPoint;
    }

    public void setMountPoint(String mountPoint) {
        this.mountPoint = mountPoint;
    }

    public String getID() {
        return id;
    }

    public void setID(String id) {
        this.id = id;
    }

    public int getMediaType() {
        return mediaType;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    public boolean isMounted() {
        return mounted;
    }

    public void setMounted(boolean mounted) {
        this.mounted = mounted;
    }

    public boolean isExternal() {
        return external;
    }

    public void setExternal(boolean external) {
        this.external = external;
    }

    public boolean isEmulated() {
        return emulated;
    }

    public void setEmulated(boolean emulated) {
        this.emulated = emulated;
    }

    @Override
    public boolean equals(Object o) {
        // instanceof also fails for null, so equals(null) is false.
        if (!(o instanceof SDevice)) {
            return false;
        }
        SDevice other = (SDevice) o;
        return Objects.equals(mountPoint, other.mountPoint) && Objects.equals(id, other.id);
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields as equals. Changing either after an entry is put in a hashed
        // set or map leaves it under the old hash.
        return Objects.hash(mountPoint, id);
    }
}
