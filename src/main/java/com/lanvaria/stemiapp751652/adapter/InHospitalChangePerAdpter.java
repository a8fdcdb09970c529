/*
 * Shows one switch row for each push-permission entry and reports the tapped row's code to a
 * listener, leaving any state change to the caller. Rows whose checked value is "1" start switched
 * on and also add their code to the shared ChangeService.ChangeList2 list during binding.
 * setPushList2 must run before the adapter is attached, because getItemCount reads the list
 * without a null check.
 */
package com.lanvaria.stemiapp751652.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvaria.stemiapp751652.R;
import com.lanvaria.stemiapp751652.bean.queryPushRightv3;
import com.lanvaria.stemiapp751652.widget.ChangeService;
import com.kyleduo.switchbutton.SwitchButton;

import java.util.List;

public class InHospitalChangePerAdpter extends RecyclerView.Adapter<InHospitalChangePerAdpter.InHospitalChangePerHolder> {
    private List<queryPushRightv3.data> pushList2;
  public   interface ICPAClickListener{
        void ICPAClick(String code);
    }
    ICPAClickListener ICPAClickListener;

    public List<queryPushRightv3.data> getPushList2() {
        return pushList2;
    }

    public void setPushList2(List<queryPushRightv3.data> pushList2) {
        this.pushList2 = pushList2;
    }

    public void setICPAClickListener(InHospitalChangePerAdpter.ICPAClickListener ICPAClickListener) {
        this.ICPAClickListener = ICPAClickListener;
    }

    @Override
    public InHospitalChangePerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new InHospitalChangePerHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.change_permissions_item, parent, false));
    }

    @Override
    public void onBindViewHolder(InHospitalChangePerHolder holder, final int position) {
        // Holders are never reused for other rows, so a switch turned on for one row cannot carry
        // over to another. Binding only ever turns switches on.
        holder.setIsRecyclable(false);
        holder.DiseasesName.setText(pushList2.get(position).getName());
        Log.v("AASS", "AASS");
        if (pushList2.get(position).getChecked().equals("1")) {
            holder.cpButton.setChecked(true);
            // Appended on every bind of a checked row, including rebinds of the same row.
            ChangeService.ChangeList2.add(pushList2.get(position).getCode());
        }
        holder.cpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(ICPAClickListener!=null){
                    // Reads the code by the bound position at the time of the tap.
                    ICPAClickListener.ICPAClick(pushList2.get(position).getCode());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return pushList2.size();
    }

    class InHospitalChangePerHolder extends RecyclerView.ViewHolder {
        protected TextView DiseasesName;
        protected  SwitchButton cpButton;
        public InHospitalChangePerHolder(View itemView) {
            super(itemView);
            DiseasesName = (TextView) itemView.findViewById(R.id.DiseasesName);
            cpButton = (SwitchButton) itemView.findViewById(R.id.cp_button);
        }
    }
}
