package veldatia.sal.click;

import android.content.Intent;

public class BaseClickEvent implements IClickEvent {
    /**
     * Does nothing rather than throw, so the intent is silently dropped.
     */
    @Override
    public void startActivityWithParams(Intent intent) {

    }
}
