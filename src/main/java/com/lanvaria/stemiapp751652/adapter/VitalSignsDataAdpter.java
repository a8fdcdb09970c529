/*
 * Read-only inner list for one vital-sign record, showing each reading's name, value and unit;
 * VitalSignsAdpter creates one for every row it binds. setmList swaps the list reference without
 * notifying the view, and the empty default makes the count 0 until a list is set.
 */
package com.lanvaria.stemiapp751652.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvaria.stemiapp751652.R;
import com.lanvaria.stemiapp751652.bean.VitalSigns;

import java.util.ArrayList;
import java.util.List;

public class VitalSignsDataAdpter extends RecyclerView.Adapter<VitalSignsDataAdpter.VitalSignsDataHolder> {
    private List<VitalSigns.data.datalist> mList=new ArrayList<>();

    public List<VitalSigns.data.datalist> getmList() {
        return mList;
    }

    /**
     * A null list would make getItemCount throw, because it calls size() on the field.
     */
    public void setmList(List<VitalSigns.data.datalist> mList) {
        this.mList = mList;
    }

    @Override
    public VitalSignsDataHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new VitalSignsDataHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.a_check_data_item,parent,false));
    }

    @Override
    public void onBindViewHolder(VitalSignsDataHolder holder, final int position) {
        // Values are shown as strings exactly as the bean holds them, with no formatting or unit
        // conversion.
        holder.ACD_Name.setText(mList.get(position).getName());
        holder.ACD_Content.setText(mList.get(position).getValue());
        holder.ACD_unit.setText(mList.get(position).getUnit());
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }
    class VitalSignsDataHolder extends RecyclerView.ViewHolder{
        private TextView ACD_Content;
        private TextView ACD_Name;
        private TextView ACD_unit;
        public VitalSignsDataHolder(View itemView) {
            super(itemView);
            ACD_Content=(TextView)itemView.findViewById(R.id.ACD_Content);
            ACD_Name=(TextView)itemView.findViewById(R.id.ACD_Name);
            ACD_unit=(TextView)itemView.findViewById(R.id.ACD_unit);
        }
    }

}
