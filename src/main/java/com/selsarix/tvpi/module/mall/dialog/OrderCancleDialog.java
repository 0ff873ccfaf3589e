/*
 * Two-button confirmation for cancelling an order, with default texts that chained setters can
 * replace. The texts sit in fields and are copied into the views in show, once the views exist. A
 * button click dismisses the dialog and then reports onOk or onCancle to the listener. A click on
 * the background only dismisses.
 */
package com.selsarix.tvpi.module.mall.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.selsarix.tvpi.module.local.utils.ViewUtils;
import com.selsarix.tvpilib.R;

public class OrderCancleDialog extends MallBaseDialog implements View.OnClickListener{
    TextView tvTitle,tvMsg;
    TextView ok,cancle;
    public static final int ID_OK = R.id.dialog_bt_ok;
    public static final int ID_CANCLE = R.id.dialog_bt_cancle;
    /**
     * Callback for the two buttons; only onOk must be overridden, and onCancle does nothing unless
     * overridden.
     */
    public abstract static class OnClickListener{
        public abstract void onOk(View v);
        public void onCancle(View v){};
    }
    OnClickListener listener;
    public OrderCancleDialog(Context context) {
        super(context);
    }

    public OrderCancleDialog setOnButtonClickListener(OnClickListener listener){
        this.listener = listener;
        return this;
    }

    private String title = "确定取消订单吗？";
    private String msg = "订单取消无法恢复，若仍需购买，请重新下单。";
    private String oktitle = "仍然取消";
    private String cancletitle = "暂不取消";

    public  OrderCancleDialog setTitle(String title){
        this.title = title;
        return this;
    }

    public  OrderCancleDialog setMsg(String msg){
        this.msg = msg;
        return this;
    }

    public  OrderCancleDialog setOkTitle(String oktitle){
        this.oktitle = oktitle;
        return this;
    }

    public  OrderCancleDialog setCancleTitle(String cancletitle){
        this.cancletitle = cancletitle;
        return this;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_order_cancle);
        initView();
    }

    private void initView() {
        findViewById(R.id.main).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        tvTitle = findViewById(R.id.dialog_title);
        tvMsg = findViewById(R.id.dialog_message);
        ok = findViewById(ID_OK);
        cancle = findViewById(ID_CANCLE);
        ok.setOnClickListener(this);
        cancle.setOnClickListener(this);

        ViewUtils.setClickBg(ok);
        ViewUtils.setClickBg(cancle);
    }

    /**
     * Dismisses first, then dispatches by view id: the ok id goes to onOk and every other id,
     * which here can only be the cancel button, goes to onCancle. With no listener the click just
     * closes the dialog.
     */
    @Override
    public void onClick(View v) {
        dismiss();
        if(listener!=null){
            if(v.getId() == ID_OK){
                listener.onOk(v);
            }else{
                listener.onCancle(v);
            }
        }
    }

    @Override
    public void show() {
        super.show();
        tvTitle.setText(title);
        tvMsg.setText(msg);
        ok.setText(oktitle);
        cancle.setText(cancletitle);
    }
}
