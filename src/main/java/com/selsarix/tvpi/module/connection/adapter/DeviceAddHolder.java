/*
 * Holds the add-device row's view; its bind step only sets a logging click listener, which
 * DeviceAdapter replaces right afterwards with its own.
 */
package com.selsarix.tvpi.module.connection.adapter;

import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class DeviceAddHolder extends RecyclerView.ViewHolder{

    private static final String TAG = DeviceAddHolder.class.getSimpleName();

    /**
     * Shadows the base class itemView with the same view.
     */
    private View itemView;

    public DeviceAddHolder(View itemView) {
        super(itemView);
        this.itemView = itemView;
    }

    public void onBind() {
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d(TAG, "onClick: add device");
            }
        });
    }


}
