/*
 * Draws a horizontal step bar for a return or refund and marks one step's state icon as selected.
 * It picks one fixed list of step titles from the highest-priority process code present in the
 * data. initData relies on order_type being set beforehand: 2 selects the refund flow, and any
 * other value selects the return-goods flow. Each call to setTitles appends one inflated item per
 * title.
 */
package com.selsarix.tvpi.module.mall.view.orderdetail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selsarix.publib.network.util.ToastUtils;
import com.selsarix.smartmall.data.mobile.data.OrderReturnMoneyInfoResult;
import com.selsarix.tvpi.util.IOrder;
import com.selsarix.tvpilib.R;

public class ReturnInfoItemView extends LinearLayout implements IOrder {
    private int order_type;
    public void setOrderType(int order_type) {
        this.order_type = order_type;
    }

    public ReturnInfoItemView(Context context) {
        super(context);
    }

    public ReturnInfoItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ReturnInfoItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    private String[] returnMoneyTitles = {"申请退款", "审核中", "财务退款"};
    private String[] returnMoneyFailedTitles = {"申请退款", "拒绝退款"};
    private String[] returnProductTitles = {"申请退货", "同意退货","退款处理","同意退款"};
    private String[] returnProductTitles2 = {"申请退货", "同意退货","退款处理","拒绝退款"};
    private String[] returnProductFailedTitles = {"申请退货", "拒绝退货"};

    /**
     * Each title gets its own item. The connecting line is hidden on the last item so the bar ends
     * without a trailing connector.
     */
    private void setTitles(String[] titles){
        setOrientation(LinearLayout.HORIZONTAL);
        for(int i = 0;i< titles.length;i++){
            View inflate = inflate(getContext(), R.layout.item_return_money_info, null);
            TextView title = inflate.findViewById(R.id.title);
            TextView soft_line = inflate.findViewById(R.id.soft_line);
            ImageView iv_state = inflate.findViewById(R.id.iv_state);
            title.setText(titles[i]);
            if(i == titles.length-1){
                soft_line.setVisibility(GONE);
            }
            addView(inflate);
        }
    }

    public void initData(OrderReturnMoneyInfoResult mData) {
        if (mData == null || mData.getData() == null || mData.getData().size() == 0) {
           return;
        }
        int size = mData.getData().size();
        if(order_type == 2){//退款
            int returnMoneyType = getReturnMoneyType(mData);
            if(returnMoneyType == -1){
                ToastUtils.getInstance().showGlobalLong("退款流程数据异常");
                return;
            }
            // A refused refund shows the two-step refused flow with its second step marked.
            // Otherwise the marked step is the record count minus one, so three records mark the
            // third step.
            if(returnMoneyType == 4){
                setTitles(returnMoneyFailedTitles);
                selectItem(1);
            }else{
                setTitles(returnMoneyTitles);
                selectItem(size - 1);
            }
        }else{//退货
            int returnProductType = getReturnProductType(mData);
            if(returnProductType == -1){
                ToastUtils.getInstance().showGlobalLong("退货流程数据异常");
                return;
            }
            // Code 5 swaps the last step for the refund refusal, code 2 shows the two-step refused
            // return, and every other code uses the normal four steps. With two records, the
            // second step is marked.
            if(returnProductType == 5){
                setTitles(returnProductTitles2);
                selectItem(size - 1);
            }else if(returnProductType == 2){
                setTitles(returnProductFailedTitles);
                selectItem(1);
            }else{
                setTitles(returnProductTitles);
                selectItem(size - 1);
            }
        }

    }
    /**
     * Codes are checked in a fixed priority with refusals first, so a refusal wins even when codes
     * such as 6 are also present. A non-null getProcress result counts as that step being reached,
     * and no match falls back to 1.
     */
    private int getReturnProductType(OrderReturnMoneyInfoResult mData){
        if (mData == null || mData.getData() == null || mData.getData().size() == 0) {
            return -1;
        }
        if(mData.getProcress(5) != null){//拒绝退款
            return 5;
        }else if(mData.getProcress(2) != null){//拒绝退货
            return 2;
        }else if(mData.getProcress(6) != null){//同意退款
            return 6;
        }else if(mData.getProcress(4) != null){//退款处理
            return 4;
        }else if(mData.getProcress(3) != null){//同意退货
            return 3;
        }else {//申请退货
            return 1;
        }
    }

    /**
     * Refunds use the same priority scheme: 4, then 3, then 2, otherwise 1.
     */
    private int getReturnMoneyType(OrderReturnMoneyInfoResult mData){
        if (mData == null || mData.getData() == null || mData.getData().size() == 0) {
            return -1;
        }
        if(mData.getProcress(4) != null){//拒绝退款
            return 4;
        }else if(mData.getProcress(3) != null){//财务退款
            return 3;
        }else if(mData.getProcress(2) != null){//审核中
            return 2;
        }else {//申请退款
            return 1;
        }
    }


    /**
     * Indexes past the last step are ignored, so a record count larger than the step list marks
     * nothing.
     */
    private void selectItem(int index) {
        if(index < getChildCount()){
            View view = getChildAt(index);
            ImageView iv_state = view.findViewById(R.id.iv_state);
            iv_state.setSelected(true);
        }
    }

}
