/*
 * Shows the children of the fourth parent item (index 3) as selectable tiles, with the selected
 * state held in the shared static InHospitalData.Spare1isClicks, one boolean per child.
 * setSpare1Item must run before the adapter is attached, because getItemCount, binding and the
 * unselected background all read what it sets. Binding a selected tile rewrites the static
 * InHospitalData.InHospitalList. A tap only reports the position, child code and parent code to
 * the listener, and the adapter never changes a flag itself.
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
import com.lanvaria.stemiapp751652.widget.InHospitalData;

import java.util.ArrayList;
import java.util.List;

public class Spare1Adpter extends RecyclerView.Adapter<Spare1Adpter.Spare1Holder>{
    private Context mContext;
    OnSpare1ClickListener onSpare1ClickListener;

    public void setSpare1ClickListener(OnSpare1ClickListener onSpare1ClickListener) {
        this.onSpare1ClickListener = onSpare1ClickListener;
    }

    /**
     * Must hold at least four items, since every access reads index 3.
     */
    private List<queryFinishItem.Pitem> Spare1Item;

    public List<queryFinishItem.Pitem> getSpare1Item() {
        return Spare1Item;
    }



    /**
     * Replaces the static flag list with a fresh one holding one false per child of item 3, which
     * discards any earlier selection. For example, 5 children give [false, false, false, false,
     * false].
     */
    public void setSpare1Item(List<queryFinishItem.Pitem> spare1Item,Context context) {
        Spare1Item = spare1Item;
        mContext=context;
        //实例化Spare1的集合数据
        InHospitalData.Spare1isClicks= new ArrayList<>();
        for (int i=0;i<Spare1Item.get(3).getChildItem().size();i++){
            InHospitalData.Spare1isClicks.add(false);
        }
    }


    @Override
    public Spare1Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Spare1Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.ihf_item,parent,false));
    }

    @Override
    public void onBindViewHolder(Spare1Holder holder,final int position) {
        holder.ihf_text.setText(Spare1Item.get(3).getChildItem().get(position).getname());
        // Flags are indexed by adapter position, so the list built in setSpare1Item must match the
        // child count.
        if (InHospitalData.Spare1isClicks.get(position)){
            holder.ihf_item.setBackgroundColor(Color.parseColor("#FB9253"));
            holder.ihf_text.setTextColor(Color.parseColor("#FFFFFF"));
            // Clearing first leaves exactly two codes: the child code at index 0 and the parent
            // code at index 1, and the log prints the child code. If several flags are true, the
            // tile bound last decides the contents.
            InHospitalData.InHospitalList.clear();
            InHospitalData.InHospitalList.add(Spare1Item.get(3).getChildItem().get(position).getCode());

            //将父项也添加进去
            InHospitalData.InHospitalList.add(Spare1Item.get(3).getCode());
            Log.v("InHospitalList",InHospitalData.InHospitalList.get(0));
        }
        else{
            // mContext comes from setSpare1Item. Unselected tiles get the shadow drawable and dark
            // grey text, which also resets a recycled tile that was orange.
            holder.ihf_item.setBackground(ContextCompat.getDrawable(mContext,R.drawable.bg_shadow));
            holder.ihf_text.setTextColor(Color.parseColor("#404040"));
        }


        holder.ihf_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onSpare1ClickListener!=null){
                    onSpare1ClickListener.onSpare1Click(position,Spare1Item.get(3).getChildItem().get(position).getCode()
                            ,
                            Spare1Item.get(3).getCode()
                            );
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return Spare1Item.get(3).getChildItem().size();
    }

    class Spare1Holder extends RecyclerView.ViewHolder{
        private RelativeLayout ihf_item;
        private TextView ihf_text;
        public Spare1Holder(View itemView) {
            super(itemView);
            ihf_item=(RelativeLayout) itemView.findViewById(R.id.ihf_item);
            ihf_text=(TextView) itemView.findViewById(R.id.ihf_text);
        }
    }

    public interface OnSpare1ClickListener {

        /**
         * childCode is the tapped child's code and code is the code of parent item 3.
         */
        void onSpare1Click(int position,String childCode,String code);
    }
}
