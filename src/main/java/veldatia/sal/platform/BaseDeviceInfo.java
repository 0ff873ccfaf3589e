/*
 * Default device-info implementation in which each of the thirteen getters throws
 * SalNotImplementException instead of returning a value. A platform subclass overrides only the
 * getters it can answer and the rest keep throwing; when called through SalModuleProxy, that
 * exception makes it try the next platform's module instead of failing.
 */
package veldatia.sal.platform;

import veldatia.sal.exception.SalNotImplementException;

public class BaseDeviceInfo implements IDeviceInfo {

    @Override
    public String getDeviceID() {
        throw new SalNotImplementException();
    }

    @Override
    public String getBrand() {
        throw new SalNotImplementException();
    }

    @Override
    public String getChip() {
        throw new SalNotImplementException();
    }

    @Override
    public String getModel() {
        throw new SalNotImplementException();
    }

    @Override
    public String getMac() {
        throw new SalNotImplementException();
    }

    @Override
    public String getBarCode() {
        throw new SalNotImplementException();
    }

    @Override
    public String getChipName() {
        throw new SalNotImplementException();
    }

    @Override
    public String getDeviceName() {
        throw new SalNotImplementException();
    }

    @Override
    public String getPattern() {
        throw new SalNotImplementException();
    }

    @Override
    public DEVICE_TYPE getDeviceType() {
        // The enum getter follows the same rule: there is no default DEVICE_TYPE, so the exception
        // is the only outcome until a subclass overrides it.
        throw new SalNotImplementException();
    }

    @Override
    public String getSn() {
        throw new SalNotImplementException();
    }

    @Override
    public String getCaCardNumber() {
        throw new SalNotImplementException();
    }

    @Override
    public String getCaCardAreaCode() {
        throw new SalNotImplementException();
    }
}
