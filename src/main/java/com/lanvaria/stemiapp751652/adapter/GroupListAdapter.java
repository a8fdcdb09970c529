/*
 * Shows a two-level list of groups and their members as one flat RecyclerView list with a single
 * selection. setmList flattens the groups into mList, with each group followed by its children,
 * and rebuilds checkList so that index i in both lists describes the same row. Binding reads
 * checkList. Each click toggles its row and then clears every other row through radio, so after
 * any click at most one row is checked. getSelectIds reads the checked rows back as ids.
 */
package com.lanvaria.stemiapp751652.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lanvaria.stemiapp751652.R;
import com.lanvaria.stemiapp751652.bean.DepartQueryResp;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

public class GroupListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Flat rows. A row counts as a group only when its isGroup flag is set, which flattenList does
     * for the top-level entries.
     */
    private List<DepartQueryResp.DepartBean> mList = new LinkedList<>();
    /**
     * Check state that runs parallel to mList. It keeps the same length because flattenList
     * rebuilds it from the same flattened list.
     */
    private List<Boolean> checkList = new LinkedList<>();
    private final int TYPE_GROUP = 0x0a;
    private final int TYPE_MEMBER = 0x0b;

    @Override
    public int getItemViewType(int position) {
        return mList.get(position).isGroup()?TYPE_GROUP:TYPE_MEMBER;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return viewType==TYPE_GROUP?new GroupViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.group_list_group_item,parent,false)):
                new MemberViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.group_list_member_item,parent,false));
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if(holder instanceof GroupViewHolder){
            ((GroupViewHolder) holder).cb.setChecked(checkList.get(position));
            ((GroupViewHolder) holder).tvName.setText(mList.get(position).getName());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The row is toggled first, then radio unchecks every other row and redraws,
                    // so checking a group also unchecks all of its members.
                    checkList.set(position,!checkList.get(position));
                    ((GroupViewHolder) holder).cb.setChecked(checkList.get(position));
                    radio(position);
                }
            });
        }
        if(holder instanceof MemberViewHolder){
            ((MemberViewHolder) holder).cb.setChecked(checkList.get(position));
            ((MemberViewHolder) holder).tvName.setText(mList.get(position).getName());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A member click does nothing while the member's group row is checked.
                    if(!isParentChecked(position)){
                        checkList.set(position,!checkList.get(position));
                        ((MemberViewHolder) holder).cb.setChecked(checkList.get(position));
                        radio(position);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public List<DepartQueryResp.DepartBean> getmList() {
        return mList;
    }

    public void setmList(List<DepartQueryResp.DepartBean> mList) {
        // Clears and refills the same list object, so references obtained from getmList stay
        // valid. No notify happens here, so the caller must refresh the view.
        this.mList.clear();
        this.mList.addAll(flattenList(mList));
    }

    /**
     * Example: groups A (children a1, a2) and B (child b1) give [A, a1, a2, B, b1], with checkList
     * true wherever getChecked() is 1. Top-level beans are changed in place by setGroup(true).
     */
    private Collection<? extends DepartQueryResp.DepartBean> flattenList(List<DepartQueryResp.DepartBean> mList) {
        List<DepartQueryResp.DepartBean> fList = new ArrayList<>();
        int i;
        for(i =0;i<mList.size();i++){
            mList.get(i).setGroup(true);
            fList.add(mList.get(i));
            for(int j =0;j<mList.get(i).getChild().size();j++){
                fList.add(mList.get(i).getChild().get(j));
            }
        }
        checkList.clear();
        for(i =0;i<fList.size();i++){
            if(fList.get(i).getChecked()==1){
                checkList.add(true);
            }else{
                checkList.add(false);
            }
        }
        return fList;
    }
    /**
     * Unchecks the member rows that follow a group, up to the next group row or the end of the
     * list. It returns early when the group is the last row.
     */
    private void selectAllInGroup(int position){
        if(position==mList.size()-1) return;
        for(int i= position+1;i<mList.size();i++){
            if(mList.get(i).isGroup()) break;
            checkList.set(i,false);
        }
        notifyDataSetChanged();
    }
    /**
     * Unchecks every row except position and leaves that row's own state as the caller set it.
     */
    private void radio(int position){
        for(int i= 0;i<mList.size();i++){
            if(i==position) continue;
            checkList.set(i,false);
        }
        notifyDataSetChanged();
    }
    /**
     * Ids come out in row order. The initial data may mark several rows, so the list can hold more
     * than one id until the first click.
     */
    public List<String> getSelectIds(){
        List<String> ids = new ArrayList<>();
        for(int i =0;i<checkList.size();i++){
            if(checkList.get(i)){
                ids.add(mList.get(i).getId());
            }
        }
        return ids;
    }

    /**
     * Walks back to the nearest earlier group row and returns its check state. A row with no group
     * before it counts as unchecked.
     */
    private boolean isParentChecked(int position) {
        for(int i = position-1;i>=0;i--){
            if(mList.get(i).isGroup()){
                return checkList.get(i);
            }
        }
        return false;
    }

    class GroupViewHolder extends RecyclerView.ViewHolder{
        CheckBox cb;
        TextView tvName;
        public GroupViewHolder(View itemView) {
            super(itemView);
            cb = (CheckBox) itemView.findViewById(R.id.cbGroup);
            tvName = (TextView) itemView.findViewById(R.id.tvName);
        }
    }

    class MemberViewHolder extends RecyclerView.ViewHolder{
        RadioButton cb;
        TextView tvName;
        public MemberViewHolder(View itemView) {
            super(itemView);
            cb = (RadioButton) itemView.findViewById(R.id.cbMember);
            tvName = (TextView) itemView.findViewById(R.id.tvName);
        }
    }
}
