/*
 * Fills the nested list inside one auxiliary check row, turning each datalist item into a row of
 * name, value and unit text from the a_check_data_item layout. The list starts empty and is
 * supplied by the outer adapter through setmList before the adapter is attached. The item count
 * follows whatever list was set last.
 */
package com.lanvaria.stemiapp751652.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvaria.stemiapp751652.R;
import com.lanvaria.stemiapp751652.bean.AssistCheck;

import java.util.ArrayList;
import java.util.List;

public class AuxiliaryCheckAdpterDataAdpter extends RecyclerView.Adapter<AuxiliaryCheckAdpterDataAdpter.AuxiliaryCheckAdpterDataHolder>{

    private List<AssistCheck.data.datalist> mList = new ArrayList<>();

    public List<AssistCheck.data.datalist> getmList() {
        return mList;
    }

    /**
     * Keeps the caller's list by reference, so later changes to that list show only after the
     * adapter is notified.
     */
    public void setmList(List<AssistCheck.data.datalist> mList) {
        this.mList = mList;
    }

    @Override
    public AuxiliaryCheckAdpterDataHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        AuxiliaryCheckAdpterDataHolder dataHolder = new AuxiliaryCheckAdpterDataHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.a_check_data_item, parent, false));
        return dataHolder;
    }

    @Override
    public void onBindViewHolder(AuxiliaryCheckAdpterDataHolder holder, int position) {

        // Each bind overwrites all three fields, so a recycled row keeps nothing from the item it
        // showed before.
        holder.ACD_Name.setText(mList.get(position).getName());
        holder.ACD_Content.setText(mList.get(position).getValue());
        holder.ACD_unit.setText(mList.get(position).getUnit());

    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    class AuxiliaryCheckAdpterDataHolder extends RecyclerView.ViewHolder{

        private TextView ACD_Name;
        private TextView ACD_Content;
        private TextView ACD_unit;

        public AuxiliaryCheckAdpterDataHolder(View itemView) {
            super(itemView);

            ACD_Name = itemView.findViewById(R.id.ACD_Name);
            ACD_Content = itemView.findViewById(R.id.ACD_Content);
            ACD_unit = itemView.findViewById(R.id.ACD_unit);
        }
    }
}
