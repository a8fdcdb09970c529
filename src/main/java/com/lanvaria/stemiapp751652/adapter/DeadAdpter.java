/*
 * Shows the child items of the entry at index 2 of the given queryFinishItem.Pitem list as
 * selectable tiles. Selection is kept in the static InHospitalData.DeadisClicks list, one Boolean
 * per child. setDeadItem must run first, because it stores the list and context and resets every
 * flag to false. Binding a selected child highlights it and rewrites the static
 * InHospitalData.InHospitalList. Taps only report the position and both codes to the listener and
 * change no flags themselves.
 */
package com.lanvaria.stemiapp751652.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvaria.stemiapp751652.R;
import com.lanvaria.stemiapp751652.bean.queryFinishItem;
import com.lanvaria.stemiapp751652.widget.InHospitalData;

import java.util.ArrayList;
import java.util.List;

public class DeadAdpter extends RecyclerView.Adapter<DeadAdpter.DeadHolder> {

    private Context mContext;
    private List<queryFinishItem.Pitem> DeadItem;

    OnDeadClickListener onDeadClickListener;

    public void setDeadClickListener(OnDeadClickListener onDeadClickListener) {
        this.onDeadClickListener = onDeadClickListener;
    }

    public List<queryFinishItem.Pitem> getDeadItem() {
        return DeadItem;
    }

    /**
     * DeadItem needs at least three entries, or get(2) throws. The flags list is rebuilt at the
     * child count, so it stays aligned with getItemCount.
     */
    public void setDeadItem(List<queryFinishItem.Pitem> DeadItem, Context c) {
        this.DeadItem = DeadItem;
        mContext = c;
        InHospitalData.DeadisClicks = new ArrayList<>();
        for (int i = 0;i < DeadItem.get(2).getChildItem().size();i++) {
            InHospitalData.DeadisClicks.add(false);
        }
    }

    @Override
    public DeadHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        DeadHolder DeadHolder = new DeadHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.ihf_item,parent,false));
        return DeadHolder;
    }

    @Override
    public void onBindViewHolder(final DeadHolder holder, final int position) {
        holder.ihf_text.setText(DeadItem.get(2).getChildItem().get(position).getname());

        // Example: with flags false, true, false, binding position 1 highlights that tile.
        // InHospitalList then holds the code of child 1 followed by the code of the entry at index
        // 2.
        if (InHospitalData.DeadisClicks.get(position) == true) {
            holder.ihf_item.setBackgroundColor(Color.parseColor("#FB9253"));
            holder.ihf_text.setTextColor(Color.parseColor("#FFFFFF"));
            // Clearing first keeps the list at exactly two codes. If more than one flag is true,
            // the last selected row to be bound decides the contents.
            InHospitalData.InHospitalList.clear();
            InHospitalData.InHospitalList.add(DeadItem.get(2).getChildItem().get(position).getCode());
            InHospitalData.InHospitalList.add(DeadItem.get(2).getCode());
            Log.v("InHospitalList",InHospitalData.InHospitalList.get(0));
        } else {
            // Unselected tiles get the shadow drawable through mContext, which is why setDeadItem
            // must be given a context.
            holder.ihf_item.setBackground(ContextCompat.getDrawable(mContext,R.drawable.bg_shadow));
            holder.ihf_text.setTextColor(Color.parseColor("#404040"));
        }

        holder.ihf_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onDeadClickListener != null){
                    // The position and both codes are the ones captured when the row was bound.
                    onDeadClickListener.onDeadClick(position,DeadItem.get(2).getChildItem().get(position).getCode(),DeadItem.get(2).getCode());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return DeadItem.get(2).getChildItem().size();
    }

    class DeadHolder extends RecyclerView.ViewHolder{
        private TextView ihf_text;
        private RelativeLayout ihf_item;
        public DeadHolder(View itemView) {
            super(itemView);
            ihf_item = itemView.findViewById(R.id.ihf_item);
            ihf_text = itemView.findViewById(R.id.ihf_text);
        }
    }

    public interface OnDeadClickListener {
        public void onDeadClick (int i, String s, String m);
    }
}
