package com.dramevio.drawmajor.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dramevio.drawmajor.R;
import com.dramevio.drawmajor.entity.Posterentity;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The poster grid of one home category: each item shows the poster (from the bundled assets when
 * its URL names one there, otherwise from the network) and its title, and reports a tap.
 */
public class HomeimageAdapter extends RecyclerView.Adapter<HomeimageAdapter.ViewHolder> {
    private final Context context;
    private List<Posterentity.InfoBean> datas = new ArrayList<>();
    private OnItemClickListener onItemClickListener;

    public HomeimageAdapter(Context context) {
        this.context = context;
    }

    /** Replaces the shown posters. */
    public void setDatas(List<Posterentity.InfoBean> datas) {
        this.datas = datas == null ? new ArrayList<Posterentity.InfoBean>() : datas;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_homeimage, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final Posterentity.InfoBean info = datas.get(position);
        holder.title.setText(info.getTitle());
        Bitmap bitmap = getLoacalBitmapByAssets(context, info.getUrl());
        if (bitmap != null) {
            Glide.with(context).load(bitmap).into(holder.image);
        } else {
            Glide.with(context).load(info.getUrl()).into(holder.image);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onClick(info);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    /**
     * The bitmap of the asset named by the URL's last path part ("/yygf0.jpg" and
     * "https://host/image/yygf0.jpg" both name yygf0.jpg), or null when there is no such asset.
     */
    public static Bitmap getLoacalBitmapByAssets(Context context, String url) {
        if (url == null) {
            return null;
        }
        String name = url.substring(url.lastIndexOf('/') + 1);
        if (name.isEmpty()) {
            return null;
        }
        try (InputStream in = context.getAssets().open(name)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        }
    }

    /** A tap on a poster. */
    public interface OnItemClickListener {
        void onClick(Posterentity.InfoBean info);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView title;

        ViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.itemimage);
            title = itemView.findViewById(R.id.itemtitle);
        }
    }
}
