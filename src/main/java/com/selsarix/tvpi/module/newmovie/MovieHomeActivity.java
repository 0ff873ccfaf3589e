/*
 * Starts four MovieRepository requests in onCreate. Each success stores its result in a field and
 * calls showRows, which rebuilds the whole row list from all four fields and passes it to
 * MovieHomeAdapter. The page therefore grows as the requests finish, in whatever order they
 * arrive, while the row order stays fixed. Categories and apps are wrapped in CategoryMainResp and
 * CategoryAppResp so the adapter can tell those rows apart by their class.
 */
package com.selsarix.tvpi.module.newmovie;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selsarix.publib.base.BaseActionBarActivity;
import com.selsarix.publib.data.category.CategoryAppResp;
import com.selsarix.publib.data.category.CategoryMainModel;
import com.selsarix.publib.data.category.CategoryMainResp;
import com.selsarix.publib.data.kuyingping.ArticleData;
import com.selsarix.smartscreen.data.app.AppModel;
import com.selsarix.smartscreen.data.movie.VideoRecommendListModel;
import com.selsarix.smartscreen.repository.Repository;
import com.selsarix.smartscreen.repository.service.MovieRepository;
import com.selsarix.tvpi.base.BaseRepositoryCallback;
import com.selsarix.tvpilib.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Movies to put on the TV: categories, recommended lists, store apps and film reviews from the
 * content server, each shown as it arrives.
 */
public class MovieHomeActivity extends BaseActionBarActivity {
    /**
     * These wrappers are final and reused: only their data field is replaced, so each one always
     * stands as a single row.
     */
    private final CategoryMainResp categories = new CategoryMainResp();
    private final CategoryAppResp apps = new CategoryAppResp();
    /**
     * Starts empty so that showRows can include it before its own request has returned.
     */
    private List<VideoRecommendListModel> videoLists = new ArrayList<>();
    private List<ArticleData> articles = new ArrayList<>();
    private MovieHomeAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tvpi_list);
        setTitle(R.string.movie_home_title);
        RecyclerView list = findViewById(R.id.tvpi_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MovieHomeAdapter(this);
        list.setAdapter(adapter);

        MovieRepository repository = Repository.get(MovieRepository.class);
        repository.getCategoryList().setCallback(new BaseRepositoryCallback<List<CategoryMainModel>>() {
            @Override
            public void onSuccess(List<CategoryMainModel> data) {
                categories.data = data;
                showRows();
            }
        });
        repository.getRecommendList().setCallback(new BaseRepositoryCallback<List<VideoRecommendListModel>>() {
            @Override
            public void onSuccess(List<VideoRecommendListModel> data) {
                // Replaces the list rather than appending, so it holds only the latest result.
                videoLists = data;
                showRows();
            }
        });
        repository.getAppList().setCallback(new BaseRepositoryCallback<List<AppModel>>() {
            @Override
            public void onSuccess(List<AppModel> data) {
                apps.data = data;
                showRows();
            }
        });
        repository.getArticleList().setCallback(new BaseRepositoryCallback<List<ArticleData>>() {
            @Override
            public void onSuccess(List<ArticleData> data) {
                articles = data;
                showRows();
            }
        });
    }

    /**
     * Example: if only the recommendations (3 lists) and the apps have arrived, rows holds the 3
     * lists followed by the app wrapper, 4 rows in total. An empty or missing category or app list
     * adds no row, while each recommended list and each article is a row of its own.
     */
    private void showRows() {
        List<Object> rows = new ArrayList<>();
        if (categories.data != null && !categories.data.isEmpty()) {
            rows.add(categories);
        }
        rows.addAll(videoLists);
        if (apps.data != null && !apps.data.isEmpty()) {
            rows.add(apps);
        }
        rows.addAll(articles);
        // setItems clears its list and refills it, so the full row list must be passed on every
        // call.
        adapter.setItems(rows);
    }
}
