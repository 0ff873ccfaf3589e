/*
 * Shows an article section of HTML content plus a card for a related video. The card's poster,
 * title, score and a "date · area · first tag" line all come from a deeply nested moviesDetail
 * chain; if any part of it fails, the whole card is hidden. Tapping the card opens the video
 * detail screen with the album id and logs an analytics event.
 */
package com.selsarix.tvpi.module.movie.adapter.holder;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selsarix.publib.base.GlideApp;
import com.selsarix.publib.data.kuyingping.ArticleMoviesData;
import com.selsarix.tvpi.module.movie.LongVideoDetailActivity2;
import com.selsarix.tvpilib.R;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class ArticleMovieHolder extends RecyclerView.ViewHolder {

    private Context mContext;
    private WebView webView;
    private View videoInfoLayout;

    private ImageView ivPoster;
    private TextView tvTitle,tvScore,tvTags;

    public ArticleMovieHolder(View itemView) {
        super(itemView);

        mContext=itemView.getContext();
        webView=itemView.findViewById(R.id.webview);

        videoInfoLayout=itemView.findViewById(R.id.video_info_layout);
        ivPoster = itemView.findViewById(R.id.poster_iv);
        tvTitle = itemView.findViewById(R.id.title_tv);
        tvScore = itemView.findViewById(R.id.score_tv);
        tvTags = itemView.findViewById(R.id.tags_tv);
    }

    public void onBind(ArticleMoviesData data) {
        if (data == null)
            return;

        // A null anywhere along the nested chain, or an empty image list, throws inside this
        // block; the catch hides the card instead of crashing, while HTML already loaded stays
        // shown.
        try{
            webView.loadDataWithBaseURL(null, data.content, "text/html", "UTF-8", null);
            GlideApp.with(mContext)
                    .load(data.moviesDetail.videoData.show_info.images.get(0).url)
                    .centerCrop()
                    .into(ivPoster);

            tvTitle.setText(data.moviesDetail.videoData.base_info.title);

            // The prefix ends in a space so setScore can find where the coloured part begins.
            setScore("评分 " + data.moviesDetail.videoData.base_info.score,tvScore);

            String content="";

            // Only the first comma-separated tag is shown: date "D", area "A" and tags "x,y" give
            // "D · A · x".
            String s[] = data.moviesDetail.videoData.base_info.video_tags.split(",");
            if(!TextUtils.isEmpty(data.moviesDetail.videoData.base_info.publish_date)){
                content+=data.moviesDetail.videoData.base_info.publish_date;
            }
            if(!TextUtils.isEmpty(data.moviesDetail.videoData.base_info.publish_area)){
                content+=" · "+data.moviesDetail.videoData.base_info.publish_area;
            }
            if(!(s==null || s.length<=0 || TextUtils.isEmpty(s[0]))){
                content+=" · "+s[0];
            }
            tvTags.setText(content);

            videoInfoLayout.setVisibility(View.VISIBLE);
        }catch (Exception e){
            e.printStackTrace();
            videoInfoLayout.setVisibility(View.GONE);
        }

        // The listener is set even when the card is hidden, and its try-catch covers the same
        // chain failing again on click.
        videoInfoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try{
                    mContext.startActivity(new Intent(mContext, LongVideoDetailActivity2.class).putExtra("third_album_id", data.moviesDetail.videoData.base_info.id));
                    Map<String,String> map=new HashMap<>();
                    MobclickAgent.onEvent(mContext,"article_relate_video_click");
                }catch (Exception e){e.printStackTrace();}
            }
        });
    }

    private void setScore(String value,TextView tvScore) {
        if(TextUtils.isEmpty(value)){
            return;
        }
        // Colours from the first space to the end, so for "评分 8.5" the space and "8.5" take colour
        // c_8 while the prefix keeps its default colour. A value with no space gives -1, and
        // setSpan would throw.
        int pos = value.indexOf(" ");
        SpannableString spannableString = new SpannableString(value);
        spannableString.setSpan(new ForegroundColorSpan(tvScore.getResources().getColor(R.color.c_8)), pos, value.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvScore.setText(spannableString);

    }
}
