/*
 * Loads the data for the home screen and pushes it into the attached view. The function tiles are
 * built locally, while contacts and recommended videos come from repository calls whose callbacks
 * call back into the view. The app list is first served from the repository's stored copy. When a
 * screen connection is up, it is then refreshed by sending a command whose reply arrives later as
 * a GetInstallApkEvent on the event bus. That reply is only received between attach and detach,
 * when this presenter is subscribed.
 */
package com.selsarix.tvpi.module.homepager.mvp;

import android.text.TextUtils;
import android.util.Log;

import com.selsarix.publib.network.util.ToastUtils;
import com.selsarix.smartscreen.connect.SSConnectManager;
import com.selsarix.smartscreen.data.BaseData;
import com.selsarix.smartscreen.data.app.TvAppListResp;
import com.selsarix.smartscreen.data.app.TvAppModel;
import com.selsarix.smartscreen.data.channel.AppStoreParams;
import com.selsarix.smartscreen.data.channel.events.GetInstallApkEvent;
import com.selsarix.smartscreen.data.movie.VideoRecommendListModel;
import com.selsarix.smartscreen.data.videocall.ContactsResp;
import com.selsarix.smartscreen.repository.Repository;
import com.selsarix.smartscreen.repository.service.AppRepository;
import com.selsarix.smartscreen.repository.service.MovieRepository;
import com.selsarix.smartscreen.repository.service.VideoCallRepository;
import com.selsarix.tvpi.base.BaseRepositoryCallback;
import com.selsarix.tvpi.base.mvp.BasePresenter;
import com.selsarix.tvpi.base.mvp.EmptyModel;
import com.selsarix.tvpi.base.mvp.IBaseView;
import com.selsarix.tvpi.module.homepager.adapter.bean.HeaderFunctionBean;
import com.selsarix.tvpi.module.login.UserInfoCenter;
import com.selsarix.tvpilib.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SmartScreenPresenter extends BasePresenter<SmartScreenContract.ISmartScreenView, EmptyModel>
                                                        implements SmartScreenContract.ISmartScreenPresenter{

    private static final String TAG = SmartScreenPresenter.class.getSimpleName();


    @Override
    public void attach(IBaseView view) {
        super.attach(view);
        // The isRegistered check keeps a repeated attach from registering twice, which EventBus
        // rejects with an exception.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void detach() {
        super.detach();
        // Unregistering stops GetInstallApkEvent delivery once the view is gone; the guard skips
        // it when this presenter was never registered.
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void getFunctionList() {
        // Builds eight tiles whose functionType runs 0 to 7 in the order they are added below, so
        // a tile's list index equals its functionType.
        List<HeaderFunctionBean> headerfListlist = new ArrayList<>();
        HeaderFunctionBean mirror = new HeaderFunctionBean();
        mirror.name = "屏幕镜像";
        mirror.icon = R.drawable.function_mirror_screen;
        mirror.functionType = 0;

        HeaderFunctionBean videoPush = new HeaderFunctionBean();
        videoPush.name = "影视投屏";
        videoPush.icon = R.drawable.function_push_video;
        videoPush.functionType = 1;

        HeaderFunctionBean livePush = new HeaderFunctionBean();
        livePush.name = "直播投屏";
        livePush.icon = R.drawable.function_push_live;
        livePush.functionType = 2;

        HeaderFunctionBean appManager = new HeaderFunctionBean();
        appManager.name = "电视应用";
        appManager.icon = R.drawable.function_app_manager;
        appManager.functionType = 3;

        HeaderFunctionBean localPush = new HeaderFunctionBean();
        localPush.name = "本地投屏";
        localPush.icon = R.drawable.function_push_local_res;
        localPush.functionType = 4;

        HeaderFunctionBean videoCall = new HeaderFunctionBean();
        videoCall.name = "视频通话";
        videoCall.icon = R.drawable.function_video_call;
        videoCall.functionType = 5;

        HeaderFunctionBean familyMonitor = new HeaderFunctionBean();
        familyMonitor.name = "家庭看护";
        familyMonitor.icon = R.drawable.function_family_monitor;
        familyMonitor.functionType = 6;

        HeaderFunctionBean familyCircle = new HeaderFunctionBean();
        familyCircle.name = "家庭圈";
        familyCircle.icon = R.drawable.function_msg_board;
        familyCircle.functionType = 7;

        headerfListlist.add(mirror);
        headerfListlist.add(videoPush);
        headerfListlist.add(livePush);
        headerfListlist.add(appManager);
        headerfListlist.add(localPush);
        headerfListlist.add(videoCall);
        headerfListlist.add(familyMonitor);
        headerfListlist.add(familyCircle);
        // Delivered synchronously, with no repository call involved.
        getView().setHeaderFunctionList(headerfListlist);
    }

    @Override
    public void getContactsList() {
        Log.d(TAG, "getContactsList");
        boolean islogin = UserInfoCenter.getInstance().isLogin();
        String accessToken = UserInfoCenter.getInstance().getAccessToken();
        // Both a logged-in flag and a non-empty token are required; otherwise the view gets null
        // at once rather than an empty list.
        if (islogin && !TextUtils.isEmpty(accessToken)) {
            final List<ContactsResp> contactsRespList = new ArrayList<>();
            Repository.get(VideoCallRepository.class).getContactsList(accessToken).setCallback(new BaseRepositoryCallback<List<ContactsResp>>() {
                @Override
                public void onSuccess(List<ContactsResp> data) {
                    // The full response is saved before filtering, so the stored list keeps
                    // contacts the view never sees.
                    Repository.get(VideoCallRepository.class).saveContactsList(data);
                    // show at most four contacts with rlsFlag == 1
                    for (ContactsResp con : data) {
                        // Keeps the first matches in response order; e.g. flags [1,0,1,1,1,1]
                        // yield the entries at positions 0, 2, 3 and 4.
                        if (con.rlsFlag == 1 && contactsRespList.size() < 4) {
                            contactsRespList.add(con);
                        }
                    }
                    // An empty list here means the fetch succeeded with no rlsFlag 1 contacts,
                    // unlike the null sent on failure or when logged out.
                    getView().setContactsList(contactsRespList);
                }

                @Override
                public void onFailed(Throwable e) {
                    super.onFailed(e);
                    getView().setContactsList(null);
                }
            });
        } else {
            getView().setContactsList(null);
        }
    }

    @Override
    public void getAppList() {
        Log.d(TAG, "getAppList");
        // The stored list is shown first, so the view gets apps even with no connection.
        List<TvAppModel> result = Repository.get(AppRepository.class).queryTvAppList();
        getView().setAppList(result);
        Log.d(TAG, "getAppList: form sp");
        // The refreshed list is not returned here; it arrives later as a GetInstallApkEvent
        // handled by onEvent.
        if(SSConnectManager.getInstance().isConnected()){
            Log.d(TAG, "getAppList: isConnected ->sendAppCmd");
            String method = AppStoreParams.CMD.SKY_COMMAND_APPSTORE_MOBILE_GET_INSTALLED_APPS.toString();
            // A freshly constructed AppStoreParams is serialised as the command's payload.
            AppStoreParams params = new AppStoreParams();
            SSConnectManager.getInstance().sendAppCmd(method, params.toJson());
        }
    }

    /**
     * ThreadMode.MAIN makes EventBus deliver on the Android main thread, so the view can be
     * updated directly whatever thread posted the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(GetInstallApkEvent event) {
        Log.d(TAG, "onEvent: GetInstallApkEvent" + event.result);
        TvAppListResp resp = BaseData.load(event.result, TvAppListResp.class);
        List<TvAppModel> result = new ArrayList<>();
        // A null response or null result list leaves both the view and the stored list as
        // getAppList left them.
        if(resp==null || resp.result==null ){
            return;
        }

        // System apps are dropped; e.g. a reply of five apps with two marked isSystemApp yields
        // three.
        for (TvAppModel appModel : resp.result) {
            if (!appModel.isSystemApp) {
                result.add(appModel);
            }
        }
        getView().setAppList(result);
        // The filtered list replaces the stored copy, so the next getAppList shows it before any
        // connection is made.
        Repository.get(AppRepository.class).saveTvAppList(result);
    }

    @Override
    public void getRecommendVideoList() {
        Log.d(TAG, "getRecommendVideoList");
        // No onFailed override here, so a failed fetch leaves the recommendation list on screen as
        // it was.
        Repository.get(MovieRepository.class).getRecommendList().setCallback(new
                                                                                     BaseRepositoryCallback<List<VideoRecommendListModel>>() {
            @Override
            public void onSuccess(List<VideoRecommendListModel> data) {
                getView().setRecommendVideoList(data);
            }
        });
    }

    @Override
    public void getCurrContacts(final String activeId) {

        // Fetches the contact list again instead of reading the saved copy; when not logged in or
        // without a token nothing happens at all: no dialog, no toast, no view call.
        boolean islogin = UserInfoCenter.getInstance().isLogin();
        String accessToken = UserInfoCenter.getInstance().getAccessToken();
        if (islogin && !TextUtils.isEmpty(accessToken)) {

            Repository.get(VideoCallRepository.class).getContactsList(accessToken)
                    .setCallback(new BaseRepositoryCallback<List<ContactsResp>>() {

                        @Override
                        public void onStart() {
                            // The dialog shown here is dismissed in both onSuccess and onFailed,
                            // so either outcome closes it.
                            getView().showLoadingDialog();
                        }

                        @Override
                        public void onSuccess(List<ContactsResp> data) {
                            getView().dismissLoadingDialog();
                            boolean isSet = false;
                            // Finds the first contact with rlsFlag 1 whose yxRegisterCode as a
                            // string equals activeId; e.g. activeId "1024" matches a contact with
                            // code 1024 only if that contact's rlsFlag is 1.
                            for (ContactsResp con : data) {
                                if (con.rlsFlag == 1) {
                                    if (activeId.equals(String.valueOf(con.yxRegisterCode))) {
                                        getView().setHomeMonitorContacts(con);
                                        isSet = true;
                                        break;
                                    }
                                }
                            }
                            // With no match the view is not called and a global toast is shown
                            // instead.
                            if (!isSet) {
                                ToastUtils.getInstance().showGlobalShort("请先添加该设备为视频通话好友");
                            }

                        }

                        @Override
                        public void onFailed(Throwable e) {
                            super.onFailed(e);
                            getView().dismissLoadingDialog();
                        }
                    });
        }
    }
}
