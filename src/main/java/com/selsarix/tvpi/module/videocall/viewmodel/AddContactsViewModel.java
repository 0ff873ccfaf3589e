/*
 * Sends an add-contact request for the given account, nickname and need flag, using the access
 * token from UserInfoCenter, and reports the outcome through one LiveData created in the
 * constructor. Every call registers a new callback but returns that same LiveData, so observers
 * always see the latest response, and a null value means the request failed.
 */
package com.selsarix.tvpi.module.videocall.viewmodel;

import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.selsarix.smartscreen.data.account.YunXinUserInfo;
import com.selsarix.smartscreen.repository.Repository;
import com.selsarix.smartscreen.repository.service.VideoCallRepository;
import com.selsarix.tvpi.base.BaseRepositoryCallback;
import com.selsarix.tvpi.base.mvvm.BaseViewModel;
import com.selsarix.tvpi.module.login.UserInfoCenter;

/**
 * 添加联系人的 ViewModel
 */
public class AddContactsViewModel extends BaseViewModel {

    private static final String TAG = AddContactsViewModel.class.getSimpleName();
    /**
     * Shared by all addContacts calls; because LiveData keeps its last value, a newly attached
     * observer at once receives the previous call's result.
     */
    private MutableLiveData<YunXinUserInfo> addContactLiveData;

    public AddContactsViewModel() {
        addContactLiveData = new MutableLiveData<>();
        Log.d(TAG, "AddContactsViewModel: init");
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        Log.d(TAG, "AddContactsViewModel: onCleared");
    }


    public LiveData<YunXinUserInfo> addContacts(String account,String nick, boolean need) {
        String token = UserInfoCenter.getInstance().getAccessToken();
        Repository.get(VideoCallRepository.class)
                .addContacts(token, need, account, nick)
                .setCallback(new BaseRepositoryCallback<YunXinUserInfo>() {
                    @Override
                    public void onSuccess(YunXinUserInfo response) {
                        addContactLiveData.setValue(response);
                    }

                    @Override
                    public void onFailed(Throwable t) {
                        super.onFailed(t);
                        // Null is the failure signal, so observers must null-check before reading
                        // the user info.
                        addContactLiveData.setValue(null);
                    }
                });

        return addContactLiveData;
    }
}
