/*
 * Lists time-consumption entries as name and time text pairs from the dto_item layout. The data
 * list starts null and is set with setData, which must happen before the list is laid out because
 * getItemCount reads its size. setData keeps the reference, so the adapter must be notified after
 * changes.
 */
package com.lanvaria.stemiapp751652.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvaria.stemiapp751652.R;
import com.lanvaria.stemiapp751652.bean.TimeConsumeResp;

import java.util.List;

public class DTAdpter extends RecyclerView.Adapter<DTAdpter.DTHolder>{

    private List<TimeConsumeResp.data> data;

    public List<TimeConsumeResp.data> getData() {
        return data;
    }

    public void setData(List<TimeConsumeResp.data> data) {
        this.data = data;
    }

    @Override
    public DTHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        DTHolder dtHolder = new DTHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.dto_item,parent,false));
        return dtHolder;
    }

    @Override
    public void onBindViewHolder(DTHolder holder, int position) {
        // Both fields are overwritten on every bind, so recycled rows carry nothing over.
        holder.DtName.setText(data.get(position).getName());
        holder.DtTime.setText(data.get(position).getTime());
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    class DTHolder extends RecyclerView.ViewHolder{
        private TextView DtName;
        private TextView DtTime;
        public DTHolder(View itemView) {
            super(itemView);

            DtName = itemView.findViewById(R.id.DtName);
            DtTime = itemView.findViewById(R.id.DtTime);

        }
    }
}
