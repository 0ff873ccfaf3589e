package veldatia.sal.click;

import android.content.Intent;

import veldatia.sal.exception.SalNotImplementException;

public class BaseClickEvent implements IClickEvent {
    /**
     * Throws SalNotImplementException, so SalModuleProxy hands the intent to the next platform.
     */
    @Override
    public void startActivityWithParams(Intent intent) {
        throw new SalNotImplementException();
    }
}
