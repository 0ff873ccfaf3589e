/*
 * Builds a title bar for order screens with a back icon, a title, a right-side service icon and a
 * right-side text label. The two-argument and three-argument constructors read the OrderTitleBar
 * attributes into fields before initView runs, and initView copies those fields into the child
 * views, so that call order is required. The back icon finishes the hosting Activity, while the
 * service icon and the right label both call OrderUtils.contactSeller.
 */
package com.selsarix.tvpi.module.mall.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selsarix.tvpi.module.local.utils.ViewUtils;
import com.selsarix.tvpi.util.OrderUtils;
import com.selsarix.tvpilib.R;

public class OrderTopTitleBar extends RelativeLayout {
    TextView tvTitle;
    TextView tvTitleRight;
    ImageView bt_back;
    ImageView bt_service;

    int leftImage;
    int rightImage;
    String title;
    String titleRight;

    /**
     * When built in code, no attributes are read, so leftImage and rightImage stay 0 and both
     * titles stay null when initView applies them.
     */
    public OrderTopTitleBar(Context context) {
        super(context);
        initView();
    }

    public OrderTopTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initCustomAttrs(context, attrs);
        initView();
    }

    public OrderTopTitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initCustomAttrs(context, attrs);
        initView();
    }

    protected int getLayoutId(){
        return R.layout.layout_order_top_title_bar;
    }

    private void initCustomAttrs(Context context, AttributeSet attrs) {
        TypedArray a = context.getResources().obtainAttributes(attrs, R.styleable.OrderTitleBar);
        title = a.getString(R.styleable.OrderTitleBar_title);
        titleRight = a.getString(R.styleable.OrderTitleBar_title_right);
        // The back icon falls back to the videocall_back drawable when the attribute is absent;
        // the right icon falls back to 0.
        leftImage = a.getResourceId(R.styleable.OrderTitleBar_left_image, R.drawable.videocall_back);
        rightImage = a.getResourceId(R.styleable.OrderTitleBar_right_image, 0);
        a.recycle();
    }

    protected void initView() {
        // Inflates the layout into this bar itself. getLayoutId can be overridden to swap the
        // layout, but the new layout must keep the same child ids for the lookups below.
        inflate(getContext(),getLayoutId(),this);
        tvTitle = findViewById(R.id.title);
        tvTitleRight = findViewById(R.id.title_right);
        bt_back = findViewById(R.id.bt_back);
        bt_service = findViewById(R.id.bt_service);

        ViewUtils.setClickBg(bt_back);
        ViewUtils.setClickBg(bt_service);
        ViewUtils.setClickBg(tvTitleRight);

        // These values are only filled when initCustomAttrs ran first in the constructor.
        bt_back.setImageResource(leftImage);
        bt_service.setImageResource(rightImage);
        tvTitle.setText(title);
        tvTitleRight.setText(titleRight);

        bt_back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = getContext();
                // Only an Activity context can be finished; with any other context the tap does
                // nothing.
                if(context instanceof Activity) {
                    ((Activity)context).finish();
                }
            }
        });

        bt_service.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                OrderUtils.contactSeller(getContext());
            }
        });
        // The right label triggers the same contact-seller action as the service icon.
        tvTitleRight.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                OrderUtils.contactSeller(getContext());
            }
        });
    }

    /**
     * Replaces the attribute title at runtime; only the main title has a setter.
     */
    public void setTitle(String t) {
        tvTitle.setText(t);
    }

}
