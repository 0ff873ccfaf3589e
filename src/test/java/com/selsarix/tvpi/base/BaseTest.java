/*
 * Builds two small pages on the base classes and checks how each framework drives its view. The
 * first is an MVP fragment whose presenter is filled in through @InjectPresenter; it checks the
 * order of the setup hooks and that the presenter lets go of its view when the fragment is
 * removed. The second is an MVVM activity whose view model publishes LoadState values. That test
 * walks through the states and checks the load view's visibility, its error text, and the loading
 * dialog.
 */
package com.selsarix.tvpi.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.selsarix.tvpi.base.mvp.BaseMvpFragment;
import com.selsarix.tvpi.base.mvp.BasePresenter;
import com.selsarix.tvpi.base.mvp.EmptyModel;
import com.selsarix.tvpi.base.mvp.IBaseView;
import com.selsarix.tvpi.base.mvp.inject.InjectPresenter;
import com.selsarix.tvpi.base.mvvm.BaseViewModel;
import com.selsarix.tvpi.base.mvvm.BaseViewModelActivity;
import com.selsarix.tvpi.base.mvvm.view.DefaultLoadStateView;
import com.selsarix.tvpi.base.mvvm.view.LoadStateViewProvide;
import com.selsarix.tvpilib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BaseTest {

    interface PageView extends IBaseView {
        void show(String text);
    }

    /** A presenter as the home page's: it answers through its view. */
    public static class PagePresenter extends BasePresenter<PageView, EmptyModel> {
        /**
         * Works only while a view is attached. After the fragment is removed, getView returns
         * null, as the first test shows.
         */
        void load() {
            getView().show("loaded");
        }
    }

    public static class PageFragment extends BaseMvpFragment implements PageView {
        @InjectPresenter
        PagePresenter presenter;
        /**
         * Records the order of calls. The first test expects "views" from initViews before
         * "loaded" from initData.
         */
        final List<String> shown = new ArrayList<>();

        @Override
        protected int setLayout() {
            return R.layout.fragment_test;
        }

        @Override
        protected void initViews(Bundle savedInstanceState) {
            shown.add("views");
        }

        @Override
        protected void initData() {
            presenter.load();
        }

        @Override
        public void show(String text) {
            shown.add(text);
        }
    }

    public static class ListViewModel extends BaseViewModel {
        void state(LoadState state) {
            // Publishes through the base view model's loadStateLiveData. BaseViewModelActivity
            // reacts to it on the page, so setValue must run on the main thread.
            loadStateLiveData.setValue(state);
        }
    }

    /** A page as the contacts pages are: its view model and a load view made with its views. */
    public static class ListActivity extends BaseViewModelActivity<ListViewModel> {
        /**
         * Created in onCreate after super.onCreate. The base class gets it through
         * createLoadStateViewProvide, which returns whatever this field holds at that moment.
         */
        DefaultLoadStateView loadView;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            loadView = new DefaultLoadStateView(this);
            setContentView(loadView);
        }

        @Override
        protected LoadStateViewProvide createLoadStateViewProvide() {
            return loadView;
        }

        void state(BaseViewModel.LoadState state) {
            viewModel.state(state);
        }
    }

    @Test
    public void theInjectedPresenterServesTheFragmentWhileItsViewLives() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        FrameLayout container = new FrameLayout(host);
        container.setId(View.generateViewId());
        host.setContentView(container);
        PageFragment fragment = new PageFragment();
        // commitNow runs the transaction at once, so the fragment's views and data hooks have run
        // before the assertions.
        host.getSupportFragmentManager().beginTransaction().add(container.getId(), fragment).commitNow();

        assertEquals("[views, loaded]", fragment.shown.toString());
        PagePresenter presenter = fragment.presenter;
        assertSame(fragment, presenter.getView());
        host.getSupportFragmentManager().beginTransaction().remove(fragment).commitNow();
        // Removing the fragment detaches the view from the presenter while the presenter object
        // remains.
        assertNull(presenter.getView());
    }

    @Test
    public void theViewModelsLoadStateDrivesThePage() {
        ActivityController<ListActivity> controller = Robolectric.buildActivity(ListActivity.class).setup();
        ListActivity activity = controller.get();

        // LOADING shows the load view, LOAD_ERROR puts the error tip into load_tips_tv, and
        // LOAD_FINISH hides it.
        activity.state(BaseViewModel.LoadState.LOADING);
        assertEquals(View.VISIBLE, activity.loadView.getVisibility());
        activity.state(BaseViewModel.LoadState.LOAD_ERROR);
        assertEquals(activity.getString(R.string.load_error_tips),
                ((TextView) activity.loadView.findViewById(R.id.load_tips_tv)).getText().toString());
        activity.state(BaseViewModel.LoadState.LOAD_FINISH);
        assertEquals(View.GONE, activity.loadView.getVisibility());

        // LOADING_DIALOG shows a dialog instead, and the following LOAD_FINISH dismisses that same
        // dialog.
        activity.state(BaseViewModel.LoadState.LOADING_DIALOG);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        activity.state(BaseViewModel.LoadState.LOAD_FINISH);
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
    }
}
