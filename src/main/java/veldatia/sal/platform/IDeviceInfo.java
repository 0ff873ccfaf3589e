package veldatia.sal.platform;

import veldatia.sal.IModule;

/**
 * Identity of the device: ids, brand, chip, model, MAC, barcode and form.
 */
public interface IDeviceInfo extends IModule {
    enum DEVICE_TYPE {
        TV, BOX, PAD
    }

    String getDeviceID();

    String getBrand();

    String getChip();

    String getModel();

    String getMac();

    String getBarCode();

    String getChipName();

    String getDeviceName();

    String getPattern();

    DEVICE_TYPE getDeviceType();

    String getSn();

    String getCaCardNumber();

    String getCaCardAreaCode();
}
