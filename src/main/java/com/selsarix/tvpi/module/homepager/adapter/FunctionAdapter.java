/*
 * Adapter for the home function grid: setFunctionBeanLis swaps in the entries and redraws, and
 * each row shows the entry's icon resource and name. A tap is passed on as the row's position to
 * the registered FunctionClickListener, which must map it back to an entry.
 */
package com.selsarix.tvpi.module.homepager.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selsarix.tvpi.module.homepager.adapter.bean.HeaderFunctionBean;
import com.selsarix.tvpilib.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The home function grid: an icon and a name per entry; a tap reports the entry's position.
 */
public class FunctionAdapter extends RecyclerView.Adapter<FunctionAdapter.Holder> {
    private final Context context;
    /**
     * Not final because setFunctionBeanLis adopts the caller's list itself rather than copying it,
     * so the caller's later edits become visible on the next redraw.
     */
    private List<HeaderFunctionBean> data = new ArrayList<>();
    private FunctionClickListener functionClickListener;

    public FunctionAdapter(Context context) {
        this.context = context;
    }

    public void setFunctionBeanLis(List<HeaderFunctionBean> list) {
        // Null becomes an empty list, so getItemCount returns zero rows instead of failing.
        data = list == null ? new ArrayList<>() : list;
        notifyDataSetChanged();
    }

    public void setFunctionClickListener(FunctionClickListener listener) {
        functionClickListener = listener;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_function, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, final int position) {
        HeaderFunctionBean bean = data.get(position);
        holder.icon.setImageResource(bean.icon);
        holder.name.setText(bean.name);
        holder.itemView.setOnClickListener(v -> {
            // Taps made before a listener is set are ignored.
            if (functionClickListener != null) {
                functionClickListener.onFunctionClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Receives positions, not beans, so a listener must index the same list it passed in.
     */
    public interface FunctionClickListener {
        void onFunctionClick(int position);
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;

        Holder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.function_icon);
            name = itemView.findViewById(R.id.function_name);
        }
    }
}
