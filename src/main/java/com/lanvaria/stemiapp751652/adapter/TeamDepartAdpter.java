/*
 * Shows team members grouped by department: each row holds a department name and a nested vertical
 * RecyclerView listing that department's doctors through TeamDoctorAdpter. The Context from the
 * constructor or setmContext is handed to every nested adapter and layout manager. setmList swaps
 * the list reference without notifying the view.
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
import com.lanvaria.stemiapp751652.bean.queryGroupMember;

import java.util.ArrayList;
import java.util.List;

public class TeamDepartAdpter extends RecyclerView.Adapter<TeamDepartAdpter.TeamDepartHolder>{

    private Context mContext;

    public Context getmContext() {
        return mContext;
    }

    public void setmContext(Context mContext) {
        this.mContext = mContext;
    }

    private List<queryGroupMember.data> mList=new ArrayList<>();

    public List<queryGroupMember.data> getmList() {
        return mList;
    }

    public void setmList(List<queryGroupMember.data> mList) {
        this.mList = mList;
    }

    public TeamDepartAdpter(Context context) {
        mContext = context;
    }

    @Override
    public TeamDepartHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TeamDepartHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.tm_depart,parent,false));
    }

    @Override
    public void onBindViewHolder(TeamDepartHolder holder, int position) {
        holder.tm_depart_name.setText(mList.get(position).getDepartName());
        // Each bind builds a new inner adapter and layout manager, so a recycled row never keeps
        // the previous department's doctors. No click listener is set on the inner adapter, and
        // its call button acts only when one is set, so taps there do nothing.
        TeamDoctorAdpter teamDoctorAdpter=new TeamDoctorAdpter(mContext);
        teamDoctorAdpter.setmList(mList.get(position).getDoctorList());
        LinearLayoutManager linearLayoutManager= new LinearLayoutManager(mContext);
        // The layout manager must be set before the adapter for the nested list to lay out its
        // rows.
        holder.tm_doctor.setLayoutManager(linearLayoutManager);
        holder.tm_doctor.setAdapter(teamDoctorAdpter);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    class TeamDepartHolder extends RecyclerView.ViewHolder{

        TextView tm_depart_name;
        RecyclerView tm_doctor;
        public TeamDepartHolder(View itemView) {
            super(itemView);
            tm_depart_name=(TextView)itemView.findViewById(R.id.tm_depart_name);
            tm_doctor=(RecyclerView)itemView.findViewById(R.id.tm_doctor);
        }
    }
}
