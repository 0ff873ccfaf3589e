/*
 * Backs a home screen list that mixes several row kinds in one RecyclerView. The constructor seeds
 * three fixed section rows in the order header functions, contacts and apps. Each update method
 * finds the first row of its class, swaps in the caller's list and redraws that position.
 * Recommended video rows are separate model objects appended after the three fixed rows.
 * getItemViewType picks a type constant from the row's class, onCreateViewHolder builds the
 * matching holder, and onBindViewHolder casts the row to the type that holder expects. The
 * function click listener must be set before the function row's holder is created, because it is
 * handed over only at creation.
 */
package com.selsarix.tvpi.module.homepager.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selsarix.smartscreen.data.app.TvAppModel;
import com.selsarix.smartscreen.data.movie.VideoRecommendListModel;
import com.selsarix.smartscreen.data.videocall.ContactsResp;
import com.selsarix.tvpi.module.homepager.adapter.bean.HeaderFunctionBean;
import com.selsarix.tvpi.module.homepager.adapter.bean.SmartScreenAppBean;
import com.selsarix.tvpi.module.homepager.adapter.bean.SmartScreenContactsBean;
import com.selsarix.tvpi.module.homepager.adapter.bean.SmartScreenHeaderFunctionBean;
import com.selsarix.tvpi.module.homepager.adapter.holder.AppHolder;
import com.selsarix.tvpi.module.homepager.adapter.holder.ContactsHolder;
import com.selsarix.tvpi.module.homepager.adapter.holder.FunctionHolder;
import com.selsarix.tvpi.module.homepager.adapter.holder.VideoListHolder;
import com.selsarix.tvpilib.R;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class SmartScreenAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * Holds the three section beans first and then zero or more VideoRecommendListModel rows, so
     * list positions are also adapter positions.
     */
    private List<Object> data = new LinkedList<>();
    private FunctionAdapter.FunctionClickListener functionClickListener;

    /**
     * Returns the first header row found, or null if none is in the list.
     */
    public SmartScreenHeaderFunctionBean getHeadFunctionBean(){
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i) instanceof SmartScreenHeaderFunctionBean){
                return (SmartScreenHeaderFunctionBean)data.get(i);
            }
        }
        return null;
    }

    /**
     * Stores the caller's list reference rather than a copy and redraws only that row. If no
     * header row exists, nothing changes.
     */
    public void updateHeadFunctionBean(List<HeaderFunctionBean> functionBeanList){
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i) instanceof SmartScreenHeaderFunctionBean){
                ((SmartScreenHeaderFunctionBean)data.get(i)).functionBeanList = functionBeanList;
                notifyItemChanged(i);
                break;
            }
        }
    }

    /**
     * Only the first contacts row is updated. A null or empty list makes ContactsHolder hide the
     * row on rebind.
     */
    public void updateContactsBean(List<ContactsResp> contactsRespList){
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i) instanceof SmartScreenContactsBean){
                ((SmartScreenContactsBean)data.get(i)).contactsRespList = contactsRespList;
                notifyItemChanged(i);
                break;
            }
        }
    }

    /**
     * Only the first app row is updated. A null or empty list makes AppHolder hide the row on
     * rebind.
     */
    public void updateAppBean(List<TvAppModel> appModelList){
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i) instanceof SmartScreenAppBean){
                ((SmartScreenAppBean)data.get(i)).appModelList = appModelList;
                notifyItemChanged(i);
                break;
            }
        }
    }

    /**
     * A null list leaves the rows untouched, while an empty list removes every video row. For
     * example, three fixed rows plus two old videos and a new list of four gives seven rows.
     */
    public void updateRecommendVideoBean(List<VideoRecommendListModel> list){
        if (list != null){

            // Removing through the iterator avoids a ConcurrentModificationException while walking
            // the list.
            Iterator<Object> iterator = data.iterator();
            while (iterator.hasNext()){
                if (iterator.next() instanceof VideoRecommendListModel)
                    iterator.remove();
            }
            // New videos keep their order and land after the fixed rows, because those rows were
            // added first.
            for (VideoRecommendListModel videoRecommendListModel:list){
                data.add(videoRecommendListModel);
            }
            // The whole list is refreshed because positions shift when the row count changes.
            notifyDataSetChanged();
        }
    }

    public void setFunctionClickListener(FunctionAdapter.FunctionClickListener functionClickListener) {
        this.functionClickListener = functionClickListener;
    }

    /**
     * The fixed rows start with null lists, so their holders stay hidden until the matching update
     * method supplies data.
     */
    public SmartScreenAdapter(Context context) {
        this.context = context;

        SmartScreenHeaderFunctionBean headerFunction = new SmartScreenHeaderFunctionBean();
        SmartScreenContactsBean contactsListBean = new SmartScreenContactsBean();
        SmartScreenAppBean smartScreenAppBean = new SmartScreenAppBean();

        data.add(headerFunction);
        data.add(contactsListBean);
        data.add(smartScreenAppBean);
    }

    /**
     * The values only need to be distinct; they link getItemViewType to onCreateViewHolder.
     */
    private static final int TYPE_SCREEN_FUNCTION = 0x01;
    private static final int TYPE_CONTACTS_LIST = 0x02;
    private static final int TYPE_RECOMMEND_VIDEO_LIST = 0x03;
    private static final int TYPE_APP_LIST = 0x04;

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == TYPE_SCREEN_FUNCTION){
            View view = LayoutInflater.from(context).inflate(R.layout.item_smartscreen_function, parent, false);
            holder = new FunctionHolder(view, context, functionClickListener);
        }else if (viewType == TYPE_CONTACTS_LIST){
            View view = LayoutInflater.from(context).inflate(R.layout.item_smartscreen_contactslist, parent, false);
            holder = new ContactsHolder(view, context);
        }else if (viewType == TYPE_RECOMMEND_VIDEO_LIST){
            View view = LayoutInflater.from(context).inflate(R.layout.item_smartscreen_videolist, parent, false);
            holder = new VideoListHolder(view, context);
        }else {
            View view = LayoutInflater.from(context).inflate(R.layout.item_smartscreen_applist, parent, false);
            holder = new AppHolder(view, context);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Each cast matches its holder because the holder was built from getItemViewType for a row
        // of the same class.
        Object object = data.get(position);
        if (holder instanceof FunctionHolder){
            ((FunctionHolder) holder).onBind((SmartScreenHeaderFunctionBean)object);
        }else if (holder instanceof ContactsHolder){
            ((ContactsHolder) holder).onBind((SmartScreenContactsBean) object);
        }else if (holder instanceof VideoListHolder){
            ((VideoListHolder) holder).onBind((VideoRecommendListModel) object);
        }else{
            ((AppHolder) holder).onBind((SmartScreenAppBean) object);
        }
    }

    @Override
    public int getItemViewType(int position) {
        Object object = data.get(position);

        // Any row that is not a video, contacts or header row falls through to the app type.
        if (object instanceof VideoRecommendListModel){
            return TYPE_RECOMMEND_VIDEO_LIST;
        }else if (object instanceof SmartScreenContactsBean){
            return TYPE_CONTACTS_LIST;
        }else if (object instanceof SmartScreenHeaderFunctionBean){
            return TYPE_SCREEN_FUNCTION;
        }else {
            return TYPE_APP_LIST;
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
