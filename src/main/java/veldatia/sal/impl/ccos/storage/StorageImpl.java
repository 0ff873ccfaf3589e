/*
 * Tracks mounted external storage and answers storage and memory size queries. Media broadcasts
 * start a background rescan through the system API's external-disk list, and updateSDevices diffs
 * the result against the map of known devices, notifying registered listeners of each device that
 * appeared or disappeared. Size queries use StatFs on a path, /proc/meminfo, ActivityManager, or
 * StorageManager methods reached by reflection. The receiver is registered in the constructor, and
 * listeners are guarded by locking the listener list itself.
 */
package veldatia.sal.impl.ccos.storage;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.os.storage.VolumeInfo;
import android.text.TextUtils;
import android.util.Log;

import com.obbetia.api.SystemManagerApi;
import com.obbetia.framework.data.ExternDiskInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import veldatia.sal.impl.ccos.utils.SystemManagerApiUtils;
import veldatia.sal.storage.BaseStorage;
import veldatia.sal.storage.IStorage;
import veldatia.sal.storage.SDevice;
import veldatia.utils.SalUtils;

public class StorageImpl extends BaseStorage {

    private static final String TAG = "storage";
    private Context mContext;
    /**
     * Every add, remove and notify locks on this list, so a listener added during a notification
     * waits until the loop ends.
     */
    private List<IStorage.IStorageListener> listeners = new ArrayList<>();
    /**
     * Last known device set keyed by mount point; it changes only inside updateSDevices, which is
     * synchronized on this instance.
     */
    private Map<String, SDevice> sdevices = new HashMap<>();

    private SystemManagerApi sysApi;
    /**
     * getSDCardPath(String) inserts this between the storage root and the folder name with no
     * separator added, so any slashes must come from this value or from the folder name.
     */
    public static String EXT_STORAGE_FOLDER = "";
    /**
     * Passed as the folderName argument wherever this class asks getSDCardPath(String) for the
     * storage root.
     */
    private static final String ROOT_FOLDER = "";

    public StorageImpl(Context context) {
        // The system API gets the application context, while mContext keeps the context as passed
        // and is used to register the receiver and to look up services.
        sysApi = SystemManagerApiUtils.getInstance(context.getApplicationContext());
        this.mContext = context;
        // The receiver is live from construction on, but broadcasts that arrive while no listener
        // is registered change nothing.
        initReceiver();
    }

    private void initReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        intentFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        intentFilter.addAction(Intent.ACTION_MEDIA_EJECT);
        intentFilter.addAction(Intent.ACTION_MEDIA_REMOVED);
        // Media broadcasts carry a file: URI for the volume, and a filter without a data scheme
        // would not match intents that carry data.
        intentFilter.addDataScheme("file");
        mContext.registerReceiver(deviceChangeReceiver, intentFilter);
    }

    @Override
    public void addStorageListener(IStorage.IStorageListener listener) {

        synchronized (listeners) {
            // Null and already registered listeners are ignored, so a listener is notified at most
            // once per event.
            if (listeners.contains(listener) || listener == null) {
                return;
            }
            listeners.add(listener);
        }
    }

    @Override
    public void removeStorageListener(IStorage.IStorageListener listener) {

        synchronized (listeners) {
            // A null listener is ignored; removing a listener that was never added leaves the list
            // unchanged.
            if (listener == null) {
                return;
            }
            listeners.remove(listener);
        }
    }

    /**
     * onReceive runs on the main thread, so each broadcast starts a new thread for the waiting and
     * rescanning; two close broadcasts give two threads, and updateSDevices serializes their
     * diffs.
     */
    private final BroadcastReceiver deviceChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    String action = intent.getAction();
                    if (action.equals(Intent.ACTION_MEDIA_MOUNTED)) {//sd卡被加载
                        try {
                            // Waits 2000 ms after a mount, and 1000 ms after an unmount below,
                            // before rescanning.
                            Thread.sleep(2000);
                        } catch (InterruptedException e1) {
                            e1.printStackTrace();
                        }
                        // With no listeners the map is not refreshed, so a device mounted while
                        // nobody listens is reported as mounted by the first rescan after a
                        // listener registers.
                        if (listeners.size() > 0) {
                            List<SDevice> devices = getStorageDevices(context);
                            updateSDevices(devices, true);
                        }
                    } else if (action.equals(Intent.ACTION_MEDIA_UNMOUNTED)) {//sd 卡被卸载
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e1) {
                            e1.printStackTrace();
                        }
                        if (listeners.size() > 0) {
                            List<SDevice> devices = getStorageDevices(context);
                            updateSDevices(devices, true);
                        }
                    } else if (action.equals(Intent.ACTION_MEDIA_EJECT)) {//sd卡存在，但是没有被挂载
                    } else if (action.equals(Intent.ACTION_MEDIA_REMOVED)) {//完全拔出

                    }
                }
            };
            new Thread(runnable).start();
        }
    };

    /**
     * Diffs nowDevices against the map using SDevice.equals. For example, with old {A, B} and now
     * {B, C}, the sizes match but C is not found, so C is put into the map and reported mounted,
     * then A is removed and reported removed. With flag false the map is updated without notifying
     * anyone; the receiver always passes true.
     */
    private synchronized void updateSDevices(List<SDevice> nowDevices, boolean flag) {

        try {
            Collection<SDevice> temp = sdevices.values();
            List<SDevice> oldDevices = new ArrayList<>(temp);
            int oldSize = oldDevices.size();
            int newSize = nowDevices.size();
            boolean changed = true;
            // Lists of different sizes count as changed without any comparison; lists of equal
            // size count as changed only if some new device has no equal among the old ones.
            if (oldSize == newSize) {
                changed = false;
                for (SDevice nowDevice : nowDevices) {
                    boolean find = false;
                    for (SDevice oldDevice : oldDevices) {
                        if (nowDevice.equals(oldDevice)) {
                            find = true;
                            break;
                        }
                    }
                    if (!find) {
                        changed = true;
                        break;
                    }
                }
            }
            Log.i(TAG, "updateSDevices flag:" + changed);
            for (SDevice device : oldDevices) {
                Log.i(TAG, "updateSDevices old:" + device.getMountPoint());
            }
            for (SDevice device : nowDevices) {
                Log.i(TAG, "updateSDevices now:" + device.getMountPoint());
            }
            if (changed) {
                for (SDevice sDevice : nowDevices) {
                    if (!containsDevice(sDevice, oldDevices)) {
                        sdevices.put(sDevice.getMountPoint(), sDevice);
                        Log.i(TAG, "device mounted:" + sDevice.getMediaType() + "  mp:" + sDevice.getMountPoint());
                        if (flag) {
                            notifyDeviceMounted(sDevice);
                        }
                    }
                }

                // Removals are checked against the snapshot taken before the puts above, so a
                // device added in this call is never removed in the same call.
                for (SDevice oldDev : oldDevices) {
                    if (!containsDevice(oldDev, nowDevices)) {
                        sdevices.remove(oldDev.getMountPoint());
                        Log.i(TAG, "device unmounted:" + oldDev.getMediaType() + "  mp:" + oldDev.getMountPoint());
                        if (flag) {
                            notifyDeviceRemoved(oldDev);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Linear search by equals, so a diff of n new against m old devices costs about n * m
     * comparisons.
     */
    private boolean containsDevice(SDevice device, List<SDevice> nowDevices) {
        for (SDevice sDevice : nowDevices) {
            if (sDevice.equals(device)) {
                return true;
            }
        }
        return false;
    }

    private void notifyDeviceRemoved(SDevice device) {
        // The size is read before the lock is taken, so the logged count can differ from the
        // number of listeners actually notified.
        Log.i(TAG, "notifyDeviceRemoved size:" + listeners.size());
        synchronized (listeners) {
            for (IStorage.IStorageListener listener : listeners) {
                // Each listener's exception is caught on its own, so one failing listener does not
                // stop delivery to the rest.
                try {
                    listener.onStorageRemoved(device);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void notifyDeviceMounted(SDevice device) {
        Log.i(TAG, "notifyDeviceMounted size:" + listeners.size());
        synchronized (listeners) {
            for (IStorage.IStorageListener listener : listeners) {
                try {
                    listener.onStorageMounted(device);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public List<SDevice> getStorageDevices(Context context) {

        List<SDevice> devices = getExternalDevices();
        if (devices != null && devices.size() > 0) {
            for (SDevice device : devices) {
                device.setExternal(true);
                Log.i(TAG, "sunny device external:" + device.getMountPoint() + ";" + device.isExternal());
            }
        }
        return devices;
    }


    /**
     * One way to produce a device list for a given context; below14 and upper14 each implement it.
     */
    interface IGetSDevices {
        List<SDevice> getSDevices(Context context);
    }

    private IGetSDevices below14 = new IGetSDevices() {
        @Override
        public List<SDevice> getSDevices(Context context) {

            List<SDevice> devices = new ArrayList<>();
            String internalMounted = null;

            // The writable primary storage root, or null when it is not mounted or not writable.
            internalMounted = getSDCardPath(ROOT_FOLDER);
            BufferedReader buf_reader = null;
            List<String> dev_mounts = null;
            try {
                // Reads vold.fstab under the system root's etc folder; if the file is missing,
                // dev_mounts stays null and the method returns an empty list.
                buf_reader = new BufferedReader(new FileReader(Environment
                        .getRootDirectory().getAbsoluteFile()
                        + File.separator + "etc" + File.separator + "vold.fstab"
                ));
                if (buf_reader != null) {
                    String line = null;
                    dev_mounts = new ArrayList<String>();
                    while ((line = buf_reader.readLine()) != null) {
                        if (line.startsWith("dev_mount")) {
                            dev_mounts.add(line);
                        }
                    }
                    buf_reader.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            for (int i = 0; dev_mounts != null && i < dev_mounts.size(); i++) {
                SDevice device = new SDevice();
                String mountPoint = null;
                // Lines are split on single spaces, so "dev_mount x /mnt/y" gives label x and
                // mount point /mnt/y. A line with fewer than three tokens throws
                // ArrayIndexOutOfBoundsException out of this method.
                String[] tokens = dev_mounts.get(i).split(" ");
                device.setLabel(tokens[1]);
                mountPoint = tokens[2];
                device.setMountPoint(mountPoint);
                String SDCardPath = internalMounted;
                if (SDCardPath != null && device.getMountPoint().equals(SDCardPath)) {
                    device.setMounted(true);
                    device.setMediaType(1);
                } else if (device.getMountPoint().startsWith("/mnt")) {
                    File file = new File(device.getMountPoint() + File.separator + "temp");
                    if (file.exists()) {
                        device.setMounted(true);
                    } else {
                        if (file.mkdir()) {
                            file.delete();
                            device.setMounted(true);
                        } else {
                            device.setMounted(false);
                        }
                    }
                }
                if (device.isMounted()) {

                    devices.add(device);
                }
            }
            return devices;
        }
    };

    private IGetSDevices upper14 = new IGetSDevices() {
        @Override
        public List<SDevice> getSDevices(Context context) {

            List<SDevice> devices = new ArrayList<>();
            try {

                String internalMounted = null;
                internalMounted = getSDCardPath(ROOT_FOLDER);

                StorageVolume[] volumes = null;

                try {
                    StorageManager sm = (StorageManager) context
                            .getSystemService(Context.STORAGE_SERVICE);
                    // getVolumeList is looked up by reflection; if the lookup or call fails,
                    // volumes stays null and an empty list is returned.
                    Method getVolumeList = sm.getClass().getMethod(
                            "getVolumeList");
                    volumes = (StorageVolume[]) getVolumeList.invoke(sm);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (volumes != null && volumes.length > 0) {

                    if (SalUtils.isDebug()) {
                        Log.d("usb", "" + volumes.length);
                    }
                    for (int i = 0; i < volumes.length; i++) {
                        StorageVolume volume = volumes[i];
                        SDevice device = new SDevice();
                        // String.valueOf turns a null UUID into the text "null", so such a volume
                        // still gets a non-null ID.
                        device.setID(String.valueOf(volume.getUuid()));
                        device.setMountPoint(volume.toString());

                        boolean isMounted = checkIsMounted(context, device.getMountPoint());
                        device.setMounted(isMounted);

                        device.setEmulated(volume.isEmulated());
                        // A volume whose text does not contain "sdcard" in any case and that is
                        // not the primary root gets media type 2. Any other volume gets type 1,
                        // but only when StatFs reports a positive size; otherwise it is skipped
                        // before the mounted check.
                        if (!device.getMountPoint().toLowerCase().contains("sdcard")
                                && (internalMounted == null || !device.getMountPoint().equals(internalMounted))) {
                            device.setMediaType(2);
                        } else {

                            long totalSpace = getTotalSpace(device, false);
                            if (totalSpace <= 0) {
                                continue;
                            }

                            device.setMediaType(1);
                        }
                        if (device.isMounted()) {
                            devices.add(device);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (SalUtils.isDebug()) {
                Log.d("usb", "devices list .size:" + devices.size());
            }

            return devices;
        }
    };

    /**
     * Returns mountPoint/folderName/ with a trailing slash, creating the folders if needed and
     * making them readable and writable by everyone. An empty folderName returns the mount point
     * unchanged. The result of mkdirs is not checked, so the path is returned even when creation
     * fails.
     */
    private synchronized String getSDevicePath(SDevice device, String folderName) {

        String sdCardPath = null;
        sdCardPath = device.getMountPoint();
        if (folderName.equals("")) {
            return sdCardPath;
        }
        String folderPath = sdCardPath + "/" + folderName + "/";
        File myDir = new File(folderPath);
        if (!myDir.exists()) {
            myDir.mkdirs();
        }
        String path = myDir.getAbsolutePath() + "/";
        myDir.setReadable(true, false);
        myDir.setWritable(true, false);
        return path;
    }

    /**
     * Returns null unless external storage is mounted and its root is writable. The pieces are
     * joined directly, so root /r, folder value /a/ and name x give /r/a/x/ once the folder exists
     * or has been created. It is synchronized on the same lock as updateSDevices.
     */
    private synchronized String getSDCardPath(String folderName) {

        String sdCardPath = null;
        if (isSDCardAvaiable()
                && android.os.Environment.getExternalStorageDirectory()
                .canWrite()) {
            sdCardPath = Environment.getExternalStorageDirectory().getPath();
            if (folderName.equals("")) {
                return sdCardPath;
            }
            String folderPath = sdCardPath + EXT_STORAGE_FOLDER + folderName;
            File myDir = new File(folderPath);
            if (!myDir.exists()) {
                myDir.mkdirs();
            }
            String path = myDir.getAbsolutePath() + "/";
            myDir.setReadable(true, false);
            myDir.setWritable(true, false);
            return path;
        }
        return null;
    }

    @Override
    public String getSDCardPath() {
        String sdCardPath = null;
        if (isSDCardAvaiable()
                && android.os.Environment.getExternalStorageDirectory()
                .canWrite()) {
            sdCardPath = Environment.getExternalStorageDirectory().getPath();
        }
        return sdCardPath;
    }

    private boolean isSDCardAvaiable() {
        boolean result = false;
        try {
            // Only the MEDIA_MOUNTED state counts; read-only and other states, and any exception,
            // give false.
            String status = Environment.getExternalStorageState();
            if (status.equals(Environment.MEDIA_MOUNTED)) {
                result = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Asks StorageManager for the state of one path through a reflected getVolumeState(String)
     * call. A null path, a failed lookup or invocation, or any state other than MEDIA_MOUNTED
     * returns false.
     */
    private boolean checkIsMounted(Context context, String mExternalStoragePaths) {
        try {
            if (mExternalStoragePaths == null)
                return false;

            StorageManager sm = (StorageManager) context
                    .getSystemService(Context.STORAGE_SERVICE);
            Method getVolumeState = sm.getClass().getMethod("getVolumeState"
                    , String.class);

            String state = (String) getVolumeState.invoke(sm
                    , mExternalStoragePaths);

            if (Environment.MEDIA_MOUNTED.equals(state)) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Size in bytes as block size times block count; 4096-byte blocks times 1000000 blocks give
     * 4096000000. needWait adds a 2000 ms sleep first, and any exception, including an unreadable
     * path or an interrupted sleep, returns 0.
     */
    public static long getTotalSpace(SDevice device, boolean needWait) {
        try {
            if (needWait) {
                Thread.sleep(2000);
            }

            StatFs statFs = new StatFs(device.getMountPoint());
            long blockSize = statFs.getBlockSize();
            long totalBlocks = statFs.getBlockCount();

            // Both factors are long, so the product is computed in 64 bits.
            return blockSize * totalBlocks;

        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * 获取外接磁盘设备列表
     */
    private List<SDevice> getExternalDevices() {
        // The primary root is fetched once and compared with every disk's path in getSDevice.
        String sdCardPath = getSDCardPath(ROOT_FOLDER);
        List<SDevice> list = new ArrayList<SDevice>();

        try {
            List<ExternDiskInfo> externDisks = sysApi.getExternalDisks();
            if (externDisks != null && externDisks.size() > 0) {
                SDevice sdDevice;
                for (ExternDiskInfo info : externDisks) {
                    if (SalUtils.isDebug()) {
                        Log.d(TAG, " info  path:" + info.path + " devpath:" + info.devPath);
                    }
                    sdDevice = new SDevice();
                    sdDevice.setLabel(info.label);
                    sdDevice.setMountPoint(info.path.toString());
                    // The mounted state comes from StorageManager here, but on releases before Ice
                    // Cream Sandwich getSDevice can overwrite it.
                    sdDevice.setMounted(checkIsMounted(mContext, sdDevice.getMountPoint()));

                    sdDevice.setExternal(true);
                    // Sets the media type, and on old releases also the mounted state, before the
                    // mounted filter below.
                    getSDevice(sdDevice, sdCardPath);

                    Log.i(TAG, "info :" + sdDevice.getLabel() + "; "
                            + sdDevice.getMountPoint() + "; " + sdDevice.getMediaType());
                    // Only mounted disks are returned.
                    if (sdDevice.isMounted()) {
                        list.add(sdDevice);
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 设置设备的介质类型与挂载状态
     */
    private static void getSDevice(SDevice device, String sdCardPath) {
        // From Ice Cream Sandwich on, classification matches upper14 except that a disk with no
        // positive size is left with its media type unset instead of being dropped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {

            if (!device.getMountPoint().toLowerCase().contains("sdcard")
                    && (sdCardPath == null || !device.getMountPoint().equals(sdCardPath))) {
                device.setMediaType(2);
            } else {
                long totalSpace = getTotalSpace(device, false);
                if (totalSpace <= 0) {
                    return;
                }
                device.setMediaType(1);
            }
        } else {
            // On older releases the primary root is marked mounted with type 1, and a /mnt path is
            // probed with a "temp" entry and given type 2; any other path is left unchanged.
            if (sdCardPath != null && device.getMountPoint().equals(sdCardPath)) {
                device.setMounted(true);
                device.setMediaType(1);
            } else if (device.getMountPoint().startsWith("/mnt")) {
                File file = new File(device.getMountPoint() + File.separator + "temp");
                if (file.exists()) {
                    device.setMounted(true);
                } else {
                    if (file.mkdir()) {
                        file.delete();
                        device.setMounted(true);
                    } else {
                        device.setMounted(false);
                    }
                }
                device.setMediaType(2);
            }
        }

    }

    @Override
    public long getUnUsedMem() {
        ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        // availMem is filled in bytes, while getTotalMem below returns kilobytes.
        am.getMemoryInfo(mi);
        return mi.availMem;
    }

    @Override
    public long getTotalMem() {
        String str1 = "/proc/meminfo";// 系统内存信息文件
        String str2 = null;
        long mTotal = 0;
        BufferedReader localBufferedReader = null;
        try {
            FileReader fr = new FileReader(str1);
            localBufferedReader = new BufferedReader(fr, 8);
            // Only the first line is read, and the reader's buffer holds 8 characters at a time.
            str2 = localBufferedReader.readLine();//读取meminfo第一行，系统总内存大小
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (localBufferedReader != null) {
                try {
                    localBufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // For a line such as "MemTotal: 2048000 kB" the text between ':' and the first 'k' is
        // "2048000", so the result is 2048000 kB; "MemTotal" itself has no lowercase k. If the
        // file cannot be read, str2 stays null and this line throws NullPointerException.
        int start = str2.indexOf(':');
        int end = str2.indexOf('k');
        String mem = str2.substring(start + 1, end).trim();
        mTotal = Integer.parseInt(mem);
        return mTotal;
    }


    /**
     * 获取data区信息数据
     */
    @Override
    public long getDataAvailableSize() {
        // Free bytes on the data partition as block size times available blocks; if StatFs fails,
        // both factors stay 0 and the result is 0.
        File dataDir = Environment.getDataDirectory();
        long blockSize = 0L;
        long availableBlocks = 0L;
        try {
            StatFs sf = new StatFs(dataDir.getPath());
            blockSize = sf.getBlockSize();
            availableBlocks = sf.getAvailableBlocks();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return blockSize * availableBlocks;
    }

    @Override
    public long getDataTotalSize() {
        // Total bytes on the data partition; on a StatFs failure both factors stay 0 and the
        // result is 0.
        File dataDir = Environment.getDataDirectory();
        long blockSize = 0L;
        long totalBlocks = 0L;
        try {
            StatFs sf = new StatFs(dataDir.getPath());
            blockSize = sf.getBlockSize();
            totalBlocks = sf.getBlockCount();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return blockSize * totalBlocks;
    }

    @Override
    public long getPathAvailableSize(String path) {
        long blockSize = 0L;
        long availableBlocks = 0L;
        try {
            // A path StatFs cannot open returns 0 at once.
            StatFs sf = new StatFs(path);
            blockSize = sf.getBlockSize();
            availableBlocks = sf.getAvailableBlocks();
        } catch (Exception e) {
            return 0;
        }
        return blockSize * availableBlocks;
    }

    @Override
    public long getPathTotalSize(String path) {
        long blockSize = 0L;
        long totalBlocks = 0L;
        try {
            // On a StatFs failure both factors stay 0, so the result is 0.
            StatFs sf = new StatFs(path);
            blockSize = sf.getBlockSize();
            totalBlocks = sf.getBlockCount();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return blockSize * totalBlocks;
    }

    @Override
    public long getDeviceTotalSize() {
        long privateTotalBytes = 0;
        StorageManager sm = (StorageManager) mContext.getSystemService(Context.STORAGE_SERVICE);
        try {
            // From Android M on, the total space of every private volume that is mounted readable
            // is summed through a reflected getVolumes call. Older releases sum every storage
            // volume whose file exists, through reflected getVolumeList and getPathFile.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Method getVolumes = sm.getClass().getMethod("getVolumes"
                );
                List<VolumeInfo> volumes = (List<VolumeInfo>) getVolumes.invoke(sm);
                for (VolumeInfo volume : volumes) {
                    if (volume.getType() == VolumeInfo.TYPE_PRIVATE) {
                        if (volume.isMountedReadable()) {
                            if (SalUtils.isDebug()) {
                                Log.d(TAG, "getDeviceTotalSize path=" + volume.getPath());
                            }
                            privateTotalBytes += volume.getPath().getTotalSpace();
                        }
                    }
                }
            } else {
                Method getVolumeList = sm.getClass().getMethod("getVolumeList");
                StorageVolume[] list = (StorageVolume[]) getVolumeList.invoke(sm);
                if (list == null || list.length == 0) {
                    return privateTotalBytes;
                }
                Method getPathFile = null;
                for (StorageVolume volume : list) {
                    // getPathFile is looked up once on the first volume's class and reused for the
                    // rest.
                    if (getPathFile == null) {
                        getPathFile = volume.getClass().getMethod("getPathFile");
                    }
                    File file = (File) getPathFile.invoke(volume);
                    if (file.exists()) {
                        if (SalUtils.isDebug()) {
                            Log.d(TAG, "getDeviceTotalSize file=" + file.getAbsolutePath());
                        }
                        privateTotalBytes += file.getTotalSpace();
                    }
                }
            }
        } catch (Exception e) {
            // Any exception stops the loop, and the bytes summed up to that point are returned.
            Log.e(TAG, "getDeviceTotalSize privateTotalBytes:" + privateTotalBytes);
        }
        return privateTotalBytes;
    }

    @Override
    public long getSDCardTotalSize() {
        String path = getSDCardPath();
        // A null or empty storage root gives 0.
        if (!TextUtils.isEmpty(path)) {
            return getPathTotalSize(path);
        }
        return 0L;
    }

    @Override
    public long getSDCardAvailableSize() {
        String path = getSDCardPath();
        // A null or empty storage root gives 0.
        if (!TextUtils.isEmpty(path)) {
            return getPathAvailableSize(path);
        }
        return 0L;
    }
}
