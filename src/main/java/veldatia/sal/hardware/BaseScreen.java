/*
 * Default screen module whose capability queries, rotation start, panel size and OLED fix-state
 * getters all throw SalNotImplementException. getOledScreenFixState throws rather than returning
 * OLED_FIX_STATE_NULL, so callers must handle the exception to tell an unimplemented platform from
 * an idle one.
 */
package veldatia.sal.hardware;

import veldatia.sal.exception.SalNotImplementException;

public class BaseScreen implements IScreen {
    @Override
    public boolean isAodTv() {
        throw new SalNotImplementException();
    }

    @Override
    public boolean isTouchTv() {
        throw new SalNotImplementException();
    }

    @Override
    public boolean is4K() {
        throw new SalNotImplementException();
    }

    @Override
    public boolean isOLED() {
        throw new SalNotImplementException();
    }

    @Override
    public boolean isRotateScreen() {
        throw new SalNotImplementException();
    }

    @Override
    public void startRotateScreen() {
        throw new SalNotImplementException();
    }

    @Override
    public String getPanelSize() {
        throw new SalNotImplementException();
    }

    @Override
    public int getOledScreenFixState() {
        throw new SalNotImplementException();
    }
}
