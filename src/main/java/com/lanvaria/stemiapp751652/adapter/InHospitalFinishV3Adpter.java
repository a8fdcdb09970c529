/*
 * Shows a list of named items as tappable tiles whose highlight comes from the shared
 * InHospitalData.IHFisClicks flags, one flag per item by index. setIhfItem stores the items and
 * the context and resets those flags to all false. The adapter itself never sets a flag, so a
 * caller handling onIHFClick must change the flag and refresh the list for the highlight to show.
 */
package com.lanvaria.stemiapp751652.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvaria.stemiapp751652.R;
import com.lanvaria.stemiapp751652.bean.queryFinishItem;
import com.lanvaria.stemiapp751652.widget.InHospitalData;

import java.util.ArrayList;
import java.util.List;

public class InHospitalFinishV3Adpter extends RecyclerView.Adapter<InHospitalFinishV3Adpter.InHospitalFinishV3Holder> {
    private Context mContext;
    private List<queryFinishItem.Pitem> IhfItem;
    /**
     * Receives the tile's position and the item's code on each tap.
     */
    public interface OnIHFClickListener{
        void onIHFClick(int postion, String code);
    }
    OnIHFClickListener onIHFClickListener;

    public List<queryFinishItem.Pitem> getIhfItem() {
        return IhfItem;
    }

    public void setIHFClickListener(OnIHFClickListener onIHFClickListener){
        this.onIHFClickListener =onIHFClickListener;
    }

    /**
     * Must run before the adapter is attached, because getItemCount and binding read IhfItem and
     * the unhighlighted background needs mContext. Replacing the flag list here keeps its size
     * equal to the new item count.
     */
    public void setIhfItem(List<queryFinishItem.Pitem> ihfItem, Context context) {
       this. IhfItem = ihfItem;
        mContext = context;
        InHospitalData.IHFisClicks = new ArrayList<>();
        for (int i = 0;i<IhfItem.size();i++){
            InHospitalData.IHFisClicks.add(false);
        }
    }

    @Override
    public InHospitalFinishV3Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new InHospitalFinishV3Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.ihf_item,parent,false));
    }

    @Override
    public void onBindViewHolder(InHospitalFinishV3Holder holder, final int position) {
        holder.ihf_text.setText(IhfItem.get(position).getname());
        // Both branches set the background and the text colour, so a reused holder never keeps a
        // previous row's highlight.
        if (InHospitalData.IHFisClicks.get(position)){
            holder.ihf_item.setBackgroundColor(Color.parseColor("#FB9253"));
            holder.ihf_text.setTextColor(Color.parseColor("#FFFFFF"));
        }else {
            holder.ihf_item.setBackground(ContextCompat.getDrawable(mContext,R.drawable.bg_shadow));
            holder.ihf_text.setTextColor(Color.parseColor("#404040"));
        }
        holder.ihf_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onIHFClickListener!=null){
                    // Passes the bound position along with the code so the caller can index
                    // IHFisClicks.
                    onIHFClickListener.onIHFClick(position,IhfItem.get(position).getCode());
                }

            }
        });


    }

    @Override
    public int getItemCount() {
        return IhfItem.size();
    }

    class InHospitalFinishV3Holder extends RecyclerView.ViewHolder{
        private RelativeLayout ihf_item;
        private TextView ihf_text;
        public InHospitalFinishV3Holder(View itemView) {
            super(itemView);
          this.  ihf_item = (RelativeLayout) itemView.findViewById(R.id.ihf_item);
          this.  ihf_text = (TextView) itemView.findViewById(R.id.ihf_text);
        }
    }
}
