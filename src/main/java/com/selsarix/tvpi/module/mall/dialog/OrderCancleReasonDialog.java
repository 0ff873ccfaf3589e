/*
 * Full-screen list of reasons for a return, refund or order cancellation, selected by type 1, 2 or
 * 3. The constructor starts the reason request at once, and the dialog shows itself from the
 * success callback; the public show does nothing, so callers cannot open it before data arrives.
 * The first real show runs onCreate, which fills the list from the loaded data. Picking a row
 * passes its text to the OnReasonListener and closes the dialog, while the back button or the
 * background only close it.
 */
package com.selsarix.tvpi.module.mall.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.selsarix.publib.network.util.ToastUtils;
import com.selsarix.smartmall.data.api.HttpSubscribe;
import com.selsarix.smartmall.data.api.HttpThrowable;
import com.selsarix.smartmall.data.mobile.data.OrderCancleResonResult;
import com.selsarix.smartmall.data.mobile.http.MobileRequestService;
import com.selsarix.tvpi.module.local.utils.ViewUtils;
import com.selsarix.tvpi.module.mall.adapter.OrderCancleReasonAdapter;
import com.selsarix.tvpi.util.IOrder;
import com.selsarix.tvpilib.R;
import com.google.gson.Gson;

import java.util.List;

public class OrderCancleReasonDialog extends MallBaseDialog implements View.OnClickListener, IOrder{
    View buttonBack;
    RecyclerView reasonListView;
    List<String> reasonDatas;
    private OrderCancleReasonAdapter adapter;
    TextView title;

    /**
     * Indexed by type minus one, so type must be 1 to 3; type 2, for example, reads index 1. The
     * chosen label starts the title and both error toasts.
     */
    private String[] lables = {"退货","退款","取消订单"};
    int type = 3;

    public interface OnReasonListener{
        void onReason(String reason);
    }
    OnReasonListener onReasonListener;

    public OrderCancleReasonDialog(Context context, int type) {
        super(context);
        this.type = type;
        // Unwraps ContextWrapper layers until an Activity is found, so the success callback can
        // check the owner before showing. A context with no Activity underneath leaves the owner
        // null, and that check is then skipped.
        Context owner = context;
        while (owner instanceof ContextWrapper && !(owner instanceof Activity)) {
            owner = ((ContextWrapper) owner).getBaseContext();
        }
        if (owner instanceof Activity) {
            setOwnerActivity((Activity) owner);
        }
        getReasonData(type);
    }

    public OrderCancleReasonDialog setOnReasonListener(OnReasonListener listener){
        this.onReasonListener = listener;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_order_cancle_reason);
        initView();
    }

    private void initView() {
        findViewById(R.id.main).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        reasonListView = findViewById(R.id.reason_list);
        title = findViewById(R.id.dialog_title);
        buttonBack = findViewById(R.id.bt_back);
        buttonBack.setOnClickListener(this);
        ViewUtils.setClickBg(buttonBack);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        reasonListView.setLayoutManager(layoutManager);
        adapter = new OrderCancleReasonAdapter();
        adapter.setList(reasonDatas);
        reasonListView.setAdapter(adapter);

        // The title is the type's label followed by a fixed suffix.
        title.setText(lables[type-1]+"原因");

        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                if(onReasonListener!=null){
                    onReasonListener.onReason((String) adapter.getItem(position));
                }
                dismiss();
            }
        });
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }

    /**
     * Requests the reasons for the given type; the callbacks read type through this parameter. A
     * failure only logs and shows a toast naming the type.
     */
    public void getReasonData(int type){
        MobileRequestService.getInstance().getCancleReason(new HttpSubscribe<OrderCancleResonResult>(){

            @Override
            public void onSuccess(OrderCancleResonResult reason) {
                Log.d("getReasonData", "onSuccess: "+new Gson().toJson(reason));
                // A null result, null data or an empty list gives a toast and no dialog. Otherwise
                // the data is stored before super.show, because onCreate, run by that first show,
                // hands reasonDatas to the adapter. If the owning activity is finishing or
                // destroyed the data is kept but the dialog is not shown.
                if(reason == null|| reason.getData() == null || reason.getData().size()<=0){
                    ToastUtils.getInstance().showGlobalLong(lables[type-1]+"原因为空");
                }else {
                    reasonDatas = reason.getData();
                    Activity owner = getOwnerActivity();
                    if (owner != null && (owner.isFinishing() || owner.isDestroyed())) {
                        return;
                    }
                    // Calls Dialog.show directly, bypassing the empty override in this class.
                    OrderCancleReasonDialog.super.show();
                }
            }

            @Override
            public void onError(HttpThrowable throwable) {
                Log.d("getReasonData", "onError: "+throwable.toString());
                ToastUtils.getInstance().showGlobalLong("无法获取"+lables[type-1]+"原因");
            }
        },type);
    }

    @Override
    public void show() {
        // the dialog is shown only after the reasons have been loaded
    }
}
