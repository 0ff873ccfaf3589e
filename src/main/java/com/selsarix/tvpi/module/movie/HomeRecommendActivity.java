/*
 * Shows every video of one recommended list or category in a three-column grid. start passes the
 * tag id and title as extras. onCreate titles the screen and asks the movie repository for the
 * videos of that tag. On success it hands the whole list to the adapter and shows the empty view
 * when the list is empty.
 */
package com.selsarix.tvpi.module.movie;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selsarix.smartscreen.data.movie.LongVideoListModel;
import com.selsarix.smartscreen.repository.Repository;
import com.selsarix.smartscreen.repository.service.MovieRepository;
import com.selsarix.publib.base.BaseActionBarActivity;
import com.selsarix.tvpi.base.BaseRepositoryCallback;
import com.selsarix.tvpi.module.homepager.adapter.RecommendVideoAdapter;
import com.selsarix.tvpilib.R;

import java.util.List;

/**
 * All videos of a recommended list or category, by its tag.
 */
public class HomeRecommendActivity extends BaseActionBarActivity {
    /**
     * Extra keys shared by start and onCreate; changing one without the other loses the value.
     */
    private static final String KEY_TAG_ID = "tag_id";
    private static final String KEY_TITLE = "title";

    public static void start(Context context, String tagId, String title) {
        context.startActivity(new Intent(context, HomeRecommendActivity.class)
                .putExtra(KEY_TAG_ID, tagId).putExtra(KEY_TITLE, title));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tvpi_list);
        // A missing title extra gives null.
        setTitle(getIntent().getStringExtra(KEY_TITLE));
        RecyclerView list = findViewById(R.id.tvpi_list);
        list.setLayoutManager(new GridLayoutManager(this, 3));
        final RecommendVideoAdapter adapter = new RecommendVideoAdapter(this);
        list.setAdapter(adapter);
        Repository.get(MovieRepository.class).getVideoList(getIntent().getStringExtra(KEY_TAG_ID))
                .setCallback(new BaseRepositoryCallback<List<LongVideoListModel>>() {
                    @Override
                    public void onSuccess(List<LongVideoListModel> data) {
                        // The whole result goes to the adapter in one call.
                        adapter.setData(data);
                        // The empty view's visibility changes only on success; until a result
                        // arrives it keeps the layout's setting.
                        findViewById(R.id.tvpi_list_empty).setVisibility(data.isEmpty() ? View.VISIBLE : View.GONE);
                    }
                });
    }
}
