/*
 * Shows a list of phrase strings in a RecyclerView, one quick_talk_item row per string. A tap on a
 * row passes that row's string to the registered OnItemClickListener. setmList copies the given
 * strings into the adapter's own list but does not notify the view, so callers refresh it
 * themselves, as QuickTalkView does.
 */
package com.netease.nim.uikit.session.quicktalk;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.nim.uikit.R;

import java.util.ArrayList;
import java.util.List;

public class QuickTalkAdapter extends RecyclerView.Adapter<QuickTalkAdapter.QViewHolder> {
    /**
     * Starts empty, so getItemCount returns 0 until setmList is called.
     */
    private List<String> mList = new ArrayList<>();

    @Override
    public QViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {


        return new QViewHolder(LayoutInflater.
                from(parent.getContext())
                .inflate(R.layout.quick_talk_item, parent, false));
    }

    @Override
    public void onBindViewHolder(QViewHolder holder, final int position) {
        // A new click listener is set on each bind, so a reused view always reports the string of
        // the position it was last bound to.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(mList.get(position));
                }
            }
        });
        holder.tvQuickWord.setText(mList.get(position));
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public void setmList(List<String> mList) {
        this.mList.clear();
        // Clears first, so this replaces the previous contents rather than appending to them.
        this.mList.addAll(mList);
    }

    class QViewHolder extends RecyclerView.ViewHolder {

        TextView tvQuickWord;

        public QViewHolder(View itemView) {
            super(itemView);
            tvQuickWord = itemView.findViewById(R.id.tvQuickWord);
        }
    }


    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(String words);

    }
}
