/*
 * Lists readings from QueryDataResp.ValueBean entries. Each row shows a clock time with an AM/PM
 * suffix, a fixed title, and the value followed by mmol/L. Taps on a row's detail view are passed
 * by index to an optional OnClickItemListener. The list starts null and must be set with setList
 * before the adapter is attached.
 */
package com.lanvaria.stemiapp751652.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvaria.stemiapp751652.R;
import com.lanvaria.stemiapp751652.bean.QueryDataResp;
import com.lanvaria.stemiapp751652.utils.TimeUtil;

import java.util.List;

public class CuZhongFuZhuAdpter extends RecyclerView.Adapter<CuZhongFuZhuAdpter.PingFewnHolder> {

    private List<QueryDataResp.ValueBean> list;
    private OnClickItemListener itmeListener;
    /**
     * Set from the parent's context each time a holder is created.
     */
    private Context c;

    public void setList(List<QueryDataResp.ValueBean> list) {
        this.list = list;
    }

    public void setItmeListener(OnClickItemListener itmeListener) {
        this.itmeListener = itmeListener;
    }

    @Override
    public PingFewnHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        c = parent.getContext();
        PingFewnHolder pingFewnHolder = new PingFewnHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.patient_query_cuzhong_item, parent, false));

        return pingFewnHolder;
    }

    @Override
    public void onBindViewHolder(PingFewnHolder holder, final int position) {

        // The entry's time goes through TimeUtil.timeTohm. The text before the first colon is then
        // parsed as the hour, so it must be numeric, or Integer.valueOf throws.
        String s = TimeUtil.timeTohm(list.get(position).getTime());
        String[] split = s.split(":");
        Integer integer = Integer.valueOf(split[0]);
        // Example: a converted time of 14:30 has hour 14, which is 12 or more, so the row shows
        // 14:30PM, while 09:05 gives 09:05AM. The hour itself is not changed to a 12-hour clock.
        String m = integer >= 12 ? "PM" : "AM";
        String time = s + m;
        holder.time.setText(time);

        // Every row gets the same title text, whatever the entry.
        holder.title.setText("葡萄糖");
        holder.score.setText(list.get(position).getValue()+"mmol/L");

        holder.detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps made before a listener is set do nothing.
                if (itmeListener != null) {
                    itmeListener.onClickItem(position);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class PingFewnHolder extends RecyclerView.ViewHolder{
        TextView time;
        TextView title;
        TextView score;
        TextView detail;

        public PingFewnHolder(View itemView) {
            super(itemView);
            time = itemView.findViewById(R.id.time);
            title = itemView.findViewById(R.id.title);
            score = itemView.findViewById(R.id.score);
            detail = itemView.findViewById(R.id.detail);
        }
    }

    public interface OnClickItemListener{
        void onClickItem(int i);
    }
}
