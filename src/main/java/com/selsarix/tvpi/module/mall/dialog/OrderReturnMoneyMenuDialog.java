/*
 * Popup menu of three order actions over a full-screen background, anchored to a given view.
 * Opening it with show(View) creates the views and moves the menu next to the anchor. Any of the
 * three buttons dismisses the dialog and passes the clicked view and the stored order bean to
 * OrderUtils.cliclkFunction. A tap on the background just dismisses.
 */
package com.selsarix.tvpi.module.mall.dialog;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.selsarix.smartmall.data.mobile.data.OrderResult;
import com.selsarix.tvpi.module.local.utils.ViewUtils;
import com.selsarix.tvpi.util.OrderUtils;
import com.selsarix.tvpilib.R;

public class OrderReturnMoneyMenuDialog extends MallBaseDialog implements View.OnClickListener {
    TextView bt_menu_1,bt_menu_2,bt_menu_3;
    private OrderResult.DataBeanX bean;

    View menu_layout,main;


    public OrderReturnMoneyMenuDialog(Context context, OrderResult.DataBeanX bean) {
        super(context);
        this.bean = bean;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_order_retrun_money_menu);
        initView();
    }

    private void initView() {
        findViewById(R.id.main).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        bt_menu_1 = findViewById(R.id.bt_menu_1);
        bt_menu_2 = findViewById(R.id.bt_menu_2);
        bt_menu_3 = findViewById(R.id.bt_menu_3);
        menu_layout = findViewById(R.id.menu_layout);

        ViewUtils.setClickBg(bt_menu_1);
        ViewUtils.setClickBg(bt_menu_2);
        ViewUtils.setClickBg(bt_menu_3);

        bt_menu_1.setOnClickListener(this);
        bt_menu_2.setOnClickListener(this);
        bt_menu_3.setOnClickListener(this);

        main = findViewById(R.id.main);
    }

    @Override
    public void onClick(View v) {
        dismiss();
        OrderUtils.cliclkFunction(v,bean);
    }

    /**
     * super.show must come first: on the first call it runs onCreate, which finds menu_layout. The
     * menu takes the anchor's window x and sits above its y by the value ViewUtils.dip2px returns
     * for 146. With the anchor at (40, 600) and that value 292, the menu goes to (40, 308).
     */
    public void show(View view) {
        super.show();
        int location[] = new int[]{0,0};
        view.getLocationInWindow(location);
        Log.v("pos","x="+location[0]+",y="+location[1]);
        menu_layout.setX(location[0]);
        menu_layout.setY(location[1]-ViewUtils.dip2px(getContext(),146));
    }
}
