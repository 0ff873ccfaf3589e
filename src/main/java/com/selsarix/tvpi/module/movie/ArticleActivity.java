/*
 * Shows one article: the action bar's right button becomes a share button, the article id comes
 * from the launching intent, and two signed requests run one after the other, first the article
 * detail and then its movie list. Each request's success or failure path moves on to the next
 * step, so updateViews always runs once per load and merges whatever arrived into one list, detail
 * first. The load-tips view covers the screen until data shows; tapping it restarts the whole
 * chain. Sharing is possible only after the detail has been parsed.
 */
package com.selsarix.tvpi.module.movie;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selsarix.publib.base.BaseActionBarActivity;
import com.selsarix.smartscreen.data.BaseData;
import com.selsarix.publib.data.kuyingping.ArticleDetailResp;
import com.selsarix.publib.data.kuyingping.ArticleMoviesResp;
import com.selsarix.publib.network.NetWorkManager;
import com.selsarix.publib.network.util.SignCore;
import com.selsarix.publib.utils.DimensUtils;
import com.selsarix.tvpi.module.movie.adapter.ArticleDetailAdapter;
import com.selsarix.tvpi.view.LoadTipsView;
import com.selsarix.tvpi.view.decoration.CommonVerticalItemDecoration;
import com.selsarix.tvpilib.R;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DefaultObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

/**
 * 影评详情界面
 */
public class ArticleActivity extends BaseActionBarActivity {

    /**
     * Serves both as the log tag and as the analytics page name.
     */
    private String TAG = ArticleActivity.class.getSimpleName();
    private Context mContext;

    public static final String KEY_ID = "article_id";
    /**
     * Stays 0 when the intent is null or neither extra form yields a number.
     */
    private int mArticleId;
    private ArticleDetailAdapter mArticleDetailAdapter;
    private LoadTipsView mLoadTipsView;
    private RecyclerView mRecyclerView;
    /**
     * Null until a detail reply is parsed; onRightButtonClicked and updateViews both test it.
     */
    private ArticleDetailResp mArticleDetailResp;
    private ArticleMoviesResp mArticleMoviesResp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = ArticleActivity.this;
        setContentView(R.layout.activity_article);

        setTitle("影荐");

        // 分享按钮
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.rightMargin = DimensUtils.dp2Px(mContext, 10);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // mRightButton is inherited from the base activity; it is pinned right with a 10 dp margin
        // and no padding so the share icon sits flush.
        mRightButton.setLayoutParams(params);
        mRightButton.setPadding(0, 0, 0, 0);
        mRightButton.setBackgroundResource(R.drawable.icon_tab_share);

        Intent intent = getIntent();
        if (intent != null) {
            // the id may arrive either as a string or as an int extra
            try {
                // A string extra "42" parses to 42; an int extra 42 makes getStringExtra return
                // null, so parseInt throws and the catch reads the int instead.
                String articleId = intent.getStringExtra(KEY_ID);
                mArticleId = Integer.parseInt(articleId);
            } catch (Exception e) {
                e.printStackTrace();
                // A non-numeric string such as "abc" also lands here, and with no int extra the
                // default 0 is used.
                mArticleId = intent.getIntExtra(KEY_ID, 0);
            }
            Log.d(TAG, "onCreate: articleId: " + mArticleId);
        }
        // initViews must run first, because the next lines use mLoadTipsView, which it assigns.
        initViews();
        getDetail();
        mLoadTipsView.setVisibility(View.VISIBLE);
        mLoadTipsView.setLoadTipsIV(0);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause so the analytics library records time spent on this
        // page.
        MobclickAgent.onPageStart(TAG);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
    }

    @Override
    public void onRightButtonClicked(View v) {
        // Ignores taps until the detail request has succeeded, so nothing is shared while loading
        // or after a failed load.
        if (mArticleDetailResp == null) {
            return;
        }
        ArticleShareFragment shareFragment = new ArticleShareFragment();
        Bundle bundle = new Bundle();
        // The fragment receives only the article payload, under the key "ArticleData", not the
        // whole response.
        bundle.putSerializable("ArticleData", mArticleDetailResp.data);
        shareFragment.setArguments(bundle);
        shareFragment.show(getFragmentManager(), ArticleShareFragment.DIALOG_FRAGMENT_TAG);
    }

    private void initViews() {
        mLoadTipsView = findViewById(R.id.activity_article_loadtipview);
        // Retry: shows the loading state again and reruns the full detail-then-movies chain.
        mLoadTipsView.setLoadTipsOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLoadTipsView.setVisibility(View.VISIBLE);
                mLoadTipsView.setLoadTipsIV(0);
                getDetail();
            }
        });

        mRecyclerView = findViewById(R.id.activity_article_recyclerview);
        mArticleDetailAdapter = new ArticleDetailAdapter(this);
        mRecyclerView.setAdapter(mArticleDetailAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);
        CommonVerticalItemDecoration itemDecoration = new CommonVerticalItemDecoration(0, 0, DimensUtils.dp2Px(this, 60));
        mRecyclerView.addItemDecoration(itemDecoration);
    }

    private void getDetail() {
        // The request carries a single field, articleId, as a string; id 42 becomes
        // {"articleId":"42"} in the param JSON.
        Map<String, String> params = new HashMap<>();
        params.put("articleId", String.valueOf(mArticleId));
        // The signature is computed over the plain params map before it is wrapped, and sent next
        // to it as "sign".
        String sign = SignCore.buildRequestMysign(params, "YOUR_SIGN_KEY");
        // sign验证
        Log.d(TAG, "getStream: verify = " + SignCore.getSignVeryfy(params, sign, "YOUR_SIGN_KEY"));

        HashMap<String, String> post = new HashMap<>();
        post.put("param", new Gson().toJson(params));
        post.put("sign", sign);
        post.put("client_id", "YOUR_CLIENT_ID");

        // The link string is built only for the log line below and is not sent.
        String linkString = SignCore.createLinkString(post);
        Log.d(TAG, "getData: linkString: " + linkString);

        // The call runs on a new thread and the callbacks are delivered on the main thread, so
        // they may update views directly.
        NetWorkManager.getInstance().getWXSelsarixApiService().getArticleDetail(post)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultObserver<ResponseBody>() {
                    @Override
                    public void onNext(ResponseBody responseBody) {
                        String string = "";
                        try {
                            // If reading the body fails, the exception is only printed and parsing
                            // and the movie request still go ahead.
                            string = responseBody.string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        Log.d(TAG, "onResponse: " + string);
                        mArticleDetailResp = BaseData.load(string, ArticleDetailResp.class);
                        // Movies are requested only after the detail answers, so the two replies
                        // never race when updateViews runs.
                        getMovies();
                    }

                    @Override
                    public void onError(Throwable e) {
                        String error = "";
                        if (e != null) error = e.toString();
                        Log.d(TAG, "onError: " + error);
                        // A failed detail request still fetches the movies; mArticleDetailResp
                        // keeps its earlier value, null on the first load.
                        getMovies();
                    }

                    @Override
                    public void onComplete() {
                    }
                });

    }

    /**
     * Builds and signs its request the same way as getDetail, for the same article id.
     */
    private void getMovies() {
        Map<String, String> params = new HashMap<>();
        params.put("articleId", String.valueOf(mArticleId));
        String sign = SignCore.buildRequestMysign(params, "YOUR_SIGN_KEY");
        // sign验证
        Log.d(TAG, "getStream: verify = " + SignCore.getSignVeryfy(params, sign, "YOUR_SIGN_KEY"));

        HashMap<String, String> post = new HashMap<>();
        post.put("param", new Gson().toJson(params));
        post.put("sign", sign);
        post.put("client_id", "YOUR_CLIENT_ID");

        String linkString = SignCore.createLinkString(post);
        Log.d(TAG, "getData: linkString: " + linkString);

        NetWorkManager.getInstance().getWXSelsarixApiService().getArticleMovies(post)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultObserver<ResponseBody>() {
                    @Override
                    public void onNext(ResponseBody responseBody) {
                        String string = "";
                        try {
                            string = responseBody.string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        Log.d(TAG, "onResponse: " + string);
                        mArticleMoviesResp = BaseData.load(string, ArticleMoviesResp.class);
                        // Both outcomes end the chain in updateViews, so the loading view is
                        // always resolved.
                        updateViews();
                    }

                    @Override
                    public void onError(Throwable e) {
                        String error = "";
                        if (e != null) error = e.toString();
                        Log.d(TAG, "onError: " + error);
                        // Even when both requests fail, updateViews runs and shows the retry tip.
                        updateViews();
                    }

                    @Override
                    public void onComplete() {
                    }
                });



    }

    private void updateViews() {
        // Raw list holding mixed types: the detail object first, then each movie; a detail plus 3
        // movies gives 4 items.
        List datas = new ArrayList();
        if (mArticleDetailResp != null && mArticleDetailResp.data != null) {
            datas.add(mArticleDetailResp.data);
        }
        if (mArticleMoviesResp != null && mArticleMoviesResp.data != null && mArticleMoviesResp.data.size() > 0) {
            datas.addAll(mArticleMoviesResp.data);
        }
        // The tip view hides when at least one of the two requests produced data; otherwise it
        // stays visible so a tap can retry.
        if (datas.size() > 0) {
            mArticleDetailAdapter.addAll(datas);
            mLoadTipsView.setVisibility(View.GONE);
        } else {
            mLoadTipsView.setLoadTips("", 1);
            mLoadTipsView.setVisibility(View.VISIBLE);
        }
    }
}
