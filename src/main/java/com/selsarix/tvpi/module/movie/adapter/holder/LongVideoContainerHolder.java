/*
 * Wraps a view with no binding logic; onBind is empty, so the item shows only its inflated layout.
 */
package com.selsarix.tvpi.module.movie.adapter.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class LongVideoContainerHolder extends RecyclerView.ViewHolder {

    public LongVideoContainerHolder(View itemView) {
        super(itemView);
    }

    public void onBind() {

    }
}
