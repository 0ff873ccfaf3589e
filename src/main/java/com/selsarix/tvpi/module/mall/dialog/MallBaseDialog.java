/*
 * Base for the mall dialogs: each is built with the orderdialog style, and whenever a layout is
 * set the window is stretched to the default display's full width and height, so subclasses
 * calling setContentView in onCreate open full-screen.
 */
package com.selsarix.tvpi.module.mall.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.LayoutRes;

import com.selsarix.tvpilib.R;

public class  MallBaseDialog extends Dialog{
    public MallBaseDialog(Context context) {
        super(context, R.style.orderdialog);
    }

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        super.setContentView(layoutResID);
        Window win = getWindow();
        Display d = win.getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高度
        WindowManager.LayoutParams p = getWindow().getAttributes();

        p.height = d.getHeight(); // 高度设置为屏幕高度
        p.width = d.getWidth(); // 宽度设置为屏幕宽度
        win.setAttributes(p);
    }
}
