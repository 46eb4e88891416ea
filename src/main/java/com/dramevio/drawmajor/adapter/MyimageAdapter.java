/*
 * Shows my works from a list the adapter owns, loading each image with Glide through one shared
 * rounded-corner option set and handing taps and delete presses to a single listener. setDatas
 * copies the given entries into that list and refresh empties it; both redraw the whole grid. With
 * no listener set, taps and delete presses do nothing.
 */
package com.dramevio.drawmajor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dramevio.drawmajor.R;
import com.dramevio.drawmajor.entity.Aidateentity;
import com.dramevio.drawmajor.weight.CenterCropRoundCornerTransform;

import java.util.ArrayList;
import java.util.List;

/**
 * The grid of my works: each cell shows the image and its time, a click opens it and the delete
 * button asks to delete it.
 */
public class MyimageAdapter extends RecyclerView.Adapter<MyimageAdapter.ViewHolder> {

    private final Context context;
    /**
     * Final and owned here. setDatas copies the entries in, so later changes to the caller's list
     * do not show until setDatas is called again.
     */
    private final List<Aidateentity> datas = new ArrayList<>();
    /**
     * Built once and applied to every image load, rather than creating a new transform for each
     * bound cell.
     */
    private final RequestOptions options = RequestOptions.bitmapTransform(new CenterCropRoundCornerTransform(16));
    private OnItemClickListener onItemClickListener;

    public MyimageAdapter(Context context) {
        this.context = context;
    }

    /** Shows these works in place of the current ones. */
    public void setDatas(List<Aidateentity> list) {
        // Clearing first makes setDatas replace the grid instead of appending to it. A null list
        // makes addAll throw a NullPointerException, so callers pass an empty list to show
        // nothing.
        datas.clear();
        datas.addAll(list);
        notifyDataSetChanged();
    }

    /** Empties the grid before a reload. */
    public void refresh() {
        datas.clear();
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_myimage, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The click listeners below capture this entry when the cell is bound. Each data change
        // calls notifyDataSetChanged, which rebinds every cell, so the captured entry matches what
        // the cell shows.
        Aidateentity dataBean = datas.get(position);
        Glide.with(context)
                .load(dataBean.getUrl())
                .apply(options)
                .into(holder.image);
        // The time is shown exactly as stored, with no formatting.
        holder.time.setText(dataBean.getTime());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onClick(dataBean);
                }
            }
        });
        // This only reports the delete press. Removing the work from the grid is left to the
        // caller, through setDatas or refresh.
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onClickdelete(dataBean);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView time;
        TextView delete;

        ViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.myimage);
            time = itemView.findViewById(R.id.myimagetime);
            delete = itemView.findViewById(R.id.myimagedelete);
        }
    }

    public interface OnItemClickListener {
        void onClick(Aidateentity dataBean);

        void onClickdelete(Aidateentity dataBean);
    }
}
