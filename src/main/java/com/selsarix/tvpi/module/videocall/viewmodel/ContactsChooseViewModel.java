/*
 * Fetches the contacts list with the current access token and publishes only the entries whose
 * rlsFlag is 1, in the order received, through one LiveData that every call returns. When loading
 * is true, the inherited loadStateLiveData moves to LOADING as the request starts and to
 * LOAD_FINISH or LOAD_ERROR as it ends.
 */
package com.selsarix.tvpi.module.videocall.viewmodel;

import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.selsarix.smartscreen.data.videocall.ContactsResp;
import com.selsarix.smartscreen.repository.Repository;
import com.selsarix.smartscreen.repository.service.VideoCallRepository;
import com.selsarix.tvpi.base.BaseRepositoryCallback;
import com.selsarix.tvpi.base.mvvm.BaseViewModel;
import com.selsarix.tvpi.module.login.UserInfoCenter;

import java.util.ArrayList;
import java.util.List;

/**
 * contacts choose view model
 */
public class ContactsChooseViewModel extends BaseViewModel {

    private static final String TAG = ContactsChooseViewModel.class.getSimpleName();
    /**
     * Left unchanged on failure, so observers keep the last filtered list; a response with no
     * flag-1 entries publishes an empty list rather than null.
     */
    private MutableLiveData<List<ContactsResp>> contactsListLiveData;

    public ContactsChooseViewModel() {
        contactsListLiveData = new MutableLiveData<>();
        Log.d(TAG, "ContactsChooseViewModel: init");
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        Log.d(TAG, "ContactsChooseViewModel: onCleared");
    }


    /**
     * @param loading 是否显示loading
     * @return 联系人列表 liveData
     */
    public LiveData<List<ContactsResp>> getContactsList(boolean loading) {
        String token = UserInfoCenter.getInstance().getAccessToken();
        Repository.get(VideoCallRepository.class)
                .getContactsList(token)
                .setCallback(new BaseRepositoryCallback<List<ContactsResp>>() {
                    @Override
                    public void onStart() {
                        if (loading) {
                            loadStateLiveData.setValue(BaseViewModel.LoadState.LOADING);
                        }
                    }

                    @Override
                    public void onSuccess(List<ContactsResp> response) {
                        // Example: flags [1, 0, 3, 1, 2] yield a two-entry list holding the first
                        // and fourth items; entries with any other flag are dropped.
                        List<ContactsResp> list = new ArrayList<>();
                        for (ContactsResp contactsResp : response) {
                            // 只保留 rlsFlag 为 1 的联系人
                            if (contactsResp.rlsFlag == 1) {
                                list.add(contactsResp);
                            }
                        }
                        // Data goes out before LOAD_FINISH, so an observer of the finished state
                        // can already read the list.
                        contactsListLiveData.setValue(list);
                        if (loading) {
                            loadStateLiveData.setValue(LoadState.LOAD_FINISH);
                        }
                    }

                    @Override
                    public void onFailed(Throwable t) {
                        super.onFailed(t);
                        if (loading) {
                            loadStateLiveData.setValue(LoadState.LOAD_ERROR);
                        }
                    }
                });
        return contactsListLiveData;
    }
}
