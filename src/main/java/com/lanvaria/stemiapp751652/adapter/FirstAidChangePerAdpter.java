/*
 * Shows the first-aid section's push permissions as named switches and reports taps on them. The
 * caller must set pushList1 before the list is shown, since getItemCount reads its size. Binding a
 * row sets its switch from checked and adds each checked code to the shared
 * ChangeService.ChangeList1, so that list fills as rows are bound. A tap on a switch only reports
 * the row's code; this adapter never changes ChangeList1 on a tap.
 */
package com.lanvaria.stemiapp751652.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.kyleduo.switchbutton.SwitchButton;
import com.lanvaria.stemiapp751652.R;
import com.lanvaria.stemiapp751652.bean.queryPushRightv3;
import com.lanvaria.stemiapp751652.widget.ChangeService;

import java.util.List;

/**
 * Push settings of the first-aid section (pushList1), in change_permissions_item rows, as
 * InHospitalChangePerAdpter does for the in-hospital section: a checked row puts its code into
 * ChangeService.ChangeList1, and a tap on a switch reports the row's code.
 */
public class FirstAidChangePerAdpter extends RecyclerView.Adapter<FirstAidChangePerAdpter.FirstAidChangePerHolder> {
    private List<queryPushRightv3.data> pushList1;

    public interface FCPAClickListener {
        void FCPAClick(String code);
    }

    FCPAClickListener FCPAClickListener;

    public void setPushList1(List<queryPushRightv3.data> pushList1) {
        this.pushList1 = pushList1;
    }

    public void setFCPAClickListener(FirstAidChangePerAdpter.FCPAClickListener FCPAClickListener) {
        this.FCPAClickListener = FCPAClickListener;
    }

    @Override
    public FirstAidChangePerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FirstAidChangePerHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.change_permissions_item, parent, false));
    }

    @Override
    public void onBindViewHolder(FirstAidChangePerHolder holder, final int position) {
        // Holders are never reused. This matters because the bind only ever sets a switch to on
        // and never turns it off, so a reused holder could carry an "on" switch into a row that is
        // off.
        holder.setIsRecyclable(false);
        holder.DiseasesName.setText(pushList1.get(position).getName());
        // Only the exact string "1" counts as checked, and checked must not be null here. Any
        // other value leaves the switch as the layout made it.
        if (pushList1.get(position).getChecked().equals("1")) {
            holder.cpButton.setChecked(true);
            ChangeService.ChangeList1.add(pushList1.get(position).getCode());
        }
        holder.cpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FCPAClickListener != null) {
                    // Sends only the code, not the switch's new state; the code is read at the
                    // position captured when the row was bound.
                    FCPAClickListener.FCPAClick(pushList1.get(position).getCode());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return pushList1.size();
    }

    class FirstAidChangePerHolder extends RecyclerView.ViewHolder {
        protected TextView DiseasesName;
        protected SwitchButton cpButton;

        public FirstAidChangePerHolder(View itemView) {
            super(itemView);
            DiseasesName = (TextView) itemView.findViewById(R.id.DiseasesName);
            cpButton = (SwitchButton) itemView.findViewById(R.id.cp_button);
        }
    }
}
