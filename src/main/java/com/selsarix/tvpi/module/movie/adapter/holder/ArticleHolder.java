/*
 * Binds an article summary card: poster loaded through Glide, title, date, reading time and
 * author. A click opens the article screen with the article's id and reports an analytics event.
 */
package com.selsarix.tvpi.module.movie.adapter.holder;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selsarix.publib.base.GlideApp;
import com.selsarix.publib.data.kuyingping.ArticleData;
import com.selsarix.tvpi.module.movie.ArticleActivity;
import com.selsarix.tvpilib.R;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class ArticleHolder extends RecyclerView.ViewHolder {

    private Context mContext;
    private ImageView ivPoster;
    private TextView tvTitle,tvDate,tvReadTime,tvAuthor;

    public ArticleHolder(View itemView) {
        super(itemView);

        mContext=itemView.getContext();
        ivPoster = itemView.findViewById(R.id.article_holder_poster);
        tvTitle = itemView.findViewById(R.id.article_holder_title);
        tvDate = itemView.findViewById(R.id.article_holder_date);
        tvReadTime = itemView.findViewById(R.id.article_holder_read_time);
        tvAuthor = itemView.findViewById(R.id.article_holder_author);
    }

    public void onBind(ArticleData data) {
        if (data == null)
            return;

        // Glide loads into the poster asynchronously; a new request on the same view replaces an
        // earlier one.
        GlideApp.with(mContext)
                .load(data.articlePicUrl)
                .into(ivPoster);
        tvTitle.setText(data.articleTitle);
        // Each text field is cleared when its value is empty, so a recycled card never keeps the
        // previous article's text.
        if (!TextUtils.isEmpty(data.createTime))
            tvDate.setText(stampToDate(data.createTime));
        else
            tvDate.setText("");
        if (!TextUtils.isEmpty(data.articleReadTime))
            tvReadTime.setText(data.articleReadTime + "分钟可以读完");
        else
            tvReadTime.setText("");
        if (!TextUtils.isEmpty(data.articleAuthor))
            tvAuthor.setText(" / 作者:" + data.articleAuthor);
        else
            tvAuthor.setText("");

        // The listener is replaced on each bind and captures this bind's data, so a click opens
        // the article currently shown.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ArticleActivity.class);
                // The id travels under the "article_id" extra key.
                intent.putExtra("article_id", data.articleId);
                mContext.startActivity(intent);

                Map<String, String> map = new HashMap<>();
                map.put("type","article");
                // The event is sent under the name "article_click" through MobclickAgent, after
                // the activity start.
                MobclickAgent.onEvent(mContext, "article_click");
            }
        });
    }

    public String stampToDate(String s){
        String res;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM月dd日");
        // The string must be a whole number of milliseconds since the epoch; anything else throws
        // NumberFormatException, which onBind does not catch.
        long lt = new Long(s);
        Date date = new Date(lt);
        res = simpleDateFormat.format(date);
        return res;
    }

}
