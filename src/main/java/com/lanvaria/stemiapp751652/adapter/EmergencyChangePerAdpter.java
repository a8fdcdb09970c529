/*
 * Shows the emergency section's push permissions as named switches and reports taps on them. The
 * caller must set pushList3 before the list is shown, since getItemCount reads its size. Binding a
 * row sets its switch from checked and adds each checked code to the shared
 * ChangeService.ChangeList3, so that list fills as rows are bound. A tap on a switch only reports
 * the row's code; this adapter never changes ChangeList3 on a tap.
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
 * Push settings of the emergency section (pushList3), in change_permissions_item rows, as
 * InHospitalChangePerAdpter does for the in-hospital section: a checked row puts its code into
 * ChangeService.ChangeList3, and a tap on a switch reports the row's code.
 */
public class EmergencyChangePerAdpter extends RecyclerView.Adapter<EmergencyChangePerAdpter.EmergencyChangePerHolder> {
    private List<queryPushRightv3.data> pushList3;

    public interface ECPAClickListener {
        void ECPAClick(String code);
    }

    ECPAClickListener ECPAClickListener;

    public void setPushList3(List<queryPushRightv3.data> pushList3) {
        this.pushList3 = pushList3;
    }

    public void setECPAClickListener(EmergencyChangePerAdpter.ECPAClickListener ECPAClickListener) {
        this.ECPAClickListener = ECPAClickListener;
    }

    @Override
    public EmergencyChangePerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new EmergencyChangePerHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.change_permissions_item, parent, false));
    }

    @Override
    public void onBindViewHolder(EmergencyChangePerHolder holder, final int position) {
        // Holders are never reused. This matters because the bind only ever sets a switch to on
        // and never turns it off, so a reused holder could carry an "on" switch into a row that is
        // off.
        holder.setIsRecyclable(false);
        holder.DiseasesName.setText(pushList3.get(position).getName());
        // Only the exact string "1" counts as checked, and checked must not be null here. Any
        // other value leaves the switch as the layout made it.
        if (pushList3.get(position).getChecked().equals("1")) {
            holder.cpButton.setChecked(true);
            ChangeService.ChangeList3.add(pushList3.get(position).getCode());
        }
        holder.cpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ECPAClickListener != null) {
                    // Sends only the code, not the switch's new state; the code is read at the
                    // position captured when the row was bound.
                    ECPAClickListener.ECPAClick(pushList3.get(position).getCode());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return pushList3.size();
    }

    class EmergencyChangePerHolder extends RecyclerView.ViewHolder {
        protected TextView DiseasesName;
        protected SwitchButton cpButton;

        public EmergencyChangePerHolder(View itemView) {
            super(itemView);
            DiseasesName = (TextView) itemView.findViewById(R.id.DiseasesName);
            cpButton = (SwitchButton) itemView.findViewById(R.id.cp_button);
        }
    }
}
