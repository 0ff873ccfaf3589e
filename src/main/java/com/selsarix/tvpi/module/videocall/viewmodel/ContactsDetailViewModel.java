/*
 * Backs a contact detail screen with four independent requests, each using the access token from
 * UserInfoCenter: check whether an account is a contact, update its nickname, add it and delete
 * it. Each request writes to its own LiveData created in the constructor and returned on every
 * call, so repeated calls feed the same observers. Only isContacts touches the inherited
 * loadStateLiveData; the other three report solely through their own LiveData, as true or false,
 * or as a user info that is null on failure.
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
import com.selsarix.tvpi.module.videocall.model.FriendState;

/**
 *  联系人详情的 ViewModel
 */
public class ContactsDetailViewModel extends BaseViewModel {

    private static final String TAG = ContactsDetailViewModel.class.getSimpleName();
    private MutableLiveData<Boolean> updateContactsLiveData;
    private MutableLiveData<YunXinUserInfo> addContactsLiveData;
    private MutableLiveData<Boolean> deleteContactsLiveData;
    /**
     * Carries a FriendState whose second constructor argument records whether the lookup request
     * itself succeeded.
     */
    private MutableLiveData<FriendState> isContactsLiveData;

    public ContactsDetailViewModel() {
        updateContactsLiveData = new MutableLiveData<>();
        addContactsLiveData = new MutableLiveData<>();
        deleteContactsLiveData = new MutableLiveData<>();
        isContactsLiveData = new MutableLiveData<>();
        Log.d(TAG, "ContactsDetailViewModel: init");
    }


    @Override
    protected void onCleared() {
        super.onCleared();
        Log.d(TAG, "ContactsDetailViewModel:  onCleared");
    }

    /**
     * @param accountId  接口需要传的 accountId
     * @return 是否是联系人  LiveData
     */
    public LiveData<FriendState> isContacts(long accountId) {
        // Set synchronously before the request is made; both outcomes later reset it to
        // LOAD_FINISH, never LOAD_ERROR, so a failure shows up only in the FriendState.
        loadStateLiveData.setValue(LoadState.LOADING_DIALOG);
        String token = UserInfoCenter.getInstance().getAccessToken();
        Repository.get(VideoCallRepository.class)
                .isFriend(token, String.valueOf(accountId))
                .setCallback(new BaseRepositoryCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean response) {
                        // 接口请求成功的情况
                        isContactsLiveData.setValue(new FriendState(response, true));
                        loadStateLiveData.setValue(LoadState.LOAD_FINISH);
                    }

                    @Override
                    public void onFailed(Throwable t) {
                        // Example: a failed lookup yields FriendState(false, false), while a
                        // successful lookup answering no yields FriendState(false, true); only the
                        // second argument tells the two apart.
                        super.onFailed(t);
                        // 接口请求失败的情况，不再区分原因
                        isContactsLiveData.setValue(new FriendState(false,false));
                        loadStateLiveData.setValue(LoadState.LOAD_FINISH);
                    }
                });
        return isContactsLiveData;
    }

    /**
     * @param accountId 接口需要传的 accountId
     * @param nick 要更新的备注
     * @return 更新联系人备注
     */
    public LiveData<Boolean> updateContacts(long accountId, String nick) {
        String token = UserInfoCenter.getInstance().getAccessToken();
        // The numeric id is sent as its decimal string, as in isContacts and deleteContacts.
        Repository.get(VideoCallRepository.class)
                .updateContacts(token, String.valueOf(accountId), nick)
                .setCallback(new BaseRepositoryCallback<Void>() {
                    @Override
                    public void onSuccess(Void response) {
                        updateContactsLiveData.setValue(true);
                    }

                    @Override
                    public void onFailed(Throwable t) {
                        super.onFailed(t);
                        updateContactsLiveData.setValue(false);
                    }
                });
        return updateContactsLiveData;
    }

    /**
     * @param account 接口需要传的 account
     * @param nick 备注
     * @param need 接口需要传的 need 参数
     * @return 添加请求结果
     */
    public LiveData<YunXinUserInfo> addContacts(String account, String nick, boolean need) {
        String token = UserInfoCenter.getInstance().getAccessToken();
        // The repository takes the need flag before account and nick, a different order from this
        // method's parameters.
        Repository.get(VideoCallRepository.class)
                .addContacts(token, need, account, nick)
                .setCallback(new BaseRepositoryCallback<YunXinUserInfo>() {
                    @Override
                    public void onSuccess(YunXinUserInfo response) {
                        addContactsLiveData.setValue(response);
                    }

                    @Override
                    public void onFailed(Throwable t) {
                        super.onFailed(t);
                        // Null is the failure signal, so observers must check it before reading
                        // the user info.
                        addContactsLiveData.setValue(null);
                    }
                });

        return addContactsLiveData;
    }


    /**
     * @param accountId 接口需要传的 accountId
     * @return 删除结果
     */
    public LiveData<Boolean> deleteContacts(long accountId) {
        String token = UserInfoCenter.getInstance().getAccessToken();
        Repository.get(VideoCallRepository.class)
                .deleteContacts(token, String.valueOf(accountId))
                .setCallback(new BaseRepositoryCallback<Void>() {
                    @Override
                    public void onSuccess(Void response) {
                        deleteContactsLiveData.setValue(true);
                    }

                    @Override
                    public void onFailed(Throwable t) {
                        super.onFailed(t);
                        // setValue notifies observers even when the value repeats, so two failed
                        // deletes in a row each deliver false.
                        deleteContactsLiveData.setValue(false);
                    }
                });
        return deleteContactsLiveData;
    }
}
