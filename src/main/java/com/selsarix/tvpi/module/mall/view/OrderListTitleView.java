/*
 * Horizontal strip of order-list titles built on a RecyclerView. setTitle installs a fresh title
 * adapter, reports item taps to the listener as positions, and scrolls to the given position.
 * setSelection stores the selected index, tells the adapter, restyles each laid-out child and can
 * smooth-scroll to it. When scrolling comes to rest, the stored selection is applied again without
 * animation, so children that scrolled into view get the right style.
 */
package com.selsarix.tvpi.module.mall.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.selsarix.tvpi.module.mall.adapter.OrdersTitleAdapter;

import java.util.Arrays;
import java.util.List;

public class OrderListTitleView extends RecyclerView {
    OnTitleSelectListener onTitleSelectListener;

    public OrderListTitleView(@NonNull Context context) {
        super(context);
        init();
    }

    public void setOnTitleSelectListener(OnTitleSelectListener onTitleSelectListener) {
        this.onTitleSelectListener = onTitleSelectListener;
    }

    public OrderListTitleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public OrderListTitleView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){
        setLayoutManager(new LinearLayoutManager(getContext(),LinearLayoutManager.HORIZONTAL, false));
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                if(newState == SCROLL_STATE_IDLE){
                    // Until setSelection has been called, the stored index is 0.
                    setSelection(selection,false);
                }

            }
        });
    }

    public void setTitle(String[] titles,int selection){
        if(titles!=null){
            // A null array is ignored, and the current adapter stays in place.
            setTitle(Arrays.asList(titles),selection);
        }
    }


    public void setTitle(List<String> titles,int selection){
        OrdersTitleAdapter ordersTitleAdapter=new OrdersTitleAdapter();
        ordersTitleAdapter.setList(titles);
        ordersTitleAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                if(onTitleSelectListener!=null){
                    // A tap only reports the position; the highlight changes only when the caller
                    // then calls setSelection.
                    onTitleSelectListener.onTitleSelect(position);
                }
            }
        });


        setAdapter(ordersTitleAdapter);
        // setTitle neither stores nor highlights the selection, so callers need setSelection for
        // that.
        scrollToPosition(selection);
    }

    int selection;
    public void setSelection(int selection){
        setSelection(selection,true);
    }
    private void setSelection(int selection,boolean anim){
        this.selection=selection;
        OrdersTitleAdapter adapter = (OrdersTitleAdapter) getAdapter();
        // Without an adapter, only the index is kept; the idle-scroll handler applies it once
        // titles exist.
        if(adapter==null)
            return;
        adapter.setSeleciton(selection);

        LinearLayoutManager manager = (LinearLayoutManager) getLayoutManager();
        int count = manager.getItemCount();
        for(int i=0;i<count;i++){
            // Positions that are not laid out yield no view here; the idle-scroll handler restyles
            // them after they scroll in.
            View view = manager.findViewByPosition(i);
            adapter.selectChild(view,selection==i);
        }
        if(anim)
            smoothScrollToPosition(selection);
    }


    public interface OnTitleSelectListener {
        void onTitleSelect(int selection);
    }

}
