/*
 * Keeps the last list of mounted volumes; on each media broadcast it rescans StorageManager, swaps
 * in the new list and reports the difference to listeners. The listener list doubles as the lock
 * for that list, and the receiver is registered once, in the constructor. Memory sizes fill one
 * ActivityManager.MemoryInfo per call. Disk sizes come from StatFs on the data directory, the
 * external storage path or a given path; an unreadable path or an unmounted card gives 0.
 */
package veldatia.sal.impl.aosp.storage;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.os.StatFs;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import veldatia.sal.storage.BaseStorage;
import veldatia.sal.storage.IStorage;
import veldatia.sal.storage.SDevice;

/**
 * AOSP storage: the mounted volumes of StorageManager (the primary one is media type 1, others
 * 2), media broadcasts for mount and removal, memory from ActivityManager and sizes from StatFs.
 * All sizes are in bytes.
 */
public class StorageImpl extends BaseStorage {
    private final Context mContext;
    /**
     * Also the lock guarding devices, so a broadcast and an added listener never swap or read the
     * snapshot at the same time.
     */
    private final List<IStorage.IStorageListener> listeners = new ArrayList<>();
    /**
     * Replaced, never changed in place, so a reference taken under the lock stays a stable
     * snapshot.
     */
    private List<SDevice> devices = new ArrayList<>();

    public StorageImpl(Context context) {
        mContext = context.getApplicationContext();
        IntentFilter filter = new IntentFilter(Intent.ACTION_MEDIA_MOUNTED);
        filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        filter.addAction(Intent.ACTION_MEDIA_REMOVED);
        // Media broadcasts carry a file URI as data, and a filter with no data scheme does not
        // match intents that have data, so without this none would arrive.
        filter.addDataScheme("file");
        // receiver is already set here: field initializers run before the constructor body,
        // whatever their place in the source.
        mContext.registerReceiver(receiver, filter);
    }

    /**
     * Compares the mounted volumes with the last ones seen and tells the listeners what came and
     * went.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Rescans instead of reading the intent, so one broadcast can report several volumes.
            List<SDevice> now = getStorageDevices(context);
            List<SDevice> before;
            List<IStorage.IStorageListener> targets;
            synchronized (listeners) {
                before = devices;
                devices = now;
                // The listeners are copied under the lock so the callbacks run outside it, and a
                // listener may add or remove itself without disturbing the loop.
                targets = new ArrayList<>(listeners);
            }
            for (IStorage.IStorageListener listener : targets) {
                for (SDevice device : now) {
                    // contains uses SDevice.equals, which compares mount point and id only: a
                    // volume at the same path with the same id counts as unchanged even if its
                    // label differs.
                    if (!before.contains(device)) {
                        listener.onStorageMounted(device);
                    }
                }
                for (SDevice device : before) {
                    if (!now.contains(device)) {
                        listener.onStorageRemoved(device);
                    }
                }
            }
        }
    };

    /**
     * Null and repeated listeners are ignored. The first listener takes the volumes mounted now
     * as known.
     */
    @Override
    public void addStorageListener(IStorage.IStorageListener listener) {
        synchronized (listeners) {
            if (listener == null || listeners.contains(listener)) {
                return;
            }
            if (listeners.isEmpty()) {
                // Before the first listener the snapshot may be empty; without this reset the next
                // broadcast would report every volume already present as newly mounted.
                devices = getStorageDevices(mContext);
            }
            listeners.add(listener);
        }
    }

    @Override
    public void removeStorageListener(IStorage.IStorageListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    @Override
    public List<SDevice> getStorageDevices(Context context) {
        List<SDevice> list = new ArrayList<>();
        // The context argument is not used; lookups go through the stored application context.
        StorageManager sm = (StorageManager) mContext.getSystemService(Context.STORAGE_SERVICE);
        for (StorageVolume volume : sm.getStorageVolumes()) {
            File directory = volume.getDirectory();
            // Skips any volume without a directory or not in the mounted state, so every returned
            // entry has mounted set.
            if (directory == null || !Environment.MEDIA_MOUNTED.equals(volume.getState())) {
                continue;
            }
            SDevice device = new SDevice();
            device.setLabel(volume.getDescription(mContext));
            device.setMountPoint(directory.getPath());
            // Can be null, as for the primary emulated volume; equality then rests on the mount
            // point.
            device.setID(volume.getUuid());
            device.setMounted(true);
            device.setEmulated(volume.isEmulated());
            device.setExternal(volume.isRemovable());
            device.setMediaType(volume.isPrimary() ? 1 : 2);
            list.add(device);
        }
        return list;
    }

    /**
     * null when external storage is not mounted.
     */
    @Override
    public String getSDCardPath() {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return null;
        }
        return Environment.getExternalStorageDirectory().getPath();
    }

    @Override
    public long getUnUsedMem() {
        return getMemoryInfo().availMem;
    }

    @Override
    public long getTotalMem() {
        return getMemoryInfo().totalMem;
    }

    private ActivityManager.MemoryInfo getMemoryInfo() {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ((ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
        return info;
    }

    @Override
    public long getDataAvailableSize() {
        return getPathAvailableSize(Environment.getDataDirectory().getPath());
    }

    @Override
    public long getDataTotalSize() {
        return getPathTotalSize(Environment.getDataDirectory().getPath());
    }

    /**
     * 0 for a path that cannot be read.
     */
    @Override
    public long getPathAvailableSize(String path) {
        try {
            // StatFs throws for a missing or unreadable path, and that becomes 0 here.
            return new StatFs(path).getAvailableBytes();
        } catch (Exception e) {
            return 0;
        }
    }

    @Override
    public long getPathTotalSize(String path) {
        try {
            return new StatFs(path).getTotalBytes();
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * The data partition is the device's own storage.
     */
    @Override
    public long getDeviceTotalSize() {
        return getDataTotalSize();
    }

    @Override
    public long getSDCardTotalSize() {
        String path = getSDCardPath();
        return path == null ? 0 : getPathTotalSize(path);
    }

    @Override
    public long getSDCardAvailableSize() {
        String path = getSDCardPath();
        return path == null ? 0 : getPathAvailableSize(path);
    }
}
