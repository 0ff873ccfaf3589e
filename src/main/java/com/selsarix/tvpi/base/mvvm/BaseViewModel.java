/*
 * ViewModel base that gives subclasses a log tag and a LiveData slot for one of four load states.
 */
package com.selsarix.tvpi.base.mvvm;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class BaseViewModel extends ViewModel {
    protected static final String TAG = BaseViewModel.class.getSimpleName();

    public enum LoadState {
        LOADING, LOADING_DIALOG, LOAD_FINISH, LOAD_ERROR
    }

    /**
     * It holds no value until a subclass sets one.
     */
    protected MutableLiveData<LoadState> loadStateLiveData = new MutableLiveData<>();

}
