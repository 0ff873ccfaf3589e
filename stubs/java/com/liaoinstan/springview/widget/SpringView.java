/* Stand-in for SpringView (com.liaoinstan.springview), which no registry serves: a vertical layout
 * around one content view with a header above and a footer below. Pulling the content down from
 * its top (or up from its bottom) past the header's (footer's) limit and letting go refreshes (loads
 * more) until onFinishFreshAndLoad. */
package com.liaoinstan.springview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class SpringView extends LinearLayout {

    public enum Type {OVERLAP, FOLLOW}

    public interface OnFreshListener {
        void onRefresh();

        void onLoadmore();
    }

    /** A header or footer: its view and how it follows the drag. */
    public interface DragHander {
        View getView(LayoutInflater inflater, ViewGroup viewGroup);

        int getDragLimitHeight(View rootView);

        int getDragMaxHeight(View rootView);

        int getDragSpringHeight(View rootView);

        void onPreDrag(View rootView);

        void onDropAnim(View rootView, int dy);

        void onLimitDes(View rootView, boolean upORdown);

        void onStartAnim();

        void onFinishAnim();
    }

    private Type type = Type.OVERLAP;
    private DragHander header;
    private DragHander footer;
    private View headerView;
    private View footerView;
    private OnFreshListener listener;
    private float downY;
    private int dragged;
    private boolean busy;

    public SpringView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public SpringView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /**
     * This stub only stores the type and nothing reads it, unlike SpringView, where OVERLAP keeps
     * the header still under the moving content and FOLLOW moves the header along with the
     * content.
     */
    public void setType(Type type) {
        this.type = type;
    }

    public DragHander getHeader() {
        return header;
    }

    public void setHeader(DragHander header) {
        removeView(headerView);
        this.header = header;
        headerView = header.getView(LayoutInflater.from(getContext()), this);
        headerView.setVisibility(GONE);
        addView(headerView, 0);
    }

    public DragHander getFooter() {
        return footer;
    }

    public void setFooter(DragHander footer) {
        removeView(footerView);
        this.footer = footer;
        footerView = footer.getView(LayoutInflater.from(getContext()), this);
        footerView.setVisibility(GONE);
        addView(footerView);
    }

    public void setListener(OnFreshListener listener) {
        this.listener = listener;
    }

    /** Ends a refresh or a load-more: the header and footer go away. */
    public void onFinishFreshAndLoad() {
        if (busy) {
            busy = false;
            if (header != null) {
                header.onFinishAnim();
                headerView.setVisibility(GONE);
            }
            if (footer != null) {
                footer.onFinishAnim();
                footerView.setVisibility(GONE);
            }
        }
    }

    private View content() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) != headerView && getChildAt(i) != footerView) {
                return getChildAt(i);
            }
        }
        return null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            return false;
        }
        if (busy || ev.getAction() != MotionEvent.ACTION_MOVE || content() == null) {
            return false;
        }
        float dy = ev.getY() - downY;
        return (dy > 0 && header != null && !content().canScrollVertically(-1))
                || (dy < 0 && footer != null && !content().canScrollVertically(1));
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int dy = (int) (ev.getY() - downY);
        boolean down = dy > 0;
        DragHander hander = down ? header : footer;
        View view = down ? headerView : footerView;
        if (hander == null) {
            return true;
        }
        // This stub never moves the content view, and getDragMaxHeight never caps the drag;
        // SpringView slides the content with the finger up to that height and springs it back on
        // release.
        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            if (view.getVisibility() != VISIBLE) {
                view.setVisibility(VISIBLE);
                hander.onPreDrag(view);
            }
            int limit = hander.getDragLimitHeight(view);
            if ((Math.abs(dragged) < limit) != (Math.abs(dy) < limit)) {
                hander.onLimitDes(view, Math.abs(dy) >= limit);
            }
            dragged = dy;
            hander.onDropAnim(view, Math.abs(dy));
        } else if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            if (Math.abs(dy) >= hander.getDragLimitHeight(view) && listener != null) {
                busy = true;
                hander.onStartAnim();
                if (down) {
                    listener.onRefresh();
                } else {
                    listener.onLoadmore();
                }
            } else {
                view.setVisibility(GONE);
            }
            dragged = 0;
        }
        return true;
    }
}
