/*
 * Declares the home screen's view and presenter roles: each presenter get method builds or fetches
 * data and hands the result back through the matching set method on the view.
 */
package com.selsarix.tvpi.module.homepager.mvp;

import com.selsarix.smartscreen.data.app.TvAppModel;
import com.selsarix.smartscreen.data.movie.VideoRecommendListModel;
import com.selsarix.smartscreen.data.videocall.ContactsResp;
import com.selsarix.tvpi.base.mvp.IBasePresenter;
import com.selsarix.tvpi.base.mvp.IBaseView;
import com.selsarix.tvpi.module.homepager.adapter.bean.HeaderFunctionBean;

import java.util.List;

public interface SmartScreenContract {

    interface ISmartScreenView extends IBaseView{
        void setHeaderFunctionList(List<HeaderFunctionBean> dataList);

        void setRecommendVideoList(List<VideoRecommendListModel> dataList);

        void showLoadingDialog();

        void dismissLoadingDialog();

        /**
         * Receives null when the user is not logged in, has no token or the fetch fails, and
         * otherwise a list of at most four contacts.
         */
        void setContactsList(List<ContactsResp> data);

        void setAppList(List<TvAppModel> data);

        void setHomeMonitorContacts(ContactsResp con);
    }

    interface ISmartScreenPresenter extends IBasePresenter{
        void getFunctionList();

        void getContactsList();

        void getAppList();

        void getRecommendVideoList();

        /**
         * activeId is compared with each contact's yxRegisterCode converted to a string.
         */
        void getCurrContacts(String activeId);
    }
}
