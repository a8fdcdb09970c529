/*
 * Shows an add tile followed by a case's pictures in a RecyclerView. getItemViewType marks
 * position 0 as the header and every other position as a picture. onBindViewHolder binds by holder
 * type and shifts picture positions down by one before reading the list. Taps go to a single
 * listener: onHeaderClick for the add tile, and onItemClick with the list index and the tapped
 * view's id for a picture.
 */
package com.lanvaria.stemiapp751652.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lanvaria.stemiapp751652.R;
import com.lanvaria.stemiapp751652.bean.QueryImgsResp;
import com.lanvaria.stemiapp751652.utils.GlideHelper;

import java.util.List;

/**
 * A case's pictures as tiles: first an "add" tile (header), then one tile per picture, loaded by
 * its fileUrl. The list is the caller's own, so its changes show after notifyDataSetChanged.
 * Positions given to onItemClick index that list (the header not counted).
 */
public class PhotoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Only position 0 ever gets TYPE_HEADER; every later position is TYPE_ITEM.
     */
    private final int TYPE_HEADER = 1;
    private final int TYPE_ITEM = 2;
    private Context mContext;
    private List<QueryImgsResp.DataBean> mList;
    private OnItemClickListener onItemClickListener;

    /**
     * The list must not be null, because getItemCount reads its size. An empty list still shows
     * the add tile alone.
     */
    public PhotoAdapter(Context context, List<QueryImgsResp.DataBean> list) {
        this.mContext = context;
        this.mList = list;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? TYPE_HEADER : TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            // Both layouts are inflated with the context given here, not the parent's context.
            return new HeaderHolder(LayoutInflater.from(mContext).inflate(R.layout.photo_add_item, parent, false));
        }
        return new PhotoHolder(LayoutInflater.from(mContext).inflate(R.layout.photo_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HeaderHolder) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onHeaderClick();
                    }
                }
            });
        } else {
            // Skips past the header: adapter position 3 reads mList.get(2), and position 1 reads
            // the first picture.
            final int index = position - 1;
            PhotoHolder h = (PhotoHolder) holder;
            GlideHelper.loadImg(mContext, h.ivPhoto, mList.get(index).getFileUrl());
            h.ivPhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        // viewId is always the id of ivPhoto, since only that view has this
                        // listener.
                        onItemClickListener.onItemClick(index, v.getId());
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // One extra tile for the header.
        return mList.size() + 1;
    }

    class HeaderHolder extends RecyclerView.ViewHolder {
        public HeaderHolder(View itemView) {
            super(itemView);
        }
    }

    class PhotoHolder extends RecyclerView.ViewHolder {
        ImageView ivPhoto;

        public PhotoHolder(View itemView) {
            super(itemView);
            ivPhoto = (ImageView) itemView.findViewById(R.id.ivPhoto);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position, int viewId);

        void onHeaderClick();
    }
}
