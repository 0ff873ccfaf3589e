/*
 * Holds AppModel rows added through addAll and binds each one to a name and an AppStateButton. A
 * click on the button runs three checks in order. Without a SmartScreen connection it shows a tip.
 * Otherwise, when RemoteManager.installApp returns true, it sends an InstallApp command carrying
 * the package name and app id as JSON and switches the button to state 2. If installApp returns
 * false, nothing visible happens.
 */
package com.selsarix.tvpi.module.movie.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.selsarix.publib.connect.RemoteManager;
import com.selsarix.publib.network.util.ToastUtils;
import com.selsarix.smartscreen.connect.SSConnectManager;
import com.selsarix.smartscreen.data.app.AppModel;
import com.selsarix.smartscreen.data.channel.TVFunction;
import com.selsarix.tvpi.module.app.widget.AppStateButton;
import com.selsarix.tvpilib.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A strip of store apps, each with an install button that installs it on the connected TV when
 * the TV can install apps.
 */
public class AppCategoryAdapter extends RecyclerView.Adapter<AppCategoryAdapter.Holder> {
    private final Context context;
    private final List<AppModel> data = new ArrayList<>();

    public AppCategoryAdapter(Context context) {
        this.context = context;
    }

    /**
     * Appends rather than replaces, so passing the same list twice shows every app twice. A null
     * list makes ArrayList.addAll throw.
     */
    public void addAll(List<AppModel> list) {
        data.addAll(list);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_category_app, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final Holder holder, int position) {
        final AppModel app = data.get(position);
        holder.name.setText(app.appName);
        // Resetting the state on every bind keeps a recycled row from showing state 2 left over
        // from the app it displayed before.
        holder.button.setState(0);
        holder.button.setOnClickListener(v -> {
            if (!SSConnectManager.getInstance().isConnected()) {
                ToastUtils.getInstance().showGlobalShort(R.string.tip_connected_tv);
            } else if (RemoteManager.getInstance().installApp("")) {
                JsonObject params = new JsonObject();
                params.addProperty("pkgName", app.packageName);
                params.addProperty("appId", app.appId);
                // The function name comes from the InstallApp enum constant, and the payload is
                // the Gson object's string form.
                SSConnectManager.getInstance().sendCmd(TVFunction.TVFunctionEnum.InstallApp.toString(), params.toString());
                // State 2 marks the install as sent. Nothing in this adapter reverts it, apart
                // from the reset on the next bind.
                holder.button.setState(2);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;
        final AppStateButton button;

        Holder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.category_app_name);
            button = itemView.findViewById(R.id.category_app_button);
        }
    }
}
