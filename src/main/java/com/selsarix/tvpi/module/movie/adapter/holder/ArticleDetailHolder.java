/*
 * Renders an article's header and body: title, creation date, reading time and author go into text
 * views, and the HTML content into a WebView. stampToDate turns the timestamp string into a
 * month-day label.
 */
package com.selsarix.tvpi.module.movie.adapter.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selsarix.publib.data.kuyingping.ArticleDetailData;
import com.selsarix.tvpilib.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ArticleDetailHolder extends RecyclerView.ViewHolder {

    private Context mContext;
    private TextView tvTitle,tvDate,tvReadTime,tvAuthor;
    private WebView webView;

    public ArticleDetailHolder(View itemView) {
        super(itemView);

        mContext=itemView.getContext();
        tvTitle = itemView.findViewById(R.id.title_tv);
        tvDate = itemView.findViewById(R.id.date_tv);
        tvReadTime = itemView.findViewById(R.id.read_time_tv);
        tvAuthor = itemView.findViewById(R.id.author_tv);
        webView=itemView.findViewById(R.id.webview);
    }

    public void onBind(ArticleDetailData data) {
        if (data == null)
            return;

        tvTitle.setText(data.articleTitle);
        // Empty fields are skipped rather than cleared, so text from an article bound earlier to
        // this holder stays in place.
        if (!TextUtils.isEmpty(data.createTime))
            tvDate.setText(stampToDate(data.createTime));
        if (!TextUtils.isEmpty(data.readTime))
            tvReadTime.setText(data.readTime + "分钟可以读完");
        if (!TextUtils.isEmpty(data.author))
            tvAuthor.setText(" / 作者:" + data.author);
        // With a null base URL the HTML is loaded as UTF-8 text/html, and relative links in it
        // have no base to resolve against.
        webView.loadDataWithBaseURL(null, data.content, "text/html", "UTF-8", null);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    public String stampToDate(String s){
        String res;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM月dd日");
        // The string must be a whole number of milliseconds since the epoch; anything else throws
        // NumberFormatException, which onBind does not catch. Formatting uses the default locale
        // and time zone.
        long lt = new Long(s);
        Date date = new Date(lt);
        res = simpleDateFormat.format(date);
        return res;
    }

}
