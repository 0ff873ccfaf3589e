package com.selsarix.tvpi.base.mvvm;

import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;

import com.selsarix.publib.base.BaseActivity;
import com.selsarix.tvpi.base.mvvm.view.LoadStateViewProvide;
import com.selsarix.tvpilib.R;

import java.lang.reflect.ParameterizedType;

/**
 * An activity with the view model its type names, whose load state drives the page's load view
 * (or the loading dialog for LOADING_DIALOG).
 */
public abstract class BaseViewModelActivity<VM extends BaseViewModel> extends BaseActivity {
    protected VM viewModel;

    /**
     * The view showing the load state; may be null until the page's views exist, and is null for a
     * page without one.
     */
    protected LoadStateViewProvide createLoadStateViewProvide() {
        return null;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Class<VM> type = (Class<VM>) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        viewModel = new ViewModelProvider(this).get(type);
        viewModel.loadStateLiveData.observe(this, this::onLoadState);
    }

    private void onLoadState(BaseViewModel.LoadState state) {
        if (state == BaseViewModel.LoadState.LOADING_DIALOG) {
            showLoading();
            return;
        }
        dismissLoading();
        LoadStateViewProvide view = createLoadStateViewProvide();
        if (view == null) {
            return;
        }
        if (state == BaseViewModel.LoadState.LOADING) {
            view.showLoadingView();
        } else if (state == BaseViewModel.LoadState.LOAD_FINISH) {
            view.showLoadFinishView();
        } else if (state == BaseViewModel.LoadState.LOAD_ERROR) {
            view.showLoadingErrorView(getString(R.string.load_error_tips));
        }
    }
}
