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
import com.dramevio.drawmajor.R;
import com.dramevio.drawmajor.entity.Aiitementity;

import java.util.ArrayList;
import java.util.List;

/**
 * A grid of icon tiles (styles, artists, models) with one highlighted tile, the first one at the
 * start. A click only reports the tile; the caller moves the highlight with setPositions.
 */
public class AitypeAdapter extends RecyclerView.Adapter<AitypeAdapter.ViewHolder> {
    private final Context context;
    private List<Aiitementity> datas = new ArrayList<>();
    private int positions = 0;
    private OnItemClickListener onItemClickListener;

    public AitypeAdapter(Context context) {
        this.context = context;
    }

    /** Shows these tiles; the highlighted index stays as it was. */
    public void setDatas(List<Aiitementity> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    /** Highlights the tile at position (and no other). */
    public void setPositions(int position) {
        this.positions = position;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_aitype, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Aiitementity aiitementity = datas.get(position);
        holder.itemtext.setText(aiitementity.getText());
        // Models offered by the server carry an icon URL; the built-in tiles a drawable.
        if (aiitementity.isNetwork()) {
            Glide.with(context).load(aiitementity.getIconUrl()).into(holder.itemimage);
        } else {
            holder.itemimage.setImageResource(aiitementity.getIcon());
        }
        holder.itemView.setBackgroundResource(position == positions ? R.drawable.shape_editbc : R.drawable.shape_bltextbc);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int adapterPosition = holder.getAdapterPosition();
                if (onItemClickListener != null && adapterPosition != RecyclerView.NO_POSITION) {
                    onItemClickListener.onClick(datas.get(adapterPosition), adapterPosition);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return datas == null ? 0 : datas.size();
    }

    public interface OnItemClickListener {
        void onClick(Aiitementity aiitementity, int position);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView itemimage;
        TextView itemtext;

        ViewHolder(View itemView) {
            super(itemView);
            itemimage = itemView.findViewById(R.id.itemimage);
            itemtext = itemView.findViewById(R.id.itemtext);
        }
    }
}
