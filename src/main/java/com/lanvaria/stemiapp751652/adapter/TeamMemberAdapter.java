/*
 * Lists team members and then one extra footer row holding a button. Positions 0 to size-1 are
 * members and the position equal to size is the footer. Footer taps and call-icon taps both go to
 * one OnItemClickListener. setmList copies into the adapter's own LinkedList instead of keeping
 * the caller's list.
 */
package com.lanvaria.stemiapp751652.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvaria.stemiapp751652.R;
import com.lanvaria.stemiapp751652.bean.TeamMemberResp;

import java.util.LinkedList;
import java.util.List;

public class TeamMemberAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Set in onCreateViewHolder from the parent, so it is available before any bind uses it to
     * load drawables.
     */
    private Context c;
    /**
     * The two view type values only need to differ from each other.
     */
    private final int TYPE_FOOTER = 1; //表示是footview
    private final int TYPE_ITEM = 2; //表示是普通项
    private List<TeamMemberResp.TeamMember>  mList=new LinkedList<>();


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        c = parent.getContext();
        return  viewType == TYPE_FOOTER?new FootHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.foot_item,parent,false)): new TMViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.team_member_layout, parent,false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Tells the footer from a member row by holder type, which follows from getItemViewType
        // choosing the layout.
        if (holder instanceof FootHolder){
            ((FootHolder) holder).bt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null){
                        onItemClickListener.onFooterClick();
                    }
                }
            });
        }else {
            // Kept final so the call handler uses this bean directly instead of re-reading mList
            // by position at tap time.
            final TeamMemberResp.TeamMember bean = mList.get(position);
            TMViewHolder h = (TMViewHolder) holder;
            // readFlag is a string here, and only exactly "1" shows the read icon, while null,
            // empty or any other value shows unread.
            if (!TextUtils.isEmpty(bean.getReadFlag()) && bean.getReadFlag().equals("1")){
                h.ivRead.setImageDrawable(c.getResources().getDrawable(R.drawable.ico_read));
            }else {
                h.ivRead.setImageDrawable(c.getResources().getDrawable(R.drawable.icoun_read));
            }
            h.tvName.setText(bean.getDocName());
            h.ivCall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null){
                        onItemClickListener.onCallClick(bean.getDocLinkphone());
                    }
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        // For example, with 3 members positions 0 to 2 are members and position 3 equals the size,
        // so it is the footer. With an empty list, position 0 is the footer.
        return position == mList.size()?TYPE_FOOTER:TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        // The +1 is the footer row, so the count is never below 1.
        return mList.size()+1;
    }

    class FootHolder extends RecyclerView.ViewHolder{

       Button bt;
        public FootHolder(View itemView) {
            super(itemView);
            bt=(Button)itemView.findViewById(R.id.bt);
        }


    }

    class TMViewHolder extends RecyclerView.ViewHolder{
        TextView tvName;
        TextView tvWork;
        ImageView ivCall;
        ImageView ivRead;
        public TMViewHolder(View itemView) {
            super(itemView);
            tvName=(TextView)itemView.findViewById(R.id.tvName);
            tvWork=(TextView)itemView.findViewById(R.id.tvWork);
            ivCall=(ImageView)itemView.findViewById(R.id.ivCall);
            ivRead=(ImageView)itemView.findViewById(R.id.ivRead);
        }

    }

    public List<TeamMemberResp.TeamMember> getmList() {
        return mList;
    }

    /**
     * Clears and then copies, so later changes to the caller's list are not seen. Passing
     * getmList() itself would empty it before the copy and leave it empty. The view is not
     * notified.
     */
    public void setmList(List<TeamMemberResp.TeamMember> mList) {
        this.mList.clear();
        this.mList.addAll(mList);
    }

    public interface OnItemClickListener {
        // 点击按钮触发的方法
        void onFooterClick();

        /**
         * Receives the member's phone exactly as stored.
         */
        void onCallClick(String phone);

    }
}
