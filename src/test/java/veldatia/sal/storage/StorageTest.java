/*
 * Checks the storage module using Robolectric's StorageManager and StatFs shadows for the volumes
 * and file-system figures. On Android it lists volumes with mount point and media type. A
 * registered listener hears media mounted and media removed broadcasts, and path sizes are
 * reported in bytes. On a TV firmware, only external disks whose mount point is also a mounted
 * volume are listed, each with the disk's label.
 */
package veldatia.sal.storage;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;

import com.elraro.system.SystemService;
import com.obbetia.framework.data.ExternDiskInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.StorageVolumeBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import veldatia.sal.SAL;
import veldatia.sal.SalTestDevice;

@RunWith(RobolectricTestRunner.class)
public class StorageTest {
    Application app;
    StorageManager storage;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        storage = (StorageManager) app.getSystemService(Context.STORAGE_SERVICE);
        SalTestDevice.aosp();
    }

    /**
     * Builds a mounted volume for the current user, described by its id. A primary volume is not
     * removable and the others are; the tests expect media type 1 for the primary volume and 2 for
     * a removable one.
     */
    private StorageVolume plugIn(String id, String path, boolean primary) {
        StorageVolume volume = new StorageVolumeBuilder(id, new File(path), id, Process.myUserHandle(), Environment.MEDIA_MOUNTED)
                .setIsPrimary(primary).setIsRemovable(!primary).build();
        shadowOf(storage).addStorageVolume(volume);
        return volume;
    }

    private List<String> mountPoints(List<SDevice> devices) {
        List<String> points = new ArrayList<>();
        for (SDevice device : devices) {
            points.add(device.getMountPoint() + " " + device.getMediaType());
        }
        return points;
    }

    @Test
    public void androidVolumesAreListedAndTheirComingAndGoingIsTold() {
        StorageVolume internal = plugIn("emulated", "/storage/emulated/0", true);
        IStorage sal = SAL.getModule(app, SAL.STORAGE);
        assertEquals("[/storage/emulated/0 1]", mountPoints(sal.getStorageDevices(app)).toString());

        List<String> events = new ArrayList<>();
        sal.addStorageListener(new IStorage.IStorageListener() {
            @Override
            public void onStorageMounted(SDevice device) {
                events.add("mounted " + device.getMountPoint());
            }

            @Override
            public void onStorageRemoved(SDevice device) {
                events.add("removed " + device.getMountPoint());
            }
        });
        plugIn("usb", "/storage/usb", false);
        // The broadcast reaches the listener only once the main looper is idled.
        app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file:///storage/usb")));
        shadowOf(Looper.getMainLooper()).idle();
        // The volume list is rebuilt with only the internal volume, so the USB volume is gone from
        // the manager when the removal is reported.
        shadowOf(storage).resetStorageVolumeList();
        shadowOf(storage).addStorageVolume(internal);
        app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_REMOVED, Uri.parse("file:///storage/usb")));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[mounted /storage/usb, removed /storage/usb]", events.toString());
    }

    @Test
    public void androidSizesAreInBytes() {
        ShadowStatFs.registerStats("/mnt/data", 100, 40, 20);
        IStorage sal = SAL.getModule(app, SAL.STORAGE);
        // The stats give 100 total blocks, 40 free and 20 available. The expected values use a
        // 4096-byte block, so the total is 409600 bytes. The available size counts the 20
        // available blocks, 81920 bytes, not the 40 free ones.
        assertEquals(100L * 4096, sal.getPathTotalSize("/mnt/data"));
        assertEquals(20L * 4096, sal.getPathAvailableSize("/mnt/data"));
    }

    @Test
    public void tvExternalDisksThatAreMounted() throws Exception {
        SystemService tv = SalTestDevice.ccos("6.10.170922");
        // Both disks are reported, but only /storage/usb is also plugged in as a volume, so
        // /storage/old is expected to be left out.
        tv.values.put("externalDisks", new ArrayList<>(Arrays.asList(
                new ExternDiskInfo("USB", "/storage/usb", "/dev/block/sda1"),
                new ExternDiskInfo("Old", "/storage/old", "/dev/block/sdb1"))));
        plugIn("usb", "/storage/usb", false);
        List<SDevice> devices = SAL.getModule(app, SAL.STORAGE).getStorageDevices(app);
        assertEquals("[/storage/usb 2]", mountPoints(devices).toString());
        assertEquals("USB", devices.get(0).getLabel());
    }
}
