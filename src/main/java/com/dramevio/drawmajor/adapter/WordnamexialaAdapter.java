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
import java.util.List;

/**
 * The word categories, at most one open at a time. A click reports the category and whether it
 * would now be open (false when the open one is clicked again); the caller shows its sub-items
 * and moves the highlight with setPositions.
 */
public class WordnamexialaAdapter extends RecyclerView.Adapter<WordnamexialaAdapter.ViewHolder> {
    private final Context context;
    private List<Cientity.InfoBean.ZiDataBean> datas = new ArrayList<>();
    private int positions = -1;
    private OnItemClickListener onItemClickListener;

    public WordnamexialaAdapter(Context context) {
        this.context = context;
    }

    public void setDatas(List<Cientity.InfoBean.ZiDataBean> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    /** Highlights the category at position, or none when selected is false. */
    public void setPositions(int position, boolean selected) {
        this.positions = selected ? position : -1;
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
        holder.itemtext.setText(datas.get(position).getName());
        holder.itemtext.setBackgroundResource(position == positions ? R.drawable.shape_editbc : R.drawable.shape_bltextbc);
        holder.itemtext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int adapterPosition = holder.getAdapterPosition();
                if (onItemClickListener != null && adapterPosition != RecyclerView.NO_POSITION) {
                    onItemClickListener.onClick(adapterPosition, datas.get(adapterPosition), adapterPosition != positions);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return datas == null ? 0 : datas.size();
    }

    public interface OnItemClickListener {
        /** str is the category (with its sub-items); select is true when the click opens it. */
        void onClick(int position, Cientity.InfoBean.ZiDataBean str, boolean select);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView itemtext;

        ViewHolder(View itemView) {
            super(itemView);
            itemtext = itemView.findViewById(R.id.itemtext);
        }
    }
}
