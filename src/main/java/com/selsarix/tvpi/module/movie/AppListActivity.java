/*
 * Lists the store's apps of one classify in a four-column grid, using the query of the link that
 * opened the screen. The classify id chooses which apps the repository returns, and the classify
 * name becomes the title. The grid is filled once, when the request succeeds.
 */
package com.selsarix.tvpi.module.movie;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selsarix.publib.base.BaseActionBarActivity;
import com.selsarix.smartscreen.data.app.AppModel;
import com.selsarix.smartscreen.repository.Repository;
import com.selsarix.smartscreen.repository.service.MovieRepository;
import com.selsarix.tvpi.base.BaseRepositoryCallback;
import com.selsarix.tvpi.module.movie.adapter.AppCategoryAdapter;
import com.selsarix.tvpilib.R;

import java.util.List;

/**
 * The store's apps of one classify, opened by the link
 * selsarix://app.tvpi.com/app_list?classify_id=...&classify_name=... .
 */
public class AppListActivity extends BaseActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tvpi_list);
        // The screen must be opened with a link; Uri.getQueryParameter gives null for a missing
        // parameter.
        Uri link = getIntent().getData();
        setTitle(link.getQueryParameter("classify_name"));
        RecyclerView list = findViewById(R.id.tvpi_list);
        list.setLayoutManager(new GridLayoutManager(this, 4));
        final AppCategoryAdapter adapter = new AppCategoryAdapter(this);
        list.setAdapter(adapter);
        Repository.get(MovieRepository.class).getAppList(link.getQueryParameter("classify_id"))
                .setCallback(new BaseRepositoryCallback<List<AppModel>>() {
                    @Override
                    public void onSuccess(List<AppModel> data) {
                        // addAll appends to the adapter, which starts empty here.
                        adapter.addAll(data);
                        // The empty view is set only on success, so a failed request leaves it as
                        // the layout has it.
                        findViewById(R.id.tvpi_list_empty).setVisibility(data.isEmpty() ? View.VISIBLE : View.GONE);
                    }
                });
    }
}
