/*
 * Lets the user submit a refund or goods-return request for one order. start packs the order id,
 * reason, order type and status into the Intent. initView reads them and wires the views and a
 * confirmation dialog, and refreshData loads the order detail that initData stores in detailBean
 * and passes to both child views. Confirming the dialog builds an OrderReturnMoneyRequest from
 * detailBean and the views, attaches the chosen images as Files, and posts it to one of two
 * endpoints selected by order type. Picked images come back through onActivityResult.
 */
package com.selsarix.tvpi.module.mall;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selsarix.publib.network.util.ToastUtils;
import com.selsarix.smartmall.data.api.HttpSubscribe;
import com.selsarix.smartmall.data.api.HttpThrowable;
import com.selsarix.smartmall.data.mobile.data.BaseResult;
import com.selsarix.smartmall.data.mobile.data.OrderDetailResult;
import com.selsarix.smartmall.data.mobile.data.OrderReturnMoneyRequest;
import com.selsarix.smartmall.data.mobile.http.MobileRequestService;
import com.selsarix.tvpi.module.local.utils.ViewUtils;
import com.selsarix.tvpi.module.mall.dialog.OrderCancleDialog;
import com.selsarix.tvpi.module.mall.view.orderdetail.ReturnMoneyChoosePicView;
import com.selsarix.tvpi.module.mall.view.orderdetail.ReturnMoneyDetailView;
import com.selsarix.tvpi.module.videocall.util.TextWatchAdapter;
import com.selsarix.tvpi.util.IOrder;
import com.selsarix.tvpi.util.OrderUtils;
import com.selsarix.tvpilib.R;
import com.google.gson.Gson;
import com.zhihu.matisse.Matisse;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 退货
 */

public class OrderRefundActivity extends MallBaseActivity<OrderDetailResult> implements IOrder {
    /**
     * Extra keys shared by start and initView for the order status and the return reason.
     */
    protected static final String ORDER_STATUS = "orderStatus";
    protected static final String ORDER_REASON = "reason";
    /**
     * -1 until initView overwrites it; a missing extra then yields 0.
     */
    int orderId = -1;
    ImageView bt_back;
    TextView title;
    TextView bt_submit;
    /**
     * Request code matched in onActivityResult for image-picker results read through Matisse.
     */
    public static final int REQUEST_CODE_CHOOSE = 1;
    ReturnMoneyChoosePicView returnMoneyPic;
    ReturnMoneyDetailView returnMoneyDetailView;
    /**
     * Label used in the dialog title and in the toasts.
     */
    String actionName = "退款";
    int order_type;
    String reason;
    int orderStatus;

    public static void start(Context context, int orderId, String reason, int orderType , int orderStatus) {
        Intent intent = new Intent(context, OrderRefundActivity.class);
        intent.putExtra("order_id", orderId);
        intent.putExtra(ORDER_REASON, reason);
        intent.putExtra("order_type", orderType);
        intent.putExtra(ORDER_STATUS, orderStatus);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_return_money_detail);
    }

    @Override
    protected void initView() {
        orderId = getIntent().getIntExtra("order_id", 0);
        order_type = getIntent().getIntExtra("order_type", 0);
        reason = getIntent().getStringExtra(ORDER_REASON);
        orderStatus = getIntent().getIntExtra(ORDER_STATUS,0);
        // Only order type 1 switches the label to the goods-return wording; every other type keeps
        // the refund wording.
        if (1 == order_type) {
            actionName = "退货";
        }
        returnMoneyDetailView = findViewById(R.id.return_money_info);
        returnMoneyPic = findViewById(R.id.return_money_choose_pic);

        // Built once. Its title is set from actionName on every submit click, and only the OK
        // button triggers submitReturnMoney.
        dialog = new OrderCancleDialog(this).setMsg("").setOkTitle("提交").setCancleTitle("取消")
                .setOnButtonClickListener(new OrderCancleDialog.OnClickListener() {
                    @Override
                    public void onOk(View view) {
                        submitReturnMoney();
                    }
                });
        bt_back = findViewById(R.id.bt_back);
        title = findViewById(R.id.title);
        bt_submit = findViewById(R.id.bt_submit);
        ViewUtils.setClickBg(bt_back);
        ViewUtils.setClickBg(bt_submit);

        bt_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        bt_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.setTitle("确定提交" + actionName + "申请吗？");
                dialog.show();
            }
        });


        // Each text change re-evaluates the submit button with the new length; a null sequence
        // counts as 0.
        returnMoneyPic.setAboutTextWatch(new TextWatchAdapter() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                chgSubMitBt(s == null ? 0 : s.length());
            }
        });
        // Sets the state before any typing: disabled and gray unless orderStatus is 2.
        chgSubMitBt(0);


        returnMoneyPic.setOrderType(order_type,orderStatus);
        returnMoneyDetailView.setOrderStatus(orderStatus);
    }

    /**
     * Enables submit when orderStatus is 2 or the watched text is non-empty. For example, status 1
     * with empty text stays unclickable with the gray background, and typing one character (length
     * 1) makes it clickable and blue.
     */
    private void chgSubMitBt(int length) {
        if(orderStatus == 2 || length > 0) {
            bt_submit.setClickable(true);
            bt_submit.setBackgroundResource(R.drawable.bg_order_blue_solid_round_15);
        } else {
            bt_submit.setClickable(false);
            bt_submit.setBackgroundResource(R.drawable.bg_gray_round_25);
        }
    }

    @Override
    protected void refreshData() {
        getOrderDetail(orderId);
    }

    OrderDetailResult.DataBeanX detailBean;

    @Override
    protected void initData(OrderDetailResult result) {
        // submitReturnMoney later reads the order id from the detailBean stored here.
        detailBean = result.getData();

        returnMoneyDetailView.initData(detailBean);
        returnMoneyPic.initData(detailBean);
        // The reason from the Intent is applied after initData has filled the view.
        returnMoneyPic.setRetrunReason(reason);
    }


    OrderCancleDialog dialog;

    private void submitReturnMoney() {
        OrderReturnMoneyRequest request = new OrderReturnMoneyRequest();
        request.setOrder_id(detailBean.getOrder_id());//	订单id
        request.setQuestion(returnMoneyPic.getRetrunReason());//	退款问题
        request.setQuestion_desc(returnMoneyPic.getAbout());//	退款问题描述
        request.setPhone(returnMoneyDetailView.getUserPhone());//	退款用户电话
        request.setReturn_price(returnMoneyDetailView.getReturnPrice());//	退款金额
        request.setUsername(returnMoneyDetailView.getUserName());//	退款用户名

        // Both callbacks dismiss the loading indicator that is shown after the request is sent.
        HttpSubscribe httpSubscribe = new HttpSubscribe<BaseResult>() {
            @Override
            public void onSuccess(BaseResult result) {
                Log.d(TAG, "onSuccess: " + new Gson().toJson(result));
                dismissLoading();
                // Only a non-null result with code 200 counts as success. It refreshes order lists
                // through OrderUtils, opens the order detail for orderId and closes this screen.
                if (null != result && 200 == result.getCode()) {
                    ToastUtils.getInstance().showGlobalLong(actionName + "成功");
                    OrderUtils.flushOrderList();
                    OrderDetailActivity.start(OrderRefundActivity.this, orderId);
                    finish();
                } else {
                    // A null result gives a bare colon; otherwise the server message follows the
                    // colon.
                    String messsage = null == result ? ":" : ":" + result.getMsg();
                    ToastUtils.getInstance().showGlobalLong(actionName + "失败" + messsage);
                }
            }

            @Override
            public void onError(HttpThrowable error) {
                Log.d(TAG, "onError: " + error.toString());
                dismissLoading();
                ToastUtils.getInstance().showGlobalLong(actionName + ":失败");
            }
        };

        // Type 2 goes to the refund endpoint unchanged. Every other type, 0 and 1 included, goes
        // to the product-return endpoint with a quantity of 1 and order type 1 set on the request.
        if (order_type == 2) {
            MobileRequestService.getInstance().orderReturnMoney(httpSubscribe, request, coverImages(returnMoneyPic.getImages()));
        } else {
            request.setReturn_number(1);//	退货数量
            request.setOrder_type(1);//	订单类型
            MobileRequestService.getInstance().orderReturnProduct(httpSubscribe, request, coverImages(returnMoneyPic.getImages()));
        }
        showLoading();
    }


    /**
     * Turns picked paths into Files, keeping only paths that exist and are regular files. For
     * example, two paths where one was deleted yield a one-element list, and an empty input yields
     * an empty list.
     */
    private List<File> coverImages(List<String> images) {
        List<File> list = new ArrayList<>();
        if (images.size() > 0) {
            for (String path : images) {
                File tmp = new File(path);
                if (tmp.exists() && tmp.isFile()) {
                    list.add(tmp);
                }
            }
        }
        return list;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and empty selections are ignored, so showImages is only called with at
        // least one path.
        if (requestCode == REQUEST_CODE_CHOOSE) {
            if (resultCode == RESULT_OK) {
                List<String> images = Matisse.obtainPathResult(data);
                if (null != images && images.size() > 0) {
                    returnMoneyPic.showImages(images);
                }
            }
        }
    }
}
