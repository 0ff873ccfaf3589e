/*
 * Shows recommended products as item_store_main cards in a staggered grid. convert writes the
 * title, a struck-through list price, a discount price and a cover image. Both prices go through
 * getPriceIntStr, which drops a zero fraction. StaggeredGridDivider spaces the cards by span
 * column and leaves the first adapter position without offsets.
 */
package com.selsarix.tvpi.module.mall.adapter;

import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.selsarix.smartmall.data.mobile.data.ProductRecommendResult;
import com.selsarix.tvpi.util.DisplayMetricsUtils;
import com.selsarix.tvpi.util.ImageUtils;
import com.selsarix.tvpilib.R;

public class MallMainAdapter extends BaseQuickAdapter<ProductRecommendResult.DataBean, BaseViewHolder> {

    public MallMainAdapter() {
        super(R.layout.item_store_main);
    }

    @Override
    protected void convert(BaseViewHolder holder, ProductRecommendResult.DataBean item) {
        holder.setText(R.id.name, item.getProduct_title());
        TextView tvPrice = holder.itemView.findViewById(R.id.price);
        // 删除线
        tvPrice.setPaintFlags(tvPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        String sPrice = item.getProduct_price();
        if(!TextUtils.isEmpty(sPrice)){
            tvPrice.setText("¥"+getPriceIntStr(sPrice));
            tvPrice.setVisibility(View.VISIBLE);
        } else {
            tvPrice.setVisibility(View.GONE);
        }

        String sDiscountPrice = item.getProduct_discount_price();
        if(TextUtils.isEmpty(sDiscountPrice)){
            // A missing discount price shows as ¥0 instead of an empty label, and getPriceIntStr
            // never has to parse an empty string.
            sDiscountPrice = "0";
        }
        holder.setText(R.id.discount_price, "¥"+getPriceIntStr(sDiscountPrice));

        ImageView coverImg = holder.itemView.findViewById(R.id.cover);
        ImageUtils.load(coverImg, item.getImage_url());
    }

    /**
     * Parses the price as a float and drops the fraction when it is whole: "12.00" becomes 12.0f,
     * which equals (int) 12, so the result is "12"; "12.5" stays "12.5". Non-numeric text makes
     * Float.parseFloat throw NumberFormatException.
     */
    public static String getPriceIntStr(String price){
        float f = Float.parseFloat(price);
        int i = (int)f;
        if(f==i) {
            return i + "";
        } else {
            return f + "";
        }
    }

    public static class StaggeredGridDivider extends RecyclerView.ItemDecoration {

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            // RecyclerView clears outRect before this call, so returning here leaves position 0
            // with no offsets.
            if(position == 0){
                return;
            }

            StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
            // An even span index gets 15 on the left and 5 on the right, and an odd one the
            // reverse. With two spans the outer edges get 15 and the gap between columns gets 5 +
            // 5 = 10, all converted by getPx.
            if (layoutParams.getSpanIndex() % 2 == 0) {
                outRect.left = DisplayMetricsUtils.getPx(view.getContext(), 15);
                outRect.right = DisplayMetricsUtils.getPx(view.getContext(), 5);

            } else {
                outRect.left = DisplayMetricsUtils.getPx(view.getContext(), 5);
                outRect.right = DisplayMetricsUtils.getPx(view.getContext(), 15);
            }
        }
    }

}
