/*
 * Contract for an MVP view, which only has to supply an Android Context.
 */
package com.selsarix.tvpi.base.mvp;

import android.content.Context;

public interface IBaseView {
    Context getContext();
}
