/*
 * Shows a list of QueryDataResp.ValueBean entries as one text row each and reports taps by row
 * index to a registered OnAICItemClickListener. The list lives in mList, starts empty and can be
 * replaced with setmList. Row views come from the actionic_item layout, and each bind writes the
 * entry's value into the row and attaches the tap handler.
 */
package com.lanvaria.stemiapp751652.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvaria.stemiapp751652.R;
import com.lanvaria.stemiapp751652.bean.QueryDataResp;

import java.util.ArrayList;
import java.util.List;

public class ActionInChiefAdpter extends RecyclerView.Adapter<ActionInChiefAdpter.ActionInChiefHolder>{

    OnAICItemClickListener onAICItemClickListener;

    private List<QueryDataResp.ValueBean> mList = new ArrayList<>();

    public List<QueryDataResp.ValueBean> getmList() {
        return mList;
    }

    /**
     * Replaces the reference only, so the caller has to notify the adapter before the rows show
     * the new entries.
     */
    public void setmList(List<QueryDataResp.ValueBean> mList) {
        this.mList = mList;
    }

    public void setOnAICItemClickListener(OnAICItemClickListener onAICItemClickListener) {
        this.onAICItemClickListener = onAICItemClickListener;
    }

    @Override
    public ActionInChiefHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ActionInChiefHolder actionInChiefHolder = new ActionInChiefHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.actionic_item, parent, false));

        return actionInChiefHolder;
    }

    /**
     * Every bind sets both the text and a new click handler, so a recycled row takes on the new
     * entry completely.
     */
    @Override
    public void onBindViewHolder(ActionInChiefHolder holder, final int position) {

        holder.textView.setText(mList.get(position).getValue());
        holder.textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The index passed on is the position captured at bind time. The listener must be
                // set before any row is tapped, because it is called here without a null check.
                onAICItemClickListener.onAICButtonClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    class ActionInChiefHolder extends RecyclerView.ViewHolder{

        private TextView textView;
        public ActionInChiefHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.AIC_Content);
        }
    }

    public interface OnAICItemClickListener{

        void onAICButtonClick(int i);
    }
}
