/*
 * Shows a list of strings as buttons and hands each button click, with its string and its Button,
 * to the listener set through setOnDocItemClickListener. setmList stores the caller's list by
 * reference rather than copying it, so whatever the caller later puts in that list is what the
 * adapter shows once it is refreshed.
 */
package com.lanvaria.stemiapp751652.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.lanvaria.stemiapp751652.R;

import java.util.ArrayList;
import java.util.List;

public class MHtagsAdpter extends RecyclerView.Adapter<MHtagsAdpter.MHtagsHolder> {
     OnMHItemClickListener onMHItemClickListener;
    private LinearLayout oldContainer;//上一次选中的布局
    private int oldPosition;//上一次选中的位置(索引)
    private List<String> mList=new ArrayList<>();


    public List<String> getmList() {
        return mList;
    }

    public void setmList(List<String> mList) {
        this.mList = mList;
    }

    public void setOnDocItemClickListener(OnMHItemClickListener  onMHItemClickListener){
        this.onMHItemClickListener=onMHItemClickListener;
    }

    @Override
    public MHtagsHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MHtagsHolder(LayoutInflater.from(parent.getContext()).
                inflate(R.layout.mhtags_item,parent,false));
    }

    @Override
    public void onBindViewHolder(final MHtagsHolder holder, final int position) {
        // Holders bound here are never recycled, so each row keeps its own button and click
        // listener.
        holder.setIsRecyclable(false);
        Log.v("asdfghjk","1");
        holder.tag.setText(mList.get(position));
        holder.tag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If no listener has been set, clicks are ignored.
                if(onMHItemClickListener !=null){
                    // The string is read from mList at click time using the position captured when
                    // the row was bound, and it is passed together with the tapped button.
                    onMHItemClickListener.onMHButtonClick(mList.get(position),holder.tag);
                }
            }
        });


    }


    @Override
    public int getItemCount() {
        return mList.size();
    }

    class MHtagsHolder extends RecyclerView.ViewHolder{
        private Button tag;

        public MHtagsHolder(View itemView) {
            super(itemView);
            tag=(Button)itemView.findViewById(R.id.MH_Button);
        }

    }
    public interface OnMHItemClickListener {
        /**
         * Receives the tag text and the button view, so the caller can both use the text and
         * restyle the pressed button.
         */
        void onMHButtonClick(String mhDescription, Button view);
    }
}
