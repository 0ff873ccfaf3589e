/*
 * Robolectric tests for the film home screen and the screens it leads to, with TvStandIns
 * supplying categories, recommend lists, apps, articles, category video lists and video details.
 * The home list has four rows in this order: categories, the recommend list, apps and articles.
 * follow() checks which activity the given one started last and builds it from that intent. A test
 * can therefore walk from home through a category, its videos and a video detail. Commands sent to
 * a connected TV appear in standIns.tv.received, and awaitCommands waits for them.
 */
package com.selsarix.tvpi.module.newmovie;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.selsarix.MainLooper;
import com.selsarix.TvStandIns;
import com.selsarix.smartscreen.data.channel.PlayParams;
import com.selsarix.tvpi.module.movie.AppListActivity;
import com.selsarix.tvpi.module.movie.ArticleActivity;
import com.selsarix.tvpi.module.movie.HomeRecommendActivity;
import com.selsarix.tvpi.module.movie.LongVideoDetailActivity2;
import com.selsarix.tvpilib.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

/**
 * The h2000dp qualifier gives a screen tall enough for all four home rows to be laid out as
 * children of the list at once.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class MovieHomeActivityTest {
    private TvStandIns standIns;

    @Before
    public void setUp() throws Exception {
        standIns = new TvStandIns();
        // Three categories by default; the pairing test replaces them with eleven.
        standIns.content.categories = categories(3);
        standIns.content.recommendLists = JsonParser.parseString("[{\"title\":\"热播\",\"tag_id\":5,\"video_list\":"
                + "[{\"id\":\"album-1\",\"title\":\"长安\",\"score\":\"9.0\"}]}]").getAsJsonArray();
        standIns.content.apps = JsonParser.parseString("[{\"appName\":\"体育\",\"packageName\":\"com.tv.sport\",\"appId\":8}]").getAsJsonArray();
        standIns.content.articles = JsonParser.parseString("[{\"articleId\":\"42\",\"articleTitle\":\"好片推荐\","
                + "\"createTime\":\"1700000000000\"}]").getAsJsonArray();
        // Category c1 lists album-9, whose detail has two episodes.
        standIns.content.videoLists.put("c1", JsonParser.parseString("[{\"id\":\"album-9\",\"title\":\"喜剧一\"}]").getAsJsonArray());
        standIns.content.videoDetails.put("album-9", JsonParser.parseString("{\"id\":\"album-9\",\"title\":\"喜剧一\",\"score\":\"7.9\","
                + "\"episodes\":[{\"id\":\"ep-1\",\"name\":\"第1集\"},{\"id\":\"ep-2\",\"name\":\"第2集\"}]}").getAsJsonObject());
    }

    @After
    public void tearDown() {
        standIns.close();
    }

    /**
     * Builds count categories with ids c1, c2, and so on, and titles numbered the same way.
     */
    private static JsonArray categories(int count) {
        JsonArray list = new JsonArray();
        for (int i = 1; i <= count; i++) {
            list.add(JsonParser.parseString("{\"id\":\"c" + i + "\",\"title\":\"分类" + i + "\"}"));
        }
        return list;
    }

    private <T extends Activity> T follow(Activity from, Class<T> screen) {
        // getNextStartedActivity consumes the intent, so each follow reads the next screen the
        // given activity started.
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        // setup() takes the new activity through create, start and resume.
        return Robolectric.buildActivity(screen, started).setup().get();
    }

    private static RecyclerView rows(Activity activity) {
        return activity.findViewById(R.id.tvpi_list);
    }

    @Test
    public void aCategoryLeadsToItsVideosAndAnEpisodePlaysOnTheTv() {
        // The TV is connected before the walk, so the episode tap can send its play command.
        standIns.connect();
        MovieHomeActivity home = Robolectric.buildActivity(MovieHomeActivity.class).setup().get();
        MainLooper.idleUntil(() -> rows(home).getChildCount() == 4);
        RecyclerView categories = rows(home).getChildAt(0).findViewById(R.id.category_recyclerview);
        assertEquals("热播", ((TextView) rows(home).getChildAt(1).findViewById(R.id.tv_title)).getText().toString());
        // The first category, c1, opens HomeRecommendActivity, which lists that category's videos.
        categories.getChildAt(0).performClick();

        HomeRecommendActivity videos = follow(home, HomeRecommendActivity.class);
        MainLooper.idleUntil(() -> rows(videos).getChildCount() == 1);
        rows(videos).getChildAt(0).performClick();

        LongVideoDetailActivity2 detail = follow(videos, LongVideoDetailActivity2.class);
        RecyclerView episodes = detail.findViewById(R.id.detail_episodes);
        MainLooper.idleUntil(() -> episodes.getChildCount() == 2);
        assertEquals("7.9", ((TextView) detail.findViewById(R.id.detail_score)).getText().toString());
        // The second episode is tapped, so ep-2 is the one that plays.
        episodes.getChildAt(1).performClick();
        // Waits until the TV has received one command.
        standIns.awaitCommands(1);

        // A command is its name, a space and a JSON body; here the body parses as PlayParams
        // carrying the episode id and position 0.
        assertEquals("ONLINE_VIDEO", standIns.tv.received.get(0).split(" ")[0]);
        PlayParams play = new com.google.gson.Gson().fromJson(standIns.tv.received.get(0).substring("ONLINE_VIDEO ".length()), PlayParams.class);
        assertEquals(Arrays.asList("ep-2", "0"), Arrays.asList(play.id, play.position));
    }

    @Test
    public void anArticleRowOpensTheArticle() {
        MovieHomeActivity home = Robolectric.buildActivity(MovieHomeActivity.class).setup().get();
        MainLooper.idleUntil(() -> rows(home).getChildCount() == 4);
        // Row 3 is the article row; tapping it starts ArticleActivity with the article's id.
        rows(home).getChildAt(3).performClick();

        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(ArticleActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("42", started.getStringExtra("article_id"));
    }

    @Test
    public void aStoreAppIsInstalledOnATvThatCanInstall() {
        // The TV lists InstallApp among its supported commands, so the app button offers
        // installing.
        standIns.tv.supportCmdList.add("InstallApp");
        standIns.connect();
        MovieHomeActivity home = Robolectric.buildActivity(MovieHomeActivity.class).setup().get();
        MainLooper.idleUntil(() -> rows(home).getChildCount() == 4);
        RecyclerView apps = rows(home).getChildAt(2).findViewById(R.id.app_holder_recyclerview);
        View button = apps.getChildAt(0).findViewById(R.id.category_app_button);
        assertEquals("安装", ((TextView) button.findViewById(R.id.tvState)).getText().toString());
        button.performClick();
        standIns.awaitCommands(1);

        // The install command carries the package name and the app id, and afterwards the button
        // shows its progress bar.
        assertEquals("InstallApp {\"pkgName\":\"com.tv.sport\",\"appId\":8}", standIns.tv.received.get(0));
        assertEquals(View.VISIBLE, button.findViewById(R.id.progressBar).getVisibility());
    }

    @Test
    public void moreUnderTheAppsListsTheAppsOfItsClassify() {
        // These two apps are what the list opened by the more link is expected to show.
        standIns.content.classifyApps.put("372", JsonParser.parseString("[{\"appName\":\"音乐\",\"appId\":9},"
                + "{\"appName\":\"游戏\",\"appId\":10}]").getAsJsonArray());
        MovieHomeActivity home = Robolectric.buildActivity(MovieHomeActivity.class).setup().get();
        MainLooper.idleUntil(() -> rows(home).getChildCount() == 4);
        rows(home).getChildAt(2).findViewById(R.id.app_holder_more).performClick();

        Intent link = shadowOf(home).getNextStartedActivity();
        // The link is checked by resolving it through the package manager, which works even when
        // the intent names no component.
        assertEquals(AppListActivity.class.getName(), home.getPackageManager().resolveActivity(link, 0).activityInfo.name);
        AppListActivity list = Robolectric.buildActivity(AppListActivity.class, link).setup().get();
        MainLooper.idleUntil(() -> rows(list).getChildCount() == 2);
        assertEquals("全部软件", list.getTitle().toString());
        assertEquals("游戏", ((TextView) rows(list).getChildAt(1).findViewById(R.id.category_app_name)).getText().toString());
    }

    @Test
    public void tenCategoriesOrMoreArePairedInColumns() {
        standIns.content.categories = categories(11);
        MovieHomeActivity home = Robolectric.buildActivity(MovieHomeActivity.class).setup().get();
        MainLooper.idleUntil(() -> rows(home).getChildCount() == 4);
        RecyclerView categories = rows(home).getChildAt(0).findViewById(R.id.category_recyclerview);

        // Eleven categories are paired into columns of two, so 11 / 2 rounded up gives 6 items,
        // and the first column's bottom slot holds the second category.
        assertEquals(6, categories.getAdapter().getItemCount());
        View first = categories.getChildAt(0);
        assertEquals("分类2", ((TextView) first.findViewById(R.id.category_bottom).findViewById(R.id.category_title)).getText().toString());
    }
}
