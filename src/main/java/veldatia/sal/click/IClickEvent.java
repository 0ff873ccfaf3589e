/*
 * Module contract for starting an activity described by a caller-supplied Intent.
 */
package veldatia.sal.click;

import android.content.Intent;

import veldatia.sal.IModule;

public interface IClickEvent extends IModule {
    void startActivityWithParams(Intent intent);
}
