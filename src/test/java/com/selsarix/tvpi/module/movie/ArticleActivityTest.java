/*
 * Robolectric tests for the article screen, run against TvStandIns. Its content side holds article
 * details by id, and its signKey decides whether the screen's request is answered. open() starts
 * ArticleActivity with an article_id extra. The tests cover three cases: a signed article showing
 * its body and a film row that opens the video detail and a share dialog; a refused request
 * leaving a retry tip that loads again once the key matches; and the share button doing nothing
 * when the article never loaded.
 */
package com.selsarix.tvpi.module.movie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.selsarix.MainLooper;
import com.selsarix.TvStandIns;
import com.selsarix.tvpilib.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ArticleActivityTest {
    /**
     * Created before each test and closed after it.
     */
    private TvStandIns standIns;

    @Before
    public void setUp() throws Exception {
        standIns = new TvStandIns();
        standIns.content.signKey = "YOUR_SIGN_KEY";
        // Article 42 has a detail with an HTML body and one film whose base_info id is album-7,
        // which the film row should open.
        standIns.content.articleDetails.put("42", JsonParser.parseString("{\"detail\":{\"articleTitle\":\"好片推荐\","
                + "\"createTime\":\"1700000000000\",\"readTime\":\"5\",\"author\":\"影评君\",\"content\":\"<p>正文</p>\"},"
                + "\"movies\":[{\"content\":\"<p>关于这部</p>\",\"moviesDetail\":{\"videoData\":{\"show_info\":{\"images\":"
                + "[{\"url\":\"http://127.0.0.1/p.png\"}]},\"base_info\":{\"id\":\"album-7\",\"title\":\"流浪\",\"score\":\"8.5\","
                + "\"video_tags\":\"科幻,冒险\",\"publish_date\":\"2019\",\"publish_area\":\"中国\"}}}}]}").getAsJsonObject());
    }

    @After
    public void tearDown() {
        standIns.close();
    }

    private ArticleActivity open(String articleId) {
        return Robolectric.buildActivity(ArticleActivity.class,
                new Intent(standIns.app, ArticleActivity.class).putExtra("article_id", articleId)).setup().get();
    }

    @Test
    public void theSignedArticleShowsWithItsFilmsWhichOpenTheirDetail() {
        ArticleActivity activity = open("42");
        RecyclerView list = activity.findViewById(R.id.activity_article_recyclerview);
        // Two rows: the article detail and the one film.
        MainLooper.idleUntil(() -> list.getChildCount() == 2);

        assertEquals(View.GONE, activity.findViewById(R.id.activity_article_loadtipview).getVisibility());
        View detail = list.getChildAt(0);
        assertEquals("好片推荐", ((TextView) detail.findViewById(R.id.title_tv)).getText().toString());
        // The body reaches the WebView through loadDataWithBaseURL unchanged.
        assertEquals("<p>正文</p>", shadowOf((WebView) detail.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data);
        View film = list.getChildAt(1);
        // The tags line joins the publish date, the area and only the first of the video tags with
        // " · ".
        assertEquals("2019 · 中国 · 科幻", ((TextView) film.findViewById(R.id.tags_tv)).getText().toString());

        film.findViewById(R.id.video_info_layout).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        // The film opens LongVideoDetailActivity2, passing its base_info id as third_album_id.
        assertEquals(LongVideoDetailActivity2.class.getName(), started.getComponent().getClassName());
        assertEquals("album-7", started.getStringExtra("third_album_id"));

        activity.findViewById(com.selsarix.publib.R.id.publib_bar_right).performClick();
        // executePendingTransactions commits the share dialog before the lookup by tag.
        activity.getFragmentManager().executePendingTransactions();
        assertNotNull(activity.getFragmentManager().findFragmentByTag(ArticleShareFragment.DIALOG_FRAGMENT_TAG));
    }

    @Test
    public void aRefusedRequestLeavesTheRetryTipWhichLoadsAgain() {
        // With a key that does not match, the request goes unanswered and the load tips show.
        standIns.content.signKey = "another-key";
        ArticleActivity activity = open("42");
        View tips = activity.findViewById(R.id.activity_article_loadtipview);
        View tipText = activity.findViewById(R.id.load_tips_layout);
        MainLooper.idleUntil(() -> tipText.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, tips.getVisibility());

        // The key is restored before the tip is tapped, so the retry succeeds, the tips hide and
        // both rows come back.
        standIns.content.signKey = "YOUR_SIGN_KEY";
        tipText.performClick();
        MainLooper.idleUntil(() -> tips.getVisibility() == View.GONE);
        assertEquals(2, ((RecyclerView) activity.findViewById(R.id.activity_article_recyclerview)).getAdapter().getItemCount());
    }

    @Test
    public void sharingAnArticleThatCouldNotLoadSharesNothing() {
        // With the content side closed, nothing loads, and the share button then adds no dialog.
        standIns.content.close();
        ArticleActivity activity = open("42");
        View tipText = activity.findViewById(R.id.load_tips_layout);
        MainLooper.idleUntil(() -> tipText.getVisibility() == View.VISIBLE);

        activity.findViewById(com.selsarix.publib.R.id.publib_bar_right).performClick();
        activity.getFragmentManager().executePendingTransactions();
        assertNull(activity.getFragmentManager().findFragmentByTag(ArticleShareFragment.DIALOG_FRAGMENT_TAG));
    }
}
