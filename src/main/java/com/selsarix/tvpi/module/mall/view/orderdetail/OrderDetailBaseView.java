/*
 * Serves as the base for the order-detail panels: each constructor inflates the subclass's layout
 * and hides the view, and initData stores the order for later click handlers. Subclasses override
 * getLayoutId, initView and initData, call super first, and decide in initData whether to become
 * visible.
 */
package com.selsarix.tvpi.module.mall.view.orderdetail;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.selsarix.smartmall.data.mobile.data.OrderDetailResult;

public class OrderDetailBaseView extends RelativeLayout {
    protected OrderDetailResult.DataBeanX detailData;

    public OrderDetailBaseView(Context context) {
        super(context);
        // initView runs inside the superclass constructor, before subclass field initializers. A
        // subclass field assigned in initView must therefore have no initializer, or it is reset
        // afterwards.
        initView();
    }

    public OrderDetailBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public OrderDetailBaseView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    protected int getLayoutId(){
        // Every subclass here overrides this with its own layout.
        return 0;
    };

    protected void initView() {
        inflate(getContext(),getLayoutId(),this);
        // Panels start hidden; each subclass's initData decides whether to show itself.
        setVisibility(GONE);
    }

    public void initData(OrderDetailResult.DataBeanX data) {
        detailData = data;
    }

}
