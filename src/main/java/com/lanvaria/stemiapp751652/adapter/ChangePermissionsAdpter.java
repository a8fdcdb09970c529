/*
 * Declares an adapter for permission rows, where each holder binds a disease-name text view and a
 * SwitchButton from the row view. It reports zero items and binds nothing, so a list that uses it
 * shows no rows and never asks for a holder.
 */
package com.lanvaria.stemiapp751652.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvaria.stemiapp751652.R;
import com.kyleduo.switchbutton.SwitchButton;

public class ChangePermissionsAdpter extends RecyclerView.Adapter<ChangePermissionsAdpter.ChangePermissionsHolder>{
    @Override
    public ChangePermissionsHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public void onBindViewHolder(ChangePermissionsHolder holder, int position) {

    }

    @Override
    public int getItemCount() {
        return 0;
    }

    class ChangePermissionsHolder extends RecyclerView.ViewHolder{

        protected TextView DiseasesName;
        protected SwitchButton cpButton;

        /**
         * Looks up the name text and the switch by id in the given row view.
         */
        public ChangePermissionsHolder(View itemView) {
            super(itemView);

            DiseasesName = itemView.findViewById(R.id.DiseasesName);
            cpButton = itemView.findViewById(R.id.cp_button);
        }
    }
}
