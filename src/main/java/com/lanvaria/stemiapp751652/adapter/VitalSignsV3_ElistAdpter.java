/*
 * Binds VitalSigns.data records to an ExpandableListView, with one group row per record holding a
 * location label and its time, and one child row per item of the record's data list holding name,
 * value and unit. setmList supplies both the records and the Context used to inflate rows, so it
 * has to run before the list asks for any view. Row views are recycled through holders kept in the
 * view tag. Tapping a child row's mainRL layout calls OnVSClickListener with the group's batch
 * number and position.
 */
package com.lanvaria.stemiapp751652.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvaria.stemiapp751652.R;
import com.lanvaria.stemiapp751652.bean.VitalSigns;

import java.util.ArrayList;
import java.util.List;

public class VitalSignsV3_ElistAdpter extends BaseExpandableListAdapter {
    /**
     * Empty by default, so getGroupCount returns 0 and getGroupView, which needs mContext, is not
     * reached before setmList.
     */
    private List<VitalSigns.data> mList = new ArrayList<>();
    private Context mContext;
    OnVSClickListener onVSClickListener;

    public List<VitalSigns.data> getmList() {
        return mList;
    }

    /**
     * Replaces the list reference and the inflation context together; an attached list still needs
     * notifyDataSetChanged before it redraws.
     */
    public void setmList(List<VitalSigns.data> mList, Context mContext) {
        this.mList = mList;
        this.mContext = mContext;
    }

    public void setOnVSClickListener(OnVSClickListener onVSClickListener) {
        this.onVSClickListener = onVSClickListener;
    }

    @Override
    public int getGroupCount() {
        return mList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group with an empty data list reports 0 children and expands to nothing; a null list
        // would throw here.
        return mList.get(groupPosition).getData_list().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mList.get(groupPosition).getData_list().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        VitalSignsV3_ElistAdpter.GroupViewHolder groupViewHolder;
        if (convertView == null) {
            // Inflation uses the stored mContext rather than the parent's context, which is why
            // setmList must already have provided it.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.vital_signs_item, parent, false);
            groupViewHolder = new GroupViewHolder();
            groupViewHolder.VS_type = convertView.findViewById(R.id.VS_type);
            groupViewHolder.VS_TIME = convertView.findViewById(R.id.VS_TIME);
            convertView.setTag(groupViewHolder);
        } else {
            groupViewHolder = (VitalSignsV3_ElistAdpter.GroupViewHolder) convertView.getTag();
        }

        // Any docType other than 2 falls into the "院前" branch.
        if (mList.get(groupPosition).getDocType() == 2) {
            groupViewHolder.VS_type.setText("院内");
            groupViewHolder.VS_TIME.setText(mList.get(groupPosition).getTime());
        } else {
            groupViewHolder.VS_type.setText("院前");
            groupViewHolder.VS_TIME.setText(mList.get(groupPosition).getTime());
        }
        Log.v("fffff", String.valueOf(mList.get(groupPosition).getData_list().size()));
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        VitalSignsV3_ElistAdpter.ChildViewHolder childViewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.vital_signs_data_item, parent, false);
            childViewHolder = new VitalSignsV3_ElistAdpter.ChildViewHolder();
            childViewHolder.VSD_Name = convertView.findViewById(R.id.VSD_Name);
            childViewHolder.VSD_Content = convertView.findViewById(R.id.VSD_Content);
            childViewHolder.VSD_unit = convertView.findViewById(R.id.VSD_unit);

            childViewHolder.AKRL = convertView.findViewById(R.id.mainRL);
            convertView.setTag(childViewHolder);
        } else {
            childViewHolder = (VitalSignsV3_ElistAdpter.ChildViewHolder) convertView.getTag();
        }
        childViewHolder.VSD_Name.setText(mList.get(groupPosition).getData_list().get(childPosition).getName());
        childViewHolder.VSD_Content.setText(mList.get(groupPosition).getData_list().get(childPosition).getValue());
        childViewHolder.VSD_unit.setText(mList.get(groupPosition).getData_list().get(childPosition).getUnit());
        // Rebinding replaces the listener so that a reused child view reports its current group;
        // the child position is not passed on.
        childViewHolder.AKRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onVSClickListener != null) {
                    onVSClickListener.onVSButtonClick(mList.get(groupPosition).getDataBatchNo(),groupPosition);
                }
            }
        });
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children are disabled as list items, which leaves the mainRL click listener as their
        // only tap handler.
        return false;
    }

    static class GroupViewHolder {
        TextView VS_TIME;
        TextView VS_type;
    }

    static class ChildViewHolder {
        TextView VSD_Name;
        TextView VSD_Content;
        TextView VSD_unit;
        RelativeLayout AKRL;
    }
    /**
     * Called with the batch number shared by all children of the tapped group, together with that
     * group's position.
     */
    public interface OnVSClickListener {
        void onVSButtonClick(String dataBatchNo, int groupPosition);
    }
}
