/*
 * Throws from all thirteen IStorage methods. The AOSP StorageImpl overrides every one of them, so
 * through it none of these bodies run.
 */
package veldatia.sal.storage;

import android.content.Context;

import java.util.List;

import veldatia.sal.exception.SalNotImplementException;

/**
 * Default storage module: every call throws SalNotImplementException, so SalModuleProxy asks the
 * next platform.
 */
public class BaseStorage implements IStorage {
    /**
     * Add and remove are separate overrides; overriding one leaves the other throwing.
     */
    @Override
    public void addStorageListener(IStorage.IStorageListener listener) {
        throw new SalNotImplementException();
    }

    @Override
    public void removeStorageListener(IStorage.IStorageListener listener) {
        throw new SalNotImplementException();
    }

    @Override
    public List<SDevice> getStorageDevices(Context context) {
        throw new SalNotImplementException();
    }

    /**
     * Throws rather than returning null, so a null card path comes only from an override.
     */
    @Override
    public String getSDCardPath() {
        throw new SalNotImplementException();
    }

    @Override
    public long getUnUsedMem() {
        throw new SalNotImplementException();
    }

    @Override
    public long getTotalMem() {
        throw new SalNotImplementException();
    }

    @Override
    public long getDataAvailableSize() {
        throw new SalNotImplementException();
    }

    @Override
    public long getDataTotalSize() {
        throw new SalNotImplementException();
    }

    /**
     * A throw, not 0: a caller cannot take 0 here as an unreadable path, since 0 comes only from
     * an override such as StorageImpl.
     */
    @Override
    public long getPathAvailableSize(String path) {
        throw new SalNotImplementException();
    }

    @Override
    public long getPathTotalSize(String path) {
        throw new SalNotImplementException();
    }

    @Override
    public long getDeviceTotalSize() {
        throw new SalNotImplementException();
    }

    @Override
    public long getSDCardTotalSize() {
        throw new SalNotImplementException();
    }

    @Override
    public long getSDCardAvailableSize() {
        throw new SalNotImplementException();
    }
}
