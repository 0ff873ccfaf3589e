/*
 * Lists the connected TV's installed apps. onCreate shows the cached list from the app repository,
 * registers for events and, if a TV is connected, asks it for its apps. The answer arrives as a
 * GetInstallApkEvent, whose handler drops system apps, saves the rest to the repository and
 * redraws. A tap on a row's button starts that app on the TV if it is still connected.
 */
package com.selsarix.tvpi.module.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selsarix.publib.base.BaseActionBarActivity;
import com.selsarix.publib.connect.RemoteManager;
import com.selsarix.publib.network.util.ToastUtils;
import com.selsarix.smartscreen.connect.SSConnectManager;
import com.selsarix.smartscreen.data.BaseData;
import com.selsarix.smartscreen.data.app.TvAppListResp;
import com.selsarix.smartscreen.data.app.TvAppModel;
import com.selsarix.smartscreen.data.channel.AppStoreParams;
import com.selsarix.smartscreen.data.channel.events.GetInstallApkEvent;
import com.selsarix.smartscreen.repository.Repository;
import com.selsarix.smartscreen.repository.service.AppRepository;
import com.selsarix.tvpi.module.app.widget.AppStateButton;
import com.selsarix.tvpilib.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * The TV's apps: the list last received, asked again from the connected TV; each can be opened
 * on the TV.
 */
public class AppHomeActivity extends BaseActionBarActivity {
    /**
     * Backing list for the adapter; show replaces its contents in place, so the adapter keeps
     * reading the same list object.
     */
    private final List<TvAppModel> apps = new ArrayList<>();
    private RecyclerView.Adapter<AppRow> adapter;

    public static void start(Context context) {
        context.startActivity(new Intent(context, AppHomeActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_home);
        setTitle(R.string.tv_apps_title);
        RecyclerView list = findViewById(R.id.app_home_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        // Built before the first show call, which notifies this adapter and would fail if it were
        // still null.
        adapter = new RecyclerView.Adapter<AppRow>() {
            @NonNull
            @Override
            public AppRow onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return new AppRow(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_app_home, parent, false));
            }

            @Override
            public void onBindViewHolder(@NonNull AppRow holder, int position) {
                final TvAppModel app = apps.get(position);
                holder.name.setText(app.appName);
                holder.button.setState(1);
                // Captures this row's app, so the click opens the app bound in this call.
                holder.button.setOnClickListener(v -> openOnTv(app));
            }

            @Override
            public int getItemCount() {
                return apps.size();
            }
        };
        list.setAdapter(adapter);
        // The cached list comes first, so the page has content before the TV answers or when no TV
        // is connected.
        show(Repository.get(AppRepository.class).queryTvAppList());
        // Registered before the request is sent, so the answer cannot arrive unobserved.
        EventBus.getDefault().register(this);
        if (SSConnectManager.getInstance().isConnected()) {
            SSConnectManager.getInstance().sendAppCmd(AppStoreParams.CMD.SKY_COMMAND_APPSTORE_MOBILE_GET_INSTALLED_APPS.toString(),
                    new AppStoreParams().toJson());
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters so the bus stops delivering events to a destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * The TV's answer: its apps but the system ones, kept for next time.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(GetInstallApkEvent event) {
        // A failed parse or a missing result list leaves the cached list on screen unchanged.
        TvAppListResp resp = BaseData.load(event.result, TvAppListResp.class);
        if (resp == null || resp.result == null) {
            return;
        }
        List<TvAppModel> result = new ArrayList<>();
        for (TvAppModel app : resp.result) {
            // E.g. a reply of five apps, two of them system apps, saves and shows the other three.
            if (!app.isSystemApp) {
                result.add(app);
            }
        }
        Repository.get(AppRepository.class).saveTvAppList(result);
        show(result);
    }

    private void show(List<TvAppModel> list) {
        apps.clear();
        apps.addAll(list);
        adapter.notifyDataSetChanged();
        // The empty view shows only when no app is left, for example when the cache is empty and
        // no TV has answered.
        findViewById(R.id.app_home_empty).setVisibility(apps.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void openOnTv(TvAppModel app) {
        // Checked again at tap time because the connection may have dropped since the list was
        // loaded.
        if (!SSConnectManager.getInstance().isConnected()) {
            ToastUtils.getInstance().showGlobalShort(R.string.tip_connected_tv);
            return;
        }
        RemoteManager.getInstance().startApp(0, app.pkgName, app.appName, app.versionName, "");
    }

    static class AppRow extends RecyclerView.ViewHolder {
        final TextView name;
        final AppStateButton button;

        AppRow(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.app_home_name);
            button = itemView.findViewById(R.id.app_home_button);
        }
    }
}
