/*
 * Loads the contacts list for the current access token and reshapes it into the apply list, and
 * sends an agree or refuse decision for a single application. Each method publishes into a
 * LiveData created once in the constructor and returns it, so repeated calls feed the same
 * observers. The loading argument decides whether the inherited loadStateLiveData is driven
 * through LOADING, LOAD_FINISH or LOAD_ERROR; with false, only the data LiveData changes.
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
 * 联系人申请列表的 viewModel
 */
public class ContactsApplyListViewModel extends BaseViewModel {

    private static final String TAG = ContactsApplyListViewModel.class.getSimpleName();
    /**
     * Holds the filtered and reordered list; a failed request leaves it untouched, so observers
     * keep the previous list.
     */
    private MutableLiveData<List<ContactsResp>> contactsApplyListLiveData;
    /**
     * True when the last agree or refuse request succeeded, false when it failed.
     */
    private MutableLiveData<Boolean> agreeOrRefuseLiveData;

    public ContactsApplyListViewModel() {
        contactsApplyListLiveData = new MutableLiveData<>();
        agreeOrRefuseLiveData = new MutableLiveData<>();
        Log.d(TAG, "ContactsApplyListViewModel: init");
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        Log.d(TAG, "ContactsApplyListViewModel: onCleared ");
    }

    public LiveData<List<ContactsResp>> getContactsApplyList(boolean loading) {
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
                        // Entries with rlsFlag 0 are each inserted at index 0, so they end up
                        // first in reverse arrival order while the rest keep their order: [A(1),
                        // B(0), C(3), D(0), E(2)] becomes [D, B, A, E].
                        List<ContactsResp> contactsResps = new ArrayList<>();
                        for (ContactsResp resp : response) {
                            // 跳过 rlsFlag 为 3 的记录，rlsFlag 为 0 的排在最前
                            if (resp.rlsFlag != 3) {
                                if (resp.rlsFlag == 0) {
                                    contactsResps.add(0, resp);
                                } else {
                                    contactsResps.add(resp);
                                }
                            }
                        }
                        // The list is published before LOAD_FINISH, so an observer reacting to the
                        // finished state already has the data.
                        contactsApplyListLiveData.setValue(contactsResps);
                        if (loading) {
                            loadStateLiveData.setValue(BaseViewModel.LoadState.LOAD_FINISH);
                        }
                    }

                    @Override
                    public void onFailed(Throwable t) {
                        super.onFailed(t);
                        if (loading) {
                            loadStateLiveData.setValue(BaseViewModel.LoadState.LOAD_ERROR);
                        }
                    }
                });
        return contactsApplyListLiveData;
    }

    public LiveData<Boolean> agreeOrRefuseAddContacts(long applyId, boolean agree) {
        String token = UserInfoCenter.getInstance().getAccessToken();
        // The application id is sent as its decimal string, and the agree flag selects which of
        // the two decisions is sent.
        Repository.get(VideoCallRepository.class)
                .agreeOrRefundAddContacts(token, agree, String.valueOf(applyId))
                .setCallback(new BaseRepositoryCallback<Void>() {
                    @Override
                    public void onSuccess(Void response) {
                        agreeOrRefuseLiveData.setValue(true);
                    }

                    @Override
                    public void onFailed(Throwable t) {
                        super.onFailed(t);
                        agreeOrRefuseLiveData.setValue(false);
                    }
                });
        return agreeOrRefuseLiveData;
    }

}
