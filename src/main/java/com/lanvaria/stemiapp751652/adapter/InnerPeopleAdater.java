package com.lanvaria.stemiapp751652.adapter;

import android.view.View;

import com.lanvaria.stemiapp751652.bean.MainPageListResp;

/**
 * The patient rows of PeopleAdapter (people_item); a tap also hands on the case's mute state and
 * its chat group, which the detail screens read as "ismute" and "Groupid".
 */
public class InnerPeopleAdater extends PeopleAdapter {

    public interface OnItemClickListener {
        void onItemClick(String pid, String dcode, int ismute, String Groupid);
    }

    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public void onBindViewHolder(PViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
        // Replaces the two-argument click handler that PeopleAdapter set on the row.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    MainPageListResp.PatientBean bean = getmList().get(position);
                    onItemClickListener.onItemClick(bean.getId(), bean.getDcode(),
                            bean.getIsmute(), bean.getGroupid());
                }
            }
        });
    }
}
