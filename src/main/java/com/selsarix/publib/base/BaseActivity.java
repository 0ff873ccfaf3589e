/*
 * Keeps one LoadingDialog per activity, created on the first showLoading and reused after that.
 * Both calls check isShowing, so repeated shows or dismisses do nothing, and onDestroy dismisses
 * the dialog before the activity goes away.
 */
package com.selsarix.publib.base;

import androidx.appcompat.app.AppCompatActivity;

import com.selsarix.publib.views.LoadingDialog;

/**
 * The library's activity base: a loading dialog shown over the screen on demand.
 */
public class BaseActivity extends AppCompatActivity {
    private LoadingDialog mLoadingDialog;

    public void showLoading() {
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(this);
            mLoadingDialog.setCanceledOnTouchOutside(false);
        }
        if (!mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
    }

    public void dismissLoading() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        dismissLoading();
        super.onDestroy();
    }
}
