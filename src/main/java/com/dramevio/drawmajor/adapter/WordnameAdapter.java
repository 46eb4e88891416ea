package com.dramevio.drawmajor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dramevio.drawmajor.R;
import com.dramevio.drawmajor.entity.Cientity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A grid of word chips that toggle on and off independently. mSelectMap is keyed by label, not
 * position, because WordnamexialasAdapter's grid is refilled with another category's items: a word
 * stays chosen when its category is opened again, and another category's item at the same place is
 * not. Callers clear it (and notify) to unselect every chip.
 */
public class WordnameAdapter extends RecyclerView.Adapter<WordnameAdapter.ViewHolder> {
    private final Context context;
    private List<Cientity.InfoBean.ZiDataBean> datas = new ArrayList<>();
    /** label -> chosen. A missing key means not chosen. */
    public Map<String, Boolean> mSelectMap = new HashMap<>();
    private OnItemClickListener onItemClickListener;

    public WordnameAdapter(Context context) {
        this.context = context;
    }

    public void setDatas(List<Cientity.InfoBean.ZiDataBean> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_wordname, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        String name = datas.get(position).getName();
        holder.itemtext.setText(name);
        boolean selected = Boolean.TRUE.equals(mSelectMap.get(name));
        holder.itemtext.setBackgroundResource(selected ? R.drawable.shape_editbc : R.drawable.shape_bltextbc);
        holder.itemtext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int adapterPosition = holder.getAdapterPosition();
                if (adapterPosition == RecyclerView.NO_POSITION) {
                    return;
                }
                String label = datas.get(adapterPosition).getName();
                boolean select = !Boolean.TRUE.equals(mSelectMap.get(label));
                mSelectMap.put(label, select);
                notifyItemChanged(adapterPosition);
                if (onItemClickListener != null) {
                    onItemClickListener.onClick(adapterPosition, label, select);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return datas == null ? 0 : datas.size();
    }

    public interface OnItemClickListener {
        /** str is the chip's label; select is true when the click chose it. */
        void onClick(int position, String str, boolean select);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView itemtext;

        ViewHolder(View itemView) {
            super(itemView);
            itemtext = itemView.findViewById(R.id.itemtext);
        }
    }
}
