/*
 * No-op refresh and load-more callbacks, so subclasses override only the one they need.
 */
package com.selsarix.tvpi.util;

import com.liaoinstan.springview.widget.SpringView;

public class OnFreshListenerAdapter implements SpringView.OnFreshListener {
    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadmore() {

    }
}
