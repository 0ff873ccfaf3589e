/*
 * Shows the detail screen of one product, chosen by the id passed through the PRODUCT_ID extra.
 * initView reads the id and the title bar, refreshData requests the detail for that id, and
 * initData fills the title, name, prices and cover picture from the result. The id must therefore
 * be read before refreshData runs.
 */
package com.selsarix.tvpi.module.mall;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selsarix.smartmall.data.mobile.data.ProductDetailResult;
import com.selsarix.smartmall.data.mobile.data.ProductRecommendResult;
import com.selsarix.tvpi.module.mall.adapter.MallMainAdapter;
import com.selsarix.tvpi.module.mall.view.OrderTopTitleBar;
import com.selsarix.tvpi.util.ImageUtils;
import com.selsarix.tvpilib.R;

/**
 * One product, by id: its picture, title, price and discount price.
 */
public class MallDetailActivity extends MallBaseActivity<ProductDetailResult> {
    String productId;
    OrderTopTitleBar title;

    public static void start(Context context, String productId) {
        Intent starter = new Intent(context, MallDetailActivity.class);
        starter.putExtra(PRODUCT_ID, productId);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mall_detail);
    }

    @Override
    protected void initView() {
        // Null when the starter put no id.
        productId = getIntent().getStringExtra(PRODUCT_ID);
        title = findViewById(R.id.titleBar);
    }

    @Override
    protected void refreshData() {
        getProdectDetail(productId);
    }

    @Override
    protected void initData(ProductDetailResult result) {
        ProductRecommendResult.DataBean product = result.getData();
        // The product title appears both in the title bar and in the name view.
        title.setTitle(product.getProduct_title());
        ((TextView) findViewById(R.id.name)).setText(product.getProduct_title());
        TextView price = findViewById(R.id.price);
        String sPrice = product.getProduct_price();
        // An empty price hides its view; otherwise the price is shown with a yuan sign.
        price.setVisibility(TextUtils.isEmpty(sPrice) ? View.GONE : View.VISIBLE);
        if (!TextUtils.isEmpty(sPrice)) {
            price.setText("¥" + MallMainAdapter.getPriceIntStr(sPrice));
        }
        // Unlike the price, the discount price is always shown: an empty value is replaced by "0"
        // before formatting.
        String discountPrice = TextUtils.isEmpty(product.getProduct_discount_price()) ? "0" : product.getProduct_discount_price();
        ((TextView) findViewById(R.id.discount_price)).setText("¥" + MallMainAdapter.getPriceIntStr(discountPrice));
        ImageUtils.load((ImageView) findViewById(R.id.cover), product.getImage_url());
    }
}
