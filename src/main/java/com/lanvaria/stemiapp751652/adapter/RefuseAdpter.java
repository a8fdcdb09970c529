/*
 * Shows the child items of the second group (index 1) of a queryFinishItem.Pitem list as
 * selectable tiles. Selection state is kept in the static InHospitalData.RefuseisClicks list
 * rather than in the adapter. setRefuseItem must be called before the RecyclerView asks for the
 * count, because getItemCount reads the stored list and needs at least two groups in it. Binding a
 * selected tile also writes codes into InHospitalData.InHospitalList, so drawing changes shared
 * state. Taps are only forwarded to OnRefuseClickListener; this adapter never changes the flags
 * itself.
 */
package com.lanvaria.stemiapp751652.adapter;

import android.content.Context;
import android.graphics.Color;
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
import com.lanvaria.stemiapp751652.ui.mainpage.InnerHospitalActivity;
import com.lanvaria.stemiapp751652.widget.InHospitalData;

import java.util.ArrayList;
import java.util.List;

public class RefuseAdpter extends RecyclerView.Adapter<RefuseAdpter.RefuseHolder> {
     InnerHospitalActivity IA = new InnerHospitalActivity();
    private List<queryFinishItem.Pitem> RefuseItem;
    OnRefuseClickListener onRefuseClickListener;
    private Context mContext;

    public RefuseAdpter() {
        super();

    }

    public void setRefuseClickListener(OnRefuseClickListener onRefuseClickListener){
        this.onRefuseClickListener = onRefuseClickListener;
    }

    public List<queryFinishItem.Pitem > getRefuseItem() {
        return RefuseItem;
    }

    /**
     * mContext is needed later for the shadow drawable, so this must run before any row is bound.
     */
    public void setRefuseItem(List<queryFinishItem.Pitem> RefuseItem,Context context) {
        this.RefuseItem = RefuseItem;
        mContext = context;
        InHospitalData.RefuseisClicks=new ArrayList<>();
        // Resets one false flag per child of group 1, so no tile starts selected. For example,
        // four children give four false flags. The flags and the children share indices.
        for (int i=0;i<RefuseItem.get(1).getChildItem().size();i++){
            InHospitalData.RefuseisClicks.add(false);
        }
    }
    @Override
    public RefuseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RefuseHolder(LayoutInflater.from(parent.getContext()).
                inflate(R.layout.ihf_item,parent,false));
    }

    @Override
    public void onBindViewHolder(final RefuseAdpter.RefuseHolder holder, final int position) {
        holder.ihf_text.setText(RefuseItem.get(1).getChildItem().get(position).getname());
        if(InHospitalData.RefuseisClicks.get(position)){
            holder.ihf_item.setBackgroundColor(Color.parseColor("#FB9253"));
            holder.ihf_text.setTextColor(Color.parseColor("#FFFFFF"));
            // The list is cleared first so it holds exactly two entries: the child's code at 0 and
            // the group's code at 1. If several flags are true, whichever selected row is bound
            // last decides the content.
            InHospitalData.InHospitalList.clear();
            InHospitalData.InHospitalList.add(RefuseItem.get(1).getChildItem().get(position).getCode());
            InHospitalData.InHospitalList.add(RefuseItem.get(1).getCode());
            Log.v("InHospitalList",InHospitalData.InHospitalList.get(0));

        }else {
            // Unselected tiles get the shadow drawable and grey text, which resets a reused holder
            // that was last drawn as selected.
            holder.ihf_item.setBackground(ContextCompat.getDrawable(mContext,R.drawable.bg_shadow));
            holder.ihf_text.setTextColor(Color.parseColor("#404040"));

        }

        holder.ihf_item.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                if(onRefuseClickListener != null){
                    // Passes the bound position, the child's code and the parent group's code, so
                    // the listener can update RefuseisClicks at that index and rebind.
                    onRefuseClickListener.onRefuseClick(
                            position,
                            RefuseItem.get(1).getChildItem().get(position).getCode(),
                            RefuseItem.get(1).getCode()
                    );
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        // Counts only the children of group 1; other groups are never shown.
        return RefuseItem.get(1).getChildItem().size();
    }
    public interface OnRefuseClickListener {
        void onRefuseClick(int position, String code,String parentCode);
    }
    class RefuseHolder extends RecyclerView.ViewHolder{
        private RelativeLayout ihf_item;
        private TextView ihf_text;

        public RefuseHolder(View itemView) {
            super(itemView);
            ihf_item = (RelativeLayout)itemView.findViewById(R.id.ihf_item);
            ihf_text = (TextView)itemView.findViewById(R.id.ihf_text);

        }
    }
}
