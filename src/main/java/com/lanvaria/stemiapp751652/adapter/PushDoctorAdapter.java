/*
 * Inflates a fixed six rows of the doctor-push layout and binds no data to them, so each row shows
 * only what the layout itself defines. The holder looks up the checkbox, name, work text, portrait
 * and call button once, when the row view is created.
 */
package com.lanvaria.stemiapp751652.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvaria.stemiapp751652.R;

public class PushDoctorAdapter extends RecyclerView.Adapter<PushDoctorAdapter.PViewHolder> {
    @Override
    public PViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PViewHolder(LayoutInflater.from(parent.getContext()).
                inflate(R.layout.push_doc_item,parent,false));
    }

    @Override
    public void onBindViewHolder(PViewHolder holder, int position) {

    }

    @Override
    public int getItemCount() {
        // The row count is a constant and does not depend on any data.
        return 6;
    }

    class PViewHolder extends RecyclerView.ViewHolder{

        CheckBox cb;
        TextView tvName;
        TextView tvWork;
        ImageView ivPortait;
        Button btCall;

        /**
         * View references are resolved once here so that binding would not have to search the view
         * tree again.
         */
        public PViewHolder(View itemView) {
            super(itemView);

            cb=itemView.findViewById(R.id.cb);
            tvName=itemView.findViewById(R.id.tvName);
            tvWork=itemView.findViewById(R.id.tvWork);
            ivPortait=itemView.findViewById(R.id.ivPortrait);
            btCall=itemView.findViewById(R.id.btCall);
        }
    }
}
