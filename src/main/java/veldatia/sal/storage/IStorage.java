/*
 * Groups volume listing and change events with memory and disk sizes. The listener gets one call
 * per volume that appears or goes, and the size methods each return a long.
 */
package veldatia.sal.storage;

import android.content.Context;

import java.util.List;

import veldatia.sal.IModule;

/**
 * Storage devices with mount and removal events, and memory and disk sizes.
 */
public interface IStorage extends IModule {
    /**
     * StorageImpl calls both methods from its broadcast receiver, mounted ones first, once per
     * changed volume per listener.
     */
    interface IStorageListener {
        void onStorageMounted(SDevice device);

        void onStorageRemoved(SDevice device);
    }

    void addStorageListener(IStorageListener listener);

    void removeStorageListener(IStorageListener listener);

    List<SDevice> getStorageDevices(Context context);

    String getSDCardPath();

    long getUnUsedMem();

    long getTotalMem();

    long getDataAvailableSize();

    long getDataTotalSize();

    long getPathAvailableSize(String path);

    long getPathTotalSize(String path);

    long getDeviceTotalSize();

    long getSDCardTotalSize();

    long getSDCardAvailableSize();
}
