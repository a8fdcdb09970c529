/*
 * Lists nearby hospitals. Each row shows the hospital's name and a line built from its plan
 * distance and plan time, and a tap reports the row's bean to an optional listener. setmList
 * replaces the contents of the internal list, which getmList exposes directly.
 */
package com.lanvaria.stemiapp751652.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvaria.stemiapp751652.R;
import com.lanvaria.stemiapp751652.bean.NearbyHospitalResp;

import java.text.DecimalFormat;
import java.util.LinkedList;
import java.util.List;

public class HospitalAdapter extends RecyclerView.Adapter<HospitalAdapter.HViewHolder> {
    private OnItemClickListener onItemClickListener;
    private List<NearbyHospitalResp.HospitalBean> mList = new LinkedList<>();
    /**
     * The pattern "#.00" keeps two decimals and no leading zero: 2.5 shows as "2.50" and 0.5 as
     * ".50".
     */
    DecimalFormat df = new DecimalFormat("#.00");
    @Override
    public HViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new HViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.hospital_item_layout,parent,false));
    }

    @Override
    public void onBindViewHolder(HViewHolder holder, int position) {
        final NearbyHospitalResp.HospitalBean bean = mList.get(position);
        holder.tvName.setText(bean.getCname());
        StringBuilder sb = new StringBuilder();
        // Distance is divided by 1000 and time by 60 before formatting. For example, 2500 and 90
        // become "2.50" and "1.50".
        sb.append("距离: ").append(df.format(bean.getPlanDistance()*1f/1000)).append("公里")
                .append("  时间: ").append(df.format(bean.getPlanTime()*1f/60)).append("分钟");
        holder.tvLocInfo.setText(sb.toString());
        sb.delete(0,sb.length());
        // The bean is captured on each bind, so the click reports this row's bean. With no
        // listener set, the tap is ignored.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onItemClickListener!=null){
                    onItemClickListener.onItemClick(bean);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public List<NearbyHospitalResp.HospitalBean> getmList() {
        return mList;
    }

    /**
     * Copies into the existing list and does not notify, so the caller must refresh the
     * RecyclerView.
     */
    public void setmList(List<NearbyHospitalResp.HospitalBean> mList) {
        this.mList.clear();
        this.mList.addAll(mList);
    }
    class HViewHolder extends RecyclerView.ViewHolder{
        TextView tvName;
        TextView tvLocInfo;
        ImageView ivStar;
        public HViewHolder(View itemView) {
            super(itemView);
            tvName = (TextView) itemView.findViewById(R.id.tvName);
            tvLocInfo = (TextView) itemView.findViewById(R.id.tvLocInfo);
            ivStar = itemView.findViewById(R.id.ivstar);
        }
    }

    public interface OnItemClickListener{
        public void onItemClick(NearbyHospitalResp.HospitalBean bean);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener){
        this.onItemClickListener = onItemClickListener;
    }
}
