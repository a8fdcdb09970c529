/*
 * Shows the child items of the first Pitem in a RecyclerView and highlights each one whose flag in
 * the static InHospitalData.ZGZisClicks list is true. setZGZItem must run first, because it stores
 * the list and context and resets one false flag per child. Binding a flagged row also rewrites
 * InHospitalData.InHospitalList. Taps are forwarded to OnZAGClickListener, and no flag is changed
 * here.
 */
package com.lanvaria.stemiapp751652.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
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

public class ZAGAdpter extends RecyclerView.Adapter<ZAGAdpter.ZAGHolder>{
    /**
     * Null until setZGZItem runs, so getItemCount would throw before then; only element 0 is ever
     * read.
     */
    private List<queryFinishItem.Pitem> ZGZItem;
    private Context mContext;
    OnZAGClickListener onZAGClickListener;

    public void setZAGClickListener(OnZAGClickListener onZAGClickListener) {
        this.onZAGClickListener = onZAGClickListener;
    }

    public List<queryFinishItem.Pitem> getZGZItem() {
        return ZGZItem;
    }

    /**
     * The list must hold at least one Pitem, since get(0) throws on an empty list; every call
     * resets all selection flags, e.g. 4 children give [false, false, false, false].
     */
    public void setZGZItem(List<queryFinishItem.Pitem> ZGZItem, Context mContext) {
        this.ZGZItem = ZGZItem;
        this.mContext = mContext;
        InHospitalData.ZGZisClicks = new ArrayList<>();
        for(int i=0; i<ZGZItem.get(0).getChildItem().size(); i++)
        {
            InHospitalData.ZGZisClicks.add(false);
        }
    }

    @NonNull
    @Override
    public ZAGHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new ZAGHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.ihf_item, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final ZAGHolder zagHolder, final int position) {
        zagHolder.ihf_text.setText(ZGZItem.get(0).getChildItem().get(position).getname());
        // With flags [false, true, false], binding position 1 sets InHospitalList to [child 1
        // code, parent code]; if several flags were true, the last bound row would overwrite the
        // list.
        if(InHospitalData.ZGZisClicks.get(position)){
            zagHolder.ihf_item.setBackgroundColor(Color.parseColor("#FB9253"));
            zagHolder.ihf_text.setTextColor(Color.parseColor("#FFFFFF"));
            InHospitalData.InHospitalList.clear();
            InHospitalData.InHospitalList.add(ZGZItem.get(0).getChildItem().get(position).getCode());
            InHospitalData.InHospitalList.add(ZGZItem.get(0).getCode());
            Log.v("InHospitalList", InHospitalData.InHospitalList.get(0));
        }
        else {
            // Unselected rows get the shadow drawable through mContext, which is set in
            // setZGZItem.
            zagHolder.ihf_item.setBackground(ContextCompat.getDrawable(mContext, R.drawable.bg_shadow));
            zagHolder.ihf_text.setTextColor(Color.parseColor("#404040"));
        }

        zagHolder.ihf_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onZAGClickListener!= null){
                    // Passes the position plus the child and parent codes; this adapter itself
                    // neither updates ZGZisClicks nor rebinds the row.
                    onZAGClickListener.onZAGClick(position,ZGZItem.get(0).getChildItem().get(position).getCode(),ZGZItem.get(0).getCode());
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        // Counts only the first Pitem's children, matching the size of ZGZisClicks as built in
        // setZGZItem.
        return ZGZItem.get(0).getChildItem().size();
    }

    class ZAGHolder extends RecyclerView.ViewHolder
    {
        private RelativeLayout ihf_item;
        private TextView ihf_text;
        public ZAGHolder(@NonNull View itemView) {
            super(itemView);
            ihf_item = itemView.findViewById(R.id.ihf_item);
            ihf_text = itemView.findViewById(R.id.ihf_text);
        }
    }
    public interface OnZAGClickListener {
        void onZAGClick (int position, String getChildtag, String getParenttag);
    }
}
