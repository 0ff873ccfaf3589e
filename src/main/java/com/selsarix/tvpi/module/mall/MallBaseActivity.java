/*
 * Base screen for mall pages that load one result type T through a MallMainViewModel and pass it
 * to subclass hooks. setContentView inflates the layout, calls initView, creates the view model,
 * makes a tap on the loading view retry, installs the result callback and then calls refreshData,
 * so subclasses must call it from onCreate after super.onCreate. The fetch helpers show the
 * loading view and forward the request to the view model. A success with non-null data reaches
 * initData, and anything else shows the no-data state. Errors go through failed, which by default
 * also shows no data. While the screen is started, a connectivity receiver shows a toast whenever
 * the network becomes unavailable.
 */
package com.selsarix.tvpi.module.mall;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.selsarix.publib.base.BaseActivity;
import com.selsarix.publib.network.util.ToastUtils;
import com.selsarix.smartmall.data.api.HttpThrowable;
import com.selsarix.smartmall.data.mobile.data.BaseResult;
import com.selsarix.smartscreen.utils.NetworkUtils;
import com.selsarix.tvpi.module.mall.view.MallLoadingView;
import com.selsarix.tvpi.module.mall.viewmodel.MallMainViewModel;
import com.selsarix.tvpi.util.OrderUtils;
import com.selsarix.tvpi.util.StatusBarHelper;
import com.selsarix.tvpilib.R;
import com.google.gson.Gson;

public abstract  class MallBaseActivity<T extends BaseResult> extends BaseActivity {
    protected static final String ORDER_ID = "order_id";
    protected static final String PRODUCT_ID = "product_id";
    protected static final String ORDER_TYPE = "order_type";

    MallLoadingView loadingView;
    MallMainViewModel<T> mallViewModel;
    /**
     * Set in onCreate from the runtime subclass's simple name, so each screen logs under its own
     * class name.
     */
    String TAG;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        OrderUtils.initStrings(this);
        //设置全透
        StatusBarHelper.translucent(this);
        //设置状态栏字体颜色深浅
        StatusBarHelper.setStatusBarLightMode(this);
        TAG = this.getClass().getSimpleName();
    }

    @Override
    public void onStart() {
        super.onStart();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Registration here and unregistration in onStop must stay paired, because unregistering a
        // receiver that was never registered throws.
        registerReceiver(mNetWorkStateReceiver, filter);
    }
    @Override
    public void onStop() {
        super.onStop();
        unregisterReceiver(mNetWorkStateReceiver);
    }
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);

        // initView runs before the view model exists, so it can read views and extras but must not
        // start a fetch.
        initView();

        mallViewModel = new MallMainViewModel<T>();
        // The layout may lack loading_view, which is why every use of loadingView checks for null.
        loadingView = findViewById(R.id.loading_view);
        if(null != loadingView){
            loadingView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap on the loading view, for example from its no-data state, repeats the
                    // subclass's load.
                    refreshData();
                }
            });
        }
        mallViewModel.setDataCallBack(new MallMainViewModel.IDataCallBack<T>() {
            @Override
            public void onDataSuccessed(T result) {
                // Loading is dismissed first. A null result or null data shows the empty state,
                // and any exception thrown by initData is printed and also shows the empty state.
                try {
                    dismissLoading();
                    Log.d(TAG, "onSuccess: " + new Gson().toJson(result));
                    if (null!=result&&null!=result.getData()) {
                        initData(result);
                    } else {
                        onNoData();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    onNoData();
                }
            }

            @Override
            public void onError(HttpThrowable throwable) {
                try {
                    // A null throwable still reaches failed, with this fallback text as its
                    // message.
                    String ex = "unknow error";
                    if (throwable != null) {
                        ex = throwable.getErrMsg();
                    }
                    Log.d(TAG, "onError: " + ex);
                    // Any exception thrown by an override of failed is only printed, so it cannot
                    // crash the error path.
                    failed(ex);
                }catch (Exception e1){
                    e1.printStackTrace();
                }

            }
        });
        // The first load starts here, so each call to setContentView creates a new view model and
        // fetches again.
        refreshData();
    }
    protected abstract void initView();
    protected abstract void initData(T result);
    protected abstract void refreshData();

    @Override
    public void showLoading() {
        if(null != loadingView){
            loadingView.showLoading();
        }
    }

    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        // Every resource lookup resets the shared configuration to defaults (for example a font
        // scale of 1), so text sizes ignore the user's system settings.
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config,res.getDisplayMetrics() );
        return res;
    }

    @Override
    public void dismissLoading() {
        if(null != loadingView){
            loadingView.dismiss();
        }
    }

    protected  void getProdectDetail(String productId){
        // A null or empty id never reaches the network and goes straight to the no-data state.
        if (TextUtils.isEmpty(productId)) {
            onNoData();
        } else {
            showLoading();
            mallViewModel.getProdectDetail(productId);
        }
    }

    /**
     * Passing show as false refreshes the list silently, with no loading overlay.
     */
    protected void getOrderList(int type, boolean show){
        if(show){
            showLoading();
        }
        mallViewModel.getOrderList(type);
    }

    protected void getOrderDetail(int orderId){
        // An id of 0 counts as no order. orderReturnId is not checked in the method below.
        if (orderId==0) {
            onNoData();
        } else {
            showLoading();
            mallViewModel.getOrderDetail(orderId);
        }
    }

    protected void getOrderReturnInfoDetail(int orderId,int orderReturnId){
        if (orderId==0) {
            onNoData();
        } else {
            showLoading();
            mallViewModel.getOrderReturnInfoDetail(orderId,orderReturnId);
        }

    }

    /**
     * Unlike the other helpers, this one sends any id, including 0, to the view model.
     */
    public void loadDelivery(int orderId) {
        showLoading();
        mallViewModel.loadDelivery(orderId);

    }

    protected void onNoData(){
        if(null != loadingView){
            loadingView.showNoData();
        }
    }

    /**
     * The default ignores the message. Subclasses can override this to show it.
     */
    protected  void failed(String ex){
        onNoData();
    }
    //监听网络状态
    private BroadcastReceiver mNetWorkStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            checkNetworkThenTips();
        }
    };

    protected void checkNetworkThenTips() {
        // Nothing is shown when the network is available, so a change that restores the connection
        // stays silent.
        if (!NetworkUtils.isAvailable(this)) {
            ToastUtils.getInstance().showGlobalShort("网络不可用，请检查网络设置");
        }
    }
}
