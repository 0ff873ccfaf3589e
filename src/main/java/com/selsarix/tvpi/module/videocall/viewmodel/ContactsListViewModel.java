/*
 * Supplies a contacts screen with the contacts list, a count of flag-0 applications, a contact
 * check and an add-contact request, each published through a LiveData created in the constructor.
 * getContactsList first replays any locally cached list through the same success path, then the
 * network response repeats that path, so observers may get two updates per call and each pass
 * writes the list back to the cache. getApplyCount exposes the count that this success path
 * computes, so it changes only when getContactsList delivers data.
 */
package com.selsarix.tvpi.module.videocall.viewmodel;

import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.selsarix.smartscreen.data.account.YunXinUserInfo;
import com.selsarix.smartscreen.data.videocall.ContactsResp;
import com.selsarix.smartscreen.repository.Repository;
import com.selsarix.smartscreen.repository.service.VideoCallRepository;
import com.selsarix.tvpi.base.BaseRepositoryCallback;
import com.selsarix.tvpi.base.mvvm.BaseViewModel;
import com.selsarix.tvpi.module.login.UserInfoCenter;

import java.util.ArrayList;
import java.util.List;

/**
 * 联系人列表的 viewModel
 */
public class ContactsListViewModel extends BaseViewModel {

    private static final String TAG = ContactsListViewModel.class.getSimpleName();
    private MutableLiveData<List<ContactsResp>> contactsListLiveData;
    /**
     * Number of flag-0 applications from other accounts, computed during the most recent list
     * update.
     */
    private MutableLiveData<Integer> applyCountLiveData;
    private MutableLiveData<Boolean> isContactsLiveData;
    private MutableLiveData<YunXinUserInfo> addContactsLiveData;


    public ContactsListViewModel() {
        contactsListLiveData = new MutableLiveData<>();
        applyCountLiveData = new MutableLiveData<>();
        isContactsLiveData = new MutableLiveData<>();
        addContactsLiveData = new MutableLiveData<>();
        Log.d(TAG, "ContactsListViewModel: init");
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        Log.d(TAG, "ContactsListViewModel: onCleared ");
    }

    public LiveData<List<ContactsResp>> getContactsList() {
        String token = UserInfoCenter.getInstance().getAccessToken();
        Repository.get(VideoCallRepository.class)
                .getContactsList(token)
                .setCallback(new BaseRepositoryCallback<List<ContactsResp>>() {
                    @Override
                    public void onStart() {
                        // 缓存列表数据
                        List<ContactsResp> cacheList = Repository.get(VideoCallRepository.class)
                                .queryContactsList();
                        // A non-empty cache is pushed through onSuccess, so observers get stored
                        // data without waiting for the request; an empty or null cache publishes
                        // nothing.
                        if (cacheList != null && !cacheList.isEmpty()) {
                            onSuccess(cacheList);
                        }
                    }

                    // Both cached and network lists are saved back, so the cache holds whichever
                    // list was processed last.
                    @Override
                    public void onSuccess(List<ContactsResp> response) {
                        // 保存联系人列表数据
                        Repository.get(VideoCallRepository.class).saveContactsList(response);
                        List<ContactsResp> contactsResps = new ArrayList<>();
                        int count = 0;
                        // Example: flags [1, 3, 0, 0, 2], where one flag-0 entry carries the
                        // user's own yxAccountId, give a two-entry list and a count of 1; flag 2
                        // is neither listed nor counted.
                        for (ContactsResp resp : response) {
                            // rlsFlag 为 1 或 3 的加入列表，为 0 的计入待验证数量
                            if (resp.rlsFlag == 3 ||
                                    resp.rlsFlag == 1) {
                                contactsResps.add(resp);
                            }else if (resp.rlsFlag == 0) {
                                // 获取待验证数量时，去掉 yxAccountId 与自己相同的请求
                                long accountId = resp.yxAccountId;
                                // Read from UserInfoCenter for each flag-0 entry, so a user info
                                // must be present whenever the response contains such entries.
                                long userAccountId = UserInfoCenter.getInstance().getYunXinUserInfo().yxAccountId;
                                if (userAccountId != accountId){
                                    count ++ ;
                                }
                            }
                        }

                        // The count is published before the list, so an observer of the list can
                        // already read the matching count.
                        applyCountLiveData.setValue(count);
                        contactsListLiveData.setValue(contactsResps);

                    }

                    @Override
                    public void onFailed(Throwable t) {
                        // Failure publishes nothing, leaving any cached list already delivered in
                        // place.
                        super.onFailed(t);
                    }
                });
        return contactsListLiveData;
    }

    /**
     * @param accountId  接口需要传的 accountId
     * @return 是否是联系人  LiveData
     */
    public LiveData<Boolean> isContacts(long accountId) {
        String token = UserInfoCenter.getInstance().getAccessToken();
        Repository.get(VideoCallRepository.class)
                .isFriend(token, String.valueOf(accountId))
                .setCallback(new BaseRepositoryCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean response) {
                        isContactsLiveData.setValue(response);
                    }

                    @Override
                    public void onFailed(Throwable t) {
                        super.onFailed(t);
                        // A failed check publishes false, the same value as a genuine no, so
                        // observers of this LiveData cannot tell the two apart.
                        isContactsLiveData.setValue(false);
                    }
                });
        return isContactsLiveData;
    }

    /**
     * @param account 接口需要传的 account
     * @param nick 备注
     * @param need 接口需要传的 need 参数
     * @return 添加请求结果
     */
    public LiveData<YunXinUserInfo> addContacts(String account, String nick, boolean need) {
        String token = UserInfoCenter.getInstance().getAccessToken();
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
                        // Null signals a failed add; observers must check it before use.
                        addContactsLiveData.setValue(null);
                    }
                });

        return addContactsLiveData;
    }

    /**
     * Returned as MutableLiveData, unlike the other getters, and never refreshed by itself;
     * getContactsList is what updates it.
     */
    public MutableLiveData<Integer> getApplyCount() {
        return applyCountLiveData;
    }


}
