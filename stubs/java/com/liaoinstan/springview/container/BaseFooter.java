/* Stand-in for SpringView's footer base (com.liaoinstan.springview), which no registry serves. */
package com.liaoinstan.springview.container;

import android.view.View;

import com.liaoinstan.springview.widget.SpringView;

public abstract class BaseFooter implements SpringView.DragHander {

    @Override
    public int getDragLimitHeight(View rootView) {
        return rootView.getMeasuredHeight() > 0 ? rootView.getMeasuredHeight() : rootView.getResources().getDisplayMetrics().heightPixels / 10;
    }

    @Override
    public int getDragMaxHeight(View rootView) {
        return getDragLimitHeight(rootView) * 2;
    }

    @Override
    public int getDragSpringHeight(View rootView) {
        return getDragLimitHeight(rootView);
    }

    @Override
    public void onPreDrag(View rootView) {
    }

    @Override
    public void onDropAnim(View rootView, int dy) {
    }
}
