/*
 * Lists doctors with their name, a read/unread icon and a call button. Tapping call first passes
 * the doctor's phone to the listener. Then, only if the CALL_PHONE permission is already granted,
 * it starts a direct ACTION_CALL through the stored Context. Both steps run only when a listener
 * has been set.
 */
package com.lanvaria.stemiapp751652.adapter;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvaria.stemiapp751652.R;
import com.lanvaria.stemiapp751652.bean.queryGroupMember;

import java.util.ArrayList;
import java.util.List;

public class TeamDoctorAdpter extends RecyclerView.Adapter<TeamDoctorAdpter.TeamDoctorHolder> {
    /**
     * Used for the permission check and for starting the call activity.
     */
    private Context mContext;

    private List<queryGroupMember.data.doctorList> mList=new ArrayList<>();

    public List<queryGroupMember.data.doctorList> getmList() {
        return mList;
    }

    public void setmList(List<queryGroupMember.data.doctorList> mList) {
        this.mList = mList;
    }

    public TeamDoctorAdpter(Context context) {
        mContext = context;
    }

     OnTeamDoItemClickListener onTeamDoItemClickListener;

    public void setTeamDoItemClickListener(OnTeamDoItemClickListener onTeamDoItemClickListener) {
        this.onTeamDoItemClickListener = onTeamDoItemClickListener;
    }

    @Override
    public TeamDoctorHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TeamDoctorHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.team_member_layout,parent,false));
    }

    @Override
    public void onBindViewHolder(TeamDoctorHolder holder, final int position) {
        holder.tvName.setText(mList.get(position).getDocName());
        // Only readFlag 1 shows the read icon, and any other value, including 0, shows the unread
        // one.
        if (mList.get(position).getReadFlag() == 1){
            holder.ivRead.setImageResource(R.drawable.ico_read);
        }else
        {
            holder.ivRead.setImageResource(R.drawable.icoun_read);
        }
        holder.ivCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dial sits inside the listener check, so without a listener a tap neither
                // notifies anyone nor places a call.
                if (onTeamDoItemClickListener!=null){
                    onTeamDoItemClickListener.onTeamDoButtonClick(mList.get(position).getDocLinkphone());
        // 隐式意图拨打
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+mList.get(position).getDocLinkphone()));
                    // Without the permission the tap only notifies the listener, and no call is
                    // made or permission requested here.
                    if(ActivityCompat.checkSelfPermission(mContext, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED){
                        mContext.startActivity(intent);
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    class TeamDoctorHolder extends RecyclerView.ViewHolder {
        TextView tvName;

        TextView tvWork;

        ImageView ivRead;

        ImageView ivCall;

        public TeamDoctorHolder(View itemView) {
            super(itemView);
            tvName = (TextView) itemView.findViewById(R.id.tvName);
            tvWork = (TextView) itemView.findViewById(R.id.tvWork);
            ivRead = (ImageView) itemView.findViewById(R.id.ivRead);
            ivCall = (ImageView) itemView.findViewById(R.id.ivCall);

        }
    }
    /**
     * Called before the call is attempted, with the doctor's phone exactly as stored.
     */
    public interface OnTeamDoItemClickListener{

        void onTeamDoButtonClick(String linkPhone);
    }
}
