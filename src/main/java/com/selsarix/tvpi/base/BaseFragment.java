/*
 * Base fragment holding one lazily created loading dialog that is reused across showLoading calls.
 * The back key can cancel the dialog, but a touch outside cannot. It is dismissed and dropped when
 * the view is destroyed.
 */
package com.selsarix.tvpi.base;

import androidx.fragment.app.Fragment;

import com.selsarix.publib.views.LoadingDialog;

public class BaseFragment extends Fragment {
    protected LoadingDialog mNecessaryLoadingDlg;

    public BaseFragment() {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if(mNecessaryLoadingDlg != null){
            mNecessaryLoadingDlg.dismiss();
            mNecessaryLoadingDlg = null;
        }
    }

    public void showLoading() {
        if(null == mNecessaryLoadingDlg){
            mNecessaryLoadingDlg = new LoadingDialog(getContext());
            mNecessaryLoadingDlg.setCancelable(true);
            mNecessaryLoadingDlg.setCanceledOnTouchOutside(false);
        }

        if (null != mNecessaryLoadingDlg && !mNecessaryLoadingDlg.isShowing()) {
            mNecessaryLoadingDlg.show();
        }
    }

    /**
     * The reference is cleared only when the dialog was showing; a hidden dialog is kept for the
     * next showLoading.
     */
    public void dismissLoading() {
        if (mNecessaryLoadingDlg != null && mNecessaryLoadingDlg.isShowing()) {
            mNecessaryLoadingDlg.dismiss();
            mNecessaryLoadingDlg = null;
        }
    }
}
