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
import com.dramevio.drawmajor.entity.Modeentity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The small (LoRA) model grid. At most one model is selected (none at the start); the selected
 * tile shows the strength ("0.8" at first) with a ＋ button that steps it by 0.1 from 0.1 to 1.0,
 * then back to 0.1. A click on a tile reports it with the strength and whether it is now chosen
 * (a click on the chosen tile drops it); the caller moves the highlight with setPositions.
 */
public class AitypesmallAdapter extends RecyclerView.Adapter<AitypesmallAdapter.ViewHolder> {
    private final Context context;
    private List<Modeentity.InfoBean.SmallModelDataBean> datas = new ArrayList<>();
    private int positions = -1;
    /** The strength in tenths: 8 is "0.8". */
    private int strengthTenths = 8;
    private OnItemClickListener onItemClickListener;

    public AitypesmallAdapter(Context context) {
        this.context = context;
    }

    public void setDatas(List<Modeentity.InfoBean.SmallModelDataBean> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    /** Highlights the tile at position; -1 highlights none. */
    public void setPositions(int position) {
        this.positions = position;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /** The strength as sent to the server, e.g. "0.8". */
    private String getStrength() {
        return String.format(Locale.US, "%.1f", strengthTenths / 10f);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_aitype, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Modeentity.InfoBean.SmallModelDataBean bean = datas.get(position);
        holder.itemtext.setText(bean.getCustomerName());
        Glide.with(context).load(bean.getIcon()).into(holder.itemimage);
        boolean selected = position == positions;
        holder.itemView.setBackgroundResource(selected ? R.drawable.shape_editbc : R.drawable.shape_bltextbc);
        holder.strengthly.setVisibility(selected ? View.VISIBLE : View.GONE);
        holder.strengthtext.setText("强度 " + getStrength());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int adapterPosition = holder.getAdapterPosition();
                if (onItemClickListener != null && adapterPosition != RecyclerView.NO_POSITION) {
                    onItemClickListener.onClick(datas.get(adapterPosition), adapterPosition, getStrength(), adapterPosition != positions);
                }
            }
        });
        holder.addint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                strengthTenths = strengthTenths >= 10 ? 1 : strengthTenths + 1;
                notifyDataSetChanged();
                if (onItemClickListener != null) {
                    onItemClickListener.onClickaddint(getStrength());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return datas == null ? 0 : datas.size();
    }

    public interface OnItemClickListener {
        /**
         * strength is the model's current strength; select is false when the chosen tile is
         * clicked again.
         */
        void onClick(Modeentity.InfoBean.SmallModelDataBean smallModelDataBean, int position, String strength, boolean select);

        /** The strength after a ＋ step. */
        void onClickaddint(String inttext);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView itemimage;
        TextView itemtext;
        View strengthly;
        TextView strengthtext;
        TextView addint;

        ViewHolder(View itemView) {
            super(itemView);
            itemimage = itemView.findViewById(R.id.itemimage);
            itemtext = itemView.findViewById(R.id.itemtext);
            strengthly = itemView.findViewById(R.id.strengthly);
            strengthtext = itemView.findViewById(R.id.strengthtext);
            addint = itemView.findViewById(R.id.addint);
        }
    }
}
