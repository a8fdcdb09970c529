/*
 * Shows vital-sign records, one per row, each with a pre-hospital or in-hospital label, a time and
 * a nested list of readings drawn by VitalSignsDataAdpter. The Context from the constructor is
 * handed to each nested layout manager. setmList replaces the list reference without notifying the
 * view.
 */
package com.lanvaria.stemiapp751652.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvaria.stemiapp751652.R;
import com.lanvaria.stemiapp751652.bean.VitalSigns;

import java.util.ArrayList;
import java.util.List;

public class VitalSignsAdpter extends RecyclerView.Adapter<VitalSignsAdpter.VitalSignsHolder> {
    private Context mContext;
   private List<VitalSigns.data> mList=new ArrayList<>();

    public VitalSignsAdpter(Context context) {
        mContext = context;
    }

    public List<VitalSigns.data> getmList() {
        return mList;
    }

    public void setmList(List<VitalSigns.data> mList) {
        this.mList = mList;
    }

    @Override
    public VitalSignsHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return new VitalSignsHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.a_check_item,parent,false));
    }

    @Override
    public void onBindViewHolder(VitalSignsHolder holder, int position) {
        // docType 1 is labelled 院前 (pre-hospital), and any other value is labelled 院内
        // (in-hospital).
        if (mList.get(position).getDocType() == 1){
            holder.AC_type.setText("院前");
        }else {
            holder.AC_type.setText("院内");
        }
        holder.AC_Time.setText(mList.get(position).getTime());
        // A new inner adapter and layout manager are built on each bind, so a recycled row shows
        // only this record's readings.
        VitalSignsDataAdpter vitalSignsDataAdpter=new VitalSignsDataAdpter();
        vitalSignsDataAdpter.setmList(mList.get(position).getData_list());
        LinearLayoutManager linearLayoutManager= new LinearLayoutManager(mContext);
        holder.recyclerView.setLayoutManager(linearLayoutManager);
        holder.recyclerView.setAdapter(vitalSignsDataAdpter);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    class VitalSignsHolder extends RecyclerView.ViewHolder{

        private TextView AC_type;
        private TextView AC_Time;
        private RecyclerView recyclerView;
        public VitalSignsHolder(View itemView) {
            super(itemView);
            AC_type=(TextView)itemView.findViewById(R.id.AC_type);
            AC_Time=(TextView)itemView.findViewById(R.id.AC_TIME);
            recyclerView=(RecyclerView)itemView.findViewById(R.id.a_check_data);
        }
    }

}
