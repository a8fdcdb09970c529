/*
 * Lists scored assessment records. Each row shows the record's time as received, a title picked
 * from its numeric type, and its value. Types 1 to 5 map to five fixed titles, and every type
 * except 2 adds a fixed suffix to the value. The row layout is shared with CuZhongFuZhuAdpter, but
 * the detail view is hidden here, so these rows pass no taps to the stored listener.
 */
package com.lanvaria.stemiapp751652.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvaria.stemiapp751652.R;
import com.lanvaria.stemiapp751652.bean.QueryCuZhongPingFenListResp;
import com.lanvaria.stemiapp751652.utils.TimeUtil;

import java.util.List;

public class CuZhongPingFenAdpter extends RecyclerView.Adapter<CuZhongPingFenAdpter.PingFewnHolder> {

    /**
     * Starts null, so setList must be called before the list is laid out, because getItemCount
     * reads its size.
     */
    private List<QueryCuZhongPingFenListResp.DataBean> list;
    private CuZhongPingFenAdpter.OnClickItemListener itmeListener;
    private Context c;

    public void setList(List<QueryCuZhongPingFenListResp.DataBean> list) {
        this.list = list;
    }

    public void setItmeListener(CuZhongPingFenAdpter.OnClickItemListener itmeListener) {
        this.itmeListener = itmeListener;
    }

    @Override
    public CuZhongPingFenAdpter.PingFewnHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        c = parent.getContext();
        CuZhongPingFenAdpter.PingFewnHolder pingFewnHolder = new CuZhongPingFenAdpter.PingFewnHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.patient_query_cuzhong_item, parent, false));

        return pingFewnHolder;
    }

    @Override
    public void onBindViewHolder(CuZhongPingFenAdpter.PingFewnHolder holder, final int position) {

        String s = TimeUtil.timeTohm(list.get(position).getTime());
        // The row shows getTime exactly as the record holds it.
        holder.time.setText(list.get(position).getTime());

        // Each type check stands alone. A type outside 1 to 5 sets neither title nor score, so the
        // row keeps whatever text those views already held.
        if (list.get(position).getType() == 2){
            holder.title.setText("FAST");
            // Type 2 shows the value with no suffix.
            holder.score.setText(list.get(position).getValue());
        }

        if (list.get(position).getType() == 5){
            holder.title.setText("MRS");
            // Example: type 5 with value 3 shows the title MRS and a score of 3 followed by the
            // suffix.
            holder.score.setText(list.get(position).getValue()+"分");
        }

        if (list.get(position).getType() == 4){
            holder.title.setText("NIHSS");
            holder.score.setText(list.get(position).getValue()+"分");
        }

        if (list.get(position).getType() == 1){
            holder.title.setText("CPSSS左侧");
            holder.score.setText(list.get(position).getValue()+"分");
        }

        if (list.get(position).getType() == 3){
            holder.title.setText("CPSSS右侧");
            holder.score.setText(list.get(position).getValue()+"分");
        }

        // Hiding the detail view on every bind keeps it hidden even when a holder is reused.
        holder.detail.setVisibility(View.GONE);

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
