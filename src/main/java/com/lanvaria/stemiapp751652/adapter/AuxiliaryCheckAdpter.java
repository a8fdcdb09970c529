/*
 * Lists auxiliary check records. Each row shows one of two labels chosen by docType, the record's
 * time, and a nested vertical list of that record's data items. For every bound row it builds a
 * fresh AuxiliaryCheckAdpterDataAdpter over the record's getData_list, with a LinearLayoutManager
 * made from the Context given to the constructor. The outer adapter owns the record list, and each
 * nested adapter only sees the items of one record.
 */
package com.lanvaria.stemiapp751652.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvaria.stemiapp751652.R;
import com.lanvaria.stemiapp751652.bean.AssistCheck;

import java.util.ArrayList;
import java.util.List;

public class AuxiliaryCheckAdpter extends RecyclerView.Adapter<AuxiliaryCheckAdpter.AuxiliaryCheckHolder> {


    /**
     * Used only to build the layout managers of the nested lists.
     */
    private Context mContext;

    public AuxiliaryCheckAdpter(Context context) {
        mContext = context;
    }

    private List<AssistCheck.data> mList = new ArrayList<>();

    public List<AssistCheck.data> getmList() {
        return mList;
    }

    /**
     * Keeps the caller's list by reference, so the adapter has to be notified after the list is
     * swapped.
     */
    public void setmList(List<AssistCheck.data> mList) {
        this.mList = mList;
    }

    @Override
    public AuxiliaryCheckHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        AuxiliaryCheckHolder auxiliaryCheckHolder = new AuxiliaryCheckHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.a_check_item, parent, false));

        return auxiliaryCheckHolder;
    }

    @Override
    public void onBindViewHolder(AuxiliaryCheckHolder holder, int position) {

        // A docType of 1 selects the first label, and any other value, including 0, selects the
        // second.
        if (mList.get(position).getDocType() == 1){
            holder.AC_type.setText("院前");
        }
        else {
            holder.AC_type.setText("院内");
        }

        holder.AC_TIME.setText(mList.get(position).getTime());

        // A new nested adapter and layout manager are set on each bind, so a recycled row never
        // keeps the previous record's items.
        AuxiliaryCheckAdpterDataAdpter auxiliaryCheckAdpterDataAdpter = new AuxiliaryCheckAdpterDataAdpter();
        auxiliaryCheckAdpterDataAdpter.setmList(mList.get(position).getData_list());
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        holder.recyclerView.setLayoutManager(layoutManager);
        holder.recyclerView.setAdapter(auxiliaryCheckAdpterDataAdpter);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    class AuxiliaryCheckHolder extends RecyclerView.ViewHolder{
        private TextView AC_type;
        private TextView AC_TIME;
        private RecyclerView recyclerView;
        public AuxiliaryCheckHolder(View itemView) {
            super(itemView);
            AC_type = itemView.findViewById(R.id.AC_type);
            AC_TIME = itemView.findViewById(R.id.AC_TIME);
            recyclerView = itemView.findViewById(R.id.a_check_data);
        }
    }
}
