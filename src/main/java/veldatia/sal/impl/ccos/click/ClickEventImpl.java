/*
 * Click-event implementation that adds nothing to the base class and ignores its context.
 */
package veldatia.sal.impl.ccos.click;

import android.content.Context;

import veldatia.sal.click.BaseClickEvent;

public class ClickEventImpl extends BaseClickEvent {

    public ClickEventImpl(Context context) {
    }
}
