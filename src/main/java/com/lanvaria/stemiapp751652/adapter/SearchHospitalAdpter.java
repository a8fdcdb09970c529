/*
 * Lists hospital search results, one tappable name per row, and reports the tapped hospital's
 * coordinates, id, name and phone to a registered listener. setmList replaces the held list and
 * clearList empties it in place. Neither calls a notify method, so the caller must trigger the
 * redraw.
 */
package com.lanvaria.stemiapp751652.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvaria.stemiapp751652.R;
import com.lanvaria.stemiapp751652.bean.SearchHospital;

import java.util.ArrayList;
import java.util.List;

public class SearchHospitalAdpter extends RecyclerView.Adapter<SearchHospitalAdpter.SearchHospitalHolder> {
    /**
     * Starts as an empty list so getItemCount returns 0 before setmList is called.
     */
    private List<SearchHospital.data> mList=new ArrayList<>();
    SHItemClickListener sHItemClickListener;
    public List<SearchHospital.data> getmList() {
        return mList;
    }

    public void setmList(List<SearchHospital.data> mList) {
        this.mList = mList;
    }

    /**
     * Clears the list object currently held, so a list passed earlier to setmList is emptied too,
     * because the adapter keeps that same reference.
     */
    public void clearList(){
        this.mList.clear();
    }

    public void setSHItemClickListener(SHItemClickListener sHItemClickListener) {
        this.sHItemClickListener = sHItemClickListener;
    }

    @Override
    public SearchHospitalHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SearchHospitalHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.hospital_list_item,parent,false));
    }

    @Override
    public void onBindViewHolder(SearchHospitalHolder holder, final int position) {
        holder.textView.setText(mList.get(position).getCname());
        // The captured position is the one at bind time, but mList is read again on each tap, so
        // the five values come from whatever sits at that index when tapped.
        holder.textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap with no listener set does nothing.
                    if(sHItemClickListener!=null) {
                        sHItemClickListener.SHButtonClick(mList.get(position).getLatitude(),
                                mList.get(position).getLongitude(),
                                mList.get(position).getId(),
                                mList.get(position).getCname(),
                                mList.get(position).getLinkphone());
                    }
                }
            });
        }
    @Override
    public int getItemCount() {
        return mList.size();
    }

    class SearchHospitalHolder extends RecyclerView.ViewHolder{
       private TextView textView;
        public SearchHospitalHolder(View itemView) {
            super(itemView);
            textView=(TextView)itemView.findViewById(R.id.search_hospital_name);
        }
    }

    public interface SHItemClickListener{

        /**
         * Values are passed exactly as the bean holds them, in the order latitude, longitude, id,
         * name, phone.
         */
        void SHButtonClick(String latitude,String longitude,String id,String cname,String linkphone);
    }
}
